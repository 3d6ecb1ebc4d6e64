/*
 * Supplies a truncation helper that caps text length, marking cut text with a trailing ellipsis.
 */
package app.mapping

private const val ELLIPSIS = "\u2026"

fun String.truncate(max: Int = 255): String {
    var max = max
    max = maxOf(0, max)
    if (this.length <= max) {
        return this
    }
    // A limit of 0 gives an empty string and 1 gives the ellipsis alone; negative limits count as
    // 0.
    if (max <= 1) {
        return ELLIPSIS.substring(0, max)
    }
    return this.substring(0, max - 1) + ELLIPSIS
}
