package com.pelmelin.ready.data
