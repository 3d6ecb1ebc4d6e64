/*
 * Looks up an EAC terminal credential, a private key with its certificate chain, in key stores.
 * The first key entry wins if its leading certificate is a card-verifiable certificate whose
 * authority reference equals the requested CVCA principal. loadCredentialsFromStores tries the
 * stores in list order. Each key extraction is bracketed by ProviderSwitcher.activate and release.
 */
package passport;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

abstract class CvcaCredentialLoader {

    private final static Logger logger = Logger.getLogger("nl.galtatia.mrtd");
    
    /**
     * Returns the first key entry that holds a private key and whose certificate chain was issued by
     * the requested CVCA, or null if the store has none.
     */
    public static CertificateChainKey loadCredentials(org.jmrtd.cert.CVCPrincipal cvcaObj, KeyStore cvcaStore) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // Search order follows the store's alias enumeration, so which match counts as first
        // depends on the store.
        List<String> aliases = Collections.list(cvcaStore.aliases());
        logger.info("CVCA store has " + aliases.size() + " aliases");
        for (String alias : aliases) {
            if (!cvcaStore.isKeyEntry(alias)) {
                logger.warning("Skipping non-key entry \"" + alias + "\" in CVCA store");
                continue;
            }
            // Activation covers getKey and getCertificateChain; the finally block releases it on
            // every continue, return and exception path.
            Object jniObject = ProviderSwitcher.activate();
            try {
                // Keys in the CVCA store use an empty password
                Key entry = cvcaStore.getKey(alias, "".toCharArray());
                // A null result from getKey also fails this check and is skipped.
                if (!(entry instanceof PrivateKey)) {
                    logger.warning("Skipping non-private key \"" + alias + "\" in CVCA store");
                    continue;
                }
                PrivateKey privateKey = (PrivateKey) entry;
                Certificate[] certificateChain = cvcaStore.getCertificateChain(alias);
                // Only the first certificate in the chain is checked against the requested
                // authority.
                if (certificateChain == null || certificateChain.length == 0
                        || !(certificateChain[0] instanceof org.jmrtd.cert.CardVerifiableCertificate)
                        || !cvcaObj.equals(((org.jmrtd.cert.CardVerifiableCertificate) certificateChain[0]).getAuthorityReference())) {
                    logger.info("Skipping \"" + alias + "\", not issued by requested CVCA");
                    continue;
                }
                
                return new CertificateChainKey(privateKey, certificateChain);
            } finally {
                ProviderSwitcher.release(jniObject);
            }
        }
        // Also reached for an empty store or one with no key entries.
        logger.warning("No EAC credentials");
        return null;
    }
    
    
    public static CertificateChainKey loadCredentialsFromStores(org.jmrtd.cert.CVCPrincipal cvcaObj, List<KeyStore> cvcaStores) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // An exception from any store ends the search, and later stores are not tried; an empty
        // list returns null.
        for (KeyStore cvcaStore : cvcaStores){
		    CertificateChainKey cc = loadCredentials(cvcaObj, cvcaStore);
		    if(cc != null){
		    	return cc;
		    }
        }
        return null;
    }

}
