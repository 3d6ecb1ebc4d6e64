package mrz

import app.mrz.OcrModel

/**
 * Which characters may stand at each place of a machine readable zone (ICAO 9303 parts 4-7):
 * check digits and dates are digits (a date may hold fillers), codes and names are letters, and
 * document numbers and optional data may be either. A recognizer picks the best scoring of the
 * allowed characters, so an O and a 0 that look alike are told apart by where they stand.
 *
 * Layouts are named by their shape, lines x width: "3x30" (TD1), "2x36" (TD2 and visa B), "2x44"
 * (TD3 and visa A), "1x30" (EU driving licence); "CNIS" is the French identity card's 2x36 zone
 * (starting IDFRA), whose places differ from TD2's. In the masks, A is a letter or filler, D a digit
 * or filler and X any character.
 */
object Predictions {

    private val LAYOUTS: Map<String, Array<String>> = mapOf(
        "3x30" to arrayOf(
            "AAAAA" + "X".repeat(9) + "D" + "X".repeat(15),
            "DDDDDD" + "D" + "A" + "DDDDDD" + "D" + "AAA" + "X".repeat(11) + "D",
            "A".repeat(30),
        ),
        "2x36" to arrayOf(
            "A".repeat(36),
            "X".repeat(9) + "D" + "AAA" + "DDDDDD" + "D" + "A" + "DDDDDD" + "D" + "X".repeat(8),
        ),
        "2x44" to arrayOf(
            "A".repeat(44),
            "X".repeat(9) + "D" + "AAA" + "DDDDDD" + "D" + "A" + "DDDDDD" + "D" + "X".repeat(16),
        ),
        "1x30" to arrayOf("X".repeat(30)),
        "CNIS" to arrayOf(
            "A".repeat(30) + "XXX" + "XXX",
            "DDDD" + "XXX" + "DDDDD" + "D" + "A".repeat(14) + "DDDDDD" + "D" + "A" + "D",
        ),
    )

    private val ANY: IntArray = OcrModel.characters.indices.toList().toIntArray()
    private val LETTERS: IntArray = indicesOf { it == "<" || it[0] in 'A'..'Z' }
    private val DIGITS: IntArray = indicesOf { it == "<" || it[0] in '0'..'9' }

    private fun indicesOf(test: (String) -> Boolean): IntArray =
        OcrModel.characters.indices.filter { test(OcrModel.characters[it]) }.toIntArray()

    /**
     * The layout of a zone of [lineCount] lines of [lineWidth] characters whose first line starts
     * with [start], or null when there is none.
     */
    fun layoutOf(lineCount: Int, lineWidth: Int, start: String = ""): String? =
        if (lineCount == 2 && lineWidth == 36 && start.startsWith("IDFRA")) "CNIS" else "${lineCount}x$lineWidth".takeIf { it in LAYOUTS }

    /**
     * The indices in [OcrModel.characters] of the characters allowed at [column] of line [row];
     * every character where the layout or the place is unknown.
     */
    fun lookupIndex(layout: String, column: Int, row: Int): IntArray =
        when (LAYOUTS[layout]?.getOrNull(row)?.getOrNull(column)) {
            'A' -> LETTERS
            'D' -> DIGITS
            else -> ANY
        }
}
