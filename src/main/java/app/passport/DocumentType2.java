package app.passport;

/**
 * Represents types of document
 */
public enum DocumentType2 {

    /**
     * ICAO MRTD
     */
    ICAO_MRTD,

    /**
     * EU eDriver's Licence
     */
    EU_EDL
}
