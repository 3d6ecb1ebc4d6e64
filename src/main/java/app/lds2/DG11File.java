/*
 * Parses a DG11 element from a TLV stream. The element has an outer tag 0x6D or 0x62, then an
 * INTEGER field count, then a 0x7F70 container whose child elements are read until the stream
 * ends. Each child becomes an entry in a map of strings keyed and sorted by tag, which getField,
 * getFields and toString read. The static tagNames table supplies display names and flags tags it
 * does not list, but unlisted tags are still stored.
 */
package app.lds2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.tlv.TLVInputStream;

public class DG11File extends DataGroupFile {

    private static final Logger logger2 = Logger.getLogger("nl.galtatia.euedl.lds");

    /**
     * A fixed table of known child tags and their labels; it is consulted only for warnings and
     * toString, never to decide what gets stored.
     */
    private static final Map tagNames = new TreeMap<Integer, String>();

    static {
        tagNames.put(0x80, "BSN");
        tagNames.put(0x81, "Nationality according to ISO 3166");
        tagNames.put(0x82, "Gender");
        tagNames.put(0x83, "Surname of holder in ICAO notation");
        tagNames.put(0x84, "First name(s) of holder in ICAO notation");
        tagNames.put(0x85, "Surname of holder in GBA notation");
        tagNames.put(0x86, "First Name of holder in GBA notation");
        tagNames.put(0x87, "Birth Place in GBA notation");
        tagNames.put(0x88, "Birth Country in GBA notation");
    }

    /**
     * Maps each child tag to its decoded text; it is a TreeMap, so iteration runs in ascending tag
     * order, and a repeated tag keeps only its last value.
     */
    private Map fields;

    public DG11File(InputStream inputStream) throws IOException {
        fields = new TreeMap();

        TLVInputStream tlvIn = null;
        if (inputStream instanceof TLVInputStream) {
            tlvIn = (TLVInputStream) inputStream;
        } else {
            tlvIn = new TLVInputStream(inputStream);
        }

        int tag = tlvIn.readTag();

        if (tag != 0x6D && tag != 0x62) {
            throw new IllegalArgumentException("Wrong tag, expected EF_DG11_TAG or EF_DG11_TAG_ALT, found " + Integer.toHexString(tag));
        }
        int length = tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x02) {
            throw new IllegalArgumentException("Wrong tag, expected INTEGER_TYPE_TAG, found " + Integer.toHexString(tag));
        }
        length = tlvIn.readLength();
        byte[] totalFieldsData = tlvIn.readValue();
        // Only the first byte of the count value is read; a count other than 1 is logged and
        // parsing continues.
        byte totalFields = totalFieldsData[0];
        if (totalFields != 1.0) {
            logger2.warning("Wrong total fields count, expected 1, found " + totalFields);
        }

        tag = tlvIn.readTag();
        // A mismatched container tag is only logged, and its length is still consumed, so the loop
        // treats the next element as a child.
        if (tag != 0x7F70) {
            logger2.warning("Was expecting ADDITIONAL_INFO_TAG, found " + tag);
        }

        length = tlvIn.readLength();

        try {
            // The loop has no exit condition of its own; it ends when a read reaches end of stream
            // and throws EOFException, and the handler then closes the stream.
            while (true) {

                tag = tlvIn.readTag();
                length = tlvIn.readLength();
                // Tags 0x85 to 0x88 are decoded as UTF-8 and every other tag as ISO-8859-1; for
                // example, tag 0x83 uses ISO-8859-1.
                Charset encoding = isUtf8Tag(tag) ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
                String value = new String(tlvIn.readValue(), encoding);
                if (!tagNames.keySet().contains(tag)) {
                    logger2.log(Level.WARNING, "Unknown tag " + Integer.toHexString(tag) + " in DG11");
                }
                fields.put(tag, value);
            }
        } catch (EOFException eofe) {
            logger2.log(Level.FINE, "Expected end of file", eofe);
            tlvIn.close();
        }
    }

    private static boolean isUtf8Tag(int tag) {
        switch (tag) {
            case 0x85:
            case 0x86:
            case 0x87:
            case 0x88:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get field value, or "NOT FOUND" if that field does not exist
     */
    public String getField(int tag) {
        // A missing tag yields the literal text NOT FOUND rather than null.
        if (!fields.containsKey(tag)) {
            return "NOT FOUND";
        }
        return (String) fields.get(tag);
    }

    public Map<Integer, String> getFields() {
        // Returns a copy, so callers cannot change the parsed fields through it.
        return new TreeMap(fields);
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("DG11File [");
        boolean first = true;
        // The first flag puts a comma and space before every entry except the first.
        for (Iterator i = fields.entrySet().iterator(); i.hasNext(); ) {
            if (first)
                first = false;
            else
                result.append(", ");
            Map.Entry e = (Map.Entry) i.next();
            int tag = ((Integer) e.getKey()).intValue();
            String tagName = (String) tagNames.get(Integer.valueOf(tag));
            String value = (String) e.getValue();
            result.append(tagName + ": " + value);
        }
        result.append("]");
        return result.toString();
    }
}
