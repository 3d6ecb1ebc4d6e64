/*
 * Stand-in for the class the frame code reaches through ClassRegistry under a hidden name (see
 * ClassRegistry): its static new(CodecType) takes the caller's marker and does nothing more, and
 * its static do(String), which the preview's onSurfaceCreated hands the GL renderer's name, takes it.
 */
package com.jallelor.sdk.core.session3

object HiddenClass {
    @JvmStatic
    fun `new`(marker: CodecType) {
    }

    @JvmStatic
    fun `do`(renderer: String?) {
    }
}
