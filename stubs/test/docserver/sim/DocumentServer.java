/*
 * Stand-in for the document server (the connector's HTTPS, OData-style host at ConnectorConfiguration.baseURL), which
 * can't be had here. It speaks HTTP/1.1 over TLS on loopback, with a TLS certificate made at run time (issued by a test
 * CA over a fixed key, which the SDK's pin resource readid_tls_pins pins), and serves what the client calls:
 * getConfig(), getChallenges(number=N) (a challenge and a signed JWT it keeps), getBlindedCAParameters (for the DG14 sent;
 * their keys open the chip's answer the commit carries), the $batch commit (newSession and the PUT of VIZ images; a multipart/encrypted body is decrypted with
 * the transport key its config names), which it stores and answers from, sessions/api/v1/{id}/finish,
 * verifyVeriff/{id}, onfido/api/v2/verifyOnfido/{id}, iproov/api/v2/verifyToken and validateVerifyToken (a token passes as
 * the liveness server's result for it says, and each check validated uses one of the session's attempts), the image
 * GETs, analytics/events (the session's log messages, under its JWT), the SDK's session events at the post_events_url
 * its config names, the logging acceptor (LoggerConfiguration.url: logging), and the metadata lookups under the session's
 * JWT: metadata/device/nfclocation (from a table of device models it knows) and metadata/document/icao|edl/information
 * (the DER document-info database entries it knows for the document code and issuing country asked). Every answer
 * carries X-Galtatia-Date and is worked out from what the client sent.
 */
package docserver.sim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import mrtd.format.MrtdFieldFormatter;
import net.sf.scuba.tlv.TLVUtil;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.ImageInfo;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.SODFile;

public final class DocumentServer implements AutoCloseable {

  /** One challenge handed out: the session it opens, its bytes, its JWT and when it runs out. */
  public static final class Challenge {
    public final String sessionId;
    public final byte[] bytes;
    public final String jwt;
    public final long expiresAt;

    Challenge(String sessionId, byte[] bytes, String jwt, long expiresAt) {
      this.sessionId = sessionId;
      this.bytes = bytes;
      this.jwt = jwt;
      this.expiresAt = expiresAt;
    }
  }

  /** A committed session: the newSession JSON, the VIZ images put with it, and its verification polls. */
  public static final class Session {
    public final JsonObject json;
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final Map<String, String> imageTypes = new ConcurrentHashMap<>();
    public volatile boolean finished;
    final Map<String, Integer> polls = new ConcurrentHashMap<>();

    Session(JsonObject json) {
      this.json = json;
    }
  }

  private static final String ODATA = "4.0";
  /** How many liveness checks a session may have. */
  private static final int LIVENESS_ATTEMPTS = 3;
  /** The test CA's fixed key pair (P-256); its SPKI pin is the SDK's readid_tls_pins entry. */
  private static final String CA_PRIVATE_KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgiuDnFMUBEZN0IpNB79o58l0D6yxI2IbuCI1zp1ZCMeuhRANCAARoaXkQwH0jMDlZ6QxdetaoSfZIokdijtl8fx6Ada9v7SKwykCmFS6JvQM/upsi3xQZiVHwoMUkEdFWHSgLMXML";
  private static final String CA_PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEaGl5EMB9IzA5WekMXXrWqEn2SKJHYo7ZfH8egHWvb+0isMpAphUuib0DP7qbIt8UGYlR8KDFJBHRVh0oCzFzCw==";
  private final SecureRandom random = new SecureRandom();
  private final byte[] jwtKey = new byte[32];
  private final String accessKey;
  private final SSLServerSocket server;
  private final Thread acceptor;
  private final X509Certificate caCertificate;
  private final X509Certificate tlsCertificate;
  private final KeyPair transportKeys;
  private final X509Certificate transportCertificate;
  private final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
  private final Map<String, Session> sessions = new ConcurrentHashMap<>();
  private final List<X509Certificate> trustedCscas = new CopyOnWriteArrayList<>();
  private final List<String> requests = new ArrayList<>();
  private final Map<String, List<JsonObject>> analytics = new ConcurrentHashMap<>();
  private final List<JsonObject> sessionEvents = new CopyOnWriteArrayList<>();
  private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
  private final Map<String, Integer> deviceLocations = new ConcurrentHashMap<>();
  /**
   * Per session and ephemeral public key, the secure messaging of the blinded chip authentication it handed out and the
   * answer it expects: a session asking again (ClientServerNFCSession retries a slow request) gets a set for each.
   */
  private final Map<String, Object[]> blindedCa = new ConcurrentHashMap<>();
  private final List<ASN1Encodable[]> documents = new CopyOnWriteArrayList<>();
  private final Set<String> oAuthTokens = ConcurrentHashMap.newKeySet();
  private volatile String postEventsUrl = "sdk/events";
  private volatile long challengeLifetimeMillis = 15 * 60 * 1000L;
  private volatile int pollsBeforeResult = 2;
  private volatile java.util.function.Function<String, String> livenessResults = token -> null;
  private volatile int failNextWith;
  private volatile java.util.concurrent.CountDownLatch imagesHeld;
  private volatile long blindedCaAnswerDelayMillis;
  private volatile boolean analyticsPosting;
  private volatile boolean nfcUxRedesign;
  private volatile boolean excludeVizAndDataGroups = true;
  private volatile boolean excludeProcessingBsn;
  private volatile long clockOffsetMillis;

  /**
   * @param accessKey the X-Galtatia-Authorization value it accepts
   * @param transportEncryption whether its config names a transport-encryption certificate
   */
  public DocumentServer(String accessKey, boolean transportEncryption) throws Exception {
    this.accessKey = accessKey;
    random.nextBytes(jwtKey);
    KeyFactory keyFactory = KeyFactory.getInstance("EC");
    KeyPair caKeys = new KeyPair(
        keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(CA_PUBLIC_KEY))),
        keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(CA_PRIVATE_KEY))));
    caCertificate = certificate(caKeys, "CN=document server test CA", caKeys, null, true);
    KeyPair tlsKeys = rsa();
    tlsCertificate = certificate(tlsKeys, "CN=127.0.0.1", caKeys, caCertificate, false);
    transportKeys = transportEncryption ? rsa() : null;
    transportCertificate = transportEncryption ? certificate(transportKeys, "CN=transport encryption", caKeys, caCertificate, false) : null;

    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    keyStore.setKeyEntry("tls", tlsKeys.getPrivate(), new char[0], new X509Certificate[] {tlsCertificate, caCertificate});
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, new char[0]);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, random);

    server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
    acceptor = new Thread(this::acceptLoop, "document-server-stand-in");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** The base URL to give the client through ConnectorConfiguration. */
  public URL baseUrl() throws IOException {
    return new URL("https://127.0.0.1:" + server.getLocalPort() + "/api/");
  }

  /** SHA-256 of the TLS certificate's SubjectPublicKeyInfo, Base64: the SPKI pin. */
  public String tlsPin() throws Exception {
    return pin(tlsCertificate);
  }

  /** The pin of the transport-encryption certificate (null without one). */
  public String transportPin() throws Exception {
    return transportCertificate == null ? null : pin(transportCertificate);
  }

  public static String pin(X509Certificate certificate) throws Exception {
    return Base64.getEncoder().encodeToString(
        MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded()));
  }

  public X509Certificate tlsCertificate() {
    return tlsCertificate;
  }

  /** The test CA that issued the TLS and transport certificates: the trust anchor a test installs. */
  public X509Certificate caCertificate() {
    return caCertificate;
  }

  /** Also takes an OAuth client's "Authorization: Bearer" with this token, as in place of the access key. */
  public void acceptOAuthToken(String token) {
    oAuthTokens.add(token);
  }

  public void setChallengeLifetimeMillis(long millis) {
    challengeLifetimeMillis = millis;
  }

  /** Sets the server's clock this far from the test's: its date header, challenge expiry times and expiry checks. */
  public void setClockOffsetMillis(long millis) {
    clockOffsetMillis = millis;
  }

  private long now() {
    return System.currentTimeMillis() + clockOffsetMillis;
  }

  /** Whether its config turns analytics posting on (the client then also sends the VIZ OCR results it commits). */
  public void setAnalyticsPosting(boolean posting) {
    analyticsPosting = posting;
  }

  /** Whether its config turns on the A/B test of the redesigned chip read screen (features.nfc_ux_redesign). */
  public void setNfcUxRedesign(boolean enabled) {
    nfcUxRedesign = enabled;
  }

  /** What its config asks the client to leave out of the log messages it posts under the session (VIZ and data group data: on at first). */
  public void setLogScrubbing(boolean vizAndDataGroups, boolean processingBsn) {
    excludeVizAndDataGroups = vizAndDataGroups;
    excludeProcessingBsn = processingBsn;
  }

  /** Where it asks how the liveness check of a verify token ended: the liveness server's answer (JSON text), or null without one. */
  public void setLivenessResults(java.util.function.Function<String, String> results) {
    livenessResults = results;
  }

  /** A CSCA certificate this server trusts, as a master list hands it one: the anchor of its passive authentication. */
  public void trustCsca(X509Certificate csca) {
    trustedCscas.add(csca);
  }

  public void setPollsBeforeResult(int polls) {
    pollsBeforeResult = polls;
  }

  /** The next request other than an event post is answered with this status (for example 500 or 503) instead of being served. */
  public void failNextWith(int status) {
    failNextWith = status;
  }

  /** Image GETs are answered only once this latch is counted down (null: at once), as over a slow connection. */
  public void holdImagesUntil(java.util.concurrent.CountDownLatch release) {
    imagesHeld = release;
  }

  /** Blinded chip authentication parameters are answered this long after they are made, as over a slow connection. */
  public void setBlindedCaAnswerDelayMillis(long millis) {
    blindedCaAnswerDelayMillis = millis;
  }

  public Challenge challenge(String sessionId) {
    return challenges.get(sessionId);
  }

  public Session session(String sessionId) {
    return sessions.get(sessionId);
  }

  /** The log messages posted to analytics/events under the session's JWT, as sent. */
  public List<JsonObject> analyticsEvents(String sessionId) {
    List<JsonObject> events = analytics.get(sessionId);
    return events == null ? new ArrayList<>() : new ArrayList<>(events);
  }

  /** The SDK's session events posted to its post_events_url (under the access key), as sent, in order. */
  public List<JsonObject> sessionEvents() {
    return new ArrayList<>(sessionEvents);
  }

  /** The log messages posted to its logging acceptor, as sent. */
  public List<JsonObject> logs() {
    return new ArrayList<>(logs);
  }

  /** Where its config tells the SDK to post session events, relative to the base URL; null leaves it out. */
  public void setPostEventsUrl(String url) {
    postEventsUrl = url;
  }

  /** Its metadata knows where the NFC antenna of this device model is (a DeviceNFCLocation index). */
  public void addDeviceLocation(String manufacturer, String model, int location) {
    deviceLocations.put(manufacturer + "|" + model, location);
  }

  /**
   * Its metadata knows this document: issuing country, document code, eDL version (-1 for an ICAO document), chip
   * support (1 supported, 2 unsupported, 3 no chip, 4 unknown) and the NFC read location bits (1 passport front middle,
   * 2 front low, 4 inner back, 8 ID card middle, 16 driving licence middle, 32 perpendicular).
   */
  public void addDocumentMetadata(String country, String documentCode, int edlVersion, int chipSupport, int readLocationBits) {
    documents.add(new ASN1Encodable[] {new DERUTF8String(country), new DERUTF8String(documentCode),
        new DERSet(version(edlVersion, null, chipSupport, readLocationBits)), new ASN1Integer(edlVersion)});
  }

  /** One version of a document, as above; its first issued date (yyyyMMdd) only where one is given. */
  private static DERSequence version(int edlVersion, String firstIssuedDate, int chipSupport, int readLocationBits) {
    ASN1EncodableVector version = new ASN1EncodableVector();
    if (edlVersion >= 0) {
      version.add(new DERTaggedObject(true, 1, new DEROctetString(new byte[] {(byte) edlVersion})));
    }
    if (firstIssuedDate != null) {
      version.add(new DERTaggedObject(true, 2, new DEROctetString(firstIssuedDate.getBytes(StandardCharsets.US_ASCII))));
    }
    version.add(new DERTaggedObject(true, 4, new ASN1Integer(chipSupport)));
    version.add(new DERTaggedObject(true, 12, new DERBitString(new byte[] {(byte) readLocationBits})));
    return new DERSequence(version);
  }

  /**
   * A later version of the document it knows last by this issuing country and document code, first issued on the day
   * given (yyyyMMdd), with its chip support and read location bits as above: it joins that document's versions.
   */
  public void addDocumentVersion(String country, String documentCode, String firstIssuedDate, int chipSupport, int readLocationBits) {
    for (int i = documents.size() - 1; i >= 0; i--) {
      ASN1Encodable[] known = documents.get(i);
      if (known[0].toString().equals(country) && known[1].toString().equals(documentCode)) {
        ASN1EncodableVector versions = new ASN1EncodableVector();
        for (ASN1Encodable v : (DERSet) known[2]) {
          versions.add(v);
        }
        versions.add(version(((ASN1Integer) known[3]).intValueExact(), firstIssuedDate, chipSupport, readLocationBits));
        documents.set(i, new ASN1Encodable[] {known[0], known[1], new DERSet(versions), known[3]});
        return;
      }
    }
    throw new IllegalArgumentException("no document " + country + " " + documentCode);
  }

  /** "METHOD path" of every request received, in order. */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  @Override
  public void close() throws IOException {
    server.close();
  }

  // ---- HTTP/1.1 over TLS, one request a connection (header names are sent as written, as a real server does)

  /** One request as received and the reply being built for it. */
  static final class Exchange {
    String method;
    String target;
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    byte[] body;
    OutputStream out;

    String header(String name) {
      return headers.get(name);
    }
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket socket = server.accept();
        Thread worker = new Thread(() -> serve(socket), "document-server-connection");
        worker.setDaemon(true);
        worker.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void serve(Socket socket) {
    try (Socket s = socket) {
      InputStream in = new BufferedInputStream(s.getInputStream());
      Exchange exchange = new Exchange();
      String[] requestLine = readLine(in).split(" ");
      exchange.method = requestLine[0];
      exchange.target = requestLine[1];
      for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
        int colon = line.indexOf(':');
        exchange.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
      String length = exchange.header("Content-Length");
      exchange.body = length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
      exchange.out = s.getOutputStream();
      handle(exchange);
    } catch (IOException | RuntimeException e) {
      // the client went away or sent something that is not HTTP: nothing to answer
    }
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int b = in.read(); b != '\n'; b = in.read()) {
      if (b < 0) {
        throw new IOException("connection closed");
      }
      if (b != '\r') {
        line.write(b);
      }
    }
    return line.toString(StandardCharsets.ISO_8859_1);
  }

  // ---- dispatch

  private void handle(Exchange exchange) throws IOException {
    try {
      String method = exchange.method;
      int q = exchange.target.indexOf('?');
      String raw = (q < 0 ? exchange.target : exchange.target.substring(0, q));
      if (!raw.startsWith("/api/")) {
        send(exchange, 404, "application/json", error(404, "not_found", raw));
        return;
      }
      String path = URLDecoder.decode(raw.substring("/api/".length()), "UTF-8");
      String query = q < 0 ? null : exchange.target.substring(q + 1);
      synchronized (this) {
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
      }
      byte[] body = exchange.body;
      if (path.equals("logging") && method.equals("POST")) {
        // the logging acceptor takes the LogMessage envelopes as they come
        JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()
            .forEach(message -> logs.add(message.getAsJsonObject()));
        send(exchange, 200, "application/json", utf8(new JsonObject()));
        return;
      }
      int fail = failNextWith;
      // the failure a test asks for goes to the next call it waits on, not to the events the client posts meanwhile
      if (fail != 0 && !path.equals(postEventsUrl) && !path.equals("analytics/events")) {
        failNextWith = 0;
        send(exchange, fail, "application/json", error(fail, "server_error", "failure requested by the test"));
        return;
      }
      String bearer = exchange.header("Authorization");
      if (!accessKey.equals(exchange.header("X-Galtatia-Authorization"))
          && !(bearer != null && bearer.startsWith("Bearer ") && oAuthTokens.contains(bearer.substring(7)))) {
        send(exchange, 401, "application/json", error(401, "unauthorized", "missing or wrong access key"));
        return;
      }
      if (path.equals(postEventsUrl) && method.equals("POST")) {
        JsonArray events = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
        events.forEach(event -> sessionEvents.add(event.getAsJsonObject()));
        send(exchange, 200, "application/json", utf8(new JsonObject()));
        return;
      }
      if (!ODATA.equals(exchange.header("OData-Version"))) {
        send(exchange, 400, "application/json", error(400, "bad_request", "OData-Version 4.0 expected"));
        return;
      }
      Matcher m;
      if (path.equals("getConfig()") && method.equals("GET")) {
        send(exchange, 200, "application/json", config());
      } else if ((m = Pattern.compile("getChallenges\\(number=(\\d+)\\)").matcher(path)).matches()) {
        send(exchange, 200, "application/json", challenges(Integer.parseInt(m.group(1))));
      } else if (path.equals("getBlindedCAParameters") && method.equals("POST")) {
        String contentType = exchange.header("Content-Type");
        byte[] parameters = blindedCaParameters(json(contentType != null && contentType.contains("encrypted") ? decrypt(body) : body));
        Thread.sleep(blindedCaAnswerDelayMillis);
        send(exchange, 200, "application/json", parameters);
      } else if (path.equals("$batch") && method.equals("POST")) {
        batch(exchange, exchange.header("Content-Type"), body);
      } else if (path.equals("analytics/events") && method.equals("POST")) {
        Challenge challenge = authorizedChallenge(exchange);
        if (challenge == null) {
          send(exchange, 401, "application/json", error(401, "unauthorized", "no valid session JWT"));
          return;
        }
        JsonArray events = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
        List<JsonObject> received = analytics.computeIfAbsent(challenge.sessionId, id -> new ArrayList<>());
        events.forEach(event -> received.add(event.getAsJsonObject()));
        JsonObject answer = new JsonObject();
        answer.addProperty("received", events.size());
        send(exchange, 200, "application/json", utf8(answer));
      } else if (path.startsWith("metadata/") && method.equals("POST")) {
        metadata(exchange, path, body);
      } else if ((m = Pattern.compile("sessions/api/v1/([^/]+)/finish").matcher(path)).matches() && method.equals("POST")) {
        finish(exchange, m.group(1));
      } else if ((m = Pattern.compile("verifyVeriff/([^/?]+)").matcher(path)).matches()) {
        veriff(exchange, m.group(1), query);
      } else if ((m = Pattern.compile("onfido/api/v2/verifyOnfido/([^/]+)").matcher(path)).matches()) {
        onfido(exchange, m.group(1));
      } else if (path.equals("iproov/api/v2/verifyToken") || path.equals("iproov/api/v2/validateVerifyToken")) {
        liveness(exchange, path.endsWith("validateVerifyToken"), json(body));
      } else if ((m = Pattern.compile("Sessions\\('([^']+)'\\)/(?:vizImages/(\\w+)|documentContent/(faceImages|signatureImages)\\((\\d+)\\))/image(?:/image)?")
          .matcher(path)).matches() && method.equals("GET")) {
        Session session = sessions.get(m.group(1));
        String key = m.group(2) != null ? m.group(2) : m.group(3).replace("Images", "") + m.group(4);
        byte[] image = session == null ? null : session.images.get(key);
        java.util.concurrent.CountDownLatch held = imagesHeld;
        if (held != null) {
          held.await();
        }
        if (image == null) {
          send(exchange, 404, "application/json", error(404, "not_found", "no such image"));
        } else {
          send(exchange, 200, session.imageTypes.getOrDefault(key, "image/jpeg"), image);
        }
      } else {
        send(exchange, 404, "application/json", error(404, "not_found", method + " " + path));
      }
    } catch (Exception e) {
      send(exchange, 500, "application/json", error(500, "server_error", String.valueOf(e)));
    }
  }

  // ---- session start

  private byte[] config() throws Exception {
    JsonObject config = new JsonObject();
    config.addProperty("application_session_type", "STANDARD");
    config.addProperty("dgs_filter_enabled", true);
    JsonArray dgs = new JsonArray();
    dgs.add("DG1");
    dgs.add("DG2");
    dgs.add("DG7");
    config.add("icao_dgs_filter", dgs);
    JsonObject commit = new JsonObject();
    commit.addProperty("commit", true);
    config.add("viz", commit);
    config.add("ocr", commit);
    JsonObject analytics = new JsonObject();
    analytics.addProperty("posting_enabled", analyticsPosting);
    analytics.addProperty("exclude_viz_and_data_groups_data", excludeVizAndDataGroups);
    analytics.addProperty("post_events_url", postEventsUrl);
    config.add("analytics", analytics);
    config.addProperty("exclude_processing_bsn", excludeProcessingBsn);
    if (nfcUxRedesign) {
      JsonObject redesign = new JsonObject();
      redesign.addProperty("enabled", true);
      JsonObject features = new JsonObject();
      features.add("nfc_ux_redesign", redesign);
      config.add("features", features);
    }
    if (transportCertificate != null) {
      config.addProperty("transport_encryption_certificate",
          Base64.getEncoder().encodeToString(transportCertificate.getEncoded()));
    }
    JsonObject result = new JsonObject();
    result.addProperty("version", 5);
    result.add("config", config);
    return utf8(result);
  }

  private byte[] challenges(int number) throws Exception {
    JsonArray value = new JsonArray();
    for (int i = 0; i < number; i++) {
      String sessionId = UUID.randomUUID().toString();
      byte[] bytes = new byte[8];
      random.nextBytes(bytes);
      long lifetime = challengeLifetimeMillis;
      long expiresAt = now() + lifetime;
      String jwt = jwt(sessionId, expiresAt);
      challenges.put(sessionId, new Challenge(sessionId, bytes, jwt, expiresAt));
      JsonObject challenge = new JsonObject();
      challenge.addProperty("sessionId", sessionId);
      challenge.addProperty("challenge", Base64.getEncoder().encodeToString(bytes));
      challenge.addProperty("expiryTime", expiresAt); // server clock, ms since the epoch
      challenge.addProperty("jwtToken", jwt);
      value.add(challenge);
    }
    JsonObject result = new JsonObject();
    result.add("value", value);
    return utf8(result);
  }

  private String jwt(String sessionId, long expiresAt) throws Exception {
    Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
    String header = url.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
    String payload = url.encodeToString(("{\"sid\":\"" + sessionId + "\",\"exp\":" + expiresAt / 1000 + "}")
        .getBytes(StandardCharsets.UTF_8));
    return header + "." + payload + "." + url.encodeToString(hmac(header + "." + payload));
  }

  private byte[] hmac(String data) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
    return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  /** The challenge whose JWT the request carries, when the signature holds and it has not run out. */
  private Challenge authorizedChallenge(Exchange exchange) throws Exception {
    String header = exchange.header("X-Galtatia-Session-Authorization");
    if (header == null || !header.startsWith("Bearer ")) {
      return null;
    }
    String[] jwt = header.substring(7).split("\\.");
    if (jwt.length != 3 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(jwt[2]), hmac(jwt[0] + "." + jwt[1]))) {
      return null;
    }
    JsonObject payload = JsonParser.parseString(
        new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    Challenge challenge = challenges.get(payload.get("sid").getAsString());
    return challenge == null || challenge.expiresAt < now() ? null : challenge;
  }

  // ---- metadata

  private void metadata(Exchange exchange, String path, byte[] body) throws Exception {
    if (authorizedChallenge(exchange) == null) {
      send(exchange, 401, "application/json", error(401, "unauthorized", "no valid session JWT"));
      return;
    }
    String contentType = exchange.header("Content-Type");
    JsonObject request = json(contentType != null && contentType.contains("encrypted") ? decrypt(body) : body);
    if (path.equals("metadata/device/nfclocation")) {
      Integer location = deviceLocations.get(text(request, "manufacturer") + "|" + text(request, "deviceModel"));
      if (location == null) {
        send(exchange, 404, "application/json", error(404, "not_found", "unknown device model"));
      } else {
        send(exchange, 200, "text/plain", String.valueOf(location).getBytes(StandardCharsets.UTF_8));
      }
      return;
    }
    boolean edl = path.equals("metadata/document/edl/information");
    if (!edl && !path.equals("metadata/document/icao/information")) {
      send(exchange, 404, "application/json", error(404, "not_found", path));
      return;
    }
    // the entries for the document code and issuing country asked ('<' counts as a space), in the database's form:
    // its creation time, then the document infos
    ASN1EncodableVector infos = new ASN1EncodableVector();
    for (ASN1Encodable[] document : documents) {
      boolean edlDocument = ((ASN1Integer) document[3]).intValueExact() >= 0;
      if (edlDocument == edl && sameName(document[0].toString(), text(request, "issuingCountry"))
          && sameName(document[1].toString(), text(request, "documentCode"))) {
        infos.add(new DERSequence(new ASN1Encodable[] {document[0], document[1], document[2]}));
      }
    }
    byte[] database = new DERSequence(new ASN1Encodable[] {new ASN1Integer(now()), new DERSequence(infos)}).getEncoded();
    send(exchange, 200, "application/octet-stream", database);
  }

  private static String text(JsonObject json, String name) {
    return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
  }

  private static boolean sameName(String known, String asked) {
    return asked != null && known.replace('<', ' ').trim().equalsIgnoreCase(asked.replace('<', ' ').trim());
  }

  // ---- commit

  /** A challenge it handed out that has not run out, or null. */
  private Challenge liveChallenge(String sessionId) {
    Challenge challenge = sessionId == null ? null : challenges.get(sessionId);
    return challenge == null || challenge.expiresAt < now() ? null : challenge;
  }

  private void batch(Exchange exchange, String contentType, byte[] body) throws Exception {
    if (contentType == null || !contentType.contains("boundary=")) {
      send(exchange, 400, "application/json", error(400, "bad_request", "multipart body expected"));
      return;
    }
    boolean encrypted = contentType.startsWith("multipart/encrypted");
    if (encrypted != (transportCertificate != null)) {
      send(exchange, 400, "application/json", error(400, "bad_request", "transport encryption mismatch"));
      return;
    }
    if (encrypted) {
      body = decrypt(body);
    }
    String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
    List<Http> requests = new ArrayList<>();
    for (byte[] part : parts(body, boundary)) {
      requests.add(Http.parse(afterHeaders(part)));
    }
    // The session a batch commits is the one its JWT names, or without a JWT the one its newSession names; either
    // way a challenge this server handed out that has not run out.
    JsonObject sent = null;
    for (Http request : requests) {
      if (request.line.startsWith("POST newSession")) {
        sent = json(request.body);
        sent = sent.has("session") ? sent.getAsJsonObject("session") : sent;
      }
    }
    String named = sent == null || !sent.has("sessionId") ? null : sent.get("sessionId").getAsString();
    boolean jwt = exchange.header("X-Galtatia-Session-Authorization") != null;
    Challenge challenge = jwt ? authorizedChallenge(exchange) : liveChallenge(named);
    if (challenge == null && !jwt && named != null && challenges.containsKey(named)) {
      // the client is authorised, but the session it names has run out: its state allows no commit. The batch is
      // taken and each of its operations refused in its own part, with no body (the client reads 409 as an expired
      // session, and a part's body as the committed session)
      List<byte[]> refusals = new ArrayList<>();
      requests.forEach(request -> refusals.add(httpResponse(409, "Conflict", null)));
      sendBatch(exchange, refusals);
      return;
    }
    if (challenge == null || sent == null) {
      send(exchange, 401, "application/json", error(401, "unauthorized", "no valid session to commit"));
      return;
    }
    Map<String, ImageInfo> faceImages = new LinkedHashMap<>();
    Session session = new Session(committed(challenge, sent, faceImages, requests));
    for (Map.Entry<String, ImageInfo> face : faceImages.entrySet()) {
      session.images.put(face.getKey(), face.getValue().getImageInputStream().readAllBytes());
      session.imageTypes.put(face.getKey(), face.getValue().getMimeType());
    }
    List<byte[]> answers = new ArrayList<>();
    for (Http request : requests) {
      Matcher m = Pattern.compile("PUT Sessions\\('([^']+)'\\)/vizImages/(\\w+)/image/image\\b.*")
          .matcher(request.line);
      if (request.line.startsWith("POST newSession")) {
        answers.add(null); // answered below, once the images are in
      } else if (m.matches() && m.group(1).equals(challenge.sessionId)) {
        session.images.put(m.group(2), request.body);
        answers.add(httpResponse(204, "No Content", null));
      } else {
        answers.add(httpResponse(400, "Bad Request", utf8(error(400, "bad_request", request.line))));
      }
    }
    addImages(session);
    sessions.put(challenge.sessionId, session);
    answers.replaceAll(answer -> answer != null ? answer : httpResponse(201, "Created", utf8(session.json)));
    sendBatch(exchange, answers);
  }

  /** A batch's answer: each operation's HTTP response in its own part, in the order of the operations. */
  private void sendBatch(Exchange exchange, List<byte[]> answers) throws IOException {
    String responseBoundary = "batchresponse_" + UUID.randomUUID();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] answer : answers) {
      out.write(("--" + responseBoundary + "\r\nContent-Type: application/http\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      out.write(answer);
      out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    out.write(("--" + responseBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    send(exchange, 200, "multipart/mixed; boundary=" + responseBoundary, out.toByteArray());
  }

  /**
   * The server's view of a committed session: the ids it was sent, and the document data read from the MRZ it was
   * sent (DG1 from the chip files, else the MRZ the VIZ OCR found or the VIZ image shows; an eDL's DG1, DG11 and DG12) as document content and consolidated identity data,
   * the LDS version and data groups of the EF.COM it was sent, and the hash check, passive authentication and chip
   * authentication verdicts of the chip files it was sent in the chip session's verification status (and, consolidated,
   * in the identity data).
   */
  private JsonObject committed(Challenge challenge, JsonObject sent, Map<String, ImageInfo> faceImages, List<Http> requests)
      throws Exception {
    JsonObject json = new JsonObject();
    json.addProperty("sessionId", challenge.sessionId);
    for (String key : new String[] {"clientId", "opaqueId", "lib"}) {
      if (sent.has(key)) {
        json.add(key, sent.get(key));
      }
    }
    json.addProperty("sessionType", "STANDARD");
    json.addProperty("state", "COMMITTED");
    json.addProperty("creationDate", isoDate(new Date(now())));
    json.addProperty("expiryDate", isoDate(new Date(challenge.expiresAt)));
    JsonObject verdicts = null;
    if (sent.has("nfcSession")) {
      JsonObject nfcSession = sent.getAsJsonObject("nfcSession").deepCopy();
      if (nfcSession.has("verificationStatus")) {
        JsonObject status = nfcSession.getAsJsonObject("verificationStatus");
        verdicts = status;
        status.add("hashResults", hashResults(sent));
        passiveAuthentication(sent, status);
        // Chip authentication is the server's to judge (the client sends no verdict for it): a chip whose DG14 holds
        // no chip authentication key (or without DG14) has none; with one, the chip's answer to the blinded parameters
        // this server handed out opened under their keys (present and not checked where it handed out none); a failed answer
        // gives the reason the reader's own verifier gives it (SIGNATURE_FAILURE; NON_MATCH_ALERT is the NMA check's).
        boolean dg14 = chipAuthenticationKey(chipFile(sent, (isEdl(sent) ? 0 : 0x0100) + 0x0E));
        String ca = dg14 ? blindedCaVerdict(challenge.sessionId, status) : "NOT_PRESENT";
        status.addProperty("EACCA", ca);
        status.addProperty("EACCAReason", ca.equals("PRESENT_NOT_CHECKED") ? "PRESENCE_DETECTED"
            : ca.equals("PRESENT_SUCCEEDED") ? "SUCCEEDED" : ca.equals("PRESENT_FAILED") ? "SIGNATURE_FAILURE" : "NOT_SUPPORTED");
      }
      json.add("nfcSession", nfcSession);
    }
    if (sent.has("vizImages")) {
      json.add("vizImages", sent.get("vizImages"));
    }
    JsonObject edl = edlContent(sent);
    if (edl != null) {
      // An eDL's holder and document fields, as the content of its DG1 (and DG11) has them
      JsonObject identity = new JsonObject();
      for (String field : new String[] {"documentNumber", "issuingCountry", "primaryIdentifier", "secondaryIdentifier",
          "dateOfBirth", "dateOfExpiry", "personalNumber", "placeOfBirth", "nameOfHolder"}) {
        if (edl.has(field)) {
          identity.add(field, edl.get(field));
          identity.addProperty(field + "Source", "CHIP");
          identity.addProperty(field + "SourceName", "DG1");
        }
      }
      // a licence's content has no document code: its code is "D", as the reader's own consolidation gives it
      identity.addProperty("documentCode", "D");
      identity.addProperty("documentCodeSource", "CHIP");
      identity.addProperty("documentCodeSourceName", "DG1");
      consolidateVerdicts(verdicts, identity);
      // DG6 holds the face in the ICAO DG2 format, DG5 the signature
      edl.add("faceImages", faces(challenge.sessionId, chipFile(sent, 0x0006), faceImages));
      edl.add("signatureImages", dg5Signature(challenge.sessionId, chipFile(sent, 0x0005), faceImages));
      json.add("documentContent", edl);
      json.add("consolidatedIdentityData", identity);
      return json;
    }
    String source = "CHIP";
    MRZInfo mrz = dg1(sent);
    if (mrz == null) {
      source = "VISUAL_AUTOMATIC";
      mrz = ocrMrz(sent, requests);
    }
    if (mrz != null) {
      JsonObject content = new JsonObject();
      content.addProperty("@odata.type", "#nl.galtatia.mrtd.model.ICAODocumentContent");
      JsonObject identity = new JsonObject();
      String[][] fields = {
          {"documentCode", mrz.getDocumentCode()}, {"documentNumber", mrz.getDocumentNumber()},
          {"issuingCountry", mrz.getIssuingState()}, {"nationality", mrz.getNationality()},
          {"primaryIdentifier", mrz.getPrimaryIdentifier()},
          {"secondaryIdentifier", String.join(" ", mrz.getSecondaryIdentifierComponents())},
          {"dateOfBirth", mrz.getDateOfBirth()}, {"dateOfExpiry", mrz.getDateOfExpiry()},
          {"gender", mrz.getGender().name()}};
      for (String[] field : fields) {
        content.addProperty(field[0], field[1]);
        identity.addProperty(field[0], field[1]);
        identity.addProperty(field[0] + "Source", source);
        identity.addProperty(field[0] + "SourceName", source.equals("CHIP") ? "DG1" : "MRZ");
      }
      // The MRZ's two-digit years read as the reader's own interpretation of DG1 reads them
      String dateOfBirth = MrtdFieldFormatter.INSTANCE.formatDate(mrz.getDateOfBirth(), new Date(now()), "dd.MM.yyyy");
      content.addProperty("interpretedDateOfBirth", dateOfBirth);
      content.addProperty("interpretedDateOfExpiry",
          MrtdFieldFormatter.INSTANCE.formatDateOfBirth(mrz.getDateOfExpiry(), new Date(now()), dateOfBirth, "dd.MM.yyyy"));
      content.addProperty("MRZString", mrz.toString().replace("\n", ""));
      // The names of its country and nationality and its personal number, as the reader's interpretation of DG1 has them
      content.addProperty("interpretedIssuingCountry", MrtdFieldFormatter.INSTANCE.decodeName(mrz.getIssuingState()));
      content.addProperty("interpretedNationality", MrtdFieldFormatter.INSTANCE.getNationalityOrName(mrz.getNationality()));
      content.addProperty("personalNumber", mrz.getPersonalNumber());
      // consolidated too where it has one, as the reader's own consolidation (ReadIdContributor) skips only an empty one
      String personalNumber = mrz.getPersonalNumber();
      if (personalNumber != null && !personalNumber.isEmpty()) {
        identity.addProperty("personalNumber", personalNumber);
        identity.addProperty("personalNumberSource", source);
        identity.addProperty("personalNumberSourceName", source.equals("CHIP") ? "DG1" : "MRZ");
      }
      // the holder's name, as the reader's own interpretation of DG1 forms it and its consolidation takes it
      identity.addProperty("nameOfHolder", MrtdFieldFormatter.INSTANCE.formatNameFields(mrz.getPrimaryIdentifier(), mrz.getSecondaryIdentifier()));
      identity.addProperty("nameOfHolderSource", source);
      identity.addProperty("nameOfHolderSourceName", source.equals("CHIP") ? "DG1" : "MRZ");
      byte[] com = chipFile(sent, 0x011E);
      if (com != null) {
        COMFile comFile = new COMFile(new java.io.ByteArrayInputStream(com));
        content.addProperty("ldsVersion", comFile.getLDSVersion());
        JsonArray dataGroups = new JsonArray();
        for (int tag : comFile.getTagList()) {
          dataGroups.add(LDSFileUtil.lookupDataGroupNumberByTag(tag));
        }
        content.add("datagroupNumbers", dataGroups);
      }
      content.add("faceImages", faces(challenge.sessionId, chipFile(sent, 0x0102), faceImages));
      content.add("signatureImages", signatures(challenge.sessionId, sent, faceImages));
      consolidateVerdicts(verdicts, identity);
      json.add("documentContent", content);
      json.add("consolidatedIdentityData", identity);
    }
    return json;
  }

  /**
   * The chip's verification and clone detection in the consolidated identity data, from the chip session's verdicts as
   * the reader's own consolidation (ReadIdContributor) takes them: the chip verified where the hash check, document
   * signature and certificate chain succeeded, failed where one of them failed; clones detected by active or chip
   * authentication, not available where the chip has neither.
   */
  private static void consolidateVerdicts(JsonObject status, JsonObject identity) {
    if (status == null) {
      return;
    }
    Set<String> passive = new HashSet<>();
    for (String check : new String[] {"HT", "DS", "CS"}) {
      passive.add(text(status, check));
    }
    String aa = text(status, "AA");
    String ca = text(status, "EACCA");
    String[][] values = {
        {"chipVerification", passive.equals(Set.of("PRESENT_SUCCEEDED")) ? "SUCCEEDED"
            : passive.contains("PRESENT_FAILED") ? "FAILED" : "NOT_CHECKED"},
        {"chipCloneDetection", "PRESENT_SUCCEEDED".equals(aa) || "PRESENT_SUCCEEDED".equals(ca) ? "SUCCEEDED"
            : "PRESENT_FAILED".equals(aa) || "PRESENT_FAILED".equals(ca) ? "FAILED"
            : "NOT_PRESENT".equals(aa) && "NOT_PRESENT".equals(ca) ? "NOT_AVAILABLE" : "NOT_CHECKED"}};
    for (String[] value : values) {
      identity.addProperty(value[0], value[1]);
      identity.addProperty(value[0] + "Source", "CHIP");
      identity.addProperty(value[0] + "SourceName", "verificationStatus");
    }
  }

  /**
   * The document content of an eDL's chip files (ISO/IEC 18013-3: DG1 at FID 0x0001, DG11 at 0x000B, DG12 at 0x000C, EF.COM at 0x001E),
   * as the reader's own eDL interpretation reads them, or null for another document.
   */
  private static JsonObject edlContent(JsonObject sent) throws Exception {
    byte[] dg1 = chipFile(sent, 0x0001);
    if (!isEdl(sent) || dg1 == null) {
      return null;
    }
    format.EdlDocumentInterpreter interpreter = new format.EdlDocumentInterpreter();
    interpreter.addDg1((app.lds2.DG1File) passport.PassportUtils.parseEuDataGroup(1, dg1));
    byte[] dg11 = chipFile(sent, 0x000B);
    if (dg11 != null) {
      interpreter.addDg11((app.lds2.DG11File) passport.PassportUtils.parseEuDataGroup(11, dg11));
    }
    byte[] dg12 = chipFile(sent, 0x000C);
    if (dg12 != null) {
      interpreter.addDg12((app.lds2.DG12File) passport.PassportUtils.parseEuDataGroup(12, dg12));
    }
    byte[] com = chipFile(sent, 0x001E);
    if (com != null) {
      interpreter.addCom(new app.lds2.COMFile(new java.io.ByteArrayInputStream(com)));
    }
    nl.galtatia.mrtd.model.EDLDocumentContent edl = interpreter.build();
    JsonObject content = new JsonObject();
    content.addProperty("@odata.type", "#nl.galtatia.mrtd.model.EDLDocumentContent");
    String[][] fields = {
        {"documentNumber", edl.getDocumentNumber()}, {"issuingCountry", edl.getIssuingCountry()},
        {"interpretedIssuingCountry", edl.getInterpretedIssuingCountry()},
        {"issuingAuthority", edl.getIssuingAuthority()}, {"primaryIdentifier", edl.getPrimaryIdentifier()},
        {"secondaryIdentifier", edl.getSecondaryIdentifier()}, {"dateOfBirth", edl.getDateOfBirth()},
        {"dateOfIssue", edl.getDateOfIssue()}, {"dateOfExpiry", edl.getDateOfExpiry()},
        {"interpretedDateOfExpiry", edl.getInterpretedDateOfExpiry()}, {"personalNumber", edl.getPersonalNumber()},
        {"placeOfBirth", edl.getPlaceOfBirth()}, {"countryOfBirth", edl.getCountryOfBirth()},
        {"ldsVersion", edl.getLDSVersion()}, {"SAIString", edl.getSAIString()}, {"SAIType", edl.getSAIType()},
        // the holder's name as the reader's own eDL content forms it (surname, given names), which its consolidation takes
        {"nameOfHolder", edl.getNameOfHolder()}};
    for (String[] field : fields) {
      if (field[1] != null) {
        content.addProperty(field[0], field[1]);
      }
    }
    JsonArray dataGroups = new JsonArray();
    edl.getDataGroupNumbers().forEach(dataGroups::add);
    content.add("datagroupNumbers", dataGroups);
    JsonArray categories = new JsonArray();
    for (nl.galtatia.mrtd.model.CategoryInfo category : edl.getCategories()) {
      JsonObject entry = new JsonObject();
      entry.addProperty("category", category.getDrivingCategory());
      entry.addProperty("dateOfIssuance", category.getDateOfIssuance());
      entry.addProperty("dateOfExpiry", category.getDateOfExpiry());
      categories.add(entry);
    }
    content.add("categories", categories);
    return content;
  }

  /** Whether the chip session the client sent read an EU driving licence. */
  private static boolean isEdl(JsonObject sent) {
    JsonObject nfc = sent.has("nfcSession") ? sent.getAsJsonObject("nfcSession") : null;
    return nfc != null && nfc.has("documentType") && nfc.get("documentType").getAsString().equals("EU_EDL");
  }

  /**
   * Blinded chip authentication parameters for a DG14 (ICAO 9303 part 11 section 6.2), made as the reader's own
   * ChipAuthentication makes them for a local run: an ephemeral key on the chip key's domain, and a READ BINARY of DG14
   * wrapped under the keys agreed with the chip's key. The secure messaging is kept to open the chip's answer at the commit.
   */
  private byte[] blindedCaParameters(JsonObject request) throws Exception {
    byte[] dg14 = Base64.getDecoder().decode(request.get("dg14Contents").getAsString());
    Collection<SecurityInfo> infos = new DG14File(new ByteArrayInputStream(dg14)).getSecurityInfos();
    passport.ChipAuthentication.ChipAuthResult result = passport.ChipAuthentication.authenticate(infos);
    passport.BlindedCAParameters parameters = result.getParameters();
    String agreement = result.getPrivateKey().getAlgorithm().startsWith("EC") ? "ECDH" : "DH";
    for (SecurityInfo info : infos) {
      if (info instanceof ChipAuthenticationPublicKeyInfo
          && (parameters.getKeyId() == null || parameters.getKeyId().equals(((ChipAuthenticationPublicKeyInfo) info).getKeyId()))
          && agreement.equals(((ChipAuthenticationPublicKeyInfo) info).getSubjectPublicKey().getAlgorithm().startsWith("EC") ? "ECDH" : "DH")) {
        org.jmrtd.protocol.SecureMessagingWrapper wrapper = org.jmrtd.protocol.EACCAProtocol.restartSecureMessaging(
            parameters.getOid(), org.jmrtd.protocol.EACCAProtocol.computeSharedSecret(agreement,
                ((ChipAuthenticationPublicKeyInfo) info).getSubjectPublicKey(), result.getPrivateKey()), 256, true);
        wrapper.wrap(parameters.getChallenge());
        blindedCa.put(request.get("sessionId").getAsString() + " "
            + Base64.getEncoder().encodeToString(parameters.getEphemeralPublicKey().getEncoded()), new Object[] {wrapper, dg14});
        break;
      }
    }
    JsonObject json = new JsonObject();
    json.addProperty("keyId", parameters.getKeyId() == null ? null
        : Base64.getEncoder().encodeToString(parameters.getKeyId().toByteArray()));
    json.addProperty("oid", parameters.getOid());
    json.addProperty("pcdPublicKeyBytes", Base64.getEncoder().encodeToString(parameters.getEphemeralPublicKey().getEncoded()));
    json.addProperty("challengeBytes", Base64.getEncoder().encodeToString(parameters.getChallenge().getBytes()));
    return utf8(json);
  }

  /**
   * The chip authentication verdict on the chip's answer to the blinded parameters handed out for this session, those
   * whose ephemeral public key the chip's result names (pcdPublicKeyBytes).
   */
  private String blindedCaVerdict(String sessionId, JsonObject status) {
    JsonObject result = status.has("CAResult") ? status.getAsJsonObject("CAResult") : null;
    if (blindedCa.keySet().stream().noneMatch(key -> key.startsWith(sessionId + " "))) {
      return "PRESENT_NOT_CHECKED";
    }
    Object[] kept = result == null || !result.has("pcdPublicKeyBytes") || result.get("pcdPublicKeyBytes").isJsonNull() ? null
        : blindedCa.get(sessionId + " " + result.get("pcdPublicKeyBytes").getAsString());
    if (kept == null || !result.has("encryptedResponseBytes") || result.get("encryptedResponseBytes").isJsonNull()) {
      return "PRESENT_FAILED";
    }
    try {
      net.sf.scuba.smartcards.ResponseAPDU answer = ((org.jmrtd.protocol.SecureMessagingWrapper) kept[0]).unwrap(
          new net.sf.scuba.smartcards.ResponseAPDU(Base64.getDecoder().decode(result.get("encryptedResponseBytes").getAsString())));
      // the answer to a READ BINARY of DG14: its first bytes
      byte[] data = answer.getData();
      return answer.getSW() == 0x9000 && data.length > 0 && java.util.Arrays.equals(data, java.util.Arrays.copyOf((byte[]) kept[1], data.length))
          ? "PRESENT_SUCCEEDED" : "PRESENT_FAILED";
    } catch (RuntimeException e) {
      return "PRESENT_FAILED";
    }
  }

  /** Whether a DG14 holds a chip authentication key (a PACE chip's DG14 may hold EF.CardAccess's SecurityInfos only). */
  private static boolean chipAuthenticationKey(byte[] dg14) throws IOException {
    if (dg14 == null) {
      return false;
    }
    for (SecurityInfo info : new DG14File(new ByteArrayInputStream(dg14)).getSecurityInfos()) {
      if (info instanceof ChipAuthenticationPublicKeyInfo) {
        return true;
      }
    }
    return false;
  }

  /** A chip file the session was sent, by FID, or null. */
  private static byte[] chipFile(JsonObject sent, int fid) {
    JsonObject nfc = sent.has("nfcSession") ? sent.getAsJsonObject("nfcSession") : null;
    if (nfc == null || !nfc.has("data")) {
      return null;
    }
    for (com.google.gson.JsonElement file : nfc.getAsJsonArray("data")) {
      if (file.getAsJsonObject().get("fid").getAsInt() == fid) {
        return Base64.getDecoder().decode(file.getAsJsonObject().get("data").getAsString());
      }
    }
    return null;
  }

  /**
   * The server's own hash check of the chip files it was sent: each data group hash the EF.SOD (FID 0x011D) stores,
   * beside the hash of that data group's file (FID 0x0100 + its number) where it was sent.
   */
  private static JsonArray hashResults(JsonObject sent) throws Exception {
    JsonArray results = new JsonArray();
    // an eDL's EF.SOD and data groups have FIDs of their own (0x001D, and the data group's number)
    int base = isEdl(sent) ? 0 : 0x0100;
    byte[] sod = chipFile(sent, base + 0x1D);
    if (sod == null) {
      return results;
    }
    SODFile sodFile = new SODFile(new java.io.ByteArrayInputStream(sod));
    // a hash algorithm JMRTD does not name (an unknown OID) leaves the stored hashes with none computed
    MessageDigest digest = sodFile.getDigestAlgorithm() == null ? null : MessageDigest.getInstance(sodFile.getDigestAlgorithm());
    for (Map.Entry<Integer, byte[]> stored : sodFile.getDataGroupHashes().entrySet()) {
      JsonObject result = new JsonObject();
      result.addProperty("dataGroup", stored.getKey());
      result.addProperty("storedHash", Base64.getEncoder().encodeToString(stored.getValue()));
      byte[] file = chipFile(sent, base + stored.getKey());
      if (file != null && digest != null) {
        result.addProperty("computedHash", Base64.getEncoder().encodeToString(digest.digest(file)));
      }
      results.add(result);
    }
    return results;
  }

  /**
   * The server's own passive authentication of the chip files it was sent, in place of the client's verdicts: the hash
   * check (HT) of its hash results, the EF.SOD's signature (DS) with the document signer certificate it carries, and
   * that certificate's chain (CS) to a CSCA this server trusts. Without an EF.SOD the client's verdicts stand.
   */
  private void passiveAuthentication(JsonObject sent, JsonObject status) throws Exception {
    byte[] sod = chipFile(sent, (isEdl(sent) ? 0 : 0x0100) + 0x1D);
    if (sod == null) {
      return;
    }
    boolean hashesMatch = true;
    for (JsonElement result : status.getAsJsonArray("hashResults")) {
      JsonObject hashes = result.getAsJsonObject();
      hashesMatch &= !hashes.has("computedHash") || hashes.get("computedHash").equals(hashes.get("storedHash"));
    }
    SODFile sodFile = new SODFile(new java.io.ByteArrayInputStream(sod));
    if (sodFile.getDigestAlgorithm() == null) {
      // as the reader's verifier gives it (ResultCodes' UNSUPPORTED_DIGEST_ALGORITHM_FAILURE)
      verdict(status, "HT", false, "UNSUPPORTED_DIGEST_ALGORITHM_FAILURE");
    } else {
      verdict(status, "HT", hashesMatch, hashesMatch ? "ALL_HASHES_MATCH" : "HASH_MISMATCH_FAILURE");
    }
    X509Certificate signer = sodFile.getDocSigningCertificate();
    boolean signed = false;
    try {
      CMSSignedData signedData = new CMSSignedData(TLVUtil.unwrapDO(0x77, sod));
      for (SignerInformation signerInfo : signedData.getSignerInfos().getSigners()) {
        signed = signerInfo.verify(new JcaSimpleSignerInfoVerifierBuilder()
            .setProvider(new BouncyCastleProvider()).build(signer));
      }
    } catch (Exception e) {
      signed = false;
    }
    verdict(status, "DS", signed, signed ? "SIGNATURE_CHECKED" : "SIGNATURE_FAILURE");
    if (trustedCscas.isEmpty()) {
      verdict(status, "CS", false, "NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE");
      return;
    }
    if (signer != null && signer.getNotAfter().before(new Date())) {
      // an expired document signer has a reason of its own (ResultCodes' CERTIFICATE_EXPIRED), as the reader's verifier gives it
      verdict(status, "CS", false, "CERTIFICATE_EXPIRED");
      return;
    }
    Set<TrustAnchor> anchors = new HashSet<>();
    for (X509Certificate csca : trustedCscas) {
      anchors.add(new TrustAnchor(csca, null));
    }
    X509CertSelector target = new X509CertSelector();
    target.setCertificate(signer);
    PKIXBuilderParameters parameters = new PKIXBuilderParameters(anchors, target);
    parameters.setRevocationEnabled(false);
    parameters.addCertStore(CertStore.getInstance("Collection",
        new CollectionCertStoreParameters(Collections.singletonList(signer))));
    boolean chain = signer != null;
    try {
      // the chain found, the document signer first and the CSCA last, as the reader's own verifier gives it
      PKIXCertPathBuilderResult found = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(parameters);
      JsonArray certificates = new JsonArray();
      for (java.security.cert.Certificate certificate : found.getCertPath().getCertificates()) {
        certificates.add(Base64.getEncoder().encodeToString(certificate.getEncoded()));
      }
      certificates.add(Base64.getEncoder().encodeToString(found.getTrustAnchor().getTrustedCert().getEncoded()));
      status.add("certificateChain", certificates);
    } catch (CertPathBuilderException e) {
      chain = false;
    }
    verdict(status, "CS", chain, chain ? "FOUND_A_CHAIN_SUCCEEDED" : "COULD_NOT_BUILD_CHAIN_FAILURE");
  }

  private static void verdict(JsonObject status, String check, boolean succeeded, String reason) {
    status.addProperty(check, succeeded ? "PRESENT_SUCCEEDED" : "PRESENT_FAILED");
    status.addProperty(check + "Reason", reason);
  }

  /** The signature images of the DG7 the session was sent (FID 0x0107), each linked to its image GET. */
  private static JsonArray signatures(String sessionId, JsonObject sent, Map<String, ImageInfo> images) throws Exception {
    JsonArray signatures = new JsonArray();
    byte[] bytes = chipFile(sent, 0x0107);
    for (DisplayedImageInfo image : bytes == null ? List.<DisplayedImageInfo>of()
        : new DG7File(new java.io.ByteArrayInputStream(bytes)).getImages()) {
      JsonObject signature = new JsonObject();
      signature.addProperty("mimeType", image.getMimeType());
      signature.addProperty("original", "Sessions('" + sessionId + "')/documentContent/signatureImages(" + signatures.size() + ")/image");
      images.put("signature" + signatures.size(), image);
      signatures.add(signature);
    }
    return signatures;
  }

  /** DG1 among the chip files the session was sent (FID 0x0101), parsed. */
  private static MRZInfo dg1(JsonObject sent) throws Exception {
    byte[] bytes = chipFile(sent, 0x0101);
    return bytes == null ? null : new DG1File(new java.io.ByteArrayInputStream(bytes)).getMRZInfo();
  }

  /** An eDL's signature image, in the DG5 the session was sent (FID 0x0005), linked to its image GET. */
  private static JsonArray dg5Signature(String sessionId, byte[] bytes, Map<String, ImageInfo> images) throws Exception {
    JsonArray signatures = new JsonArray();
    if (bytes != null) {
      app.lds2.DG5File dg5 = (app.lds2.DG5File) passport.PassportUtils.parseEuDataGroup(5, bytes);
      JsonObject signature = new JsonObject();
      signature.addProperty("mimeType", dg5.getMimeType());
      signature.addProperty("original", "Sessions('" + sessionId + "')/documentContent/signatureImages(0)/image");
      images.put("signature0", new DisplayedImageInfo(DisplayedImageInfo.TYPE_SIGNATURE_OR_MARK, dg5.getImageData()));
      signatures.add(signature);
    }
    return signatures;
  }

  /** The face images of a DG2 the session was sent (an ICAO document's FID 0x0102, an eDL's DG6), each linked to its image GET. */
  private static JsonArray faces(String sessionId, byte[] bytes, Map<String, ImageInfo> faceImages)
      throws Exception {
    JsonArray faces = new JsonArray();
    if (bytes == null) {
      return faces;
    }
    DG2File dg2 = new DG2File(new java.io.ByteArrayInputStream(bytes));
    List<FaceImageInfo> images = new ArrayList<>();
    for (FaceInfo faceInfo : dg2.getFaceInfos()) {
      images.addAll(faceInfo.getFaceImageInfos());
    }
    // a DG2 in ISO/IEC 39794-5 (as ICAO 9303's LDS 2 allows) holds face image data blocks, which getFaceInfos leaves out
    for (Object record : dg2.getSubRecords()) {
      for (org.jmrtd.lds.iso39794.FaceImageRepresentationBlock block : record instanceof org.jmrtd.lds.iso39794.FaceImageDataBlock
          ? ((org.jmrtd.lds.iso39794.FaceImageDataBlock) record).getRepresentationBlocks()
          : List.<org.jmrtd.lds.iso39794.FaceImageRepresentationBlock>of()) {
        org.jmrtd.lds.iso39794.FaceImageRepresentation2DBlock image = block.getImageRepresentation2DBlock();
        org.jmrtd.lds.iso39794.FaceImageInformation2DBlock.ImageSizeBlock size = image.getImageInformation2DBlock().getImageSizeBlock();
        images.add(new FaceImageInfo(net.sf.scuba.data.Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, FaceImageInfo.EXPRESSION_UNSPECIFIED,
            new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_BASIC, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
            FaceImageInfo.SOURCE_TYPE_UNKNOWN, 0, 0, null, size == null ? 0 : size.getWidth(), size == null ? 0 : size.getHeight(),
            image.getRepresentationData2DInputStream(), (int) image.getRepresentationData2DInputLength(),
            "image/jpeg".equals(image.getRepresentationData2DInputMimeType()) ? FaceImageInfo.IMAGE_DATA_TYPE_JPEG
                : FaceImageInfo.IMAGE_DATA_TYPE_JPEG2000));
      }
    }
    for (FaceImageInfo image : images) {
      JsonObject face = new JsonObject();
      face.addProperty("mimeType", image.getMimeType());
      face.addProperty("width", image.getWidth());
      face.addProperty("height", image.getHeight());
      face.addProperty("colorSpace", image.getColorSpace() == FaceImageInfo.IMAGE_COLOR_SPACE_RGB24 ? "RGB24" : "UNSPECIFIED");
      face.addProperty("original", "Sessions('" + sessionId + "')/documentContent/faceImages(" + faces.size() + ")/image");
      faceImages.put("face" + faces.size(), image);
      faces.add(face);
    }
    return faces;
  }

  /**
   * The MRZ the VIZ OCR of the front (or custom) page found, parsed; where the client sent none (its config has it send
   * its OCR only with analytics posting on), the zone the page's image put with the commit shows, read as the scan
   * screen reads it (a zone of no ICAO format, a licence's or a French identity card's, left unread).
   */
  private static MRZInfo ocrMrz(JsonObject sent, List<Http> requests) {
    JsonObject viz = sent.has("vizImages") ? sent.getAsJsonObject("vizImages") : null;
    for (String page : new String[] {"vizFront", "vizCustom", "vizBack"}) {
      JsonObject image = viz != null && viz.has(page) ? viz.getAsJsonObject(page) : null;
      if (image != null && image.has("ocrSession") && image.getAsJsonObject("ocrSession").has("mrz")) {
        return new MRZInfo(image.getAsJsonObject("ocrSession").get("mrz").getAsString().replace("\n", ""));
      }
    }
    for (String page : new String[] {"vizFront", "vizCustom", "vizBack"}) {
      for (Http request : requests) {
        if (request.line.startsWith("PUT ") && request.line.contains("/vizImages/" + page + "/")) {
          android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(request.body, 0, request.body.length);
          app.mrz.MrzResult zone = bitmap == null ? null : app.mrz.MrzScanner.INSTANCE.scan(bitmap);
          try {
            if (zone != null) {
              String[] lines = zone.toMachineReadableZone().getLines();
              // a French identity card's zone (CNIS), 2x36 as a TD2 card's, has places of its own that TD2's misname
              // (a zone the scan found but could not read whole comes as one row, no ICAO document's)
              return lines.length < 2 || "CNIS".equals(mrz.Predictions.INSTANCE.layoutOf(lines.length, lines[0].length(), lines[0])) ? null
                  : new MRZInfo(String.join("", lines));
            }
          } catch (RuntimeException e) {
            return null; // a zone that is no ICAO document's, such as a driving licence's
          }
        }
      }
    }
    return null;
  }

  /** Each VIZ page put with the commit gets its image link data: the client fetches it with the image GET. */
  private static void addImages(Session session) throws IOException {
    JsonObject viz = session.json.has("vizImages") ? session.json.getAsJsonObject("vizImages") : null;
    for (Map.Entry<String, byte[]> image : session.images.entrySet()) {
      java.awt.image.BufferedImage decoded = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image.getValue()));
      if (viz == null || !viz.has(image.getKey()) || decoded == null) {
        continue;
      }
      JsonObject link = new JsonObject();
      link.addProperty("mimeType", "image/jpeg");
      link.addProperty("width", decoded.getWidth());
      link.addProperty("height", decoded.getHeight());
      viz.getAsJsonObject(image.getKey()).add("image", link);
    }
  }

  private byte[] decrypt(byte[] body) throws Exception {
    CMSEnvelopedDataParser parser = new CMSEnvelopedDataParser(body);
    Collection<RecipientInformation> recipients = parser.getRecipientInfos().getRecipients();
    RecipientInformation recipient = recipients.iterator().next();
    return recipient.getContent(new JceKeyTransEnvelopedRecipient(transportKeys.getPrivate()));
  }

  /** A request or response embedded in an application/http part. */
  static final class Http {
    String line;
    Map<String, String> headers = new LinkedHashMap<>();
    byte[] body;

    static Http parse(byte[] bytes) {
      Http http = new Http();
      int end = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
      String head = new String(bytes, 0, end < 0 ? bytes.length : end, StandardCharsets.UTF_8);
      String[] lines = head.split("\r\n");
      http.line = lines[0];
      for (int i = 1; i < lines.length; i++) {
        int colon = lines[i].indexOf(':');
        if (colon > 0) {
          http.headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
      }
      byte[] rest = end < 0 ? new byte[0] : java.util.Arrays.copyOfRange(bytes, end + 4, bytes.length);
      String length = http.headers.get("Content-Length");
      http.body = length == null ? rest : java.util.Arrays.copyOf(rest, Integer.parseInt(length));
      return http;
    }
  }

  private static List<byte[]> parts(byte[] body, String boundary) {
    List<byte[]> parts = new ArrayList<>();
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
    int at = indexOf(body, delimiter, 0);
    while (at >= 0) {
      int start = at + delimiter.length;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
        break;
      }
      start += 2; // CRLF after the delimiter
      int next = indexOf(body, delimiter, start);
      if (next < 0) {
        break;
      }
      int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
      parts.add(java.util.Arrays.copyOfRange(body, start, end));
      at = next;
    }
    return parts;
  }

  private static byte[] afterHeaders(byte[] part) {
    int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
    return end < 0 ? part : java.util.Arrays.copyOfRange(part, end + 4, part.length);
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  private static byte[] httpResponse(int status, String reason, byte[] json) {
    StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason + "\r\n");
    if (json != null) {
      head.append("Content-Type: application/json\r\nContent-Length: ").append(json.length).append("\r\n");
    }
    head.append("\r\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(head.toString().getBytes(StandardCharsets.UTF_8));
    if (json != null) {
      out.writeBytes(json);
    }
    return out.toByteArray();
  }

  // ---- finish and verification

  private void finish(Exchange exchange, String sessionId) throws Exception {
    Session session = sessions.get(sessionId);
    if (session == null) {
      send(exchange, 404, "application/json", error(404, "not_found", "no committed session " + sessionId));
      return;
    }
    session.finished = true;
    session.json.addProperty("state", "FINISHED");
    JsonObject result = new JsonObject();
    result.addProperty("sessionId", sessionId);
    result.addProperty("state", "FINISHED");
    result.addProperty("finishDate", isoDate(new Date(now())));
    send(exchange, 200, "application/json", utf8(result));
  }

  /** How the session's document looks to a verifier: a committed session with document data passes. */
  private static boolean documentPresent(Session session) {
    return session.json.has("documentContent") || session.json.has("nfcSession") || !session.images.isEmpty();
  }

  private int poll(Session session, String what) {
    return session.polls.merge(what, 1, Integer::sum);
  }

  private void veriff(Exchange exchange, String sessionId, String query) throws Exception {
    Session session = sessions.get(sessionId);
    if (session == null) {
      send(exchange, 404, "application/json", error(404, "not_found", "no committed session " + sessionId));
      return;
    }
    String submissionId = query != null && query.startsWith("submissionId=")
        ? URLDecoder.decode(query.substring(13), "UTF-8") : UUID.nameUUIDFromBytes(sessionId.getBytes()).toString();
    boolean done = poll(session, "veriff") > pollsBeforeResult;
    boolean approved = documentPresent(session);
    JsonObject veriff = new JsonObject();
    veriff.addProperty("status", "success");
    if (done) {
      JsonObject verification = new JsonObject();
      verification.addProperty("status", approved ? "approved" : "declined");
      verification.addProperty("reasonCode", approved ? null : 102);
      verification.addProperty("reason", approved ? null : "No document data in the session");
      veriff.add("verification", verification);
    }
    JsonObject result = new JsonObject();
    result.addProperty("state", done ? "COMPLETE" : "AWAITING_RESULT");
    result.addProperty("submissionId", submissionId);
    result.add("veriffResponse", veriff);
    send(exchange, 200, "application/json", utf8(result));
  }

  private void onfido(Exchange exchange, String sessionId) throws Exception {
    Session session = sessions.get(sessionId);
    if (session == null) {
      send(exchange, 404, "application/json", error(404, "not_found", "no committed session " + sessionId));
      return;
    }
    boolean done = poll(session, "onfido") > pollsBeforeResult;
    String result = documentPresent(session) ? "clear" : "consider";
    JsonObject check = new JsonObject();
    check.addProperty("status", done ? "complete" : "in_progress");
    check.addProperty("result", done ? result : null);
    JsonObject report = new JsonObject();
    report.addProperty("status", done ? "complete" : "awaiting_data");
    report.addProperty("result", done ? result : null);
    JsonObject onfido = new JsonObject();
    onfido.add("check", check);
    onfido.add("report", report);
    JsonObject answer = new JsonObject();
    answer.addProperty("state", done ? "COMPLETE" : "IN_PROGRESS");
    answer.add("onfidoResponse", onfido);
    send(exchange, 200, "application/json", utf8(answer));
  }

  private void liveness(Exchange exchange, boolean validate, JsonObject request) throws Exception {
    String sessionId = request.has("sessionID") ? request.get("sessionID").getAsString() : null;
    Session session = sessionId == null ? null : sessions.get(sessionId);
    if (session == null) {
      send(exchange, 404, "application/json", error(404, "not_found", "no committed session " + sessionId));
      return;
    }
    JsonObject answer = new JsonObject();
    JsonObject jallelor = new JsonObject();
    if (!session.images.containsKey("face0") && !session.images.containsKey("vizFront")) {
      // nothing to compare a face with (no chip's face, no VIZ page): the token never comes, and each poll says why
      answer.addProperty("state", "AWAITING_RESULT");
      answer.add("error", error(404, "no_face_image_available", "no_face_image_available").get("error"));
      answer.add("jallelorResponse", jallelor);
      send(exchange, 200, "application/json", utf8(answer));
      return;
    }
    String token = UUID.nameUUIDFromBytes(("verify:" + sessionId).getBytes(StandardCharsets.UTF_8)).toString();
    if (!validate) {
      boolean done = poll(session, "verifyToken") > pollsBeforeResult;
      answer.addProperty("state", done ? "COMPLETE" : "IN_PROGRESS");
      if (done) {
        jallelor.addProperty("verifyToken", token);
        jallelor.addProperty("attemptsLeft", Math.max(0, LIVENESS_ATTEMPTS - session.polls.getOrDefault("livenessChecks", 0)));
        jallelor.addProperty("riskProfile", "default");
      } else {
        // a token not issued yet is named null, as the Veriff and Onfido answers name a verdict not in yet
        jallelor.addProperty("verifyToken", (String) null);
      }
      answer.addProperty("pod", "pod-" + sessionId.substring(0, 8));
    } else {
      boolean known = token.equals(request.has("verifyToken") ? request.get("verifyToken").getAsString() : null);
      if (!known) {
        answer.addProperty("state", "ERROR");
        answer.add("error", error(400, "invalid_token", "verify token not issued for this session").get("error"));
        send(exchange, 200, "application/json", utf8(answer));
        return;
      }
      boolean done = poll(session, "validate") > pollsBeforeResult;
      answer.addProperty("state", done ? "COMPLETE" : "IN_PROGRESS");
      jallelor.addProperty("checked", done);
      if (done) {
        jallelor.addProperty("verifyToken", token);
        // each check of the session's token that it validates uses one of its attempts
        jallelor.addProperty("attemptsLeft", Math.max(0, LIVENESS_ATTEMPTS - poll(session, "livenessChecks")));
        jallelor.addProperty("frameAvailable", true);
        // the liveness server's verdict on the token: a check it never finished doesn't pass
        String result = livenessResults.apply(token);
        JsonObject verdict = result == null ? new JsonObject() : JsonParser.parseString(result).getAsJsonObject();
        boolean passed = verdict.has("passed") && verdict.get("passed").getAsBoolean();
        jallelor.addProperty("passed", passed);
        jallelor.addProperty("reason", passed ? "" : verdict.has("reason") ? verdict.get("reason").getAsString() : "no_result");
        JsonArray feedback = new JsonArray();
        feedback.add("good");
        JsonObject frameQuality = new JsonObject();
        frameQuality.add("feedback", feedback);
        JsonObject signals = new JsonObject();
        signals.add("frameQuality", frameQuality);
        jallelor.add("signals", signals);
      }
    }
    answer.add("jallelorResponse", jallelor);
    send(exchange, 200, "application/json", utf8(answer));
  }

  // ---- helpers

  private static JsonObject error(int code, String reasonCode, String message) {
    JsonObject reason = new JsonObject();
    reason.addProperty("reason", reasonCode);
    reason.addProperty("message", message);
    JsonArray errors = new JsonArray();
    errors.add(reason);
    JsonObject error = new JsonObject();
    error.addProperty("code", code);
    error.addProperty("message", message);
    error.add("errors", errors);
    JsonObject result = new JsonObject();
    result.add("error", error);
    return result;
  }

  private static JsonObject json(byte[] body) {
    return body.length == 0 ? new JsonObject()
        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
  }

  private static byte[] utf8(JsonObject json) {
    return json.toString().getBytes(StandardCharsets.UTF_8);
  }

  private static String isoDate(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(date);
  }

  private void send(Exchange exchange, int status, String contentType, JsonObject json) throws IOException {
    send(exchange, status, contentType, utf8(json));
  }

  private void send(Exchange exchange, int status, String contentType, byte[] body) throws IOException {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String head = "HTTP/1.1 " + status + " " + reason(status) + "\r\n"
        + "X-Galtatia-Date: " + format.format(new Date(now())) + "\r\n"
        + "OData-Version: " + ODATA + "\r\n"
        + "Content-Type: " + contentType + "\r\n"
        + "Content-Length: " + body.length + "\r\n"
        + "Connection: close\r\n\r\n";
    OutputStream out = exchange.out;
    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    out.write(body);
    out.flush();
  }

  private static String reason(int status) {
    switch (status) {
      case 200: return "OK";
      case 400: return "Bad Request";
      case 401: return "Unauthorized";
      case 404: return "Not Found";
      case 409: return "Conflict";
      case 500: return "Internal Server Error";
      case 503: return "Service Unavailable";
      default: return "Status " + status;
    }
  }

  private KeyPair rsa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048, random);
    return generator.generateKeyPair();
  }

  private X509Certificate certificate(KeyPair keys, String dn, KeyPair issuerKeys, X509Certificate issuer, boolean ca)
      throws Exception {
    long now = System.currentTimeMillis();
    X500Name subject = new X500Name(dn);
    X500Name issuerName = issuer == null ? subject : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(random.nextLong() & Long.MAX_VALUE),
        new Date(now - 60_000), new Date(now + 86_400_000L), subject, keys.getPublic());
    builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
    if (!ca) {
      builder.addExtension(Extension.subjectAlternativeName, false,
          new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
    }
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKeys.getPrivate())));
  }
}
