/*
 * Stand-in for the face SDK's liveness streaming server (the WebSocket address the app hands JalleLor.createSession),
 * which can't be had here. It speaks WebSocket (RFC 6455) over TLS on loopback, with a certificate issued at run time
 * by a test CA of its own (a test installs that CA as the trust anchor and may pin the server's key), and takes the
 * client's protobuf messages, each in an Envelope, in the order the client sends them: the handshake (ClientHandshake,
 * the device's public key) first, then the start (ClientStart: the token, the signature over it, the public key and the
 * assurance level), then metadata, quality frames, lux, telemetry, motion and log lines, and the end of capture. It acknowledges every
 * envelope (AckMessage), refuses a token it was not given or a signature that does not verify with the handshake's key
 * (an ERROR answer, then it closes), reports progress as frames come in, and answers the end of capture with a result
 * worked out from the frames it received: passed when at least minFrames of them are images that aren't blank, else
 * failed with its reason (too_few_frames, no_face_found). close() ends the streams still open as a server going down
 * does (close 1001, going away). result(token) tells the document server how a token's check ended.
 */
package liveness.sim;

import com.google.protobuf.ByteString;
import com.google.protobuf.Struct;
import com.google.protobuf.Value;
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage;
import com.jallelor.sdk.core.network.model.proto.ClientHandshakeOuterClass.ClientHandshake;
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.ClientLog;
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass.ClientLux;
import com.jallelor.sdk.core.network.model.proto.ClientMotion.ClientMotionPacket;
import com.jallelor.sdk.core.network.model.proto.ClientMetadataOuterClass.ClientMetadata;
import com.jallelor.sdk.core.network.model.proto.ClientQualityFrameOuterClass.ClientQualityFrame;
import com.jallelor.sdk.core.network.model.proto.ClientStartOuterClass.ClientStart;
import com.jallelor.sdk.core.network.model.proto.ClientTelemetryOuterClass.ClientTelemetry;
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope;
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Kind;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class LivenessServer implements AutoCloseable {

  /** What the server saw of one stream: the kinds in the order they came, and what it made of them (lists a test may
   * read while the stream still adds to them). */
  public static final class Stream {
    public final List<Kind> received = new CopyOnWriteArrayList<>();
    public volatile String token;
    public volatile byte[] publicKey;
    public volatile boolean signatureVerified;
    public volatile int assuranceLevel = -1;
    public volatile Struct start;
    public volatile Struct metadata;
    public final List<Struct> lux = new CopyOnWriteArrayList<>();
    public final List<Struct> telemetry = new CopyOnWriteArrayList<>();
    public final List<ClientMotionPacket> motion = new CopyOnWriteArrayList<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public volatile int frames;
    /** The quality frames' image bytes, in order. */
    public final List<byte[]> frameImages = new CopyOnWriteArrayList<>();
    public volatile int usableFrames;
    /** The answer that ended the stream (a RESULT or an ERROR), as JSON text. */
    public volatile String answer;
    public volatile int acksReceived;
    /** Whether the client sent its close frame (its own close, or its answer to the server's in the closing handshake). */
    public volatile boolean clientClosed;
    private volatile Connection connection;
  }

  private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

  private final SecureRandom random = new SecureRandom();
  private final SSLServerSocket server;
  private final X509Certificate caCertificate;
  private final X509Certificate tlsCertificate;
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  private final List<Stream> streams = Collections.synchronizedList(new ArrayList<>());
  private final int minFrames;

  /** @param minFrames how many usable quality frames a check needs to pass */
  public LivenessServer(int minFrames) throws Exception {
    this.minFrames = minFrames;
    KeyPair caKeys = rsa();
    caCertificate = certificate(caKeys, "CN=liveness server test CA", caKeys, null, true);
    KeyPair tlsKeys = rsa();
    tlsCertificate = certificate(tlsKeys, "CN=127.0.0.1", caKeys, caCertificate, false);
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    keyStore.setKeyEntry("tls", tlsKeys.getPrivate(), new char[0], new X509Certificate[] {tlsCertificate, caCertificate});
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, new char[0]);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, random);
    server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
    Thread acceptor = new Thread(this::acceptLoop, "liveness-server-stand-in");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** The address to hand JalleLor.createSession. */
  public String url() {
    return "wss://127.0.0.1:" + server.getLocalPort() + "/ws";
  }

  /** A token the app server issued for a liveness check; only these are accepted. */
  public void acceptToken(String token) {
    tokens.add(token);
  }

  /** SHA-256 of the TLS certificate's SubjectPublicKeyInfo, Base64: the pin of the server's key. */
  public String tlsPin() throws Exception {
    return Base64.getEncoder().encodeToString(
        MessageDigest.getInstance("SHA-256").digest(tlsCertificate.getPublicKey().getEncoded()));
  }

  /** The test CA that issued the TLS certificate: the trust anchor a test installs. */
  public X509Certificate caCertificate() {
    return caCertificate;
  }

  /** How the check of a token ended: the answer of its last stream that has one (JSON text), or null. */
  public String result(String token) {
    String result = null;
    for (Stream stream : streams()) {
      if (token.equals(stream.token) && stream.answer != null) {
        result = stream.answer;
      }
    }
    return result;
  }

  public List<Stream> streams() {
    synchronized (streams) {
      return new ArrayList<>(streams);
    }
  }

  /** Stops taking connections and ends the streams still open as a server going down does (close 1001). */
  @Override
  public void close() throws IOException {
    server.close();
    for (Stream stream : streams()) {
      Connection connection = stream.connection;
      if (connection != null && !connection.closeSent) {
        try {
          connection.sendClose(1001, "going away");
        } catch (IOException e) {
          // the client has gone already
        }
      }
    }
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket socket = server.accept();
        Thread worker = new Thread(() -> serve(socket), "liveness-stream");
        worker.setDaemon(true);
        worker.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void serve(Socket socket) {
    Stream stream = new Stream();
    streams.add(stream);
    try (Socket s = socket) {
      InputStream in = s.getInputStream();
      OutputStream out = s.getOutputStream();
      if (!upgrade(in, out)) {
        return;
      }
      Connection connection = new Connection(in, out);
      stream.connection = connection;
      boolean open = true;
      while (open) {
        byte[] message = connection.read();
        if (message == null) {
          break;
        }
        open = handle(stream, connection, Envelope.parseFrom(message));
      }
      connection.close();
      stream.clientClosed = connection.closeReceived;
    } catch (Exception e) {
      if (stream.answer == null) {
        stream.answer = "{\"stand-in error\":\"" + e + "\"}";
      }
    }
  }

  /** Handles one envelope; false once the stream is over. */
  private boolean handle(Stream stream, Connection connection, Envelope envelope) throws Exception {
    Kind kind = envelope.getKind();
    stream.received.add(kind);
    if (kind == Kind.ACK) {
      AckMessage.parseFrom(envelope.getBody());
      stream.acksReceived++;
      return true;
    }
    connection.send(Kind.ACK, AckMessage.newBuilder().setSequence(envelope.getSequence())
        .setReceived(Value.newBuilder().setStructValue(Struct.newBuilder()
            .putFields("received", Value.newBuilder().setNumberValue(System.currentTimeMillis()).build())).build())
        .build().toByteString());
    boolean handshaken = stream.publicKey != null;
    boolean started = stream.start != null;
    switch (kind) {
      case HANDSHAKE:
        stream.publicKey = ClientHandshake.parseFrom(envelope.getBody()).getClientPublicKey().toByteArray();
        return true;
      case START: {
        if (!handshaken) {
          return refuse(stream, connection, "protocol_error", "start before handshake");
        }
        Struct start = ClientStart.parseFrom(envelope.getBody()).getPayload();
        stream.start = start;
        stream.token = text(start, "token");
        stream.assuranceLevel = (int) start.getFieldsOrThrow("assurance_level").getNumberValue();
        if (stream.token == null || !tokens.contains(stream.token)) {
          return refuse(stream, connection, "invalid_token", "the token is not one the server issued");
        }
        String signature = text(start, "signature");
        String key = text(start, "public_key");
        if (signature == null || key == null || !MessageDigest.isEqual(Base64.getDecoder().decode(key), stream.publicKey)) {
          return refuse(stream, connection, "invalid_signature", "no signature with the handshake's key");
        }
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(stream.publicKey));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKey);
        verifier.update(stream.token.getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.getDecoder().decode(signature))) {
          return refuse(stream, connection, "invalid_signature", "the token's signature does not verify");
        }
        stream.signatureVerified = true;
        answer(connection, Kind.PROGRESS, "{\"progress\":0.0,\"message\":\"started\"}");
        return true;
      }
      case METADATA:
        stream.metadata = ClientMetadata.parseFrom(envelope.getBody()).getPayload();
        return true;
      case LUX:
        stream.lux.add(ClientLux.parseFrom(envelope.getBody()).getPayload());
        return true;
      case TELEMETRY:
        stream.telemetry.add(ClientTelemetry.parseFrom(envelope.getBody()).getPayload());
        return true;
      case MOTION:
        stream.motion.add(ClientMotionPacket.parseFrom(envelope.getBody()));
        return true;
      case LOG:
        stream.logs.add(ClientLog.parseFrom(envelope.getBody()).getMessage());
        return true;
      case QUALITY_FRAME: {
        if (!started) {
          return refuse(stream, connection, "protocol_error", "frame before start");
        }
        byte[] frame = ClientQualityFrame.parseFrom(envelope.getBody()).getFrame().toByteArray();
        stream.frames++;
        stream.frameImages.add(frame);
        if (usable(frame)) {
          stream.usableFrames++;
        }
        double progress = Math.min(1.0, stream.frames / (double) minFrames);
        answer(connection, Kind.PROGRESS, String.format(Locale.ROOT, "{\"progress\":%.3f,\"message\":\"uploading\"}", progress));
        return true;
      }
      case FINISH: {
        if (!started) {
          return refuse(stream, connection, "protocol_error", "finish before start");
        }
        String result;
        if (stream.frames < minFrames) {
          result = "{\"passed\":false,\"reason\":\"too_few_frames\"}";
        } else if (stream.usableFrames < minFrames) {
          result = "{\"passed\":false,\"reason\":\"no_face_found\"}";
        } else {
          result = String.format(Locale.ROOT, "{\"passed\":true,\"score\":%.3f}", stream.usableFrames / (double) stream.frames);
        }
        stream.answer = result;
        answer(connection, Kind.RESULT, result);
        connection.sendClose(1000, "done");
        return false;
      }
      case ABORT:
        stream.answer = "{\"aborted\":" + envelope.getAbortReason() + "}";
        connection.sendClose(1000, "aborted");
        return false;
      default:
        return refuse(stream, connection, "protocol_error", "unexpected " + kind);
    }
  }

  private boolean refuse(Stream stream, Connection connection, String reason, String message) throws IOException {
    String error = "{\"reason\":\"" + reason + "\",\"message\":\"" + message + "\"}";
    stream.answer = error;
    answer(connection, Kind.ERROR, error);
    connection.sendClose(1008, reason);
    return false;
  }

  private void answer(Connection connection, Kind kind, String json) throws IOException {
    connection.send(kind, ByteString.copyFromUtf8(json));
  }

  private static String text(Struct struct, String field) {
    Value value = struct.getFieldsOrDefault(field, null);
    return value == null || value.getKindCase() != Value.KindCase.STRING_VALUE ? null : value.getStringValue();
  }

  /** A usable frame decodes as an image of at least 32 by 32 pixels that isn't one flat colour. */
  private static boolean usable(byte[] frame) {
    try {
      BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame));
      if (image == null || image.getWidth() < 32 || image.getHeight() < 32) {
        return false;
      }
      double sum = 0;
      double squares = 0;
      int n = 0;
      for (int y = 0; y < image.getHeight(); y += 4) {
        for (int x = 0; x < image.getWidth(); x += 4) {
          int rgb = image.getRGB(x, y);
          double luma = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
          sum += luma;
          squares += luma * luma;
          n++;
        }
      }
      double mean = sum / n;
      return squares / n - mean * mean > 100;
    } catch (IOException e) {
      return false;
    }
  }

  /** The opening handshake: reads the HTTP upgrade request and answers 101 with the accept key. */
  private static boolean upgrade(InputStream in, OutputStream out) throws Exception {
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    while (true) {
      int b = in.read();
      if (b < 0) {
        return false;
      }
      head.write(b);
      byte[] bytes = head.toByteArray();
      int n = bytes.length;
      if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
        break;
      }
    }
    String key = null;
    for (String line : head.toString(StandardCharsets.ISO_8859_1.name()).split("\r\n")) {
      int colon = line.indexOf(':');
      if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
        key = line.substring(colon + 1).trim();
      }
    }
    if (key == null) {
      out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
      return false;
    }
    String accept = Base64.getEncoder().encodeToString(
        MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
    return true;
  }

  /** WebSocket frames on an upgraded socket: the client's come masked, the server's go unmasked. */
  private static final class Connection {
    private final DataInputStream in;
    private final OutputStream out;
    private int sequence;
    private volatile boolean closeSent;
    private volatile boolean closeReceived;

    Connection(InputStream in, OutputStream out) {
      this.in = new DataInputStream(in);
      this.out = out;
    }

    /** The next whole data message, or null once the client closes. Pings are answered. */
    byte[] read() throws IOException {
      ByteArrayOutputStream message = new ByteArrayOutputStream();
      while (true) {
        int first = in.read();
        if (first < 0) {
          return null;
        }
        int second = in.readUnsignedByte();
        int opcode = first & 0x0f;
        long length = second & 0x7f;
        if (length == 126) {
          length = in.readUnsignedShort();
        } else if (length == 127) {
          length = in.readLong();
        }
        byte[] mask = new byte[4];
        if ((second & 0x80) != 0) {
          in.readFully(mask);
        }
        byte[] payload = new byte[(int) length];
        in.readFully(payload);
        for (int i = 0; i < payload.length; i++) {
          payload[i] ^= mask[i % 4];
        }
        if (opcode == 0x8) {
          closeReceived = true;
          if (!closeSent) {
            frame(0x8, payload);
          }
          return null;
        }
        if (opcode == 0x9) {
          frame(0xA, payload);
          continue;
        }
        if (opcode == 0xA) {
          continue;
        }
        message.write(payload);
        if ((first & 0x80) != 0) {
          return message.toByteArray();
        }
      }
    }

    synchronized void send(Kind kind, ByteString body) throws IOException {
      frame(0x2, Envelope.newBuilder().setSequence(++sequence).setKind(kind).setBody(body).build().toByteArray());
    }

    synchronized void sendClose(int code, String reason) throws IOException {
      byte[] text = reason.getBytes(StandardCharsets.UTF_8);
      byte[] payload = new byte[2 + text.length];
      payload[0] = (byte) (code >> 8);
      payload[1] = (byte) code;
      System.arraycopy(text, 0, payload, 2, text.length);
      frame(0x8, payload);
      closeSent = true;
    }

    /** Waits briefly for the client's close answer, then lets the socket go. */
    void close() throws IOException {
      if (closeSent) {
        try {
          while (read() != null) {
            // drains what the client still sends until its close frame
          }
        } catch (IOException ignored) {
          // the client may drop the socket without a close frame
        }
      }
    }

    private synchronized void frame(int opcode, byte[] payload) throws IOException {
      ByteArrayOutputStream frame = new ByteArrayOutputStream();
      frame.write(0x80 | opcode);
      if (payload.length < 126) {
        frame.write(payload.length);
      } else if (payload.length < 65536) {
        frame.write(126);
        frame.write(payload.length >> 8);
        frame.write(payload.length);
      } else {
        frame.write(127);
        for (int i = 7; i >= 0; i--) {
          frame.write((int) ((long) payload.length >> (8 * i)));
        }
      }
      frame.write(payload);
      out.write(frame.toByteArray());
      out.flush();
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
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
  }
}
