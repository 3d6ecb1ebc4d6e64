/*
 * Stand-in for an ICAO eMRTD chip (the contactless device) in tests: an APDU processor, byte[] command -> byte[]
 * response, over a SimulatedDocument. It answers SELECT (eMRTD AID, MF, EF by FID), READ BINARY (B0 with offset in
 * P1-P2 or an SFI in P1, B1 with DO54 offset; extended length), GET CHALLENGE, EXTERNAL AUTHENTICATE for BAC (ICAO 9303
 * part 11: 3DES keys from the MRZ key seed), PACE when the document has EF.CardAccess (MSE:Set AT and GENERAL
 * AUTHENTICATE; generic or chip authentication mapping, ECDH, AES-128, MRZ password or the document's CAN), then secure
 * messaging (3DES after BAC, AES after PACE;
 * SSC, DO87/DO85, DO97, DO99, DO8E) on every later APDU, and INTERNAL AUTHENTICATE for active authentication (RSA,
 * ISO/IEC 9796-2 scheme 1, SHA-1), and chip authentication with the document's DG14 key (ICAO 9303 part 11 section 6.2:
 * MSE:Set KAT for 3DES, MSE:Set AT and GENERAL AUTHENTICATE for AES; ECDH or DH), after which secure messaging goes
 * on under the keys of the agreement. Without EF.CardAccess, MSE:Set AT gets 6A80, so a reader falls back to BAC.
 * For an EU driving licence it is the eDL application instead, with BAP (BAC's exchange, seeded from the eDL's MRZ),
 * or PACE with its CAN where the licence holds EF.CardAccess.
 */
package emrtd.sim;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import net.sf.scuba.smartcards.CommandAPDU;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.jmrtd.BACKey;
import org.jmrtd.Util;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.PACEKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.PACEProtocol;
import org.jmrtd.lds.icao.MRZInfo;

public class ChipSimulator {

  public static final int SW_OK = 0x9000;
  public static final int SW_AUTH_FAILED = 0x6300;
  public static final int SW_WRONG_LENGTH = 0x6700;
  public static final int SW_SM_DATA_MISSING = 0x6987;
  public static final int SW_SM_DATA_INCORRECT = 0x6988;
  public static final int SW_SECURITY_NOT_SATISFIED = 0x6982;
  public static final int SW_CONDITIONS_NOT_SATISFIED = 0x6985;
  public static final int SW_WRONG_DATA = 0x6A80;
  public static final int SW_FILE_NOT_FOUND = 0x6A82;
  public static final int SW_WRONG_P1P2 = 0x6B00;
  public static final int SW_INS_NOT_SUPPORTED = 0x6D00;
  public static final int SW_CLA_NOT_SUPPORTED = 0x6E00;

  private static final byte[] EMRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
  /** The eDL application (ISO/IEC 18013-3), "EDL-01" under RID A000000456. */
  private static final byte[] EDL_AID = {(byte) 0xA0, 0x00, 0x00, 0x04, 0x56, 0x45, 0x44, 0x4C, 0x2D, 0x30, 0x31};

  private final SimulatedDocument document;
  private final SecretKey bacEncKey;
  private final SecretKey bacMacKey;
  private final SecureRandom random = new SecureRandom();

  private boolean appletSelected;
  private Short selectedFile;
  private boolean cardSecuritySelected;
  private byte[] rndIC;
  private SecretKey ksEnc;
  private SecretKey ksMac;
  private long ssc;
  /** Secure messaging with AES (after PACE), else 3DES (after BAC). */
  private boolean aes;

  /** The chip authentication protocol MSE:Set AT named, until GENERAL AUTHENTICATE. */
  private String caOid;
  /** Secure messaging keys of a chip authentication, taken up once its answer has gone out under the old keys. */
  private SecretKey[] caKeys;

  /** The PACEInfos of EF.CardAccess; paceInfo is the one MSE:Set AT chose. */
  private final List<PACEInfo> paceInfos = new ArrayList<>();
  private PACEInfo paceInfo;
  private int paceStep;
  /** The PACE password MSE:Set AT named: 1 the MRZ, 2 the CAN. */
  private int paceKeyRef;
  private byte[] paceNonce;
  private ECParameterSpec paceParams;
  /** The chip's mapping key of PACE's second step; PACE-CAM's chip authentication data are made from it. */
  private ECPrivateKey paceMappingKey;
  private KeyPair paceEphemeral;
  private ECPublicKey paceEphemeralPCD;
  private SecretKey paceEnc;
  private SecretKey paceMac;
  /** Number of APDUs processed, for tests that look. */
  public int apduCount;

  public ChipSimulator(SimulatedDocument document) {
    this.document = document;
    try {
      MRZInfo mrz = document.mrzInfo;
      // The document number as the MRZ prints it, a short one with its fillers to nine characters (ICAO 9303 part 11)
      BACKey bacKey = new BACKey(mrz.getDocumentNumber(), mrz.getDateOfBirth(), mrz.getDateOfExpiry());
      byte[] keySeed = Util.computeKeySeed(bacKey.getDocumentNumber(), bacKey.getDateOfBirth(), bacKey.getDateOfExpiry(),
          "SHA-1", true);
      if (document.edlMrz != null) {
        // BAP configuration 1 (ISO/IEC 18013-3): the seed is SHA-1 of the MRZ's characters 2 to 29, its first 16 bytes
        keySeed = Arrays.copyOf(
            MessageDigest.getInstance("SHA-1").digest(document.edlMrz.substring(1, 29).getBytes("US-ASCII")), 16);
      }
      bacEncKey = Util.deriveKey(keySeed, Util.ENC_MODE);
      bacMacKey = Util.deriveKey(keySeed, Util.MAC_MODE);
      byte[] cardAccess = document.files.get((short) 0x011C);
      if (cardAccess != null) {
        for (SecurityInfo info : new CardAccessFile(new ByteArrayInputStream(cardAccess)).getSecurityInfos()) {
          if (info instanceof PACEInfo) {
            paceInfos.add((PACEInfo) info);
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public SimulatedDocument getDocument() {
    return document;
  }

  public boolean isSecureMessagingActive() {
    return ksEnc != null;
  }

  /** The chip loses power (the card leaves the field): the session ends. */
  public synchronized void reset() {
    appletSelected = false;
    selectedFile = null;
    rndIC = null;
    paceStep = 0;
    ksEnc = null;
    ksMac = null;
  }

  public synchronized byte[] process(byte[] command) {
    apduCount++;
    CommandAPDU apdu;
    try {
      apdu = new CommandAPDU(command);
    } catch (IllegalArgumentException e) {
      return sw(SW_WRONG_LENGTH);
    }
    if ((apdu.getCLA() & 0x0C) == 0x0C) {
      if (ksEnc == null) {
        return sw(SW_CONDITIONS_NOT_SATISFIED);
      }
      try {
        return processSecure(apdu);
      } catch (Exception e) {
        endSecureMessaging();
        return sw(SW_SM_DATA_INCORRECT);
      }
    }
    if (ksEnc != null) {
      // a plain APDU ends the secure messaging session (as real chips do)
      endSecureMessaging();
    }
    Response r = handle(apdu.getINS(), apdu.getP1(), apdu.getP2(), apdu.getData(), apdu.getNe(), false);
    return r.toBytes();
  }

  private void endSecureMessaging() {
    ksEnc = null;
    ksMac = null;
  }

  private Response handle(int ins, int p1, int p2, byte[] data, int ne, boolean secure) {
    switch (ins) {
      case 0xA4:
        return select(p1, p2, data);
      case 0xB0:
      case 0xB1:
        return readBinary(ins, p1, p2, data, ne, secure);
      case 0x84:
        if (ne != 8) {
          return new Response(SW_WRONG_LENGTH);
        }
        rndIC = new byte[8];
        random.nextBytes(rndIC);
        return new Response(rndIC, SW_OK);
      case 0x82:
        return externalAuthenticate(data);
      case 0x88:
        return secure ? internalAuthenticate(data) : new Response(SW_SECURITY_NOT_SATISFIED);
      case 0x22:
        if (p1 == 0x41 && document.caPrivateKey != null && secure) {
          return mseChipAuthentication(p2, data);
        }
        return mseSetAT(p1, p2, data);
      case 0x86:
        return caOid != null && secure ? chipAuthentication(data) : generalAuthenticate(data);
      default:
        return new Response(SW_INS_NOT_SUPPORTED);
    }
  }

  private Response select(int p1, int p2, byte[] data) {
    if (p1 == 0x04) {
      if (Arrays.equals(data, document.edlMrz != null ? EDL_AID : EMRTD_AID)) {
        appletSelected = true;
        selectedFile = null;
        return new Response(SW_OK);
      }
      return new Response(SW_FILE_NOT_FOUND);
    }
    if (p1 == 0x00 && (data.length == 0 || (data.length == 2 && data[0] == 0x3F && data[1] == 0x00))) {
      appletSelected = false;
      selectedFile = null;
      return new Response(SW_OK);
    }
    if ((p1 == 0x02 || p1 == 0x00) && data.length == 2) {
      return selectFid((short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)));
    }
    return new Response(SW_WRONG_P1P2);
  }

  private Response selectFid(short fid) {
    // EF.CardSecurity (PACE-CAM) shares its FID with the application's EF.SOD; it stands in the MF
    cardSecuritySelected = fid == 0x011D && !appletSelected && document.cardSecurity != null;
    if (cardSecuritySelected) {
      selectedFile = ksEnc == null ? null : fid;
      return new Response(ksEnc == null ? SW_SECURITY_NOT_SATISFIED : SW_OK);
    }
    boolean cardAccess = fid == 0x011C;
    if (!document.files.containsKey(fid) || (!cardAccess && !appletSelected)) {
      return new Response(SW_FILE_NOT_FOUND);
    }
    if (!cardAccess && ksEnc == null) {
      return new Response(SW_SECURITY_NOT_SATISFIED);
    }
    selectedFile = fid;
    return new Response(SW_OK);
  }

  private Response readBinary(int ins, int p1, int p2, byte[] data, int ne, boolean secure) {
    int offset;
    if (ins == 0xB0) {
      if ((p1 & 0x80) != 0) {
        Response r = selectFid((short) ((document.edlMrz != null ? 0 : 0x0100) | (p1 & 0x1F)));
        if (r.sw != SW_OK) {
          return r;
        }
        offset = p2;
      } else {
        offset = ((p1 & 0x7F) << 8) | p2;
      }
    } else {
      // odd INS: the offset is in DO54
      if (data.length < 3 || data[0] != 0x54 || data[1] > 3) {
        return new Response(SW_WRONG_DATA);
      }
      offset = new BigInteger(1, Arrays.copyOfRange(data, 2, 2 + data[1])).intValue();
    }
    if (selectedFile == null) {
      return new Response(0x6986);
    }
    if (document.edlMrz == null && (selectedFile == 0x0103 || selectedFile == 0x0104)) {
      // DG3 and DG4 (fingerprints, iris) only after EAC terminal authentication, which this chip does not run
      return new Response(SW_SECURITY_NOT_SATISFIED);
    }
    byte[] file = cardSecuritySelected ? document.cardSecurity : document.files.get(selectedFile);
    if (offset > file.length) {
      return new Response(SW_WRONG_P1P2);
    }
    int max = ne == 0 ? 256 : ne;
    int length = Math.min(max, file.length - offset);
    while (ins == 0xB1 && length > 0 && length + (length < 0x80 ? 2 : length < 0x100 ? 3 : 4) > max) {
      length--; // Le counts the DO53 around the data
    }
    byte[] chunk = Arrays.copyOfRange(file, offset, offset + length);
    if (ins == 0xB1) {
      // response data in DO53
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(0x53);
      writeLength(out, chunk.length);
      out.write(chunk, 0, chunk.length);
      chunk = out.toByteArray();
    }
    return new Response(chunk, SW_OK);
  }

  private Response externalAuthenticate(byte[] data) {
    if (rndIC == null) {
      return new Response(SW_CONDITIONS_NOT_SATISFIED);
    }
    if (data.length != 40) {
      return new Response(SW_WRONG_LENGTH);
    }
    try {
      byte[] eIFD = Arrays.copyOf(data, 32);
      byte[] mIFD = Arrays.copyOfRange(data, 32, 40);
      if (!Arrays.equals(mac(bacMacKey, Util.pad(eIFD, 8)), mIFD)) {
        // the challenge stays: JMRTD retries EXTERNAL AUTHENTICATE once (Le 00) and should see 6300 again
        return new Response(SW_AUTH_FAILED);
      }
      byte[] s = des3(Cipher.DECRYPT_MODE, bacEncKey, eIFD);
      byte[] rndIFD = Arrays.copyOf(s, 8);
      if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIC)) {
        rndIC = null;
        return new Response(SW_AUTH_FAILED);
      }
      byte[] kIFD = Arrays.copyOfRange(s, 16, 32);
      byte[] kIC = new byte[16];
      random.nextBytes(kIC);
      byte[] r = new byte[32];
      System.arraycopy(rndIC, 0, r, 0, 8);
      System.arraycopy(rndIFD, 0, r, 8, 8);
      System.arraycopy(kIC, 0, r, 16, 16);
      byte[] eIC = des3(Cipher.ENCRYPT_MODE, bacEncKey, r);
      byte[] mIC = mac(bacMacKey, Util.pad(eIC, 8));

      byte[] keySeed = new byte[16];
      for (int i = 0; i < 16; i++) {
        keySeed[i] = (byte) (kIFD[i] ^ kIC[i]);
      }
      byte[] sscBytes = new byte[8];
      System.arraycopy(rndIC, 4, sscBytes, 0, 4);
      System.arraycopy(rndIFD, 4, sscBytes, 4, 4);
      Response response = new Response(concat(eIC, mIC), SW_OK);
      // the response itself still goes out plain
      ksEnc = Util.deriveKey(keySeed, Util.ENC_MODE);
      ksMac = Util.deriveKey(keySeed, Util.MAC_MODE);
      aes = false;
      ssc = new BigInteger(1, sscBytes).longValue();
      rndIC = null;
      return response;
    } catch (Exception e) {
      return new Response(SW_AUTH_FAILED);
    }
  }

  private Response internalAuthenticate(byte[] challenge) {
    if (challenge.length != 8) {
      return new Response(SW_WRONG_LENGTH);
    }
    try {
      RSAPrivateKey key = (RSAPrivateKey) document.aaKeyPair.getPrivate();
      int k = (key.getModulus().bitLength() + 7) / 8;
      byte[] m1 = new byte[k - 22];
      random.nextBytes(m1);
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      sha1.update(m1);
      sha1.update(challenge);
      byte[] f = concat(new byte[] {0x6A}, m1, sha1.digest(), new byte[] {(byte) 0xBC});
      BigInteger s = new BigInteger(1, f).modPow(key.getPrivateExponent(), key.getModulus());
      return new Response(Util.i2os(s, k), SW_OK);
    } catch (Exception e) {
      return new Response(0x6F00);
    }
  }

  /* ---- secure messaging (ICAO 9303 part 11, 3DES) ---- */

  private byte[] processSecure(CommandAPDU apdu) throws Exception {
    byte[] data = apdu.getData();
    byte[] do87 = null;
    byte[] do97 = null;
    byte[] do8e = null;
    byte[] encrypted = null;
    boolean odd = false;
    int i = 0;
    while (i < data.length) {
      int start = i;
      int tag = data[i++] & 0xFF;
      int len = data[i++] & 0xFF;
      if (len == 0x81) {
        len = data[i++] & 0xFF;
      } else if (len == 0x82) {
        len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
        i += 2;
      }
      byte[] whole = Arrays.copyOfRange(data, start, i + len);
      byte[] value = Arrays.copyOfRange(data, i, i + len);
      i += len;
      if (tag == 0x87) {
        do87 = whole;
        encrypted = Arrays.copyOfRange(value, 1, value.length);
      } else if (tag == 0x85) {
        do87 = whole;
        encrypted = value;
        odd = true;
      } else if (tag == 0x97) {
        do97 = whole;
      } else if (tag == 0x8E) {
        do8e = value;
      }
    }
    ssc++;
    if (do8e == null) {
      endSecureMessaging();
      return sw(SW_SM_DATA_MISSING);
    }
    ByteArrayOutputStream macInput = new ByteArrayOutputStream();
    macInput.write(sscBytes());
    macInput.write(Util.pad(new byte[] {(byte) apdu.getCLA(), (byte) apdu.getINS(), (byte) apdu.getP1(),
        (byte) apdu.getP2()}, blockSize()));
    if (do87 != null) {
      macInput.write(do87);
    }
    if (do97 != null) {
      macInput.write(do97);
    }
    if (!Arrays.equals(smMac(macInput.toByteArray()), do8e)) {
      endSecureMessaging();
      return sw(SW_SM_DATA_INCORRECT);
    }
    byte[] plain = encrypted == null ? new byte[0] : Util.unpad(smCipher(Cipher.DECRYPT_MODE, encrypted));
    int ne = 0;
    if (do97 != null) {
      int leLen = do97[1] & 0xFF;
      for (int j = 0; j < leLen; j++) {
        ne = (ne << 8) | (do97[2 + j] & 0xFF);
      }
      if (ne == 0) {
        ne = leLen == 1 ? 256 : 65536;
      }
    }
    int ins = apdu.getINS();
    Response r = handle(ins, apdu.getP1(), apdu.getP2(), plain, ne, true);
    if (ksEnc == null) {
      return r.toBytes();
    }
    byte[] wrapped = wrap(r, odd);
    if (caKeys != null) {
      ksEnc = caKeys[0];
      ksMac = caKeys[1];
      aes = "AES".equals(caKeys[0].getAlgorithm());
      ssc = 0;
      caKeys = null;
    }
    return wrapped;
  }

  private byte[] wrap(Response r, boolean odd) throws Exception {
    ssc++;
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (r.data.length > 0) {
      byte[] enc = smCipher(Cipher.ENCRYPT_MODE, Util.pad(r.data, blockSize()));
      if (odd) {
        body.write(0x85);
        writeLength(body, enc.length);
      } else {
        body.write(0x87);
        writeLength(body, enc.length + 1);
        body.write(0x01);
      }
      body.write(enc);
    }
    body.write(new byte[] {(byte) 0x99, 0x02, (byte) (r.sw >> 8), (byte) r.sw});
    byte[] cc = smMac(concat(sscBytes(), body.toByteArray()));
    body.write(0x8E);
    body.write(0x08);
    body.write(cc);
    body.write(r.sw >> 8);
    body.write(r.sw);
    return body.toByteArray();
  }

  private int blockSize() {
    return aes ? 16 : 8;
  }

  private byte[] sscBytes() {
    byte[] b = new byte[blockSize()];
    for (int i = 0; i < 8; i++) {
      b[b.length - 1 - i] = (byte) (ssc >>> (8 * i));
    }
    return b;
  }

  private byte[] smCipher(int mode, byte[] data) throws Exception {
    if (!aes) {
      return des3(mode, ksEnc, data);
    }
    Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
    ecb.init(Cipher.ENCRYPT_MODE, ksEnc);
    byte[] iv = ecb.doFinal(sscBytes());
    Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding");
    cbc.init(mode, ksEnc, new IvParameterSpec(iv));
    return cbc.doFinal(data);
  }

  private byte[] smMac(byte[] data) {
    return aes ? cmac(ksMac, Util.pad(data, 16)) : mac(ksMac, Util.pad(data, 8));
  }

  /* ---- chip authentication (ICAO 9303 part 11 section 6.2) ---- */

  /** MSE:Set KAT (P2 A6) with the terminal's key in DO91 (3DES), or MSE:Set AT (P2 A4) naming the protocol (AES). */
  private Response mseChipAuthentication(int p2, byte[] data) {
    caOid = null;
    if (p2 == 0xA4) {
      if (data.length < 2 || data[0] != (byte) 0x80) {
        return new Response(SW_WRONG_DATA);
      }
      caOid = ASN1ObjectIdentifier.fromContents(Arrays.copyOfRange(data, 2, 2 + (data[1] & 0xFF))).getId();
      return new Response(SW_OK);
    }
    if (p2 != 0xA6 || data.length < 2 || data[0] != (byte) 0x91) {
      return new Response(SW_WRONG_P1P2);
    }
    return agree(SecurityInfo.ID_CA_ECDH_3DES_CBC_CBC, value(data, 0), new byte[0]);
  }

  /** GENERAL AUTHENTICATE with the terminal's key in 7C { 80 }; the answer is an empty 7C. */
  private Response chipAuthentication(byte[] data) {
    String oid = caOid;
    caOid = null;
    byte[] inner = data.length < 4 || data[0] != 0x7C ? new byte[0] : value(data, 0);
    if (inner.length < 2 || inner[0] != (byte) 0x80) {
      return new Response(SW_WRONG_DATA);
    }
    return agree(oid, value(inner, 0), new byte[] {0x7C, 0x00});
  }

  /** The value of the data object at this offset (one-byte tag, BER length). */
  private static byte[] value(byte[] data, int at) {
    int length = data[at + 1] & 0xFF;
    int start = at + 2;
    if (length == 0x81) {
      length = data[start++] & 0xFF;
    } else if (length == 0x82) {
      length = ((data[start] & 0xFF) << 8) | (data[start + 1] & 0xFF);
      start += 2;
    }
    return Arrays.copyOfRange(data, start, start + length);
  }

  private Response agree(String oid, byte[] keyData, byte[] answer) {
    try {
      PrivateKey key = document.caPrivateKey;
      PublicKey pcdKey;
      if (key instanceof ECPrivateKey) {
        pcdKey = KeyFactory.getInstance("EC", Util.getBouncyCastleProvider())
            .generatePublic(new ECPublicKeySpec(Util.os2ECPoint(keyData), ((ECPrivateKey) key).getParams()));
      } else {
        DHParameterSpec params = ((DHPrivateKey) key).getParams();
        pcdKey = KeyFactory.getInstance("DH", Util.getBouncyCastleProvider())
            .generatePublic(new DHPublicKeySpec(new BigInteger(1, keyData), params.getP(), params.getG()));
      }
      byte[] secret = EACCAProtocol.computeSharedSecret(key instanceof ECPrivateKey ? "ECDH" : "DH", pcdKey, key);
      String cipher = ChipAuthenticationInfo.toCipherAlgorithm(oid);
      int length = ChipAuthenticationInfo.toKeyLength(oid);
      caKeys = new SecretKey[] {Util.deriveKey(secret, cipher, length, Util.ENC_MODE),
          Util.deriveKey(secret, cipher, length, Util.MAC_MODE)};
      return new Response(answer, SW_OK);
    } catch (Exception e) {
      return new Response(SW_WRONG_DATA);
    }
  }

  /* ---- PACE (ICAO 9303 part 11 section 4.4; generic or chip authentication mapping, ECDH) ---- */

  private Response mseSetAT(int p1, int p2, byte[] data) {
    if (p1 != 0xC1 || p2 != 0xA4) {
      return new Response(SW_WRONG_P1P2);
    }
    if (paceInfos.isEmpty()) {
      return new Response(SW_WRONG_DATA);
    }
    String oid = null;
    int keyRef = 0;
    BigInteger parameterId = null;
    for (int i = 0; i + 1 < data.length; i += 2 + (data[i + 1] & 0xFF)) {
      byte[] value = Arrays.copyOfRange(data, i + 2, i + 2 + (data[i + 1] & 0xFF));
      if (data[i] == (byte) 0x80) {
        oid = ASN1ObjectIdentifier.fromContents(value).getId();
      } else if (data[i] == (byte) 0x83) {
        keyRef = value[0];
      } else if (data[i] == (byte) 0x84) {
        parameterId = new BigInteger(1, value);
      }
    }
    // DO84 names the domain parameters; it is required where they are ambiguous (more than one set for PACE).
    HashSet<BigInteger> parameterIds = new HashSet<>();
    paceInfo = null;
    for (PACEInfo info : paceInfos) {
      parameterIds.add(info.getParameterId());
      if (info.getObjectIdentifier().equals(oid) && (parameterId == null || parameterId.equals(info.getParameterId()))) {
        paceInfo = info;
      }
    }
    if (paceInfo == null || (parameterId == null && parameterIds.size() > 1)
        || !(keyRef == 1 || (keyRef == 2 && document.can != null))) {
      paceInfo = null;
      paceStep = 0;
      return new Response(SW_WRONG_DATA);
    }
    endSecureMessaging();
    paceKeyRef = keyRef;
    paceStep = 1;
    return new Response(SW_OK);
  }

  private Response generalAuthenticate(byte[] data) {
    if (paceStep == 0 || data.length < 2 || data[0] != 0x7C) {
      return new Response(SW_CONDITIONS_NOT_SATISFIED);
    }
    byte[] inner = Arrays.copyOfRange(data, 2, data.length);
    byte[] value = inner.length > 2 ? Arrays.copyOfRange(inner, 2, inner.length) : new byte[0];
    String oid = paceInfo.getObjectIdentifier();
    try {
      switch (paceStep) {
        case 1: {
          paceNonce = new byte[16];
          random.nextBytes(paceNonce);
          SecretKey piKey = PACEProtocol.deriveStaticPACEKey(paceKeyRef == 2 ? PACEKeySpec.createCANKey(document.can)
              : new BACKey(document.mrzInfo.getDocumentNumber(), document.mrzInfo.getDateOfBirth(),
              document.mrzInfo.getDateOfExpiry()), oid);
          // The nonce is always encrypted with AES-CBC under a zero IV, whatever protocol MSE:Set
          // AT named; ICAO 9303 has the 3DES variants of PACE encrypt it with 3DES instead, so
          // this chip runs only the AES protocols as the standard describes them.
          Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
          cipher.init(Cipher.ENCRYPT_MODE, piKey, new IvParameterSpec(new byte[16]));
          paceStep = 2;
          return new Response(dynamicData(0x80, cipher.doFinal(paceNonce)), SW_OK);
        }
        case 2: {
          // Only elliptic-curve domain parameters are handled. A PACEInfo naming DH parameters
          // fails the cast and the exchange ends with 6A80, where ICAO 9303 also defines PACE over
          // DH. Every OID, integrated mapping included, is mapped here with the generic mapping, a
          // point multiplication followed by mapNonceGMWithECDH.
          ECParameterSpec params = (ECParameterSpec) PACEInfo.toParameterSpec(paceInfo.getParameterId());
          KeyPair mapping = generateKeyPair(params);
          ECPoint pcdMapping = Util.os2ECPoint(value);
          ECPoint h = Util.multiply(((ECPrivateKey) mapping.getPrivate()).getS(), pcdMapping, params);
          paceParams = PACEProtocol.mapNonceGMWithECDH(paceNonce, h, params);
          paceMappingKey = (ECPrivateKey) mapping.getPrivate();
          paceStep = 3;
          return new Response(dynamicData(0x82, encodePoint(((ECPublicKey) mapping.getPublic()).getW(), params)),
              SW_OK);
        }
        case 3: {
          paceEphemeral = generateKeyPair(paceParams);
          paceEphemeralPCD = (ECPublicKey) KeyFactory.getInstance("EC", Util.getBouncyCastleProvider())
              .generatePublic(new ECPublicKeySpec(Util.os2ECPoint(value), paceParams));
          ECPoint shared = Util.multiply(((ECPrivateKey) paceEphemeral.getPrivate()).getS(),
              paceEphemeralPCD.getW(), paceParams);
          byte[] secret = Util.i2os(shared.getAffineX(), fieldBytes(paceParams));
          // Both session keys are always AES-128, whatever the OID. ICAO 9303 derives 192-bit or
          // 256-bit keys for the PACE protocols that name those lengths, so a reader choosing one
          // of them computes other keys than this chip.
          paceEnc = Util.deriveKey(secret, "AES", 128, Util.ENC_MODE);
          paceMac = Util.deriveKey(secret, "AES", 128, Util.MAC_MODE);
          paceStep = 4;
          return new Response(dynamicData(0x84,
              encodePoint(((ECPublicKey) paceEphemeral.getPublic()).getW(), paceParams)), SW_OK);
        }
        case 4: {
          paceStep = 0;
          byte[] expected = PACEProtocol.generateAuthenticationToken(oid, paceMac, paceEphemeral.getPublic());
          if (!Arrays.equals(expected, value)) {
            return new Response(SW_AUTH_FAILED);
          }
          byte[] token = PACEProtocol.generateAuthenticationToken(oid, paceMac, paceEphemeralPCD);
          Response response = new Response(dynamicData(0x86, token), SW_OK);
          if (PACEInfo.MappingType.CAM.equals(PACEInfo.toMappingType(oid))) {
            // PACE-CAM: CA_IC = SK_IC^-1 * SK_Map,IC mod n, encrypted under KS_Enc (AES CBC, IV of 0xFF bytes) in DO8A
            BigInteger n = paceParams.getOrder();
            BigInteger ca = ((ECPrivateKey) document.camPrivateKey).getS().modInverse(n)
                .multiply(paceMappingKey.getS()).mod(n);
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0xFF);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, paceEnc, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(Util.pad(Util.i2os(ca, (n.bitLength() + 7) / 8), 16));
            byte[] tokenDo = Arrays.copyOfRange(response.data, 2, response.data.length);
            ByteArrayOutputStream dos = new ByteArrayOutputStream();
            dos.write(tokenDo, 0, tokenDo.length);
            dos.write(0x8A);
            writeLength(dos, encrypted.length);
            dos.write(encrypted, 0, encrypted.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x7C);
            writeLength(out, dos.size());
            out.write(dos.toByteArray(), 0, dos.size());
            response = new Response(out.toByteArray(), SW_OK);
          }
          ksEnc = paceEnc;
          ksMac = paceMac;
          aes = true;
          ssc = 0;
          return response;
        }
        default:
          return new Response(SW_CONDITIONS_NOT_SATISFIED);
      }
    } catch (Exception e) {
      paceStep = 0;
      return new Response(SW_WRONG_DATA);
    }
  }

  private KeyPair generateKeyPair(ECParameterSpec params) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", Util.getBouncyCastleProvider());
    generator.initialize(params, random);
    return generator.generateKeyPair();
  }

  private static int fieldBytes(ECParameterSpec params) {
    return (params.getCurve().getField().getFieldSize() + 7) / 8;
  }

  private static byte[] encodePoint(ECPoint point, ECParameterSpec params) {
    int n = fieldBytes(params);
    return concat(new byte[] {0x04}, Util.i2os(point.getAffineX(), n), Util.i2os(point.getAffineY(), n));
  }

  /* 7C { tag value } */
  private static byte[] dynamicData(int tag, byte[] value) {
    ByteArrayOutputStream inner = new ByteArrayOutputStream();
    inner.write(tag);
    writeLength(inner, value.length);
    inner.write(value, 0, value.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0x7C);
    writeLength(out, inner.size());
    out.write(inner.toByteArray(), 0, inner.size());
    return out.toByteArray();
  }

  /* ---- crypto helpers ---- */

  private static byte[] des3(int mode, SecretKey key, byte[] data) throws Exception {
    byte[] k = key.getEncoded();
    if (k.length == 16) {
      k = concat(k, Arrays.copyOf(k, 8));
    }
    Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
    cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
    return cipher.doFinal(data);
  }

  /** ISO/IEC 9797-1 MAC algorithm 3 over already padded data. */
  private static byte[] mac(SecretKey key, byte[] paddedData) {
    byte[] k = Arrays.copyOf(key.getEncoded(), 16);
    ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
    mac.init(new KeyParameter(k));
    mac.update(paddedData, 0, paddedData.length);
    byte[] out = new byte[8];
    mac.doFinal(out, 0);
    return out;
  }

  /** AES CMAC, the first 8 bytes. */
  private static byte[] cmac(SecretKey key, byte[] data) {
    CMac mac = new CMac(new AESEngine(), 64);
    mac.init(new KeyParameter(key.getEncoded()));
    mac.update(data, 0, data.length);
    byte[] out = new byte[8];
    mac.doFinal(out, 0);
    return out;
  }

  private static void writeLength(ByteArrayOutputStream out, int length) {
    if (length < 0x80) {
      out.write(length);
    } else if (length < 0x100) {
      out.write(0x81);
      out.write(length);
    } else {
      out.write(0x82);
      out.write(length >> 8);
      out.write(length);
    }
  }

  private static byte[] concat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] p : parts) {
      out.write(p, 0, p.length);
    }
    return out.toByteArray();
  }

  private static byte[] sw(int sw) {
    return new byte[] {(byte) (sw >> 8), (byte) sw};
  }

  private static final class Response {
    final byte[] data;
    final int sw;

    Response(int sw) {
      this(new byte[0], sw);
    }

    Response(byte[] data, int sw) {
      this.data = data;
      this.sw = sw;
    }

    byte[] toBytes() {
      return concat(data, sw(sw));
    }
  }
}
