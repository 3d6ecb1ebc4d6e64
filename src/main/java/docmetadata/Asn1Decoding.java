/*
 * Static helpers that turn Bouncy Castle ASN.1 values into Java lists, byte arrays, booleans,
 * strings, ints, longs and timestamps for the metadata classes. Most decoders accept either the
 * native ASN.1 type or an octet string holding the raw content. Any other type makes them throw
 * IllegalArgumentException, so callers can pass tagged base objects without checking their kind
 * first. decodeTimestamp hands numeric input on to decodeLong.
 */
package docmetadata;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
abstract class Asn1Decoding {
    /**
     * Convert this ASN1Object to a list of ASN1Encodable
     *
     * If this object is itself a list, it will be represented as a java list.
     * If it is not a list, a list of 1 element is returned. Null is mapped to null
     *
     * @param o an object to be converted to a list
     * @return a list containing o, or the members of o if it was a list
     */
    public static List toList(ASN1Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof ASN1Sequence) {
            final ASN1Sequence s = (ASN1Sequence) o;
            // Sequences and sets are copied element by element, in iteration order, into a new
            // list.
            final List result = new ArrayList(s.size());
            for (final ASN1Encodable e: s) {
                result.add(e);
            }
            return result;
        } else if (o instanceof ASN1Set) {
            final ASN1Set s = (ASN1Set) o;
            final List result = new ArrayList(s.size());
            for (final ASN1Encodable e: s) {
                result.add(e);
            }
            return result;
        } else {
            // Any other object, including a tagged object, becomes a one-element list, so callers
            // can treat single values and collections alike.
            final List result = new ArrayList(1);
            result.add(o);
            return result;
        }
    }

    public static byte[] decodeBytes(final ASN1Encodable o) {
        if (o instanceof ASN1BitString) {
            final ASN1BitString o1 = (ASN1BitString) o;
            return o1.getBytes();
        } else if (o instanceof ASN1OctetString) {
            final ASN1OctetString o1 = (ASN1OctetString) o;
            final byte[] octets = o1.getOctets();
            // the first octet is skipped, the rest holds the bit string's bytes
            return Arrays.copyOfRange(octets, 1, octets.length);
        } else {
            throw new IllegalArgumentException("Cannot decode bitstring from " + o);
        }
    }

    public static boolean decodeBoolean(final ASN1Encodable o) {
        if (o instanceof ASN1Boolean) {
            final ASN1Boolean o1 = (ASN1Boolean) o;
            return o1.isTrue();
        } else if (o instanceof ASN1OctetString) {
            ASN1OctetString o1 = (ASN1OctetString) o;
            // Any non-zero first octet, such as 0x01 or 0xFF, reads as true and only 0x00 reads as
            // false; masking with 0xff keeps the test independent of byte sign.
            return (o1.getOctets()[0] & 0xff) != 0;
        } else {
            throw new IllegalArgumentException("Could not decode boolean from " + o);
        }
    }

    public static String decodeString(final ASN1Encodable o) {
        if (o instanceof ASN1OctetString) {
            ASN1OctetString o1 = (ASN1OctetString) o;
            // The whole octet content is read as UTF-8 text.
            return new String(o1.getOctets(), StandardCharsets.UTF_8);
        } else {
            throw new IllegalArgumentException("Cannot decode date from " + o);
        }
    }

    public static int decodeInt(final ASN1Encodable o) {
        if (o instanceof ASN1Integer) {
            final ASN1Integer i2 = (ASN1Integer) o;
            // intValue keeps only the low 32 bits, so an integer outside the int range wraps
            // instead of failing.
            return i2.getValue().intValue();
        } else if (o instanceof ASN1OctetString) {
            final ASN1OctetString o2 = (ASN1OctetString) o;
            // The octets are read as a big-endian two's-complement number, so {0x01, 0x00} gives
            // 256 and {0xFF} gives -1.
            final ASN1Integer i2 = new ASN1Integer(new BigInteger(o2.getOctets()));
            return i2.getValue().intValue();
        } else {
            throw new IllegalArgumentException("Cannot decode integer from " + o);
        }
    }

    public static long decodeLong(final ASN1Encodable o) {
        if (o instanceof ASN1Integer) {
            final ASN1Integer i2 = (ASN1Integer) o;
            // longValue likewise keeps only the low 64 bits.
            return i2.getValue().longValue();
        } else if (o instanceof ASN1OctetString) {
            final ASN1OctetString o2 = (ASN1OctetString) o;
            final ASN1Integer i2 = new ASN1Integer(new BigInteger(o2.getOctets()));
            return i2.getValue().longValue();
        } else {
            throw new IllegalArgumentException("Cannot decode long from " + o);
        }
    }

    public static long decodeTimestamp(final ASN1Encodable o) {
        if (o instanceof DERUTF8String) {
            try {
                // A UTF8String timestamp must match "yyyy-MM-dd HH:mm" and is read in UTC, giving
                // milliseconds since the epoch; a new formatter per call avoids sharing
                // SimpleDateFormat, which is not thread-safe.
                final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                return sdf.parse(((DERUTF8String) o).getString()).getTime();
            } catch (ParseException e) {
                throw new IllegalArgumentException("Cannot decode timestamp from " + o, e);
            }
        } else if (o instanceof ASN1Integer || o instanceof ASN1OctetString) {
            // Numeric timestamps are returned as the stored long value, with no unit conversion.
            return decodeLong(o);
        } else {
            throw new IllegalArgumentException("Cannot decode timestamp from " + o);
        }
    }
}
