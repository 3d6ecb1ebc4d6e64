package nl.galtatia.cert;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A set of trusted CSCA certificates (from a key store or a CSCA master list), labelled with the
 * version info it was created with. The verifier takes every certificate in it as a trust anchor.
 */
public class TrustedCertStore {

    private final String versionInfo;
    private final Collection<X509Certificate> certificates;

    public TrustedCertStore(String versionInfo, Collection<X509Certificate> certificates) {
        this.versionInfo = versionInfo;
        this.certificates = Collections.unmodifiableList(new ArrayList<>(certificates));
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public Collection<X509Certificate> getCertificates() {
        return certificates;
    }
}
