package nl.galtatia.mrtd.model

import java.io.Serializable
import nl.galtatia.mrtd.model.api.Metadata

/**
 * The session's record of its calls to the document server.
 */
class API : Serializable {
    var metadata: Metadata? = null
}
