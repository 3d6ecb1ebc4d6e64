package app.tallelia

import reporting.AnalyticsReporter
import app.nfc.passport.CryptoFactory
import docmetadata.DocumentInfoDatabase
import docmetadata.DocumentVersion
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.nfcjmrtd.MrtdAnalyticsLogger
import query.MetadataQuery
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream

/**
 * Local client-only document lookup.
 *
 * Delegates to the bundled [DocumentInfoDatabase] for document identification and chip data retrieval.
 *
 * Each lookup result is reported via [AnalyticsReporter.reportMetadataLookup] and, if a logger
 * is available, logged via its logDocumentMetadata before its logs are sent.
 */
class LocalDocumentStore @Throws(IOException::class) constructor(
    inputStream: InputStream,
    version: String,
    private val remoteDb: MrtdAnalyticsLogger?,
    private val sessionId: String
) {
    /**
     * The underlying document database, opened from the provided input stream.
     * An empty version means the stream is read without decryption.
     */
    private val database: DocumentInfoDatabase

    init {
        database = try {
            if (version.length == 0) DocumentInfoDatabase(inputStream) else {
                val metadataKey =
                    CryptoFactory.createAesCipher(Cipher.DECRYPT_MODE, version)
                val deserializeInputStream = CipherInputStream(inputStream, metadataKey);
                DocumentInfoDatabase(deserializeInputStream)
            }
        } catch (e: GeneralSecurityException) {
            throw IOException("Could not decrypt database", e)
        }
    }

    /**
     * Looks up a document by its Document Code and optional issuing country.
     *
     * @param documentCode 2-character document identifier.
     * @param issuingCountry 3-character alpha country code.
     * @param docVersion document version to match.
     * @return a [DocumentInfo2] with the matching chip data.
     */
    fun findByDocumentCode(
        documentCode: String?,
        issuingCountry: String?,
        docVersion: Int
    ): DocumentInfo2? {
        val result = database.findByCode(
            documentCode,
            issuingCountry,
            docVersion
        )
        val documentMetadataQuery: MetadataQuery = MetadataQuery(
            documentCode,
            issuingCountry,
            null,
            null,
            docVersion.toString()
        )
        return storeResult(
            result,
            documentMetadataQuery
        )
    }

    /**
     * Wraps a local database result in a [DocumentInfo2] and logs the lookup.
     *
     * Reports to [AnalyticsReporter] with CLIENT source, logs via [remoteDb] if present,
     * and sends accumulated logs.
     */
    private fun storeResult(
        chipData: DocumentVersion?,
        query: MetadataQuery
    ): DocumentInfo2 {
        val result: DocumentInfo2 = DocumentInfo2(
            DocumentMetadata.Source.CLIENT,
            database.creationTimestamp,
            chipData
        )
        AnalyticsReporter.reportMetadataLookup(
            sessionId,
            DocumentMetadata.Source.CLIENT,
            database.creationTimestamp,
            query,
            chipData
        )
        remoteDb?.logDocumentMetadata(query, result)
        remoteDb?.sendLogs()
        return result
    }

    /**
     * Looks up a document by Document Code plus MRZ date fields.
     *
     * @param documentCode 2-character document identifier.
     * @param issuingCountry optional 3-character alpha country code.
     * @param dateOfBirth optional date of birth.
     * @param dateOfExpiry optional date of expiry.
     * @return a [DocumentInfo2] with the matching chip data.
     */
    fun findByMrzData(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?
    ): DocumentInfo2? {
        val result =
            database.findByDates(documentCode, issuingCountry, dateOfBirth, dateOfExpiry)
        val query = MetadataQuery(
            documentCode,
            issuingCountry,
            dateOfBirth,
            dateOfExpiry,
            null
        )
        return storeResult(result, query)
    }
}
