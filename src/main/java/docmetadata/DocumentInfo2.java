/*
 * Parses an ASN.1 sequence holding an issuing country code, a document code and a set of document
 * versions, and then picks one version for a caller. findValidVersion keeps the versions that
 * accept the holder's birth date and a scan date, while findVersionByEdlNumber keeps those with a
 * given EDL number. Both sort their matches with the shared newestFirst comparator and return the
 * head, or null when nothing matches. The three fields are set once in the constructor and drive
 * equals, hashCode and toString.
 */
package docmetadata;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;

/** Document information with its versions, parsed from an ASN.1 sequence */
public class DocumentInfo2 {
    /**
     * Uses the same logger name as DocumentVersion, so both classes log to one channel.
     */
    private static final Logger log = Logger.getLogger("nl.galtatia.docmetadata");
    private final String issuingCountryCode;
    private final String documentCode;
    /**
     * Holds DocumentVersion objects. As a HashSet it relies on DocumentVersion equality, so an
     * identical version parsed twice is kept once.
     */
    private final Set versions;

    private static final Comparator newestFirst = new Comparator() {
        // Positive when o2 is issued later, so sorting places the newest version first. A missing
        // date compares as equal; an unparsable one logs and compares as equal.
        public int compareByDaysDesc(DocumentVersion o1, DocumentVersion o2) {
            // A new formatter is made per call, so the shared static comparator holds no mutable
            // formatter state.
            DateFormat jsonDateFormat = new SimpleDateFormat("yyyyMMdd");
            long daysBetween = 0;
            if (o1.getFirstIssuedDate() == null || o2.getFirstIssuedDate() == null) {
                return 0;
            }
            try {
                long timeDiff = jsonDateFormat.parse(o2.getFirstIssuedDate()).getTime() - jsonDateFormat.parse(o1.getFirstIssuedDate()).getTime();
                // Example: o1 20200101 and o2 20200111 differ by 10 days, so compare returns 10
                // and o2 sorts ahead of o1. Integer division drops partial days.
                daysBetween = timeDiff / (1000 * 60 * 60 * 24); // number of milliseconds in a day
            } catch (ParseException e) {
                log.log(Level.WARNING, "Error parsing date", e);
                // default to 0
            }
            return (int) daysBetween;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByDaysDesc((DocumentVersion) o1, (DocumentVersion) o2);
        }
    };

    DocumentInfo2(ASN1Object object) {
        // The sequence must hold two string elements followed by a set. Fewer elements or other
        // types fail here with an iterator or cast exception.
        Iterator iterator = ((ASN1Sequence) object).iterator();
        this.issuingCountryCode = ((ASN1String) ((ASN1Encodable) iterator.next()).toASN1Primitive()).getString();
        this.documentCode = ((ASN1String) ((ASN1Encodable) iterator.next()).toASN1Primitive()).getString();
        ASN1Set set = (ASN1Set) iterator.next();
        this.versions = new HashSet(set.size());
        Iterator<ASN1Encodable> versionIterator = set.iterator();
        // Each set element is decoded by the DocumentVersion constructor, and any exception it
        // throws propagates out of this one.
        while (versionIterator.hasNext()) {
            this.versions.add(new DocumentVersion((ASN1Object) versionIterator.next()));
        }
    }

    public String getDocumentCode() {
        return this.documentCode;
    }

    public String getIssuingCountryCode() {
        return this.issuingCountryCode;
    }

    public DocumentVersion findValidVersion(Date dob, Date scanDate) {
        // Null dates are passed unchanged to isValidOn, which decides how each version treats
        // them.
        List applicableVersions = new ArrayList(this.versions.size());
        Iterator iterator = this.versions.iterator();
        while (iterator.hasNext()) {
            DocumentVersion version = (DocumentVersion) iterator.next();
            if (version.isValidOn(dob, scanDate)) {
                applicableVersions.add(version);
            }
        }
        if (applicableVersions.isEmpty()) {
            return null;
        }
        // Ties compare as 0, including versions without a first issued date. For ties the stable
        // sort keeps set iteration order, which a HashSet leaves unspecified.
        Collections.sort(applicableVersions, newestFirst);
        return (DocumentVersion) applicableVersions.get(0);
    }

    /**
     * Matches on the stored EDL number. Passing -1 selects versions that were decoded without an
     * EDL tag.
     */
    public DocumentVersion findVersionByEdlNumber(int edlVersion) {
        List applicableVersions = new ArrayList(this.versions.size());
        Iterator iterator = this.versions.iterator();
        while (iterator.hasNext()) {
            DocumentVersion version = (DocumentVersion) iterator.next();
            if (version.getEdlVersionNumber() == edlVersion) {
                applicableVersions.add(version);
            }
        }
        if (applicableVersions.isEmpty()) {
            return null;
        }
        Collections.sort(applicableVersions, newestFirst);
        return (DocumentVersion) applicableVersions.get(0);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Compares both codes and the version sets. Set equality delegates to
        // DocumentVersion.equals.
        DocumentInfo2 other = (DocumentInfo2) obj;
        if (this.documentCode == null) {
            if (other.documentCode != null) {
                return false;
            }
        } else if (!this.documentCode.equals(other.documentCode)) {
            return false;
        }
        if (this.issuingCountryCode == null) {
            if (other.issuingCountryCode != null) {
                return false;
            }
        } else if (!this.issuingCountryCode.equals(other.issuingCountryCode)) {
            return false;
        }
        if (this.versions == null) {
            if (other.versions != null) {
                return false;
            }
        } else if (!this.versions.equals(other.versions)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int i = 0;
        // Uses the same 31-multiplier chain over the same three fields as equals, so equal objects
        // hash alike.
        int result = 31 + (this.documentCode == null ? 0 : this.documentCode.hashCode());
        result = 31 * result + (this.issuingCountryCode == null ? 0 : this.issuingCountryCode.hashCode());
        int i2 = result * 31;
        if (this.versions != null) {
            i = this.versions.hashCode();
        }
        return i2 + i;
    }

    public String toString() {
        return "DocumentInfo [issuingCountryCode: " + this.issuingCountryCode + ", documentCode: " + this.documentCode + ", versions: " + this.versions + "]";
    }
}
