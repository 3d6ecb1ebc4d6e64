/*
 * Stand-in for the contents of a real ICAO eMRTD (a passport or ID card chip) in tests: the LDS files built with
 * JMRTD from the run's input (an MRZ, a face image), the SOD signed by a document signer certificate under a CSCA
 * made for the run with BouncyCastle, and the RSA key pair for active authentication. ChipSimulator serves it.
 * Or an EU driving licence's (ISO/IEC 18013-3): EF.COM, DG1, DG11 (optionally DG5 and DG6) and the SOD over them, signed the same way.
 */
package emrtd.sim;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;
import net.sf.scuba.data.Gender;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.jmrtd.PassportService;
import org.jmrtd.Util;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public final class SimulatedDocument {

  public final MRZInfo mrzInfo;
  public final byte[] faceImage;
  public final boolean faceImageJpeg2000;
  public final X509Certificate cscaCertificate;
  public final X509Certificate dsCertificate;
  public final KeyPair aaKeyPair;
  /** The document signer's key, which signs the SOD. */
  public final PrivateKey dsPrivateKey;
  /** FID -> file bytes (EF.COM, EF.SOD, DG1, DG2, DG15, optionally DG7, DG14 and EF.CardAccess, whose SecurityInfos DG14 repeats; an eDL's own). */
  public final Map<Short, byte[]> files;
  /** The card access number printed on the document, a PACE password besides the MRZ; null: none. */
  public final String can;
  /** For an EU driving licence (ISO/IEC 18013-3), its one-line MRZ, whose characters 2-29 seed BAP; null: an ICAO document. */
  public final String edlMrz;
  /** The chip authentication private key whose public key DG14 holds; null: the chip has no chip authentication. */
  public final PrivateKey caPrivateKey;
  /** For PACE-CAM, EF.CardSecurity (in the MF, signed by the document signer) and the chip's key it names; else null. */
  public final byte[] cardSecurity;
  public final PrivateKey camPrivateKey;

  private SimulatedDocument(Builder b) throws Exception {
    mrzInfo = b.mrzInfo;
    can = b.can;
    edlMrz = b.edlMrz;
    caPrivateKey = b.caPrivateKey;
    faceImageJpeg2000 = b.jpeg2000;
    faceImage = b.faceImage != null ? b.faceImage : (b.jpeg2000 ? makeJpeg2000Face() : makeJpegFace());

    KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
    rsa.initialize(2048);
    KeyPair cscaKeys = rsa.generateKeyPair();
    KeyPair dsKeys = rsa.generateKeyPair();
    dsPrivateKey = dsKeys.getPrivate();
    rsa.initialize(1024);
    aaKeyPair = rsa.generateKeyPair();
    X500Name cscaName = new X500Name("C=" + mrzInfo.getIssuingState().substring(0, 2) + ",O=Test,CN=Test CSCA");
    cscaCertificate = certificate(cscaName, cscaName, cscaKeys.getPublic(), cscaKeys.getPrivate(), true, false);
    dsCertificate = certificate(cscaName, new X500Name("C=" + mrzInfo.getIssuingState().substring(0, 2)
        + ",O=Test,CN=Test Document Signer"), dsKeys.getPublic(), cscaKeys.getPrivate(), false, b.dsExpired);
    if (b.cam) {
      KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", Util.getBouncyCastleProvider());
      ec.initialize(PACEInfo.toParameterSpec(PACEInfo.PARAM_ID_ECP_BRAINPOOL_P256_R1));
      KeyPair camKeys = ec.generateKeyPair();
      camPrivateKey = camKeys.getPrivate();
      List<SecurityInfo> infos = new ArrayList<>(new CardAccessFile(new ByteArrayInputStream(b.cardAccess)).getSecurityInfos());
      infos.add(new ChipAuthenticationPublicKeyInfo(camKeys.getPublic()));
      cardSecurity = new CardSecurityFile("SHA-256", "SHA256withRSA", infos, dsKeys.getPrivate(), dsCertificate).getEncoded();
    } else {
      camPrivateKey = null;
      cardSecurity = null;
    }

    files = new HashMap<>();
    if (b.cardAccess != null) {
      // in the MF, outside the application, for an eDL (ISO/IEC 18013-3) as for an ICAO document
      files.put(PassportService.EF_CARD_ACCESS, b.cardAccess);
    }
    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
    if (edlMrz != null) {
      // eDL (ISO/IEC 18013-3) DG1: the holder's data from the MRZInfo, dates as ddMMyyyy in BCD, the driving categories
      byte[][] categories = new byte[b.categories.length][];
      for (int i = 0; i < categories.length; i++) {
        categories[i] = tlv(0x87, b.categories[i].getBytes("ISO-8859-1"));
      }
      byte[] dg1 = tlv(0x61, tlv(0x5F01, ("e-DL-" + mrzInfo.getIssuingState()).getBytes("ISO-8859-1")),
          tlv(0x5F02, tlv(0x5F03, mrzInfo.getIssuingState().getBytes("ISO-8859-1")),
              tlv(0x5F04, mrzInfo.getPrimaryIdentifier().getBytes("ISO-8859-1")),
              tlv(0x5F05, mrzInfo.getSecondaryIdentifier().getBytes("ISO-8859-1")),
              tlv(0x5F06, bcdDate(mrzInfo.getDateOfBirth())),
              b.placeOfBirth != null ? tlv(0x5F07, b.placeOfBirth.getBytes("ISO-8859-1")) : new byte[0],
              tlv(0x5F0B, bcdDate(mrzInfo.getDateOfExpiry())),
              tlv(0x5F0C, b.authority.getBytes("ISO-8859-1")),
              tlv(0x5F0E, mrzInfo.getDocumentNumber().getBytes("ISO-8859-1"))),
          tlv(0x7F63, tlv(0x02, new byte[] {(byte) categories.length}), concat(categories)));
      // DG11 (the Dutch form) with the country of birth
      byte[] dg11 = tlv(0x6D, tlv(0x02, new byte[] {1}), tlv(0x7F70, tlv(0x88, b.countryOfBirth.getBytes("UTF-8"))));
      files.put((short) 1, dg1);
      files.put((short) 11, dg11);
      Map<Integer, byte[]> hashes = new TreeMap<>();
      hashes.put(1, sha256.digest(dg1));
      hashes.put(11, sha256.digest(dg11));
      ByteArrayOutputStream tagList = new ByteArrayOutputStream();
      tagList.write(0x61);
      if (b.signature != null) {
        byte[] dg5 = tlv(0x67, tlv(0x89, new byte[] {3}), tlv(0x5F43, b.signature));
        files.put((short) 5, dg5);
        hashes.put(5, sha256.digest(dg5));
        tagList.write(0x67);
      }
      if (b.faceImage != null) {
        byte[] dg6 = new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(new FaceImageInfo(
            Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3],
            new int[3], FaceImageInfo.FACE_IMAGE_TYPE_BASIC, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
            FaceImageInfo.SOURCE_TYPE_UNKNOWN, 0, 0, null, 120, 160, new ByteArrayInputStream(faceImage), faceImage.length,
            faceImageJpeg2000 ? FaceImageInfo.IMAGE_DATA_TYPE_JPEG2000 : FaceImageInfo.IMAGE_DATA_TYPE_JPEG))))).getEncoded();
        files.put((short) 6, dg6);
        hashes.put(6, sha256.digest(dg6));
        tagList.write(0x75);
      }
      tagList.write(0x6D);
      if (b.sai != null) {
        // DG12 with the SAI given directly (type 0), read by OCR of the MRZ (method 41)
        byte[] dg12 = tlv(0x71, tlv(0x82, new byte[] {0}, b.sai.getBytes("ISO-8859-1")), tlv(0x81, new byte[] {0x41}));
        files.put((short) 12, dg12);
        hashes.put(12, sha256.digest(dg12));
        tagList.write(0x71);
      }
      if (b.edlAa) {
        // DG13 with the active authentication key, in an ICAO DG15's form (tag 6F)
        byte[] dg13 = new DG15File(aaKeyPair.getPublic()).getEncoded();
        files.put((short) 13, dg13);
        hashes.put(13, sha256.digest(dg13));
        tagList.write(0x6F);
      }
      if (b.dg14SecurityInfos != null) {
        byte[] dg14 = new DG14File(b.dg14SecurityInfos).getEncoded();
        files.put((short) 14, dg14);
        hashes.put(14, sha256.digest(dg14));
        tagList.write(0x6E);
      }
      files.put((short) 0x1E, tlv(0x60, tlv(0x5F01, new byte[] {1, 0}), tlv(0x5C, tagList.toByteArray())));
      files.put((short) 0x1D, new SODFile("SHA-256", "SHA256withRSA", hashes, dsKeys.getPrivate(), dsCertificate).getEncoded());
      return;
    }
    Map<Short, LDSFile> dgs = new TreeMap<>();
    dgs.put(PassportService.EF_DG1, new DG1File(mrzInfo));
    FaceImageInfo image = new FaceImageInfo(Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0,
        FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_BASIC,
        FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, FaceImageInfo.SOURCE_TYPE_UNKNOWN, 0, 0, null, 120, 160,
        new ByteArrayInputStream(faceImage), faceImage.length,
        faceImageJpeg2000 ? FaceImageInfo.IMAGE_DATA_TYPE_JPEG2000 : FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
    dgs.put(PassportService.EF_DG2, new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(image)))));
    if (b.signature != null) {
      dgs.put(PassportService.EF_DG7, new DG7File(Collections.singletonList(
          new DisplayedImageInfo(DisplayedImageInfo.TYPE_SIGNATURE_OR_MARK, b.signature))));
    }
    List<SecurityInfo> dg14SecurityInfos = b.dg14SecurityInfos;
    if (b.cardAccess != null) {
      // ICAO 9303 part 11: a PACE chip's DG14 holds the SecurityInfos of its EF.CardAccess too
      dg14SecurityInfos = new ArrayList<>(dg14SecurityInfos != null ? dg14SecurityInfos : Collections.<SecurityInfo>emptyList());
      dg14SecurityInfos.addAll(new CardAccessFile(new ByteArrayInputStream(b.cardAccess)).getSecurityInfos());
    }
    if (dg14SecurityInfos != null) {
      dgs.put(PassportService.EF_DG14, new DG14File(dg14SecurityInfos));
    }
    dgs.put(PassportService.EF_DG15, new DG15File(aaKeyPair.getPublic()));
    Map<Short, byte[]> encodedDgs = new TreeMap<>();
    for (Map.Entry<Short, LDSFile> e : dgs.entrySet()) {
      encodedDgs.put(e.getKey(), e.getValue().getEncoded());
    }
    for (Map.Entry<Integer, byte[]> e : b.dataGroups.entrySet()) {
      encodedDgs.put((short) (0x0100 | e.getKey()), e.getValue());
    }

    Map<Integer, byte[]> hashes = new TreeMap<>();
    List<Integer> tags = new ArrayList<>();
    for (Map.Entry<Short, byte[]> e : encodedDgs.entrySet()) {
      byte[] encoded = e.getValue();
      int dgNumber = e.getKey() & 0xFF;
      files.put(e.getKey(), encoded);
      hashes.put(dgNumber, sha256.digest(encoded));
      tags.add(new int[] {0, 0x61, 0x75, 0x63, 0x76, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F,
          0x70}[dgNumber]);
    }
    int[] tagList = new int[tags.size()];
    for (int i = 0; i < tagList.length; i++) {
      tagList[i] = tags.get(i);
    }
    files.put(PassportService.EF_COM, new COMFile("1.7", "4.0.0", tagList).getEncoded());
    files.put(PassportService.EF_SOD,
        new SODFile("SHA-256", "SHA256withRSA", hashes, dsKeys.getPrivate(), dsCertificate).getEncoded());
  }

  private static X509Certificate certificate(X500Name issuer, X500Name subject, PublicKey publicKey,
      PrivateKey issuerKey, boolean ca, boolean expired) throws Exception {
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now),
        new Date(now - (expired ? 2 : 1) * 86_400_000L), new Date(expired ? now - 86_400_000L : now + 3_650L * 86_400_000L),
        subject, publicKey);
    builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
    builder.addExtension(Extension.keyUsage, true,
        new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign : KeyUsage.digitalSignature));
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
  }

  /** An MRZ date (yyMMdd) as the eDL writes it: ddMMyyyy in four BCD bytes. */
  private static byte[] bcdDate(String yyMMdd) {
    return Hex.decode(yyMMdd.substring(4) + yyMMdd.substring(2, 4) + (yyMMdd.compareTo("50") < 0 ? "20" : "19")
        + yyMMdd.substring(0, 2));
  }

  private static byte[] tlv(int tag, byte[]... parts) {
    byte[] value = concat(parts);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (tag > 0xFF) {
      out.write(tag >> 8);
    }
    out.write(tag);
    if (value.length > 0xFF) {
      out.write(0x82);
      out.write(value.length >> 8);
    } else if (value.length > 0x7F) {
      out.write(0x81);
    }
    out.write(value.length);
    out.write(value, 0, value.length);
    return out.toByteArray();
  }

  private static byte[] concat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      out.write(part, 0, part.length);
    }
    return out.toByteArray();
  }

  private static BufferedImage makeFace() {
    BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color(200, 210, 230));
    g.fillRect(0, 0, 120, 160);
    g.setColor(new Color(230, 180, 150));
    g.fillOval(25, 30, 70, 95);
    g.setColor(Color.DARK_GRAY);
    g.fillOval(43, 65, 10, 6);
    g.fillOval(67, 65, 10, 6);
    g.dispose();
    return img;
  }

  /** A made face image as JPEG. */
  public static byte[] makeJpegFace() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(makeFace(), "jpg", out);
    return out.toByteArray();
  }

  /** A made face image as JPEG 2000 (JP2), encoded with JJ2000 from a PPM. */
  public static byte[] makeJpeg2000Face() throws IOException {
    BufferedImage img = makeFace();
    File ppm = File.createTempFile("face", ".ppm");
    File jp2 = File.createTempFile("face", ".jp2");
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(("P6\n" + img.getWidth() + " " + img.getHeight() + "\n255\n").getBytes("US-ASCII"));
      for (int y = 0; y < img.getHeight(); y++) {
        for (int x = 0; x < img.getWidth(); x++) {
          int rgb = img.getRGB(x, y);
          out.write(rgb >> 16);
          out.write(rgb >> 8);
          out.write(rgb);
        }
      }
      Files.write(ppm.toPath(), out.toByteArray());
      ParameterList defaults = new ParameterList();
      for (String[] param : Encoder.getAllParameters()) {
        if (param[3] != null) {
          defaults.put(param[0], param[3]);
        }
      }
      ParameterList pl = new ParameterList(defaults);
      pl.put("i", ppm.getPath());
      pl.put("o", jp2.getPath());
      pl.put("file_format", "on");
      pl.put("rate", "2");
      pl.put("verbose", "off");
      Encoder encoder = new Encoder(pl);
      encoder.run();
      if (encoder.getExitCode() != 0) {
        throw new IOException("JJ2000 encoder exit code " + encoder.getExitCode());
      }
      return Files.readAllBytes(jp2.toPath());
    } finally {
      ppm.delete();
      jp2.delete();
    }
  }

  public static Builder builder(MRZInfo mrzInfo) {
    return new Builder(mrzInfo);
  }

  public static final class Builder {
    private final MRZInfo mrzInfo;
    private byte[] faceImage;
    private boolean jpeg2000;
    private List<SecurityInfo> dg14SecurityInfos;
    private PrivateKey caPrivateKey;
    private byte[] cardAccess;
    private String can;
    private String edlMrz;
    private String authority;
    private String countryOfBirth;
    private String[] categories;
    private byte[] signature;
    private boolean cam;
    private boolean edlAa;
    private String placeOfBirth;
    private String sai;
    private boolean dsExpired;
    private final Map<Integer, byte[]> dataGroups = new TreeMap<>();

    private Builder(MRZInfo mrzInfo) {
      this.mrzInfo = mrzInfo;
    }

    /** The face image for DG2 (an eDL's DG6) (JPEG, or JPEG 2000 when jpeg2000); null: a made one (an eDL: none). */
    public Builder faceImage(byte[] image, boolean jpeg2000) {
      this.faceImage = image;
      this.jpeg2000 = jpeg2000;
      return this;
    }

    public Builder jpeg2000Face() {
      this.jpeg2000 = true;
      return this;
    }

    /** A DG7 (an eDL's DG5) holding this signature image (JPEG). */
    public Builder signature(byte[] image) {
      this.signature = image;
      return this;
    }

    public Builder dg14(List<SecurityInfo> securityInfos) {
      this.dg14SecurityInfos = securityInfos;
      return this;
    }

    /** DG14 with these security infos, and chip authentication (ICAO 9303 part 11) with this private key. */
    public Builder dg14(List<SecurityInfo> securityInfos, PrivateKey caPrivateKey) {
      this.caPrivateKey = caPrivateKey;
      return dg14(securityInfos);
    }

    /** EF.CardAccess bytes; ChipSimulator runs PACE for a PACEInfo in it with ECDH, generic mapping, AES-128. */
    public Builder cardAccess(byte[] cardAccess) {
      this.cardAccess = cardAccess;
      return this;
    }

    /** EF.CardAccess with PACE: ECDH, generic mapping, AES-128 CBC/CMAC, brainpoolP256r1. */
    public Builder pace() {
      this.cardAccess = new CardAccessFile(Collections.<SecurityInfo>singletonList(new PACEInfo(
          PACEInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_BRAINPOOL_P256_R1))).getEncoded();
      return this;
    }

    /** EF.CardAccess with PACE-CAM only (ECDH, AES-128, brainpoolP256r1), and EF.CardSecurity with the chip's key. */
    public Builder paceCam() {
      this.cam = true;
      this.cardAccess = new CardAccessFile(Collections.<SecurityInfo>singletonList(new PACEInfo(
          PACEInfo.ID_PACE_ECDH_CAM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_BRAINPOOL_P256_R1))).getEncoded();
      return this;
    }

    /** PACE (as {@link #pace()}) that also takes this card access number as the password. */
    public Builder can(String can) {
      this.can = can;
      return pace();
    }

    /** An EU driving licence with this MRZ, issuing authority, country of birth and categories ("B;01022020;01022030;;;"). */
    public Builder edl(String mrz, String authority, String countryOfBirth, String... categories) {
      this.edlMrz = mrz;
      this.authority = authority;
      this.countryOfBirth = countryOfBirth;
      this.categories = categories;
      return this;
    }

    /** An eDL's DG1 with the holder's place of birth (ISO/IEC 18013-2, tag 5F07). */
    public Builder edlPlaceOfBirth(String placeOfBirth) {
      this.placeOfBirth = placeOfBirth;
      return this;
    }

    /** An eDL's DG12 with this SAI (ISO/IEC 18013-3), given directly. */
    public Builder edlSai(String sai) {
      this.sai = sai;
      return this;
    }

    /** An eDL's DG13 with the chip's active authentication key (an ICAO document always holds it, in DG15). */
    public Builder edlActiveAuthentication() {
      this.edlAa = true;
      return this;
    }

    /** A document signer certificate that expired yesterday (the SOD still signed with its key). */
    public Builder expiredDocumentSigner() {
      this.dsExpired = true;
      return this;
    }

    /** An ICAO document's data group of this number with these bytes (DG3 and DG4 the chip guards: ChipSimulator answers 6982). */
    public Builder dataGroup(int number, byte[] bytes) {
      this.dataGroups.put(number, bytes);
      return this;
    }

    public SimulatedDocument build() throws Exception {
      return new SimulatedDocument(this);
    }
  }
}
