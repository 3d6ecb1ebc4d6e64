package app.lds2;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * One security object indicator from the 0x86 element of the eDL EF.COM, kept as its ASN.1
 * sequence. The tag is the data group number the indicator refers to.
 */
public class SecurityInfo {

    private final ASN1Sequence sequence;

    public SecurityInfo(ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    /**
     * The INTEGER in the indicator's parameters, or -1 when there is none.
     */
    public int getTag() {
        ASN1Integer dataGroupNumber = findInteger(sequence);
        return dataGroupNumber == null ? -1 : dataGroupNumber.getValue().intValue();
    }

    private static ASN1Integer findInteger(ASN1Sequence sequence) {
        for (ASN1Encodable element : sequence.toArray()) {
            if (element instanceof ASN1Integer) {
                return (ASN1Integer) element;
            }
            if (element instanceof ASN1Sequence) {
                ASN1Integer nested = findInteger((ASN1Sequence) element);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    public String toString() {
        return "SecurityInfo DG" + getTag();
    }
}
