package nl.galtatia.ocr.engine.mrz

import android.graphics.Bitmap

import androidx.annotation.Keep

/**
 * Base of the data read from a machine readable zone: fields are cut out by [MRZField] and
 * checked with the ICAO 9303 check digit.
 *
 * @param machineReadableZone The MRZ the fields are read from.
 */
@Keep
abstract class MRZData(private val machineReadableZone: MachineReadableZone) {

    val lines: Array<String>
        get() = machineReadableZone.lines

    /**
     * Names the rule other than ICAO 9303 that made a check pass, or null.
     */
    open fun getCustomValidator(): String? = null

    protected fun getField(field: MRZField): String {
        return lines[field.line].substring(field.offset, field.offset + field.length)
    }

    /**
     * Null when the zone carries no image.
     */
    protected fun getBitmapFromField(field: MRZField): Bitmap? {
        return machineReadableZone.getCrop(field.offset, field.line, field.length, 1)
    }

    /**
     * ICAO 9303 part 3, 4.9: digits count as themselves, A-Z as 10-35 and "<" as 0; the values are
     * weighted 7, 3, 1 in turn and the sum modulo 10 is the check digit. Any other character in
     * the input fails the check.
     */
    protected fun isCorrectCheckDigit(input: String, checkDigit: String): Boolean {
        var sum = 0
        for ((index, char) in input.withIndex()) {
            val value = when (char) {
                in '0'..'9' -> char - '0'
                in 'A'..'Z' -> char - 'A' + 10
                '<' -> 0
                else -> return false
            }
            sum += value * WEIGHTS[index % WEIGHTS.size]
        }
        return checkDigit == (sum % 10).toString()
    }

    companion object {
        private val WEIGHTS = intArrayOf(7, 3, 1)
    }
}
