/*
 * Splits a read session's document text into equal-length lines: mrzString for ICAO content,
 * saiString for EDL content, and null for any other content.
 */
package com.pelmelin.nfc.utils

import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession

private fun splitIntoBlocks(s: String?): List<String>? {
    if (s == null || s.isEmpty()) return null
    // The line length is chosen by integer division, so a few extra characters still match. For
    // example, length 92 gives 92/3 = 30, which yields three 30-character blocks and drops the
    // last 2 characters. Any other length returns the whole string as one element.
    val blockLength = when {
        s.length / 3 == 30 -> 30
        s.length / 2 == 36 -> 36
        s.length / 2 == 44 -> 44
        else -> return listOf(s)
    }
    val blockCount = s.length / blockLength
    return (0 until blockCount).map { i ->
        s.substring(i * blockLength, (i + 1) * blockLength)
    }
}

fun ReadIDSession?.splitDocumentLines(): List<String>? {
    return when (val content = this?.documentContent) {
        is ICAODocumentContent -> splitIntoBlocks(content.mrzString)
        is EDLDocumentContent -> splitIntoBlocks(content.saiString)
        else -> null
    }
}
