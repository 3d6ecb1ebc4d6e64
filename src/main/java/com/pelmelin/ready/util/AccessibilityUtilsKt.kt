package com.pelmelin.ready.util
