package resources;

/**
 * The raw resource of certificates the document server's TLS certificate is pinned to; empty, so
 * the pins of PinningResources apply.
 */
public abstract class CaChallengeFactory {
    public static final int certificates = R.raw.readid_certificates;
}
