/*
 * Parses one DG1 holder record into a map from tag to text in the constructor; each getter then
 * looks up one fixed tag and gives null when the record lacked it. Elements are read until the
 * stream ends. Every tag is kept, known or not, and toString lists them all.
 */
package app.lds2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.sf.scuba.tlv.TLVInputStream;

/**
 * The holder and document record of the eDL DG1 (the 0x5F02 value, ISO/IEC 18013-3): one element
 * a field, read up to the end of the stream. Dates are four BCD bytes and read as "ddMMyyyy".
 */
public class MrzInfo {

    private static final int ISSUING_COUNTRY_TAG = 0x5F03;
    private static final int SURNAME_TAG = 0x5F04;
    private static final int OTHER_NAMES_TAG = 0x5F05;
    private static final int DATE_OF_BIRTH_TAG = 0x5F06;
    private static final int PLACE_OF_BIRTH_TAG = 0x5F07;
    private static final int DATE_OF_ISSUE_TAG = 0x5F0A;
    private static final int DATE_OF_EXPIRY_TAG = 0x5F0B;
    private static final int ISSUING_AUTHORITY_TAG = 0x5F0C;
    private static final int DOCUMENT_NUMBER_TAG = 0x5F0E;

    /**
     * A TreeMap keeps the tags in ascending order, the order toString walks. A tag seen twice
     * keeps its last value.
     */
    private final Map<Integer, String> fields = new TreeMap<Integer, String>();

    public MrzInfo(InputStream inputStream) throws IOException {
        TLVInputStream tlvIn = new TLVInputStream(inputStream);
        try {
            // The loop has no other exit: the EOFException that the reader throws at the end of
            // the stream ends the record, and the fields read so far stay.
            while (true) {
                int tag = tlvIn.readTag();
                tlvIn.readLength();
                byte[] value = tlvIn.readValue();
                // Date tags become the hex digits of their bytes. Other values are read as
                // ISO-8859-1, one character per byte.
                fields.put(tag, isDateTag(tag) ? toBcdString(value) : new String(value, StandardCharsets.ISO_8859_1));
            }
        } catch (EOFException e) {
            // end of the record
        }
    }

    private static boolean isDateTag(int tag) {
        return tag == DATE_OF_BIRTH_TAG || tag == DATE_OF_ISSUE_TAG || tag == DATE_OF_EXPIRY_TAG;
    }

    /**
     * Each byte gives two hex digits, high nibble first, so the BCD bytes 0x12 0x03 0x19 0x85 give
     * "12031985": day 12, month 03, year 1985.
     */
    private static String toBcdString(byte[] value) {
        StringBuilder result = new StringBuilder();
        for (byte b : value) {
            result.append(String.format("%02X", b & 0xFF));
        }
        return result.toString();
    }

    public String getCountryCode() {
        return fields.get(ISSUING_COUNTRY_TAG);
    }

    public String getDateOfBirth() {
        return fields.get(DATE_OF_BIRTH_TAG);
    }

    public String getPlaceOfBirth() {
        return fields.get(PLACE_OF_BIRTH_TAG);
    }

    public String getIssueDate() {
        return fields.get(DATE_OF_ISSUE_TAG);
    }

    public String getDateOfExpiry() {
        return fields.get(DATE_OF_EXPIRY_TAG);
    }

    public String getDocumentNumber() {
        return fields.get(DOCUMENT_NUMBER_TAG);
    }

    public String getSurname() {
        return fields.get(SURNAME_TAG);
    }

    public String getOtherNames() {
        return fields.get(OTHER_NAMES_TAG);
    }

    public String getIssuingAuthority() {
        return fields.get(ISSUING_AUTHORITY_TAG);
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            // A separator goes before every entry but the first, and an empty record gives an
            // empty string. Tags print as lower-case hex, so 0x5F0E shows as "5f0e".
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(Integer.toHexString(field.getKey())).append(": ").append(field.getValue());
        }
        return result.toString();
    }
}
