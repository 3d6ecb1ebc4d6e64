package resources;

/**
 * The string array of the document server's key pins (base64 SHA-256 of the SubjectPublicKeyInfo)
 * that a flow without pins of its own is pinned to.
 */
public abstract class PinningResources {
    public static final int tlsPins = R.array.readid_tls_pins;
}
