package app.tallelia

import docmetadata.DocumentVersion
import nl.galtatia.mrtd.model.DocumentMetadata
import java.io.Serializable

/**
 * Full document metadata returned from a lookup.
 *
 * Contains the metadata source, a timestamp, and the actual
 * chip data from the metadata database.
 */
class DocumentInfo2 internal constructor(
    val source: DocumentMetadata.Source,
    val timestamp: Long,
    /** The chip data from the metadata database (read instructions, chip support level). */
    val chipData: DocumentVersion?
) : Serializable
