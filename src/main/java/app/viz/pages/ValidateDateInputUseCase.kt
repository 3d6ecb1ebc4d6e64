/*
 * Checks partly or fully typed six-character date input, where a placeholder stands for unknown
 * digits. The input is cut into two-character pieces, and each piece is matched to year, month or
 * day by the date format's name. Each part is checked on its own, and the day check uses the
 * parsed year and month to find the month length.
 */
package app.viz.pages

import com.pelmelin.core.configuration.DateFormat

class ValidateDateInputUseCase {
    private class ValidationResult(
        private val valid: Boolean,
        private val value: Int? = null
    ) {
        fun isValid() = valid
        fun getValue() = value
    }

    /**
     * True when exactly one end is the placeholder, as in X5 or 5X with placeholder X. The
     * validators reject such a piece because it mixes a digit with the placeholder.
     */
    private fun matchesMask(value: String, placeholder: String) =
            value.startsWith(placeholder) && !value.endsWith(placeholder) ||
                    !value.startsWith(placeholder) && value.endsWith(placeholder)

    private fun getDatePart(datePieces: List<String>, dateFormat: DateFormat, character: Char): String? {
        // Each piece spans two name characters: for a format named YYMMDD, M is at index 2 and
        // maps to piece 1.
        val index = (dateFormat.name.indexOf(character)) / 2
        return if (index < datePieces.size) datePieces[index] else null
    }

    private fun validateYear(year: String?, placeholder: String): ValidationResult {
        if (year == null) {
            return ValidationResult(true)
        }
        if (matchesMask(year, placeholder)) {
            return ValidationResult(false)
        }
        // A placeholder piece is valid with no value. A year yields a value only when both digits
        // are typed, so 23 gives 23 and 2 gives none.
        return if (year.startsWith(placeholder)) {
            ValidationResult(true)
        } else ValidationResult(true,  if (year.length == 2) year.toInt() else null)
    }

    private fun validateMonth(month: String?, placeholder: String): ValidationResult {
        if (month == null) {
            return ValidationResult(true)
        }
        if (matchesMask(month, placeholder)) {
            return ValidationResult(false)
        }
        return when {
            month.startsWith(placeholder) -> ValidationResult(true)
            // A first digit above 1 cannot start a month, so 2 is rejected at once; 13 and 00 fail
            // the next check.
            month[0].digitToInt() > 1 -> ValidationResult(false)
            month.toInt() > 12 || month == "00" -> ValidationResult(false)
            else -> ValidationResult(true,  if (month.length == 2) month.toInt() else null)
        }
    }

    private fun validateDay(day: String?, placeholder: String, year: Int?, month: Int?) : ValidationResult {
        if (day == null) {
            return ValidationResult(true)
        }
        if (matchesMask(day, placeholder)) {
            return ValidationResult(false)
        }
        if (day.startsWith(placeholder)) {
            return ValidationResult(true)
        }
        // Only the first digit is typed so far: it may be at most 3 (2 in February)
        if (day.length == 1) {
            val maxNumber = if (month == 2) 2 else 3
            return ValidationResult(day.toInt() <= maxNumber)
        }

        val maxNumber = when {
            // An unknown month counts as 31 days. For February, a year of 23 gives 28, while 24 or
            // an untyped year gives 29.
            month != 2 -> if (month == 4 || month == 6 || month == 9 || month == 11) 30 else 31
            // February: 28 days only when the year is known and not divisible by 4
            year != null && (year % 4 != 0) -> 28
            else -> 29
        }
        return ValidationResult(day.toInt() <= maxNumber, day.toInt())
    }

    fun isValid(input: String, dateFormat: DateFormat, x: String, isCardIdField: Boolean): Boolean {
        // Card ID fields need all six characters. Other fields accept up to six digits or
        // placeholder characters, so 05 alone passes and only its first part is checked, because
        // absent parts count as valid.
        if (isCardIdField && input.length != 6) {
            return false
        } else if (input.length > 6 || !Regex("^[0-9$x]*$").matches(input)) {
            return false
        }
        val datePieces = input.chunked(2)
        val year = validateYear(getDatePart(datePieces, dateFormat, 'Y'), x)
        val month = validateMonth(getDatePart(datePieces, dateFormat, 'M'), x)
        val day = validateDay(getDatePart(datePieces, dateFormat, 'D'), x, year.getValue(), month.getValue())
        return year.isValid() && month.isValid() && day.isValid()
    }
}
