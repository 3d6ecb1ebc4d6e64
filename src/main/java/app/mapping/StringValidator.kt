package app.mapping

import java.text.Normalizer
import java.util.TreeSet

/**
 * A text validator working on code points
 *
 */
class StringValidator {
    companion object {
        /**
         * Gets the instance
         *
         * @return The singleton instance
         */
        val instance
            get() = Holder.instance

        /**
         * The filler code point
         */
        private val FILLER = "<".codePointAt(0)

        /**
         * The space code point
         */
        private val SPACE = " ".codePointAt(0)
    }

    /**
     * The MRZ alphabet: digits, uppercase letters and the filler
     */
    private val mrzAlphabet = toCodePointSet("01234567890<ABCDEFGHIJKLMNOPQRSTUVWXYZ")

    /**
     * The uppercase and lowercase alphabet only
     */
    private val alphaAlphabet = toCodePointSet("ABCDEFGHIJKLMNOPQRSTUVWXYXZabcdefghijklmnopqrstuvwxyz")

    /**
     * Converts a string to a list of code points
     *
     * @param text The text to convert
     *
     * @return The mapped list of code points
     */
    private fun toCodePoints(text: String?) = text?.takeIf { it.isNotEmpty() }?.let {
        // Steps by charCount so surrogate pairs become one code point, not two halves.
        var offset = 0
        val output = mutableListOf<Int>()

        // Empty or null text never reaches this loop and returns null, so toCodePointSet falls
        // back to an empty set.
        while (offset < it.length) {
            val next = it.codePointAt(offset)
            output += next
            offset += Character.charCount(next)
        }

        output
    }

    /**
     * Detects diacritics in the code point
     *
     * @param text The input text
     *
     * @return True if diacritics are used, false otherwise
     */
    fun hasDiacritics(text: String?) = text?.let {
        // NFD splits accented letters into base plus combining mark so the regex can find the
        // mark; "é" matches, "e" does not.
        val normalized = Normalizer.normalize(it, Normalizer.Form.NFD)
        // (?s) lets .* span newlines so marks after a line break are found.
        Regex("(?s).*\\p{InCombiningDiacriticalMarks}.*").matches(normalized)
    }

    /**
     * Returns true if an input text contains a filler
     *
     * @param inputCodePoints The input code points
     *
     * @return True if a filler was detected, false otherwise
     */
    fun containsFiller(inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.any { it == FILLER }

    /**
     * Detects if the code point contains some whitespace characters
     *
     * @param inputCodePoints The code point to use
     *
     * @return true if whitespace is detected, false otherwise
     */
    fun containsWhitespace(inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.any(Character::isWhitespace)

    /**
     * Cleans a string code point array to remove any non valid point and
     * conbverts the result to a string if some points remain
     *
     * @param ignoreFiller    true to discard the filler if present
     * @param inputCodePoints The input text
     *
     * @return The output string
     */
    fun cleanString(ignoreFiller: Boolean, inputCodePoints: String?) = toCodePointArray(inputCodePoints)?.let { filterCodePoints(ignoreFiller, it) }?.let(::toText)

    /**
     * Filter the input code point selection removing ant whitespace and filler if required
     *
     * @param ignoreFiller    true to discard the filler if present
     * @param inputCodePoints The list of input code points
     *
     * @return The filtered code points
     */
    fun filterCodePoints(ignoreFiller: Boolean, inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        val output = mutableListOf<Int>()

        // Collect all interesting code points
        for (current in it) {
            // Whitespace is always dropped; the filler only when ignoreFiller is true.
            if (((!ignoreFiller || current != FILLER) && !Character.isWhitespace(current))) {
                output += current
            }
        }

        // If everything was filtered out the result is null, not an empty array.
        output.takeIf(List<Int>::isNotEmpty)?.toIntArray()
    }

    /**
     * Checks intup code points against an acceptance set code points
     *
     * @param inputCodePoints  The input code points
     * @param ignoreFiller    true to discard the filler if present
     * @param acceptedCodePoints The accepted codepoints set
     *
     * @throws IllegalArgumentException if the dataset is wrong
     */
    fun onlyAccepted(inputCodePoints: IntArray?, ignoreFiller: Boolean, acceptedCodePoints: Set<Int>): Boolean? = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        var oneValidCP = false

        // Checked only for non-empty input; null or empty input returns null without throwing.
        if (acceptedCodePoints.isEmpty()) {
            throw IllegalArgumentException("AcceptedCodePoints should not be empty")
        }

        // Check that all the code points are part of the accepted set
        for (current in it) {
            // Skipped fillers don't count as valid, so input made only of fillers returns false.
            if (ignoreFiller && current == FILLER) {
                continue
            }

            if (current in acceptedCodePoints) {
                oneValidCP = true
            } else {
                // First code point outside the set ends the scan with false.
                return false
            }
        }

        // True needs at least one accepted code point.
        oneValidCP
    }

    /**
     * Get if the code point are all defined
     *
     * @param inputCodePoints The code pint array
     *
     * @return True if all are defined, false otherwise
     */
    fun allDefined(inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.all(Character::isDefined)

    /**
     * Returns true if all the letter in the text are uppercase (effectivelly discarding the
     * uncased letters too
     *
     * @param inputCodePoints The input code points
     *
     * @return true if all letters are uppercase, false otherwise
     */
    fun allUppercase(inputCodePoints: IntArray?): Boolean? = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        var hasLetter = false

        // Collect all interesting code points
        for (current in it) {
            // Non-letters such as digits and fillers are ignored; no letters at all gives false.
            if (Character.isLetter(current)) {
                if (!Character.isUpperCase(current)) {
                    return false
                } else {
                    hasLetter = true
                }
            }
        }

        hasLetter
    }

    /**
     * Validate the code points against the MRZ alphabet
     *
     * @param inputCodePoints The list of input code points
     *
     * @throws IllegalArgumentException if the dataset is wrong
     */
    fun onlyMrzCharacters(inputCodePoints: IntArray?) = onlyAccepted(inputCodePoints, false, mrzAlphabet)

    /**
     * Validate the alphabetic numeric code points against the required alphabet
     *
     * @param inputCodePoints The list of input code points
     * @param ignoreFiller   true to discard the filler if present
     *
     * @return True if all the checked code points are letters or digits, false otherwise
     */
    fun alphanumeric(inputCodePoints: IntArray?, ignoreFiller: Boolean): Boolean? = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        var oneValidCP = false

        // Check that all the code points are part of the set
        for (current in it) {
            if (Character.isWhitespace(current)) {
                continue
            }

            if (ignoreFiller && current == FILLER) {
                continue
            }

            // Whitespace and optional fillers are skipped; input with nothing else gives false.
            if (Character.isLetterOrDigit(current)) {
                oneValidCP = true
            } else {
                return false
            }
        }

        oneValidCP
    }

    /**
     * Validate the alphabetic code points against the required alphabet
     *
     * @param inputCodePoints The list of input code points
     * @param ignoreFiller   true to discard the filler if present
     *
     * @throws IllegalArgumentException if the dataset is wrong
     */
    fun onlyAlpha(inputCodePoints: IntArray?, ignoreFiller: Boolean) = onlyAccepted(inputCodePoints, ignoreFiller, alphaAlphabet)

    /**
     * Converts filler to whitespace and performs a trim operation
     *
     * @param text The input text string
     *
     * @return The trimmed string
     */
    fun trimFiller(text: String?) = text?.let {
        var canContinue = true
        // Fillers become spaces in the copy, so inner fillers turn into spaces in the result:
        // "<<AB<CD<<" gives "AB CD".
        val bounded = it.replace(FILLER.toChar(), ' ')
        var startIndex = 0
        var endIndex = it.length - 1

        // Just scan the boundques and find the bounded non whitespace characters
        while (startIndex <= endIndex) {
            val whitespaceMet: Boolean
            // Any char with code at or below space counts as blank; the first phase scans forward
            // from the start, then the second scans backward from the end.
            whitespaceMet = bounded[if (canContinue) startIndex else endIndex].code <= SPACE

            // Adjust the index
            if (canContinue) {
                if (whitespaceMet) {
                    startIndex++
                } else {
                    canContinue = false
                }
            } else if (!whitespaceMet) {
                break
            } else {
                endIndex--
            }
        }

        // Text that is all blanks or fillers yields null rather than "".
        bounded.subSequence(startIndex, endIndex + 1).toString().takeIf(String::isNotEmpty)
    }

    /**
     * Converts a string to a backing (sorted) set of code points
     *
     * @param value The input text
     *
     * @return the set
     */
    fun toCodePointSet(value: String) = toCodePoints(value)?.toSortedSet() ?: emptySet()

    /**
     * Converts some text to an array of code points
     *
     * @param text The text to convert
     *
     * @return The array of code points
     */
    fun toCodePointArray(text: String?) = toCodePoints(text)?.toIntArray()

    /**
     * Convenience method to convert back code points to text
     *
     * @param inputCodePoints The source code points
     *
     * @return The text
     */
    fun toText(inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        val output = StringBuilder()

        for (current in it) {
            // Undefined code points are dropped silently, so the output may be shorter than the
            // input.
            if (Character.isDefined(current)) {
                output.append(Character.toChars(current))
            }
        }

        output.toString().takeIf { it.isNotEmpty() }
    }

    /**
     * Obtains the unicode script names list
     *
     * @param inputCodePoints The list of input code points
     *
     * @return The list of script names
     */
    fun unicodeScripts(inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        val output = TreeSet<String>()

        for (current in it) {
            if (Character.isDefined(current)) {
                // A failure on one code point stops the scan; scripts found so far are still
                // returned.
                try {
                    val script = Character.UnicodeScript.of(current)
                    output += script.toString()
                } catch (ignored: IllegalAccessException) {
                    break
                } catch (ignored: IllegalArgumentException) {
                    break
                }
            }
        }

        // No scripts found yields null rather than an empty list.
        output.toList().takeIf { it.isNotEmpty() }
    }

    /**
     * Obtains the Unicode block names list
     *
     * @param inputCodePoints The code point to use
     *
     * @return The list of blocks
     */
    fun unicodeBlocks(inputCodePoints: IntArray?) = inputCodePoints.takeIf { it?.isEmpty() == false }?.let {
        val output = TreeSet<String>()

        for (current in it) {
            if (Character.isDefined(current)) {
                val block = Character.UnicodeBlock.of(current)
                // Sorted set removes duplicates and orders block names alphabetically.
                block?.apply { output += toString() }
            }
        }
        output.toList().takeIf { it.isNotEmpty() }
    }

    /**
     * Holder for the singleton patterns
     *
     */
    private object Holder {
        // The only instance
        val instance = StringValidator()
    }
}
