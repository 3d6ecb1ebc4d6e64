package app.lds2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.tlv.TLVInputStream;

/**
 * One driving category from the eDL DG1 0x7F63 block: a 0x87 element whose text holds the
 * category and its dates and codes, separated by ';'.
 */
public class MrzCategory {

    private final String value;

    public MrzCategory(TLVInputStream tlvIn) throws IOException {
        int tag = tlvIn.readTag();
        if (tag != 0x87)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x87) + ", found " + Integer.toHexString(tag));
        tlvIn.readLength();
        value = new String(tlvIn.readValue(), StandardCharsets.ISO_8859_1);
    }

    public String toString() {
        return value;
    }
}
