/*
 * Builds the analytics event recorded when document metadata is retrieved, from session data, a
 * source, a timestamp, the query and an optional DocumentVersion. toMetadataRetrievedEvent first
 * derives an adjusted expiry string through formatDateRange, which parses the query's birth and
 * expiry strings with parseYymmdd. It then copies version fields and the raw query values into the
 * analytics DocumentMetadata. A null DocumentVersion leaves every version-derived field null,
 * including the adjusted expiry.
 */
package analytics.mapping

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.DocumentMetadataQuery
import nl.galtatia.analytics.models.MetadataRetrievedData
import nl.galtatia.analytics.models.MetadataRetrievedEvent
import nl.galtatia.mrtd.model.DocumentMetadata

import docmetadata.DocumentVersion

import util.ByteEncoder
import query.MetadataQuery

internal object DocumentMetadataMapper {
    // Two-digit years are read within the hundred years that begin (100 - startYear % 100) years before now.
    private fun String.parseYymmdd(startYear: Int): Date? {
        val calendar = Calendar.getInstance()
        return when {
            this.length == 6 -> {
                val sdf = SimpleDateFormat("yyMMdd", Locale.ROOT)
                // startYear % 100 - 100 moves the window start back 100 years for startYear 0, and
                // back 30 years for startYear 70.
                calendar.add(Calendar.YEAR, startYear % 100 - 100)
                sdf.set2DigitYearStart(calendar.time)
                // Yields null on six characters that are not a date; only the length is
                // checked first.
                sdf.parse(this, ParsePosition(0))
            }

            // Four-digit years are taken as written, so startYear has no effect on this branch.
            this.length == 8 -> {
                val sdf = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
                sdf.parse(this, ParsePosition(0))
            }

            else -> null
        }
    }

    private fun DocumentVersion.formatDateRange(dateFrom: String?, dateTo: String?): String? {
        // With 0, birth dates are read in a window that ends now, so they come out as past years.
        // With 70, expiry dates are read in a window from 30 years back to 70 years ahead, so they
        // may fall in the future.
        val dateRange = Pair(dateFrom?.parseYymmdd(0), dateTo?.parseYymmdd(70))
        val expiryDate = this.calculateExpiryDate(dateRange.first, dateRange.second)
        // A null from calculateExpiryDate gives null here; otherwise the date is written back as
        // eight digits in yyyyMMdd form.
        return expiryDate?.let {
            SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(it)
        }
    }

    fun toMetadataRetrievedEvent(
        sessionEventData: AnalyticsManager.SessionEventData,
        source: DocumentMetadata.Source,
        timestamp: Long,
        metadataQuery: MetadataQuery,
        documentVersion: DocumentVersion?,
    ): MetadataRetrievedEvent {
        val adjustedExpirationDate = when (documentVersion) {
            null -> null
            else -> documentVersion.formatDateRange(
                metadataQuery.dateOfBirth(),
                metadataQuery.dateOfExpiry(),
            )
        }
        // This name is fully qualified because the imported DocumentMetadata refers to the reader
        // model, not this analytics one. The arguments are positional, so their order must match
        // the constructor. The query part keeps the unadjusted expiry string.
        val documentMetadata = nl.galtatia.analytics.models.DocumentMetadata(
            documentVersion
                ?.accessControlSupportBits
                ?.toList()
                ?.let { ByteEncoder.encode(it, 6.toShort()) },
            timestamp,
            adjustedExpirationDate,
            documentVersion?.extendedLengthAPDUFallbackSupported,
            documentVersion?.firstIssuedDate,
            documentVersion?.chipSupport?.name,
            documentVersion
                ?.nfcReadLocation
                ?.toList()
                ?.let { ByteEncoder.encode(it, 7.toShort()) },
            DocumentMetadataQuery(
                metadataQuery.dateOfExpiry(),
                metadataQuery.version(),
                metadataQuery.documentType(),
                metadataQuery.issuingCountry(),
            ),
            source.name,
        )
        return MetadataRetrievedEvent(
            sessionEventData,
            MetadataRetrievedData(
                documentMetadata,
            ),
        )
    }
}
