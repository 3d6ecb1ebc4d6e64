/*
 * Stand-in for an ICAO eMRTD chip (the contactless device) in tests: an APDU processor, byte[] command -> byte[]
 * response, over a SimulatedDocument. It answers SELECT (eMRTD AID, MF, EF by FID), READ BINARY (B0 with offset in
 * P1-P2 or an SFI in P1, B1 with DO54 offset; extended length), GET CHALLENGE, EXTERNAL AUTHENTICATE for BAC (ICAO 9303
 * part 11: 3DES keys from the MRZ key seed), then 3DES secure messaging (SSC, DO87/DO85, DO97, DO99, DO8E) on every
 * later APDU, and INTERNAL AUTHENTICATE for active authentication (RSA, ISO/IEC 9796-2 scheme 1, SHA-1).
 * PACE is not simulated: MSE:Set AT gets 6A80, so a reader falls back to BAC.
 */
package emrtd.sim;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import net.sf.scuba.smartcards.CommandAPDU;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.jmrtd.Util;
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

  private final SimulatedDocument document;
  private final SecretKey bacEncKey;
  private final SecretKey bacMacKey;
  private final SecureRandom random = new SecureRandom();

  private boolean appletSelected;
  private Short selectedFile;
  private byte[] rndIC;
  private SecretKey ksEnc;
  private SecretKey ksMac;
  private long ssc;
  /** Number of APDUs processed, for tests that look. */
  public int apduCount;

  public ChipSimulator(SimulatedDocument document) {
    this.document = document;
    try {
      MRZInfo mrz = document.mrzInfo;
      byte[] keySeed = Util.computeKeySeed(mrz.getDocumentNumber(), mrz.getDateOfBirth(), mrz.getDateOfExpiry(),
          "SHA-1", true);
      bacEncKey = Util.deriveKey(keySeed, Util.ENC_MODE);
      bacMacKey = Util.deriveKey(keySeed, Util.MAC_MODE);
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
        return new Response(SW_WRONG_DATA);
      default:
        return new Response(SW_INS_NOT_SUPPORTED);
    }
  }

  private Response select(int p1, int p2, byte[] data) {
    if (p1 == 0x04) {
      if (Arrays.equals(data, EMRTD_AID)) {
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
        Response r = selectFid((short) (0x0100 | (p1 & 0x1F)));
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
    byte[] file = document.files.get(selectedFile);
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
        (byte) apdu.getP2()}, 8));
    if (do87 != null) {
      macInput.write(do87);
    }
    if (do97 != null) {
      macInput.write(do97);
    }
    if (!Arrays.equals(mac(ksMac, Util.pad(macInput.toByteArray(), 8)), do8e)) {
      endSecureMessaging();
      return sw(SW_SM_DATA_INCORRECT);
    }
    byte[] plain = encrypted == null ? new byte[0] : Util.unpad(des3(Cipher.DECRYPT_MODE, ksEnc, encrypted));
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
    return wrap(r, odd);
  }

  private byte[] wrap(Response r, boolean odd) throws Exception {
    ssc++;
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (r.data.length > 0) {
      byte[] enc = des3(Cipher.ENCRYPT_MODE, ksEnc, Util.pad(r.data, 8));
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
    byte[] cc = mac(ksMac, Util.pad(concat(sscBytes(), body.toByteArray()), 8));
    body.write(0x8E);
    body.write(0x08);
    body.write(cc);
    body.write(r.sw >> 8);
    body.write(r.sw);
    return body.toByteArray();
  }

  private byte[] sscBytes() {
    byte[] b = new byte[8];
    for (int i = 0; i < 8; i++) {
      b[i] = (byte) (ssc >>> (8 * (7 - i)));
    }
    return b;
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
