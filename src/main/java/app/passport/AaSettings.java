package app.passport;

/**
 * An active authentication exchange: the key info it used, the challenge sent and the chip's
 * response (null when the exchange failed).
 */
public class AaSettings {

    private final ActiveAuthKeyInfo keyInfo;
    private final byte[] challenge;
    private final byte[] response;

    public AaSettings(ActiveAuthKeyInfo keyInfo, byte[] challenge, byte[] response) {
        this.keyInfo = keyInfo;
        this.challenge = challenge;
        this.response = response;
    }

    public ActiveAuthKeyInfo getKeyInfo() {
        return keyInfo;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public byte[] getResponse() {
        return response;
    }
}
