/*
 * Maps each grapheme of a string to one character that stands for its script or kind, so the
 * output length equals the grapheme count.
 */
package text

import java.text.BreakIterator

object Transliterator {
  fun String.transliterate(): String = this.splitGraphemes().map { it.toAsciiChar() }.joinToString(separator = "")

  private val DIGIT = "[0-9]".toRegex()
  private val LATIN = "[A-Za-z]".toRegex()
  private val SEPARATOR = "(\\p{Z}|\\p{P})".toRegex()
  private val LETTER = "\\p{L}\\p{Mn}*+".toRegex()
  private val ARABIC = "[\\u0600-\\u06FF]".toRegex()
  private val ARMENIAN = "[\\u0530-\\u058F]".toRegex()
  private val CYRILLIC = "[\\u0400-\\u04FF]".toRegex()
  private val GEORGIAN = "[\\u10A0-\\u10FF]".toRegex()
  private val CJK = "[\\u4E00-\\u9FFF]".toRegex()

  // Replaces a grapheme with a placeholder letter for its kind, keeping the case of its first char.
  private fun String.toAsciiChar(): Char {
    // The script ranges test only this first char, while the digit, separator, Latin and letter
    // patterns must match the whole grapheme. So e followed by a combining accent fails LATIN but
    // matches LETTER, giving 'ë'.
    val replaceable = this[0]
    val t = replaceable.toString()
    val upper = replaceable.isUpperCase()
    var letter = when {
      ARABIC matches t -> 'a'
      ARMENIAN matches t -> 'r'
      CYRILLIC matches t -> 'c'
      GEORGIAN matches t -> 'g'
      CJK matches t -> 'h'
      DIGIT matches this -> '1'
      SEPARATOR matches this -> replaceable
      LATIN matches this -> 'l'
      LETTER matches this -> 'ë'
      else -> 'x'
    }
    return if (upper) letter.uppercaseChar() else letter
  }

  private fun String.splitGraphemes() = sequence {
    val bi = BreakIterator.getCharacterInstance().apply {
      setText(this@splitGraphemes)
    }
    var start = bi.first()
    // next returns -1 at the end, so an empty string yields no graphemes and transliterates to an
    // empty string.
    var end = bi.next()
    while (end != -1) {
      val boundary = substring(start, end)
      yield(boundary)
      start = end
      end = bi.next()
    }
  }
}
