/*
 * Declares the default camera resolution of 1920 by 1080 pixels as an Android Size.
 */
package com.pelmelin.ready.barcode

import android.util.Size

val defaultSize = Size(1920, 1080)
