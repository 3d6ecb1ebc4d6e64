/*
 * Exposes send and write, each packing its arguments and calling dispatch, which routes on
 * selector + offset. send reaches sendBytes and write reaches describeFile, and both handlers
 * return null.
 */
package com.jallelor.sdk.core.session3

import java.io.File

internal object Uploader {

    @JvmStatic
    fun send(binary: ByteArray) {
        dispatch(arrayOf(binary), -1380427812, 1380427812, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    private fun sendBytes(objects: Array<out Any?>): Any? {
        val binary = objects.get(0) as ByteArray
        // The message is built but not emitted
        "Sending... size = ${binary.size}"
        return null
    }

    @JvmStatic
    fun write(file: File, dataDir: String) {
        dispatch(arrayOf<Any?>(file, dataDir), -10166069, 10166070, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    private fun describeFile(objects: Array<out Any?>): Any? {
        val file = objects.get(0) as File
        val dataDir = objects.get(1) as String
        file.absolutePath
        return null
    }

    /** Routes to the implementation selected by the key arguments. */
    @JvmStatic
    fun dispatch(objects: Array<out Any?>, selector: Int, offset: Int, seed: Int): Any? {
        // The 1058 term cancels against the bitwise terms, leaving selector + offset for any seed:
        // write's keys give 1 and reach describeFile, send's give 0, and all other values go to
        // sendBytes.
        val route = selector * 530 + 1058 + offset * 530 +
            ((seed.inv() or selector).inv() or (selector or offset).inv()) * 529 +
            ((selector or seed).inv() or offset.inv()) * 529
        return if (route != 1) sendBytes(objects) else describeFile(objects)
    }

}
