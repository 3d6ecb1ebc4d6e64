/*
 * Asynchronous metadata lookups on the document server, each reporting through a success handler
 * or an error handler instead of a return value.
 */
package nl.galtatia.iddoc.connector.api;

import nl.galtatia.mrtd.util.ErrorHandler;
import nl.galtatia.mrtd.util.SuccessHandler;

/** A session that can look up device and document metadata on the document server. */
public interface MetadataRetriever {

    void getDeviceNFCLocation(String manufacturer, String deviceModel,
                              SuccessHandler<Integer> successHandler, ErrorHandler errorHandler);

    /**
     * The document info comes back as raw bytes, as it does for getICAODocumentInfo.
     */
    void getEDLDocumentInfo(String documentType, String alpha2Code, String alpha3Code,
                            SuccessHandler<byte[]> successHandler, ErrorHandler errorHandler);

    void getICAODocumentInfo(String icao3166_1_1, String icao3166_1_2, String icao9303_18_1, String icao9303_18_2,
                             SuccessHandler<byte[]> successHandler, ErrorHandler errorHandler);
}
