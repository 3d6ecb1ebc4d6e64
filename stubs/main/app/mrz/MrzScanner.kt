/*
 * Stand-in for the scan screen's MRZ zone finder and character recognizer, which are not in the
 * tree (and rtfm.RecognitionModel has no model data). It hands a camera frame to Debian's
 * tesseract (the `tesseract` command, with its English data; .ci/run installs both), takes the
 * lines it reads that have the shape of a zone, puts each character through the project's own
 * per-place character rules (mrz.Predictions, so an O in a date reads as 0) and returns the zone
 * with its character boxes as the project's own MrzResult (a zone it can't read whole, as one row of what it
 * read). Whether the zone is taken is for the project's MRZ parser and check digits to say.
 */
package app.mrz

import android.graphics.Bitmap
import android.graphics.Rect
import java.io.File
import java.util.concurrent.TimeUnit
import mrz.Predictions

internal object MrzScanner {

    private const val TESSERACT = "tesseract"
    private val ALPHABET = OcrModel.characters.joinToString("")
    private val LOOK_ALIKES = mapOf('0' to 'O', 'O' to '0', '1' to 'I', 'I' to '1', '2' to 'Z', 'Z' to '2',
        '5' to 'S', 'S' to '5', '8' to 'B', 'B' to '8', '6' to 'G', 'G' to '6')

    /** The version tesseract reports, as the model that read the zone. */
    val version: String by lazy {
        runCatching {
            val process = ProcessBuilder(TESSERACT, "--version").redirectErrorStream(true).start()
            "tesseract " + process.inputStream.bufferedReader().readLine().orEmpty().removePrefix("tesseract ").trim()
        }.getOrDefault("tesseract")
    }

    /** The zone read from [frame], or null when the frame shows none. */
    fun scan(frame: Bitmap): MrzResult? {
        val dir = File.createTempFile("frame", "").apply { delete(); mkdirs() }
        try {
            val image = File(dir, "frame.png")
            image.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val base = File(dir, "out")
            val process = ProcessBuilder(TESSERACT, image.path, base.path, "--psm", "6",
                "-c", "tessedit_char_whitelist=$ALPHABET", "txt", "makebox")
                .redirectErrorStream(true).apply { environment()["OMP_THREAD_LIMIT"] = "1" }.start()
            process.inputStream.readBytes()
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) return null
            val text = File(dir, "out.txt").readLines().map { line -> line.filterNot(Char::isWhitespace) }
            val boxes = File(dir, "out.box").readLines().filter(String::isNotBlank).map { box(it, frame.height) }
            return findZone(text, boxes)
        } finally {
            dir.deleteRecursively()
        }
    }

    /** A line of a box file, "c left bottom right top page" with y up, as a rect with y down. */
    private fun box(line: String, height: Int): Rect {
        val v = line.trim().split(' ').takeLast(5).map(String::toInt)
        return Rect(v[0], height - v[3], v[2], height - v[1])
    }

    /** The lowest run of lines with the shape of a zone; the boxes follow the lines' characters in order. */
    private fun findZone(lines: List<String>, boxes: List<Rect>): MrzResult? {
        if (lines.sumOf { it.length } != boxes.size) return null
        val starts = lines.runningFold(0) { start, line -> start + line.length }
        for (count in 3 downTo 1) {
            for (first in lines.size - count downTo 0) {
                val zone = lines.subList(first, first + count)
                val width = zone[0].length
                val layout = Predictions.layoutOf(count, width, zone[0]) ?: continue
                if (zone.any { it.length != width }) continue
                val read = zone.mapIndexed { row, line -> line.mapIndexed { column, c -> placed(c, layout, column, row) }.joinToString("") }
                val characters = List(count) { row -> boxes.subList(starts[first + row], starts[first + row] + width) }
                val zoneRect = Rect(characters.flatten()[0]).apply { characters.flatten().forEach(::union) }
                val scores = read.joinToString("").map { c -> FloatArray(ALPHABET.length) { if (ALPHABET[it] == c) 1f else 0f } }
                return MrzResult(read.joinToString("\n"), zoneRect, characters, 0, version, scores.toTypedArray())
            }
        }
        // A zone partly covered or too faint to read whole still shows by its filler runs: found, its characters
        // as read in one row, a zone's shape only where it is one (the scan takes no side without a zone from it).
        val shown = lines.indices.filter { "<<" in lines[it] }.flatMap { boxes.subList(starts[it], starts[it + 1]) }.ifEmpty { return null }
        return MrzResult(lines.filter { "<<" in it }.joinToString(""), Rect(shown[0]).apply { shown.forEach(::union) }, listOf(shown), 0, version, emptyArray())
    }

    /** The character read at a place, or its look-alike where only that one may stand there. */
    private fun placed(c: Char, layout: String, column: Int, row: Int): Char {
        val allowed = Predictions.lookupIndex(layout, column, row)
        if (OcrModel.characters.indexOf(c.toString()) in allowed) return c
        val other = LOOK_ALIKES[c] ?: return c
        return if (OcrModel.characters.indexOf(other.toString()) in allowed) other else c
    }
}
