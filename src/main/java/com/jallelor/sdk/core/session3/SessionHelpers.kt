@file:JvmName("MotionProtoMapper")
@file:JvmMultifileClass

package com.jallelor.sdk.core.session3

import android.content.Context
import android.os.Build
import com.jallelor.sdk.api.exception.JalleLorException
import java.util.Collections

// MotionProtoMapper's helpers that the session's states and the key check use, apart from its
// proto mapping (which waits on the capture side's FaceHints); one JVM facade for both parts.

/**
 * The package manager reports true only for an instant app; below API 26 (the app's minSdk is 24) it has no such call.
 */
fun isInstantApp(context: Context): Boolean = Build.VERSION.SDK_INT >= 26 && context.packageManager.isInstantApp

/**
 * Uses the default locale, so the decimal separator can be a comma, e.g. 3.14159 gives "3,14" in a
 * German locale.
 */
fun formatTwoDecimals(value: Double): String = String.format("%.2f", value)

fun <T> toUnmodifiableList(list: List<T>): List<T> =
    Collections.unmodifiableList(list.toMutableList())

fun describeException(e: JalleLorException): String =
    "Exception: ${e.javaClass.simpleName} ${e.reason}"
