package analytics.mapping

/**
 * The characters the MRZ reader scores, in the order of a score row (the VIZ scores kept in the session give one
 * row of scores a character position).
 */
internal object DocumentReader {
    private val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<".toCharArray()

    fun alphabet(): CharArray = ALPHABET
}
