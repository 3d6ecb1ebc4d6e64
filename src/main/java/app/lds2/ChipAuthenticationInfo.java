package app.lds2;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A security object indicator for DG13, the data group holding the chip's authentication key.
 */
public class ChipAuthenticationInfo extends SecurityInfo {

    public ChipAuthenticationInfo(ASN1Sequence sequence) {
        super(sequence);
    }

    public String toString() {
        return "ChipAuthenticationInfo DG" + getTag();
    }
}
