/*
 * Fetches document metadata through the ReadIDSession when it implements MetadataRetriever, in two
 * forms: EDL lookups by numeric code and ICAO lookups by chip and document versions. The retriever
 * returns raw bytes, which each result handler parses into a DocumentInfoDatabase, searches for a
 * matching DocumentVersion and turns into a DocumentInfo2 marked as server-sourced. Each build
 * also reports to AnalyticsReporter and, when present, the MrtdAnalyticsLogger. Callers must check
 * canQuery() first, since both entry points fail otherwise.
 */
package app.tallelia

import reporting.AnalyticsReporter
import docmetadata.DocumentInfoDatabase
import docmetadata.DocumentVersion
import query.MetadataQuery
import java.io.ByteArrayInputStream
import java.io.IOException
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.MrtdAnalyticsLogger

class DocumentMetadataQuery2(
    private val readIDSession: ReadIDSession,
    private val callback: MrtdAnalyticsLogger?
) {
    /**
     * The result is built even when document is null, and carries the database's creation
     * timestamp.
     */
    private fun buildMetadata(
        info: DocumentInfoDatabase,
        query: MetadataQuery,
        document: DocumentVersion?
    ): DocumentInfo2 {
        val source = DocumentMetadata.Source.SERVER
        val meta: DocumentInfo2 = DocumentInfo2(
            source,
            info.creationTimestamp,
            document
        )
        AnalyticsReporter.reportMetadataLookup(
            readIDSession.sessionId,
            source,
            info.creationTimestamp,
            query,
            document
        )
        // The logger gets the query and result, then is told to send its logs after every build.
        callback?.logDocumentMetadata(query, meta)
        callback?.sendLogs()
        return meta
    }

    fun canQuery(): Boolean {
        return this.readIDSession is MetadataRetriever
    }

    fun getEDLDocumentMetadata(
        issuingCountry: String?,
        documentType: String?,
        codeOrVersion: Int,
        successHandler: SuccessHandler<DocumentInfo2>,
        errorHandler: ErrorHandler
    ) {
        // check throws IllegalStateException when the session is not a retriever; the code is sent
        // as its decimal string, e.g. 7 becomes "7".
        check(this.canQuery()) { "Only call getEDLDocumentMetadata() when canQuery() returns true!" }
        (this.readIDSession as MetadataRetriever).getEDLDocumentInfo(
            issuingCountry,
            documentType,
            codeOrVersion.toString(),
            { result -> onEdlResult(
                issuingCountry,
                documentType,
                codeOrVersion,
                successHandler, this,
                errorHandler,
                result)
            },
            errorHandler
        )
    }

    fun getICAODocumentMetadata(
        issuingCountry: String?,
        documentType: String?,
        chipVersion: String?,
        edVersion: String?,
        successHandler: SuccessHandler<DocumentInfo2?>,
        errorHandler: ErrorHandler
    ) {
        // Same precondition as the EDL path; chip and document versions are forwarded unchanged,
        // nulls included.
        check(this.canQuery()) { "Only call getICAODocumentMetadata() when canQuery() returns true!" }
        (this.readIDSession as MetadataRetriever).getICAODocumentInfo(
            issuingCountry,
            documentType,
            chipVersion,
            edVersion,
            { result -> onIcaoResult(
                issuingCountry,
                documentType,
                chipVersion,
                edVersion,
                successHandler,
                this,
                errorHandler,
                result)
            },
            errorHandler
        )
    }

    companion object {
        /**
         * Only IOException from parsing or lookup goes to errorHandler; other exceptions escape to
         * whoever invoked the retriever's callback.
         */
        private fun onEdlResult(
            issuingCountry: String?,
            documentType: String?,
            codeOrVersion: Int,
            successHandler: SuccessHandler<DocumentInfo2>,
            query: DocumentMetadataQuery2,
            errorHandler: ErrorHandler,
            result: ByteArray
        ) {
            try {
                val info: DocumentInfoDatabase = DocumentInfoDatabase(ByteArrayInputStream(result))
                val document: DocumentVersion? = info.findByCode(
                    issuingCountry,
                    documentType,
                    codeOrVersion
                )
                // The recorded query leaves both version fields null and holds the code as text,
                // matching what was sent.
                val query2: MetadataQuery =
                    MetadataQuery(issuingCountry, documentType, null, null, codeOrVersion.toString())
                successHandler.onSuccess(
                    query.buildMetadata(
                        info,
                        query2, document
                    )
                )
            } catch (error: IOException) {
                errorHandler.onError(error)
            }
        }

        private fun onIcaoResult(
            issuingCountry: String?,
            documentType: String?,
            chipVersion: String?,
            edVersion: String?,
            successHandler: SuccessHandler<DocumentInfo2?>,
            query: DocumentMetadataQuery2,
            errorHandler: ErrorHandler,
            result: ByteArray
        ) {
            try {
                val info: DocumentInfoDatabase = DocumentInfoDatabase(ByteArrayInputStream(result))
                // findByDates matches on the two version strings; a miss yields null and still
                // reaches the success handler.
                val document: DocumentVersion? =
                    info.findByDates(issuingCountry, documentType, chipVersion, edVersion)
                // Here the code field is null instead, mirroring the version-based request.
                val query2: MetadataQuery =
                    MetadataQuery(issuingCountry, documentType, chipVersion, edVersion, null)
                successHandler.onSuccess(
                    query.buildMetadata(
                        info,
                        query2, document
                    )
                )
            } catch (error: IOException) {
                errorHandler.onError(error)
            }
        }
    }
}
