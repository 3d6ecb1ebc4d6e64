package nl.galtatia.iddoc.connector.data;

/** An NFC session that supplies a server-issued active-authentication challenge. */
public interface ActiveAuthenticationChallengeProvider {

    byte[] getAAChallenge();
}
