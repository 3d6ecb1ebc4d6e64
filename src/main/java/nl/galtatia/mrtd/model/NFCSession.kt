/*
 * Collects what an NFC read yields for one document: files keyed by file identifier, the chip
 * features found and three status fields. Reader callbacks drive it. onDocumentStart clears the
 * files and sets documentType, which onDGFinished, onDGFailed and onSODFinished then need in order
 * to pick identifiers. onReadError may clear the files again. Files and features live in private
 * hash sets that the data and features properties expose and replace.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Collections
import java.util.LinkedList

open class NFCSession : Serializable {
    private val internalData: MutableSet<NFCFile> = HashSet()

    private val internalFeatures: MutableSet<String> = HashSet()

    var documentType: DocumentType? = null

    var accessControlStatus: AccessControlStatus? = null

    var verificationStatus: VerificationStatus? = null

    constructor()

    /**
     * Copy constructor: status values are reused, features go into a new set and each file is
     * replaced by its copy(), so the copy's collections are separate from the source's; a null
     * source gives an empty session.
     */
    protected constructor(session: NFCSession?) {
        session?.let {
            this@NFCSession.documentType = it.documentType
            this@NFCSession.accessControlStatus = it.accessControlStatus
            this@NFCSession.verificationStatus = it.verificationStatus
            this@NFCSession.features = HashSet(it.features)
            this@NFCSession.data = it.data.map { nfcFile -> nfcFile.copy() }
        }
    }

    // Maps a data group number to the file identifier used by the current document type
    private fun dgToFid(dg: Int): Short {
        // For ICAO_MRTD the identifier is 0x100 plus the group (0x0E gives 0x10E); for EU_EDL it
        // is the group itself (0x0E gives 0x000E). Groups outside 1 to 16 or 1 to 14 throw
        // NumberFormatException, so 0x0F fails only for EU_EDL.
        return if (documentType == DocumentType.ICAO_MRTD) {
            when (dg) {
                0x01 -> 0x101
                0x02 -> 0x102
                0x03 -> 0x103
                0x04 -> 0x104
                0x05 -> 0x105
                0x06 -> 0x106
                0x07 -> 0x107
                0x08 -> 0x108
                0x09 -> 0x109
                0x0A -> 0x10A
                0x0B -> 0x10B
                0x0C -> 0x10C
                0x0D -> 0x10D
                0x0E -> 0x10E
                0x0F -> 0x10F
                0x10 -> 0x110
                else -> throw java.lang.NumberFormatException("Unknown fid ${Integer.toHexString(dg)}")
            }.toShort()
        } else if (documentType == DocumentType.EU_EDL) {
            when (dg) {
                0x01 -> 0x0001
                0x02 -> 0x0002
                0x03 -> 0x0003
                0x04 -> 0x0004
                0x05 -> 0x0005
                0x06 -> 0x0006
                0x07 -> 0x0007
                0x08 -> 0x0008
                0x09 -> 0x0009
                0x0a -> 0x000A
                0x0b -> 0x000B
                0x0c -> 0x000C
                0x0d -> 0x000D
                0x0e -> 0x000E
                else -> throw java.lang.NumberFormatException("Unknown fid ${Integer.toHexString(dg)}")
            }.toShort()
        } else {
            // Reached while documentType is still null, so the dg callbacks need onDocumentStart
            // to have run first.
            throw IllegalStateException("DocumentType unknown")
        }
    }

    protected open fun copy(): NFCSession {
        return NFCSession(this)
    }

    /**
     * Returns a snapshot list in hash-set order, not arrival order; the setter replaces every
     * file.
     */
    var data: List<NFCFile>
        get() = Collections.unmodifiableList(LinkedList(internalData))
        set(value) {
            internalData.clear()
            internalData.addAll(value)
        }

    /**
     * Unlike data, the getter is a read-only view of the live set, so later onFeaturesDiscovered
     * calls show through it.
     */
    var features: Set<String>
        get() = Collections.unmodifiableSet(internalFeatures)
        set(value) {
            internalFeatures.clear()
            internalFeatures.addAll(value)
        }

    /**
     * Lets module code such as ReadIDSession copy through the overridable copy(), so a subclass
     * that overrides it is copied as its own type.
     */
    internal fun internalCopy(): NFCSession {
        return copy()
    }

    fun onBACFailed() {
    }

    fun onDGFailed(dg: Int) {
        val iterator = internalData.iterator()
        // Resolved before the loop, so an unknown group or unset type throws before any file is
        // removed; every file with that identifier is then dropped.
        val fid = dgToFid(dg)
        while (iterator.hasNext()) {
            if (iterator.next().fid == fid) {
                iterator.remove()
            }
        }
    }

    fun onDGFinished(dg: Int, data: ByteArray?) {
        val file = NFCFile()
        file.fid = dgToFid(dg)
        file.content = data
        internalData.add(file)
    }

    fun onDocumentStart(documentTypeValue: DocumentType) {
        // Clears only the files; features and the status fields carry over from the previous
        // document.
        resetNFCSessionData()
        documentType = documentTypeValue
    }

    /**
     * Only adds names and never removes them, so a false flag keeps a name found earlier.
     */
    fun onFeaturesDiscovered(hasAa: Boolean, hasBac: Boolean, hasBap: Boolean, hasEac: Boolean, hasPace: Boolean) {
        if (hasAa) {
            internalFeatures.add("AA")
        }
        if (hasBac) {
            internalFeatures.add("BAC")
        }
        if (hasBap) {
            internalFeatures.add("BAP")
        }
        if (hasEac) {
            internalFeatures.add("EAC")
        }
        if (hasPace) {
            internalFeatures.add("PACE")
        }
    }

    fun onReadError(resetCache: Boolean) {
        if (resetCache) {
            resetNFCSessionData()
        }
    }

    /**
     * Both files are added even when their content is null, using the same 0x100 offset as dgToFid
     * for ICAO_MRTD.
     */
    fun onSODFinished(sod: ByteArray?, comSod: ByteArray?) {
        val sodFile = NFCFile()
        if (documentType == DocumentType.ICAO_MRTD) {
            sodFile.fid = 0x011d
        } else if (documentType == DocumentType.EU_EDL) {
            sodFile.fid = 0x001d
        }
        sodFile.content = sod
        internalData.add(sodFile)

        val comSodFile = NFCFile()
        if (documentType == DocumentType.ICAO_MRTD) {
            comSodFile.fid = 0x011e
        } else if (documentType == DocumentType.EU_EDL) {
            comSodFile.fid = 0x001e
        }
        comSodFile.content = comSod
        internalData.add(comSodFile)
    }

    protected fun resetNFCSessionData() {
        internalData.clear()
    }

    companion object {
        @get:JvmName("serialVersionUID")
        private const val serialVersionUID = 1L
    }
}
