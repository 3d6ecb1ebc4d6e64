package com.pelmelin.core.utils

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.flows.base.Flow
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import mrtd.format.MrtdFieldFormatter

/** Dates and personal data as the screens show them, in the order and masking the flow asks. */
@Keep
object FormatUtils {
    private const val MASK = '*'

    /**
     * A document date (yyyyMMdd or yyMMdd) in the flow's date order with a four-digit year, such
     * as 31.12.1990 for DDMMYY; a day or month that is not known (00, as a driving licence's date holds it) shows as
     * 00, as MrtdFieldFormatter shows an incomplete date (00.00.1990), also where an MRZ holds filler for them (90<<<<,
     * 9012<<); anything else comes back unchanged.
     */
    @JvmStatic
    fun formatDate(flow: Flow, value: String?): String? {
        value ?: return null
        val date = if (value.matches(Regex("[0-9]{2}(<<|[0-9]{2})<<"))) value.replace('<', '0') else value
        val inputPattern = when {
            date.length == 8 && date.all(Char::isDigit) -> "yyyyMMdd"
            date.length == 6 && date.all(Char::isDigit) -> "yyMMdd"
            else -> return date
        }
        val outputPattern = when (flow.dateFormat ?: DateFormat.DDMMYY) {
            DateFormat.DDMMYY -> "dd.MM.yyyy"
            DateFormat.MMDDYY -> "MM.dd.yyyy"
            DateFormat.YYMMDD -> "yyyy.MM.dd"
        }
        val month = date.substring(date.length - 4, date.length - 2)
        val day = date.takeLast(2)
        val known = date.dropLast(4) + (if (month == "00") "01" else month) + (if (day == "00") "01" else day)
        val shown = outputPattern.replace("MM", if (month == "00") "'00'" else "MM").replace("dd", if (day == "00") "'00'" else "dd")
        return try {
            // in UTC, a zone without gaps: a day the phone's zone skipped (Kiritimati's 31.12.1994) is still a date
            val utc = TimeZone.getTimeZone("UTC")
            val input = SimpleDateFormat(inputPattern, Locale.ROOT).apply { isLenient = false; timeZone = utc }
            SimpleDateFormat(shown, Locale.ROOT).apply { timeZone = utc }.format(input.parse(known)!!)
        } catch (e: ParseException) {
            value
        }
    }

    /**
     * An MRZ's birth date (yyMMdd; a day or month not known as filler) as yyyyMMdd (its unknown parts 00), in the
     * century MrtdFieldFormatter reads a birth date in, the hundred years up to today (400501 is 19400501 in 2026; only
     * its century taken, as it rolls a day the phone's zone skipped into the next year); anything else comes back unchanged.
     */
    @JvmStatic
    fun birthDate(value: String): String {
        if (!value.matches(Regex("[0-9]{2}(<<|[0-9]{2}){2}"))) return value
        val digits = value.replace('<', '0')
        val known = digits.take(2) + digits.drop(2).chunked(2).joinToString("") { if (it == "00") "01" else it }
        return MrtdFieldFormatter.formatDate(known, Date(), "yyyy").take(2) + digits
    }

    /**
     * An MRZ's expiry (yyMMdd) as yyyyMMdd, in the century MrtdFieldFormatter (as the server) reads it in: not before
     * the holder's birth date ([dateOfBirth], an MRZ's), so a document valid for more than twenty years keeps its year (only
     * its century taken, as it rolls a day the phone's zone skipped into the next); anything else comes back unchanged.
     */
    @JvmStatic
    fun expiryDate(value: String, dateOfBirth: String?): String {
        if (!value.matches(Regex("[0-9]{6}"))) return value
        return MrtdFieldFormatter.formatDateOfBirth(value, Date(), dateOfBirth?.let(::birthDate), "yyyyMMdd")
            .let { if (it.length == 8) it.take(2) + value else it }
    }

    /** Six digits typed in [dateFormat]'s order (DDMMYY: 311290) in MRZ order (YYMMDD: 901231). */
    @JvmStatic
    fun formatDateToYYMMDD(dateFormat: DateFormat, date: String): String {
        val pieces = date.chunked(2)
        fun piece(letter: Char) = pieces.getOrElse(dateFormat.name.indexOf(letter) / 2) { "" }
        return piece('Y') + piece('M') + piece('D')
    }

    /** An interpreted date (dd.MM.yyyy) as a Date, or null when it isn't one. */
    @JvmStatic
    fun formatStringToDate(date: String): Date? = try {
        SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).apply { isLenient = false }.parse(date)
    } catch (e: ParseException) {
        null
    }

    /** The value with every letter and digit masked when the flow masks personal data. */
    @JvmStatic
    fun mask(value: String, flow: Flow): String =
        if (flow.shouldMaskPersonalData()) value.map { if (it.isLetterOrDigit()) MASK else it }.joinToString("") else value
}
