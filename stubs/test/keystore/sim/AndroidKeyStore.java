/*
 * Stand-in for the device's key store (the "AndroidKeyStore" JCA provider), which a device has and Robolectric has not.
 * It keeps keys in memory for the run: its KeyPairGenerator "EC" takes a KeyGenParameterSpec and makes a software P-256
 * key pair under the spec's alias (with a self-signed certificate, as the real store gives), its KeyStore
 * "AndroidKeyStore" lists, loads and deletes them, and its KeyFactory "EC" answers a key's KeyInfo, which says the key
 * is in software (SECURITY_LEVEL_SOFTWARE, not inside secure hardware). Signing is left to the platform's own
 * SHA256withECDSA over the software private key. install() registers it; reset() forgets every key.
 */
package keystore.sim;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * One static map of entries backs every provider instance, so each KeyStore, Generator and Factory
 * in the JVM sees the same keys until reset clears them; install adds the provider only once.
 */
public final class AndroidKeyStore extends Provider {

  public static final String NAME = "AndroidKeyStore";

  private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

  /** A key made for the run: the pair, its certificate and the spec it was made from. */
  private static final class Entry {
    final KeyPair keys;
    final X509Certificate certificate;
    final KeyGenParameterSpec spec;

    Entry(KeyPair keys, X509Certificate certificate, KeyGenParameterSpec spec) {
      this.keys = keys;
      this.certificate = certificate;
      this.spec = spec;
    }
  }

  public AndroidKeyStore() {
    super(NAME, "1.0", "Software stand-in for the Android key store");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyPairGenerator.EC", Generator.class.getName());
    put("KeyFactory.EC", Factory.class.getName());
  }

  public static void install() {
    if (Security.getProvider(NAME) == null) {
      Security.addProvider(new AndroidKeyStore());
    }
  }

  public static void reset() {
    ENTRIES.clear();
  }

  /** The aliases of the keys the store holds. */
  public static java.util.Set<String> aliases() {
    return Collections.unmodifiableSet(ENTRIES.keySet());
  }

  public static final class Generator extends KeyPairGeneratorSpi {
    private KeyGenParameterSpec spec;

    @Override
    public void initialize(int keysize, SecureRandom random) {
      throw new UnsupportedOperationException("the Android key store needs a KeyGenParameterSpec");
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
      if (!(params instanceof KeyGenParameterSpec)) {
        throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
      }
      spec = (KeyGenParameterSpec) params;
    }

    @Override
    public KeyPair generateKeyPair() {
      if (spec == null) {
        throw new IllegalStateException("not initialised");
      }
      try {
        AlgorithmParameterSpec curve = spec.getAlgorithmParameterSpec();
        KeyPairGenerator software = KeyPairGenerator.getInstance("EC");
        // The spec's key size is not read: without a curve in the spec the pair is P-256, where
        // the platform's store picks the curve from the key size.
        software.initialize(curve != null ? curve : new ECGenParameterSpec("secp256r1"));
        KeyPair keys = software.generateKeyPair();
        // Subject CN=alias, serial 1 and one day's validity from now are fixed here; the
        // platform's store takes them from the spec's certificate settings.
        X500Name name = new X500Name("CN=" + spec.getKeystoreAlias());
        Date now = new Date();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
            new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now, new Date(now.getTime() + 86_400_000L), name,
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())));
        ENTRIES.put(spec.getKeystoreAlias(), new Entry(keys, certificate, spec));
        return keys;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static final class Store extends KeyStoreSpi {
    @Override
    public Key engineGetKey(String alias, char[] password) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.keys.getPrivate();
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : new Certificate[] {entry.certificate};
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.certificate;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.certificate.getNotBefore();
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      // Imports are refused here; the platform's store accepts a private key with its chain.
      throw new UnsupportedOperationException("keys are made by the key store's KeyPairGenerator");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException("keys are made by the key store's KeyPairGenerator");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException("keys are made by the key store's KeyPairGenerator");
    }

    @Override
    public void engineDeleteEntry(String alias) {
      ENTRIES.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(ENTRIES.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override
    public int engineSize() {
      return ENTRIES.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      // Always false here; the platform's store answers true for certificates set with
      // setCertificateEntry.
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
        if (entry.getValue().certificate.equals(cert)) {
          return entry.getKey();
        }
      }
      return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException("the Android key store is not stored to a stream");
    }

    /**
     * The stream is ignored here, while the platform's store throws IllegalArgumentException for a
     * non-null one.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
      // The keys live in the provider for the run; loading opens them as they are.
    }
  }

  public static final class Factory extends KeyFactorySpi {
    @Override
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
      throw new InvalidKeySpecException("not offered by the stand-in");
    }

    @Override
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
      throw new InvalidKeySpecException("not offered by the stand-in");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
      if (!KeyInfo.class.equals(keySpec)) {
        throw new InvalidKeySpecException("only KeyInfo is offered");
      }
      for (Map.Entry<String, Entry> held : ENTRIES.entrySet()) {
        Entry entry = held.getValue();
        if (entry.keys.getPrivate().equals(key)) {
          KeyGenParameterSpec spec = entry.spec;
          // The key size is always given as 256 here, whatever curve made the key.
          return (T) new KeyInfo(held.getKey(), false, KeyProperties.ORIGIN_GENERATED, 256,
              spec.getKeyValidityStart(), spec.getKeyValidityForOriginationEnd(), spec.getKeyValidityForConsumptionEnd(),
              spec.getPurposes(), spec.getEncryptionPaddings(), spec.getSignaturePaddings(), spec.getDigests(),
              spec.getBlockModes(), spec.isUserAuthenticationRequired(), spec.getUserAuthenticationValidityDurationSeconds(),
              spec.getUserAuthenticationType(), false, spec.isUserAuthenticationValidWhileOnBody(),
              spec.isUserPresenceRequired(), spec.isInvalidatedByBiometricEnrollment(), spec.isUserConfirmationRequired(),
              spec.isUnlockedDeviceRequired(), KeyProperties.SECURITY_LEVEL_SOFTWARE, -1);
        }
      }
      throw new InvalidKeySpecException("the key is not in the Android key store");
    }

    @Override
    protected Key engineTranslateKey(Key key) {
      return key;
    }
  }
}
