package com.pelmelin.ready.connection
