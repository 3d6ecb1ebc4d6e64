/*
 * Stand-in for a phone's NFC IsoDep link to a passport chip in Robolectric tests: a shadow of android.nfc.tech.IsoDep
 * whose transceive hands the APDU to the ChipSimulator registered for the tag. A test enables it with
 * @Config(shadows = ShadowSimulatedIsoDep.class) and hands the reader ShadowSimulatedIsoDep.tagFor(chip); then
 * IsoDep.get(tag) gives an IsoDep routed to that chip.
 */
package emrtd.sim;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(IsoDep.class)
public class ShadowSimulatedIsoDep extends ShadowBasicTagTechnology {

  private static final int TECH_NFC_A = 1;
  private static final int TECH_ISO_DEP = 3;
  private static final Map<String, ChipSimulator> CHIPS = new ConcurrentHashMap<>();

  private Tag tag;
  private ChipSimulator chip;
  private volatile boolean connected;
  private int timeout = 618;
  private boolean extendedLengthSupported = true;

  /** A Tag (techs IsoDep and NfcA) whose IsoDep routes to the given chip. */
  public static Tag tagFor(ChipSimulator chip) {
    byte[] id = new byte[7];
    new SecureRandom().nextBytes(id);
    id[0] = 0x08;
    CHIPS.put(key(id), chip);
    Bundle isoDepExtras = new Bundle();
    isoDepExtras.putByteArray(IsoDep.EXTRA_HIST_BYTES, new byte[0]);
    Bundle nfcAExtras = new Bundle();
    nfcAExtras.putShort("sak", (short) 0x20);
    nfcAExtras.putByteArray("atqa", new byte[] {0x04, 0x00});
    return Tag.createMockTag(id, new int[] {TECH_ISO_DEP, TECH_NFC_A}, new Bundle[] {isoDepExtras, nfcAExtras}, 0L);
  }

  /** Makes the chip leave the field: later connect and transceive calls throw (TagLostException on transceive), and the chip resets. */
  public static void removeTag(Tag tag) {
    ChipSimulator chip = CHIPS.remove(key(tag.getId()));
    if (chip != null) {
      chip.reset();
    }
  }

  private static String key(byte[] id) {
    return new BigInteger(1, id).toString(16);
  }

  @Implementation
  protected void __constructor__(Tag tag) {
    this.tag = tag;
    this.chip = CHIPS.get(key(tag.getId()));
  }

  @Implementation
  protected Tag getTag() {
    return tag;
  }

  @Implementation
  @Override
  protected void connect() throws IOException {
    if (chip == null || !CHIPS.containsValue(chip)) {
      throw new IOException("Tag was lost.");
    }
    connected = true;
  }

  @Implementation
  protected void reconnect() throws IOException {
    connect();
  }

  @Implementation
  @Override
  protected boolean isConnected() {
    return connected;
  }

  @Implementation
  @Override
  protected void close() {
    connected = false;
  }

  @Implementation
  protected byte[] transceive(byte[] data) throws IOException {
    if (!connected) {
      throw new IllegalStateException("Call connect() first!");
    }
    if (!CHIPS.containsValue(chip)) {
      connected = false;
      throw new android.nfc.TagLostException("Tag was lost.");
    }
    return chip.process(data);
  }

  @Implementation
  protected void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  @Implementation
  protected int getTimeout() {
    return timeout;
  }

  @Implementation
  protected int getMaxTransceiveLength() {
    return extendedLengthSupported ? 65279 : 261;
  }

  @Implementation
  protected boolean isExtendedLengthApduSupported() {
    return extendedLengthSupported;
  }

  @Implementation
  protected byte[] getHistoricalBytes() {
    return new byte[0];
  }

  @Implementation
  protected byte[] getHiLayerResponse() {
    return null;
  }

  /** For a test of a reader on a phone without extended length APDUs (via Shadow.extract(isoDep)). */
  public void setExtendedLengthApduSupported(boolean supported) {
    this.extendedLengthSupported = supported;
  }
}
