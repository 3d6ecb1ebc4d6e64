/*
 * Parses a DG12 element with outer tag 0x71 inside the constructor. The element holds a
 * type-prefixed string under 0x82 and a method code under 0x81. The three stored fields are read
 * back only through private describe helpers, which turn the type byte, the string and the two
 * nibbles of the method byte into text for getMethod, getDescription and toString.
 */
package app.lds2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.tlv.TLVInputStream;

public class DG12File extends DataGroupFile {

    private String saiString;
    /**
     * The first byte of the 0x82 value; the constructor accepts only 0 or 1, so describeType never
     * reaches Unknown for a built object.
     */
    private byte saiType;
    private byte methodCode;

    public DG12File(InputStream inputStream) throws IOException {
        TLVInputStream tlvIn;
        if (inputStream instanceof TLVInputStream) {
            tlvIn = (TLVInputStream) inputStream;
        } else {
            tlvIn = new TLVInputStream(inputStream);
        }

        int tag = tlvIn.readTag();
        if (tag != 0x71) {
            throw new IllegalArgumentException("Wrong tag, expected EF_DG12_TAG, found " + Integer.toHexString(tag));
        }
        final int length = tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x82) {
            throw new IllegalArgumentException("Wrong tag, expected TAG_TYPESTRING, found " + Integer.toHexString(tag));
        }
        int stringLength = tlvIn.readLength();
        byte[] saiBytes = tlvIn.readValue();
        // The 0x82 value is split: byte 0 is the type, and the remaining bytes are the string,
        // decoded as ISO-8859-1. The value must contain at least one byte.
        saiType = saiBytes[0];
        if (saiType != 0 && saiType != 1) {
            throw new IllegalArgumentException("Wrong SAI type, expected 1 or 2, found " + Integer.toHexString(saiType & 0xFF));
        }
        saiString = new String(saiBytes, 1, saiBytes.length - 1, StandardCharsets.ISO_8859_1);

        tag = tlvIn.readTag();
        if (tag != 0x81) {
            throw new IllegalArgumentException("Wrong tag, expected TAG_METHOD, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        byte[] methodBytes = tlvIn.readValue();
        // Only the first byte of the method value is kept.
        methodCode = methodBytes[0];
        tlvIn.close();
    }

    private String describeMethod() {
        // The low nibble selects the technique and the high nibble the source. For example, 0x41
        // gives high 4 and low 1, so the result is "MRZ OCR"; values with no matching case show as
        // "?".
        int low = (methodCode & 0x0F);
        int high = (methodCode >> 4) & 0x0F;
        String ls = "?";
        switch (low) {
            case 0:
                ls = "Manual";
                break;
            case 1:
                ls = "OCR";
                break;
            case 2:
                ls = "Barcode";
                break;
        }
        String hs = "?";
        switch (high) {
            case 0:
                hs = "Existing Field";
                break;
            case 1:
                hs = "Dedicated Field";
                break;
            case 2:
                hs = "Barcode";
                break;
            case 4:
                hs = "MRZ";
                break;
        }
        return hs + " " + ls;
    }

    private String describeValue() {
        if (saiType == 0) {
            return saiString;
        } else {
            // For a reference, the characters at positions 0 and 2 are taken, so "5,2" yields "DG
            // 5, SEQ 2"; the string needs at least three characters.
            return String.format("DG %s, SEQ %s", saiString.substring(0, 1), saiString.substring(2, 3));
        }
    }

    private String describeType() {
        switch (saiType) {
            case 0:
                return "Direct";
            case 1:
                return "Reference";
            default:
                return "Unknown";
        }
    }

    public String getMethod() {
        return describeMethod();
    }

    public String getDescription() {
        return describeType() + ": " + describeValue();
    }

    public String toString() {
        return "DG12File [Type: " + describeType() + ", String: " + describeValue() + ", Method: " + describeMethod() + "]";
    }
}
