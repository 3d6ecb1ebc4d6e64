/*
 * Parses a COM element from a TLV stream in one pass inside the constructor. It reads an outer tag
 * 0x60, a two-byte version under 0x5F01, a tag list under 0x5C, and optionally a security object
 * under 0x86 that holds a DER set of SecurityInfo entries. Parsed values stay in fields, and the
 * getters read them back without touching the stream again. getDataGroupNumbers and toString turn
 * each stored tag into a number through the inherited static getDataGroupNumber.
 */
package app.lds2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

import net.sf.scuba.tlv.TLVInputStream;

public class COMFile extends ChipAuthChallengeSource {

    private static final Logger logger = Logger.getLogger("nl.galtatia.euedl.lds");

    /**
     * Both come from the two version bytes taken as signed Java bytes, so a byte above 0x7F gives
     * a negative number.
     */
    private int majorVersion, minorVersion;
    /**
     * Raw tags from the 0x5C list, each an Integer in the range 0..255, kept in the order they
     * were read.
     */
    private List tags;
    /**
     * Empty when the stream ends before a security object tag; once construction succeeds it is
     * never null.
     */
    private SecurityInfo[] securityInfos;

    /**
     * A stream that is already a TLVInputStream is used as is, so a caller can pass one positioned
     * at the COM element.
     */
    public COMFile(InputStream inputStream) throws IOException {
        TLVInputStream tlvIn = null;
        if (inputStream instanceof TLVInputStream) {
            tlvIn = (TLVInputStream) inputStream;
        } else {
            tlvIn = new TLVInputStream(inputStream);
        }
        int tag = tlvIn.readTag();
        if (tag != 0x60)
            throw new IllegalArgumentException("Wrong tag, expected " + Integer.toHexString(0x60) + ", found " + Integer.toHexString(tag));

        // The outer length is read only to move the stream forward; parsing relies on the inner
        // elements arriving in order, not on this bound.
        tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x5F01)
            throw new IllegalArgumentException("Wrong LDS version tag, expected " + Integer.toHexString(0x5F01) + ", found " + Integer.toHexString(tag));

        int length = tlvIn.readLength();
        byte[] lds = tlvIn.readValue();
        // Exactly two bytes are accepted, the first being major and the second minor; for example,
        // bytes 01 07 give version "1.7".
        if (lds.length != 2)
            throw new IllegalArgumentException("Wrong length of LDS version object, expected 2, found " + lds.length);
        majorVersion = lds[0];
        minorVersion = lds[1];

        tag = tlvIn.readTag();
        if (tag != 0x5C)
            throw new IllegalArgumentException("Wrong tag list tag, expected " + Integer.toHexString(0x5C) + ", found " + Integer.toHexString(tag));

        length = tlvIn.readLength();
        byte[] tagList = tlvIn.readValue();
        tags = new ArrayList(); /* List<Integer> */
        int s = tagList.length;
        for (int i = 0; i < s; i++) {
            // Masking with 0xFF keeps byte values above 0x7F positive, so byte 0xEB becomes 235
            // rather than -21.
            tags.add(Integer.valueOf(tagList[i] & 0x00FF));
        }

        // Starts at -1 so the EOF handler can tell whether the stream ended before the 0x86 tag
        // was read or while its length and value were being read.
        int tag2 = -1;
        try {
            tag2 = tlvIn.readTag();
            if (tag2 == 0x86) {
                int length2 = tlvIn.readLength();
                byte[] securityObject = tlvIn.readValue();

                ASN1InputStream asn1In = new ASN1InputStream(securityObject);
                try {
                    ASN1Set infosSet = (ASN1Set) asn1In.readObject();
                    asn1In.close();
                    securityInfos = new SecurityInfo[infosSet.size()];
                    for (int i = 0; i < infosSet.size(); i++) {
                        ASN1Sequence infoSeq = (ASN1Sequence) infosSet.getObjectAt(i);
                        // Each entry is first parsed as a plain SecurityInfo to read its tag;
                        // entries whose tag is 13 are parsed again from the same sequence as
                        // ChipAuthenticationInfo, and their array slot matches the set position.
                        SecurityInfo info = new SecurityInfo(infoSeq);
                        if (info.getTag() == 13) {
                            securityInfos[i] = new ChipAuthenticationInfo(infoSeq);
                        } else {
                            securityInfos[i] = info;
                        }
                    }
                } finally {
                    asn1In.close();
                }
            } else {
                throw new IllegalArgumentException("Wrong security object indicator tag, expected " + Integer.toHexString(0x86) + ", found " + Integer.toHexString(tag2));
            }
        } catch (EOFException e) {
            // An EOF after a 0x86 tag means the element was cut short and is reported as an
            // IOException; an EOF before any tag means the optional object is absent.
            if (tag2 == 0x86) {
                throw new IOException("Security object in COM file is truncated", e);
            }
            // no security object present
            securityInfos = new SecurityInfo[0];
            logger.log(Level.FINE, "End of file", e);
        }
    }

    /**
     * Get the numbers of the DataGroupFiles in the order listed
     *
     * @return a List of Integers, containing the DG numbers in the correct order
     */
    public List getDataGroupNumbers() {
        // Builds a new list on each call, with one entry per stored tag in the same order, so
        // duplicate tags give duplicate numbers.
        List dataGroupNumbers = new ArrayList(); /* List<Integer> */
        for (Iterator i = tags.iterator(); i.hasNext(); ) {
            Integer intObj = (Integer) i.next();
            int tag = intObj.intValue();
            int index = ChipAuthChallengeSource.getDataGroupNumber(tag);

            dataGroupNumbers.add(Integer.valueOf(index));
        }
        return dataGroupNumbers;
    }

    public List getTagList() {
        // Returns the internal list itself, so any changes the caller makes alter this object's
        // tags and later results of getDataGroupNumbers and toString.
        return tags;
    }

    public String getVersion() {
        return majorVersion + "." + minorVersion;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("COMFile: ");
        result.append("Version " + majorVersion + "." + minorVersion);
        result.append(", ");
        result.append("[");
        // The counter i tracks position so that a comma goes between entries but not after the
        // last one.
        int i = 0;
        int s = tags.size();
        for (Iterator iterator = tags.iterator(); iterator.hasNext(); ) {
            int tag = ((Integer) iterator.next()).intValue();
            result.append("DG" + ChipAuthChallengeSource.getDataGroupNumber(tag));
            if (i < s - 1)
                result.append(", ");
            i++;
        }
        result.append("]");

        // The security infos follow the bracketed list, each preceded by a space; nothing is
        // appended when the array is empty.
        for (SecurityInfo info : securityInfos) {
            result.append(" ");
            result.append(info.toString());
        }

        return result.toString();
    }
}
