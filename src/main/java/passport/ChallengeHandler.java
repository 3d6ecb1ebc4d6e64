package passport;

/**
 * Handles challenges during card access.
 */
public interface ChallengeHandler {
    /**
     * Handles a new challenge
     * @param challenge The challenge.
     */
    void requestChallenge(byte[] challenge);

    /**
     * Gets the blinded CA challenge
     * @param challenge the original challenge.
     * @return the blinded CA.
     * @throws java.io.IOException if the challenge cannot be obtained.
     */
    BlindedCAParameters getCAChallenge(byte[] challenge) throws java.io.IOException;
}
