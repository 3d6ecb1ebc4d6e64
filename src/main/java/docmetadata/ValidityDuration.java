/*
 * Holds a validity period as years plus months, decoded from a sequence of context-tagged
 * integers. Comparison, equality and hashing all use total months. Values split differently but of
 * equal length, such as 1 year 0 months and 0 years 12 months, are therefore interchangeable in
 * sorted and hashed collections.
 */
package docmetadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class ValidityDuration implements Comparable, Serializable {
	private final int years;
	private final int months;

	ValidityDuration(ASN1Object o1) {
		final ASN1Sequence s1 = (ASN1Sequence) o1;
		// Elements are keyed by tag number; a repeated tag keeps the last value, and any untagged
		// element aborts construction.
		final Map content = new HashMap(s1.size());
        for (ASN1Encodable o2: s1) {
            if (!(o2 instanceof ASN1TaggedObject)) {
                throw new IllegalArgumentException("Unexpected element type in sequence " + o2.getClass().getCanonicalName());
            }
            final ASN1TaggedObject o3 = ASN1TaggedObject.getInstance(o2);
            content.put(o3.getTagNo(), o3.getBaseObject());
        }
        // Tag 1 holds years and tag 2 holds months; an absent tag counts as 0, so an empty
        // sequence yields a zero-length duration.
        if (content.containsKey(1)) {
			years = Asn1Decoding.decodeInt((ASN1Encodable) content.get(1));
		} else {
			years = 0;
		}
		if (content.containsKey(2)) {
			months = Asn1Decoding.decodeInt((ASN1Encodable) content.get(2));
		} else {
			months = 0;
		}
	}

	public int compareDuration(final ValidityDuration other) {
		if (this.totalMonths() < other.totalMonths()) {
			return -1;
		}
		if (this.totalMonths() > other.totalMonths()) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object o) {
		// Comparing against an object that is not a ValidityDuration throws ClassCastException
		// from this cast.
		return compareDuration((ValidityDuration)o);
	}

	@Override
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
		final ValidityDuration other = (ValidityDuration) obj;
		// Equality follows total months, as does hashCode, so equal
		// durations such as 1y0m and 0y12m hash the same.
		return this.totalMonths() == other.totalMonths();
	}

	public int totalMonths() {
		// For example, 2 years 3 months gives 27.
		return years * 12 + months;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + totalMonths();
		return result;
	}

	@Override
	public String toString() {
		return "ValidityDuration [years: " + years + ", months: " + months + "]";
	}

}
