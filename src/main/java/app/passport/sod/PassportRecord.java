/*
 * Mutable record of values taken from a passport SOD file: version and algorithm names, signing
 * certificate bytes with a separate error string, issuer principal bytes, the encrypted digest, a
 * serial number, sixteen per-data-group hash arrays and the raw data. Values enter only through
 * setters, each of which stores its argument as given. The class does no parsing, checking or
 * copying itself, and any field left unset stays null.
 */
package app.passport.sod;

/**
 * Relevant data from parsed passport SOD file.
 */
public final class PassportRecord {
    private String ldsVersion;
    private String unicodeVersion;
    private String digestAlgorithm;

    /**
     * Arrays are held by reference, so if the caller changes a passed array after setting it, the
     * contents held by this record change too.
     */
    private byte[] docSigningCertificate;
    /**
     * Kept apart from docSigningCertificate, and nothing here ties the two together, so either,
     * both or neither may be set.
     */
    private String docSigningCertificateError;
    private byte[] issuerX500Principal;
    private String digestEncryptionAlgorithm;
    private String signerInfoDigestAlgorithm;
    private byte[] encryptedDigest;

    private String serialNumber;

    /**
     * One field for each index from 1 to 16, each with its own setter; a data group that is never
     * set simply leaves its field null.
     */
    private byte[] dg1hash;
    private byte[] dg2hash;
    private byte[] dg3hash;
    private byte[] dg4hash;
    private byte[] dg5hash;
    private byte[] dg6hash;
    private byte[] dg7hash;
    private byte[] dg8hash;
    private byte[] dg9hash;
    private byte[] dg10hash;
    private byte[] dg11hash;
    private byte[] dg12hash;
    private byte[] dg13hash;
    private byte[] dg14hash;
    private byte[] dg15hash;
    private byte[] dg16hash;

    /**
     * Stored as given, independently of the parsed fields above; nothing here checks that the two
     * agree.
     */
    private byte[] rawData;

    public final void setLdsVersion(String arg){
        this.ldsVersion = arg;
    }
    public final void setUnicodeVersion(String arg){
        this.unicodeVersion = arg;
    }
    public final void setDigestAlgorithm(String arg){
        this.digestAlgorithm = arg;
    }
    public final void setDocSigningCertificate(byte[] arg){
        this.docSigningCertificate = arg;
    }
    public final void setDocSigningCertificateError(String arg){
        this.docSigningCertificateError = arg;
    }
    public final void setIssuerX500Principal(byte[] arg){
        this.issuerX500Principal = arg;
    }
    public final void setDigestEncryptionAlgorithm(String arg){
        this.digestEncryptionAlgorithm = arg;
    }
    public final void setSignerInfoDigestAlgorithm(String arg){
        this.signerInfoDigestAlgorithm = arg;
    }
    public final void setEncryptedDigest(byte[] arg){
        this.encryptedDigest = arg;
    }

    /**
     * Kept as a String, so any numeric interpretation is left to whoever reads it.
     */
    public final void setSerialNumber(String arg){
        this.serialNumber = arg;
    }

    public final void setDg1hash(byte[] arg){
        this.dg1hash = arg;
    }
    public final void setDg2hash(byte[] arg){
        this.dg2hash = arg;
    }
    public final void setDg3hash(byte[] arg){
        this.dg3hash = arg;
    }
    public final void setDg4hash(byte[] arg){
        this.dg4hash = arg;
    }
    public final void setDg5hash(byte[] arg){
        this.dg5hash = arg;
    }
    public final void setDg6hash(byte[] arg){
        this.dg6hash = arg;
    }
    public final void setDg7hash(byte[] arg){
        this.dg7hash = arg;
    }
    public final void setDg8hash(byte[] arg){
        this.dg8hash = arg;
    }
    public final void setDg9hash(byte[] arg){
        this.dg9hash = arg;
    }
    public final void setDg10hash(byte[] arg){
        this.dg10hash = arg;
    }
    public final void setDg11hash(byte[] arg){
        this.dg11hash = arg;
    }
    public final void setDg12hash(byte[] arg){
        this.dg12hash = arg;
    }
    public final void setDg13hash(byte[] arg){
        this.dg13hash = arg;
    }
    public final void setDg14hash(byte[] arg){
        this.dg14hash = arg;
    }
    public final void setDg15hash(byte[] arg){
        this.dg15hash = arg;
    }
    public final void setDg16hash(byte[] arg){
        this.dg16hash = arg;
    }

    public final void setRawData(byte[] arg){
        this.rawData = arg;
    }



}
