/*
 * Decodes one document version from an ASN.1 sequence of context-tagged fields into dates, enum
 * codes, flags, byte masks and a set of validity ranges. It also decides whether the version fits
 * a holder's date of birth and a reference date. The constructor first builds a tag-to-content map
 * with toTaggedMap, which may also set validity from an untagged set, and then decodes tags 1 to 5
 * and 7 to 13. Absent tags leave fields null, except edlVersionNumber, which becomes -1, and
 * validity, which becomes an empty set. isValidOn compares the first issued and invalid dates with
 * the date from calculateExpiryDate, which walks the validity ranges.
 */
package docmetadata;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;

/** Version of a document, parsed from an ASN.1 sequence of tagged fields */
public class DocumentVersion implements Serializable {

    private static final Logger log = Logger.getLogger("nl.galtatia.docmetadata");

    /**
     * Holds 0 to 255 from tag 1, or -1 when the tag is absent, so -1 never collides with a decoded
     * value.
     */
    private final int edlVersionNumber;
    /**
     * Kept as text. isValidOn and the DocumentInfo2 comparator parse it with the pattern yyyyMMdd.
     */
    private String firstIssuedDate;
    private String invalidDate;
    private ChipSupport chipSupport;
    private ScanRegion readLocation;
    private Boolean extendedLengthAPDUFallbackSupported;
    /**
     * Holds ValidityRange elements. After construction it is never null; at worst it is the
     * immutable empty set.
     */
    private Set validity;
    private AccessControlLimitation2 accessControlLimitationIOS;
    private AccessControlLimitation2 accessControlLimitationAndroid;
    private AccessControlSupport accessControlSupport;
    private byte[] nfcReadLocationBits;

    /**
     * Only the first byte is read, by hasChipCapability.
     */
    private byte[] accessControlSupportBits;

    DocumentVersion(ASN1Object object) {
        int tagAccessControlSupportBits = 13;
        int tagNfcReadLocationBits = 12;
        int tagAccessControlSupport = 11;
        int tagValidity = 8;
        // The map must be built before any field is decoded, because building it may already set
        // validity from an untagged set.
        Map taggedObjectMap = toTaggedMap((ASN1Sequence) object);
        if (taggedObjectMap.get(1) != null) {
            // The & 255 reads the first octet as unsigned, so 0xFF gives 255 rather than -1.
            // Further octets are ignored, and an empty octet string throws.
            this.edlVersionNumber = ((ASN1OctetString) taggedObjectMap.get(1)).getOctets()[0] & 255;
        } else {
            this.edlVersionNumber = -1;
        }
        if (taggedObjectMap.get(2) != null) {
            this.firstIssuedDate = Asn1Decoding.decodeString((ASN1Encodable) taggedObjectMap.get(2));
        }
        if (taggedObjectMap.get(3) != null) {
            this.invalidDate = Asn1Decoding.decodeString((ASN1Encodable) taggedObjectMap.get(3));
        }
        if (taggedObjectMap.get(4) != null) {
            // Tags 4 and 5 are integers turned into enums through their fromCode methods.
            this.chipSupport = ChipSupport.fromCode(Asn1Decoding.decodeInt((ASN1Encodable) taggedObjectMap.get(4)));
        }
        if (taggedObjectMap.get(5) != null) {
            this.readLocation = ScanRegion.fromCode(Asn1Decoding.decodeInt((ASN1Encodable) taggedObjectMap.get(5)));
        }
        // Tag 6 is skipped, so its content never reaches any field.
        if (taggedObjectMap.get(7) != null) {
            this.extendedLengthAPDUFallbackSupported = Asn1Decoding.decodeBoolean((ASN1Encodable) taggedObjectMap.get(7));
        }
        if (taggedObjectMap.get(tagValidity) != null) {
            // validity is already set here only if an untagged set was found in the sequence.
            if (this.validity != null) {
                log.warning("Overwriting validity");
            }
            this.validity = parseValidity((ASN1Object) taggedObjectMap.get(tagValidity));
        }
        if (this.validity == null) {
            // Defaulting to the empty set keeps getValidity and isValidOn free of null checks.
            // That set is immutable.
            this.validity = Collections.EMPTY_SET;
        }
        if (taggedObjectMap.get(9) != null) {
            // AccessControlLimitation2.fromCode accepts only 1 to 4. Any other code throws
            // NumberFormatException and aborts the whole version.
            this.accessControlLimitationIOS = AccessControlLimitation2.fromCode(Asn1Decoding.decodeInt((ASN1Encodable) taggedObjectMap.get(9)));
        }
        if (taggedObjectMap.get(10) != null) {
            this.accessControlLimitationAndroid = AccessControlLimitation2.fromCode(Asn1Decoding.decodeInt((ASN1Encodable) taggedObjectMap.get(10)));
        }
        if (taggedObjectMap.get(tagAccessControlSupport) != null) {
            // Codes outside 0 to 15 throw NumberFormatException here.
            this.accessControlSupport = AccessControlSupport.fromCode(Asn1Decoding.decodeInt((ASN1Encodable) taggedObjectMap.get(tagAccessControlSupport)));
        }
        if (taggedObjectMap.get(tagNfcReadLocationBits) != null) {
            // Tags 12 and 13 stay as raw bytes; hasChipCapability shows how tag 13 is read.
            this.nfcReadLocationBits = Asn1Decoding.decodeBytes((ASN1Encodable) taggedObjectMap.get(tagNfcReadLocationBits));
        }
        if (taggedObjectMap.get(tagAccessControlSupportBits) != null) {
            this.accessControlSupportBits = Asn1Decoding.decodeBytes((ASN1Encodable) taggedObjectMap.get(tagAccessControlSupportBits));
        }
    }

    /**
     * Walks the sequence once. Tagged elements go into the map by tag number, and a repeated tag
     * overwrites the earlier entry. An untagged set is parsed into validity, and anything else
     * throws IllegalArgumentException.
     */
    private Map toTaggedMap(ASN1Sequence object) {
        Iterator i = object.iterator();
        Map<Integer, ASN1Object> map = new HashMap<>();
        while (i.hasNext()) {
            ASN1Encodable next = (ASN1Encodable) i.next();
            if (next instanceof ASN1TaggedObject) {
                ASN1TaggedObject obj = ASN1TaggedObject.getInstance(next);
                int tagNo = obj.getTagNo();
                if (tagNo == 8 && obj.getTagClass() == 128) { // context-specific [8] holds an implicitly tagged SET
                    // false selects implicit tagging and 17 is the universal SET tag number, so
                    // the tagged content is read back as a SET that parseValidity can iterate.
                    ASN1Primitive baseUniversal = obj.getBaseUniversal(false, 17);
                    map.put(tagNo, baseUniversal);
                } else {
                    // Other tags keep their base object as is; the constructor decodes it later
                    // according to the field type.
                    map.put(tagNo, obj.getBaseObject());
                }
            } else if (next instanceof ASN1Set) {
                log.warning("Found untagged set in document version");
                // The parsed result populates validity; a tagged [8] set later replaces it.
                this.validity = parseValidity((ASN1Set) next);
            } else {
                throw new IllegalArgumentException("Unexpected object " + next.getClass().getCanonicalName());
            }
        }
        return map;
    }

    private static Set parseValidity(ASN1Object v) {
        // Each listed element becomes one ValidityRange. An empty input yields an empty,
        // modifiable set.
        List asn1EncodableList = Asn1Decoding.toList(v);
        Set set = new HashSet();
        Iterator it = asn1EncodableList.iterator();
        while (it.hasNext()) {
            set.add(new ValidityRange((ASN1Object) ((ASN1Encodable) it.next())));
        }
        return set;
    }

    public AccessControlLimitation2 getAccessControlLimitationAndroid() {
        return this.accessControlLimitationAndroid;
    }

    public byte[] getAccessControlSupportBits() {
        return this.accessControlSupportBits;
    }

    public ChipSupport getChipSupport() {
        return this.chipSupport;
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        // Compares every decoded field: enums by identity, strings and the validity set with
        // equals, and both byte arrays by content.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DocumentVersion other = (DocumentVersion) obj;
        if (this.chipSupport != other.chipSupport) {
            return false;
        }
        if (this.edlVersionNumber != other.edlVersionNumber) {
            return false;
        }
        if (this.firstIssuedDate == null) {
            if (other.firstIssuedDate != null) {
                return false;
            }
        } else if (!this.firstIssuedDate.equals(other.firstIssuedDate)) {
            return false;
        }
        if (this.invalidDate == null) {
            if (other.invalidDate != null) {
                return false;
            }
        } else if (!this.invalidDate.equals(other.invalidDate)) {
            return false;
        }
        if (this.extendedLengthAPDUFallbackSupported == null) {
            if (other.extendedLengthAPDUFallbackSupported != null) {
                return false;
            }
        } else if (!this.extendedLengthAPDUFallbackSupported.equals(other.extendedLengthAPDUFallbackSupported)) {
            return false;
        }
        if (this.readLocation != other.readLocation) {
            return false;
        }
        if (this.validity == null) {
            if (other.validity != null) {
                return false;
            }
        } else if (!this.validity.equals(other.validity)) {
            return false;
        }
        if (this.accessControlLimitationIOS != other.accessControlLimitationIOS) {
            return false;
        }
        if (this.accessControlLimitationAndroid != other.accessControlLimitationAndroid) {
            return false;
        }
        if (this.accessControlSupport != other.accessControlSupport) {
            return false;
        }
        if (!Arrays.equals(this.nfcReadLocationBits, other.nfcReadLocationBits)) {
            return false;
        }
        return Arrays.equals(this.accessControlSupportBits, other.accessControlSupportBits);
    }

    public int getEdlVersionNumber() {
        return this.edlVersionNumber;
    }

    public String getFirstIssuedDate() {
        return this.firstIssuedDate;
    }

    /**
     * Calculates the date lying the maximum validity period before {@code issueDate}, using the first validity
     * range that covers the holder's age on that date.
     * 
     * @param dob Date of birth of document holder
     * @param issueDate Reference date of the document
     * @return The calculated date, {@code null} if a date is missing or no validity range matches
     */
    public Date calculateExpiryDate(Date dob, Date issueDate) {
        if (dob == null || issueDate == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dob);
        // The ranges come from a HashSet or the empty set, so the first matching range follows set
        // iteration order, and having no ranges gives null.
        for (ValidityRange range : (Set<ValidityRange>) getValidity()) {
            ValidityDuration d = range.getMaxValidity();
            // A range without a maximum validity counts as 0 months, so the candidate date is
            // issueDate itself.
            int validityMonths = d != null ? d.totalMonths() : 0;

            Calendar c3 = Calendar.getInstance();
            c3.setTime(issueDate);
            // Example: issueDate 2024-06-15 with 120 months gives c3 2014-06-15.
            c3.add(Calendar.MONTH, -validityMonths);

            // Computes the age in whole years on c3. For dob 2000-07-01 and c3 2014-06-15 this
            // gives 14, then 13 because the July birthday has not yet come.
            int age = c3.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            if (calendar.get(Calendar.MONTH) > c3.get(Calendar.MONTH)
                    || (calendar.get(Calendar.MONTH) == c3.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) > c3.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // Each range computes its own candidate date, so different ranges can yield different
            // ages for the same holder.
            if (range.isAgeInRange(age)) {
                return c3.getTime();
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals in the same 31-multiplier chain, with arrays hashed by
        // content, so hash and equality stay consistent.
        int i = 0;
        int result = 31 + (this.chipSupport == null ? 0 : this.chipSupport.hashCode());
        result = (31 * result) + this.edlVersionNumber;
        result = 31 * result + (this.firstIssuedDate == null ? 0 : this.firstIssuedDate.hashCode());
        result = 31 * result + (this.invalidDate == null ? 0 : this.invalidDate.hashCode());
        result = 31 * result + (this.extendedLengthAPDUFallbackSupported == null ? 0 : this.extendedLengthAPDUFallbackSupported.hashCode());
        result = 31 * result + (this.readLocation == null ? 0 : this.readLocation.hashCode());
        result = 31 * result + (this.validity == null ? 0 : this.validity.hashCode());
        result = 31 * result + (this.accessControlLimitationIOS == null ? 0 : this.accessControlLimitationIOS.hashCode());
        result = 31 * result + (this.accessControlLimitationAndroid == null ? 0 : this.accessControlLimitationAndroid.hashCode());
        result = 31 * result + (this.accessControlSupport == null ? 0 : this.accessControlSupport.hashCode());
        result = 31 * result + (this.nfcReadLocationBits == null ? 0 : Arrays.hashCode(this.nfcReadLocationBits));
        int i2 = 31 * result;
        if (this.accessControlSupportBits != null) {
            i = Arrays.hashCode(this.accessControlSupportBits);
        }
        return i2 + i;
    }

    public byte[] getNfcReadLocation() {
        return this.nfcReadLocationBits;
    }

    public ScanRegion getReadLocation() {
        return this.readLocation;
    }

    public Set getValidity() {
        return this.validity;
    }

    public boolean hasChipCapability(ChipCapability c) {
        if (this.accessControlSupportBits == null || this.accessControlSupportBits.length < 1) {
            return false;
        }
        // Example: a first byte of 0x30 with CHIP_PACE_SUPPORT 0x10 gives true, and with
        // CHIP_PACE_SLOW_ANDROID 0x08 gives false. Bytes after the first are never tested.
        return (this.accessControlSupportBits[0] & c.getMask()) != 0;
    }

    public Boolean getExtendedLengthAPDUFallbackSupported() {
        return this.extendedLengthAPDUFallbackSupported;
    }

    /**
     * Check if this version matches the given holder and document dates.
     * 
     * @param dob Date of birth of document holder
     * @param issueDate Reference date of the document
     * @return {@code true} if the dates fit the issuing period of this version
     */
    public boolean isValidOn(Date dob, Date issueDate) {
        // A fresh formatter per call avoids sharing SimpleDateFormat state between calls.
        DateFormat jsonDateFormat = new SimpleDateFormat("yyyyMMdd");
        Set rangesValidity = getValidity();
        Date versionFirstIssuedDate = null;
        if (this.firstIssuedDate != null) {
            try {
                versionFirstIssuedDate = jsonDateFormat.parse(this.firstIssuedDate);
            } catch (ParseException e) {
                // An unparsable first issued date is logged and then treated as absent.
                log.warning("Unable to parse first issued date: " + this.firstIssuedDate);
            }
        }
        // With no validity ranges only the first issued date matters. An absent date on either
        // side accepts; otherwise issueDate must be strictly after it, so an issueDate exactly
        // equal to it is rejected.
        if (rangesValidity.isEmpty()) {
            if (issueDate == null || versionFirstIssuedDate == null) {
                return true;
            }
            return issueDate.after(versionFirstIssuedDate);
        }
        Date versionExpiryDate = null;
        if (this.invalidDate != null) {
            try {
                versionExpiryDate = jsonDateFormat.parse(this.invalidDate);
            } catch (ParseException e) {
                log.warning("Unable to parse invalid date: " + this.invalidDate);
            }
        }
        // With ranges present, a null dob or issueDate, or no range accepting the age, makes
        // calculateExpiryDate return null, and the version is rejected.
        Date validityExpiryDate = calculateExpiryDate(dob, issueDate);
        if (validityExpiryDate != null) {
            // A computed date on the first issued day itself still passes, since only strictly
            // earlier dates reject.
            if (versionFirstIssuedDate != null && validityExpiryDate.before(versionFirstIssuedDate)) {
                return false;
            }
            // Accepts when there is no parseable invalid date or the computed date is strictly
            // before it. For example, a computed 2014-06-15 against an invalid date of 20150101
            // accepts, while the same day or later rejects.
            if (versionExpiryDate == null || (!validityExpiryDate.equals(versionExpiryDate) && !validityExpiryDate.after(versionExpiryDate))) {
                return true;
            }
            return false;
        }
        return false;
    }

    public String toString() {
        // Prints byte arrays by content through Arrays.toString, and prints null fields as the
        // text null.
        return "DocumentVersion [" + "edlVersionNumber: " + this.edlVersionNumber + ", " + "firstIssuedDate: " + (this.firstIssuedDate == null ? "null" : this.firstIssuedDate) + ", " + "invalidDate: " + (this.invalidDate == null ? "null" : this.invalidDate) + ", " + "chipSupport: " + this.chipSupport + ", " + "readLocation: " + this.readLocation + ", " + "isExtendedLengthAPDUFallbackSupported: " + this.extendedLengthAPDUFallbackSupported + ", " + "validity: " + this.validity + ", " + "accessControlLimitationIOS: " + this.accessControlLimitationIOS + ", " + "accessControlLimitationAndroid: " + this.accessControlLimitationAndroid + ", " + "accessControlSupport: " + this.accessControlSupport + ", " + "nfcReadLocationBits: " + Arrays.toString(this.nfcReadLocationBits) + ", " + "accessControlSupportBits: " + Arrays.toString(this.accessControlSupportBits) + "]";
    }
}
