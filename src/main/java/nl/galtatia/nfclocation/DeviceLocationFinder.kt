package nl.galtatia.nfclocation

import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * Null is reported both when the retriever finds nothing and when its index has no matching
 * location.
 */
class DeviceLocationFinder (private val readIDSession: ReadIDSession) {

    /**
     * Before calling getNFCLocation you should check that you can actually call this method
     * */
    fun getNFCLocation(manufacturer: String,
                       deviceModel: String,
                       successHandler: SuccessHandler<DeviceNFCLocation?>,
                       errorHandler: ErrorHandler) {
        // A session that is not a MetadataRetriever makes this throw, instead of reporting through
        // errorHandler.
        if (!this.canQuery()) {
            throw IllegalStateException("Only call getNFCLocation() when canQuery() returns true!")
        }

        //Get the index of the location. null is used for not found
        (readIDSession as MetadataRetriever).getDeviceNFCLocation(manufacturer, deviceModel,
            { loc -> successHandler.onSuccess (loc?.let { DeviceNFCLocation.findByIndex(it) }) },
            errorHandler)
    }

    /**
     * Call this method and verify that it returns true
     * */
    fun canQuery () : Boolean {
        return (readIDSession is MetadataRetriever)
    }
}
