/*
 * Parses a DG1 element with outer tag 0x61, in order. It reads the raw text under 0x5F01, hands
 * the block under 0x5F02 to MrzInfo, then reads a 0x7F63 container holding an INTEGER count
 * followed by that many MrzCategory elements, taken straight from the same stream. Results are
 * kept in fields for the getters and toString.
 */
package app.lds2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.tlv.TLVInputStream;

public class DG1File extends DataGroupFile {

    private static final Logger logger3 = Logger.getLogger("nl.galtatia.euedl.lds");

    private MrzInfo mrzInfo = null;

    private List categories;
    private String mrzString;

    public DG1File(InputStream inputStream) throws IOException {
        TLVInputStream tlvIn = null;
        if (inputStream instanceof TLVInputStream) {
            tlvIn = (TLVInputStream) inputStream;
        } else {
            tlvIn = new TLVInputStream(inputStream);
        }
        int tag = tlvIn.readTag();
        if (tag != 0x61)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x61) + ", found " + Integer.toHexString(tag));
        int length = tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x5F01)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x5F01) + ", found " + Integer.toHexString(tag));
        length = tlvIn.readLength();
        mrzString = new String(tlvIn.readValue(), StandardCharsets.ISO_8859_1);
        tag = tlvIn.readTag();
        if (tag != 0x5F02)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x5F02) + ", found " + Integer.toHexString(tag));
        length = tlvIn.readLength();

        // The 0x5F02 value goes into its own stream, so MrzInfo reads only those bytes and cannot
        // run into the elements that follow.
        ByteArrayInputStream tdIn = new ByteArrayInputStream(tlvIn.readValue());

        mrzInfo = new MrzInfo(tdIn);

        tdIn.close();

        tag = tlvIn.readTag();
        if (tag != 0x7F63)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x7F63) + ", found " + Integer.toHexString(tag));
        length = tlvIn.readLength();

        tag = tlvIn.readTag();
        if (tag != 0x02)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x02) + ", found " + Integer.toHexString(tag));
        length = tlvIn.readLength();
        // Only the first byte is used as the count, taken as a signed byte; a negative count gives
        // an empty list, and Math.max keeps the initial capacity from being negative.
        byte[] categoriesCount = tlvIn.readValue();

        categories = new ArrayList(Math.max(0, categoriesCount[0]));
        for (int i = 0; i < categoriesCount[0]; i++) {
            // A category that throws is logged at FINE and skipped, so the list may hold fewer
            // entries than the count, while the loop still tries the remaining ones.
            try {
                MrzCategory cat = new MrzCategory(tlvIn);
                categories.add(cat);
            } catch (Exception e) {
                logger3.log(Level.FINE, "Exception parsing category", e);
            }
        }
    }

    public List getCategories() {
        // Returns a new list, so callers cannot alter the stored categories.
        List result = new ArrayList();
        result.addAll(categories);
        return result;
    }

    public String getMrzString() {
        return mrzString;
    }

    public MrzInfo getMrzInfo() {
        return mrzInfo;
    }

    public String toString() {
        return "DG1File:\n    " + mrzInfo.toString() + "\n    " + categories;
    }
}
