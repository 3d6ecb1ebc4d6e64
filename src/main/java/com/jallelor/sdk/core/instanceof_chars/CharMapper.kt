/*
 * Maps an integer to a one-character string, usable as a function value.
 */
package com.jallelor.sdk.core.instanceof_chars

internal object CharMapper : (Int) -> CharSequence {
    override fun invoke(codePoint: Int): CharSequence = codePoint.toChar().toString()
}
