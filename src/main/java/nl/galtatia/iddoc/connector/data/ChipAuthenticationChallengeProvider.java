package nl.galtatia.iddoc.connector.data;

import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge;

/** An NFC session that obtains blinded chip-authentication parameters from the server for a DG14. */
public interface ChipAuthenticationChallengeProvider {

    void requestCAChallenge(byte[] dg14Contents);

    ChipAuthenticationChallenge getCAChallenge(byte[] dg14Contents);
}
