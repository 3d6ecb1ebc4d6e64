package nl.galtatia.analytics.utils

import android.system.Os
import android.system.OsConstants
import android.util.Base64
import nl.galtatia.analytics.models.FieldInfo

object AnalyticsUtils {
    /** The memory page size in bytes, or null where it can't be read. */
    val pageSize: Long? by lazy {
        try {
            Os.sysconf(OsConstants._SC_PAGESIZE).takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }

    fun toBase64String(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * What analytics may learn of a document field without its value: whether it is there, its length, its kind of
     * content (NUMERIC when numeric content is asked about and the field is all digits, BINARY when binary content
     * is asked about and it holds control characters, TEXT otherwise), the Unicode scripts of its letters, and
     * whether its check digit holds. Obfuscated fields report presence and length only.
     */
    fun getFieldInfo(
        value: String?,
        isNumericContent: Boolean = false,
        isBinaryContent: Boolean = false,
        obfuscate: Boolean = false,
        hasCheckDigit: Boolean? = null,
        presence: FieldInfo.Presence? = null,
    ): FieldInfo {
        val present = presence ?: if (value.isNullOrEmpty()) FieldInfo.Presence.NOT_PRESENT else FieldInfo.Presence.PRESENT
        if (value.isNullOrEmpty() || obfuscate) {
            return FieldInfo(presence = present, propertySize = value?.length, valid = hasCheckDigit)
        }
        val format = when {
            isBinaryContent && value.any { it.code < 0x20 } -> "BINARY"
            isNumericContent && value.all { it in '0'..'9' } -> "NUMERIC"
            else -> "TEXT"
        }
        val scripts = value.codePoints().toArray()
            .filter { Character.isLetter(it) }
            .map { Character.UnicodeScript.of(it).name }
            .distinct()
            .sorted()
        return FieldInfo(format, present, value.length, scripts.takeIf { it.isNotEmpty() }, hasCheckDigit)
    }
}
