/*
 * Runs shell commands and returns their output lines, checks whether a named file exists in a
 * directory, and tests a list for any true value. Every public method packs its arguments into an
 * array for dispatch, whose selector sum picks the branch: 1 is the file check, 2 a command
 * without environment, 3 a command with environment, and any other sum the list scan.
 */
package com.jallelor.sdk.core.session3

import java.io.File
import java.io.IOException
import java.util.NoSuchElementException
import java.util.Scanner

object CommandRunner {

    /**
     * The selectors sum to 2, so this goes through runCommandLines and then on to branch 3 with a
     * null environment.
     */
    @JvmStatic
    fun runCommand(command: String): Array<String>? =
        dispatch(arrayOf<Any?>(command), 1274932178, -1274932176, System.currentTimeMillis().toInt()) as Array<String>?

    @JvmStatic
    fun runCommandWithEnv(command: String, env: Array<String>?): Array<String>? =
        dispatch(arrayOf<Any?>(command, env), 1034756480, -1034756477, System.currentTimeMillis().toInt()) as Array<String>?

    @JvmStatic
    fun containsTrue(list: List<Boolean>): Boolean =
        dispatch(arrayOf<Any?>(list), -1653770960, 1653770960, System.currentTimeMillis().toInt()) as Boolean

    @JvmStatic
    fun fileExists(key: String, value: String): Boolean =
        dispatch(arrayOf<Any?>(key, value), -762805242, 762805243, System.currentTimeMillis().toInt()) as Boolean

    // The sum of the first two keys selects the operation; the third key only varies per call.
    @JvmStatic
    fun dispatch(args: Array<Any?>, __sel: Int, __mask: Int, __id: Int): Any? {
        return when (__sel + __mask) {
            1 -> File(args[0] as String, args[1] as String).exists()
            2 -> runCommandLines(args)
            3 -> execAndReadLines(args)
            else -> findFirstTrue(args)
        }
    }

    /**
     * Returns true as soon as an element is true, and false otherwise, including for an empty
     * list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun findFirstTrue(args: Array<Any?>): Any {
        val list = args[0] as List<Boolean>
        var found: Boolean? = null
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next) {
                found = next
                break
            }
        }
        return found ?: false
    }

    // Runs the command without an environment.
    private fun runCommandLines(args: Array<Any?>): Any? {
        val r = arrayOf<Any?>(args[0] as String, null)
        return dispatch(r, 1034756480, -1034756477, System.currentTimeMillis().toInt())
    }

    @Suppress("UNCHECKED_CAST")
    private fun execAndReadLines(args: Array<Any?>): Any? {
        val cmd = args[0] as String
        val env = args[1] as Array<String>?
        var result: Array<String>? = null
        try {
            // exec splits the command string on whitespace, and a null env lets the child process
            // inherit this process's environment.
            val process = Runtime.getRuntime().exec(cmd, env)
            try {
                val scanner = Scanner(process.inputStream)
                // With the \A delimiter, next() returns all output as one token, so output
                // "a\nb\n" splits into a, b and a trailing empty string. Empty output makes next()
                // throw NoSuchElementException, which leaves result null.
                val lines = scanner.use { s ->
                    s.useDelimiter("\\A").next().split("\n").toTypedArray()
                }
                result = if (lines.isEmpty()) null else lines
            } finally {
                process.destroy()
            }
        } catch (e: IOException) {
            // the command could not be run
        } catch (e: NoSuchElementException) {
            // the command printed nothing
        }
        return result
    }
}
