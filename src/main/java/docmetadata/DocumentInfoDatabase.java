/*
 * Loads document-info entries from one ASN.1 stream and answers lookups by document code and
 * issuing country. The constructor reads a top-level sequence, which may start with a creation
 * timestamp, and wraps each entry in a DocumentInfo2; the entry list is fixed after construction.
 * findInfos filters entries with loose name matching. findByCode and findByDates both go through
 * lookup, which asks each matching entry for a version either by number or by a pair of YYMMdd
 * dates.
 */
package docmetadata;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The database of known documents with metadata.
 */
public class DocumentInfoDatabase {
    private static final Logger logger = Logger.getLogger("nl.galtatia.docmetadata");
	private final List documentInfos;
	private final long creationTimestamp;

	/**
	 * The stream is always closed before the constructor returns or throws, even a caller-supplied
	 * ASN1InputStream, so the caller must not reuse it.
	 */
	public DocumentInfoDatabase(InputStream in) throws IOException {
	    final ASN1InputStream asn1In;
	    if (in instanceof ASN1InputStream) {
	        asn1In = (ASN1InputStream) in;
        } else {
            asn1In = new ASN1InputStream(in);
        }
        try {
            final ASN1Sequence sequence = (ASN1Sequence) asn1In.readObject();
            final ASN1Encodable x = sequence.getObjectAt(0);
            // Two layouts are accepted. If the first element is itself a sequence, the whole
            // sequence is the entry list and creationTimestamp is -1. Otherwise element 0 is the
            // timestamp and element 1 is the entry list.
            if (x instanceof ASN1Sequence) {
                creationTimestamp = -1;
                documentInfos = parseDocumentInfos(sequence);
            } else {
                creationTimestamp = Asn1Decoding.decodeTimestamp(x);
                final ASN1Sequence s2 = (ASN1Sequence) sequence.getObjectAt(1);
                documentInfos = parseDocumentInfos(s2);
            }
        } finally {
            try {
                asn1In.close();
            } catch (IOException e) {
                // A close failure is only logged, so it cannot hide a result or an earlier parse
                // exception.
                logger.log(Level.FINE, "Error closing stream", e);
            }
        }
	}

	/**
	 * Parse 6-long date strings in YYMMdd format.
	 *
	 * Note: parsing depends on the system clock, as the two-digit year is
	 * interpreted relative to today.
	 *
	 * @param yymmdd a date encoded as YYMMdd
	 * @param numPastYears moves the start of the two-digit year window to
	 *                     (100 - numPastYears % 100) years before today
	 * @return the parsed date
	 */
	private static Date parseDate(final String yymmdd, final int numPastYears) throws ParseException {
		// Parse date as YYMMdd, interpreting YY backwards before today
		if (yymmdd.length() != 6) {
			throw new ParseException("Unexpected length", 0);
		}
		final Calendar myCalendar = Calendar.getInstance();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		// With numPastYears 0 the window starts 100 years back, so two-digit years fall in the
		// last century; with 70 it starts 30 years back and reaches 70 years ahead.
		myCalendar.add(Calendar.YEAR, (numPastYears % 100) - 100);
		sdf.set2DigitYearStart(myCalendar.getTime());
		return sdf.parse(yymmdd);
	}

	private static List parseDocumentInfos(final ASN1Sequence s1) {
        final List result = new ArrayList(s1.size());
        for (final ASN1Encodable s1a : s1) {
            result.add(new DocumentInfo2((ASN1Object) s1a));
        }
        return result;
    }

	private static DocumentVersion findResultByCode(final int code, final List documentInfos) {
		// Entries are tried in database order, and the first non-null version wins.
		for (final DocumentInfo2 info : (List<DocumentInfo2>) documentInfos) {
		    final DocumentVersion r = info.findVersionByEdlNumber(code);
		    if (r != null) {
		        return r;
            }
        }
		return null;
	}

	private DocumentVersion lookup(final String documentCode, final String issuingCountryCode, final String optionalDate1, final String optionalDate2, final int optionalNumber) {
        // A negative number selects the date search, so findByCode with a negative code searches
        // with both dates null and yields null.
        if (optionalNumber < 0) {
            return findByExpiryDates(optionalDate1, optionalDate2, findInfos(documentCode, issuingCountryCode));
        } else {
            return findResultByCode(optionalNumber, findInfos(documentCode, issuingCountryCode));
        }
    }

    private static DocumentVersion findByExpiryDates(final String optionalDate1, final String optionalDate2, final List documentInfos) {
        if (optionalDate1 != null && optionalDate2 != null) {
            try {
                // The lower date is read as lying in the past, while the upper date may map up to
                // 70 years into the future instead of the previous century.
                final Date lowerDate = parseDate(optionalDate1, 0);
                final Date upperDate = parseDate(optionalDate2, 70);
                for (final DocumentInfo2 info : (List<DocumentInfo2>) documentInfos) {
                    final DocumentVersion r = info.findValidVersion(
                        lowerDate,
                        upperDate
                    );
                    if (r != null) {
                        return r;
                    }
                }
            } catch (final ParseException e) {
                // A malformed date is logged and the method falls through to null, so callers see
                // "not found" rather than an exception.
                logger.log(Level.WARNING, "Error parsing date", e);
            }
        }
        return null;
    }

    private static boolean matchesName(String object, String arg) {
		if (object == arg) {
            return true;
        }
		if (object == null || arg == null) {
            return false;
        }
        // Angle brackets count as spaces and case is ignored after trimming, so "P<" matches "p";
        // two nulls match, while a single null matches nothing.
        return object.replace("<", " ").trim().equalsIgnoreCase(arg.replace("<", " ").trim());
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public List findInfos(String documentCode, String issuingCountryCode) {
		// Returns a new list on each call, possibly empty, with entries in database order.
		List result = new ArrayList(documentInfos.size());
		for (DocumentInfo2 i : (List<DocumentInfo2>) documentInfos) {
			if (matchesName(documentCode, i.getDocumentCode()) && matchesName(issuingCountryCode, i.getIssuingCountryCode())) {
                result.add(i);
            }
		}
		return result;
	}

	public DocumentVersion findByCode(final String documentCode, final String issuingCountryCode, final int code) {
		return lookup(documentCode, issuingCountryCode, null, null, code);
	}

	public DocumentVersion findByDates(final String documentCode, final String issuingCountryCode, final String optionalDate1, final String optionalDate2) {
		return lookup(documentCode, issuingCountryCode, optionalDate1, optionalDate2, -1);
	}

	@Override
	public String toString() {
		// A creationTimestamp of -1 is shown as "-", marking a database read without a timestamp.
		return "DocumentInfoDatabase [" + "Creation timestamp: " + (creationTimestamp < 0 ? "-" : creationTimestamp) + "Document-infos: " + documentInfos.size() + "]";
	}

}
