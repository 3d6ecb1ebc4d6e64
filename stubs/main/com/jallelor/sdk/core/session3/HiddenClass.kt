/*
 * Stand-in for the class the frame code reaches through ClassRegistry under a hidden name (see
 * ClassRegistry): its static new(CodecType) takes the caller's marker and does nothing more.
 */
package com.jallelor.sdk.core.session3

object HiddenClass {
    @JvmStatic
    fun `new`(marker: CodecType) {
    }
}
