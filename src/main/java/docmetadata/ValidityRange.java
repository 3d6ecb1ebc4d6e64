/*
 * Decodes validity limits: an optional maximum validity duration plus optional minimum and maximum
 * ages, where -1 means an age bound is absent. The constructor accepts one to three elements,
 * mostly context-tagged, and also takes an untagged sequence as the duration. isAgeInRange checks
 * an age against whichever bounds are set. Equality and hashing cover all three fields.
 */
package docmetadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class ValidityRange implements Serializable {
    private static final Logger logger = Logger.getLogger("nl.galtatia.docmetadata");
	private int minAge;
	private int maxAge;
	private ValidityDuration maxValidity;

	ValidityRange(ASN1Object o1) {
		// A sequence or set contributes its members; any other object counts as a single element
		// and passes the size check.
		final List s = Asn1Decoding.toList(o1);
		if (s.size() < 1 || s.size() > 3) {
			throw new IllegalArgumentException("Expected sequence of min length 1, max length 3, found length " + s.size());
		}
		maxValidity = null;
		minAge = -1;
		maxAge = -1;
		final Map content = new HashMap(s.size());
		for (ASN1Encodable element: (List<ASN1Encodable>) s) {
		    // Tagged elements are collected by tag number and decoded after the loop, so their
		    // position in the sequence does not matter.
		    if (element instanceof ASN1TaggedObject) {
                final ASN1TaggedObject e2 = ASN1TaggedObject.getInstance(element);
                content.put(e2.getTagNo(), e2.getBaseObject());
            } else if (element instanceof ASN1Sequence) {
		        logger.warning("Found untagged sequence in validity range");
		        // An untagged sequence is decoded at once as the duration; if there are several,
		        // the last one wins.
		        maxValidity = parseValidityDuration(element);
            } else {
		        throw new IllegalArgumentException("Unexpected element in sequence: " + element.getClass().getCanonicalName());
            }
        }
		if (content.containsKey(1)) {
		    if (maxValidity != null) {
		        logger.warning("Overwriting validity duration");
            }
			// Tag 1 replaces any untagged duration found in the loop.
			maxValidity = parseValidityDuration((ASN1Encodable) content.get(1));
		}
		if (content.containsKey(2)) {
			// Tags 2 and 3 hold the minimum and maximum age; without them the bounds stay -1.
			minAge = Asn1Decoding.decodeInt((ASN1Encodable) content.get(2));
		}
		if (content.containsKey(3)) {
			maxAge = Asn1Decoding.decodeInt((ASN1Encodable) content.get(3));
		}
	}

	private static ValidityDuration parseValidityDuration(final ASN1Encodable o1) {
		return new ValidityDuration((ASN1Object) o1);
	}

	public ValidityDuration getMaxValidity() {
		return maxValidity;
	}

    public boolean isAgeInRange(final int age) {
	    // A negative bound disables its check, and set bounds are inclusive; with minAge 18 and
	    // maxAge -1, age 17 fails while ages 18 and 90 pass.
	    if (minAge >= 0 && age < minAge) {
	        return false;
        }
	    if (maxAge >= 0 && age > maxAge) {
	        return false;
        }
	    return true;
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
		final ValidityRange other = (ValidityRange) obj;
		if (maxAge != other.maxAge) {
            return false;
        }
		if (minAge != other.minAge) {
            return false;
        }
		// Durations compare by total months, so ranges that differ only in how the duration is
		// split into years and months are still equal.
		if (maxValidity == null) {
		    if (other.maxValidity != null) {
                return false;
            }
		} else if (!maxValidity.equals(other.maxValidity)) {
            return false;
        }
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + maxAge;
		result = 31 * result + minAge;
		result = 31 * result + (maxValidity == null ? 0 : maxValidity.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ValidityRange [" + "maxValidity: " + maxValidity + ", minAge: " + minAge + ", maxAge: " + maxAge + "]";
	}

}
