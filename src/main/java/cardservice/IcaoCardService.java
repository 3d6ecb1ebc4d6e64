package cardservice;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import org.jmrtd.DefaultFileSystem;
import org.jmrtd.PassportService;
import org.jmrtd.protocol.ReadBinaryAPDUSender;

/**
 * The ICAO chip's card service: JMRTD's PassportService, which also reads the files outside the applet under the
 * secure messaging PACE set up (EF.CardSecurity, which PaceBacAuthenticator reads after PACE-CAM, before it selects
 * the applet). PassportService hands that secure messaging to the applet's files only, and a chip ends it at a plain
 * command (ICAO 9303 part 11).
 */
public class IcaoCardService extends PassportService {

  private final CardService channel;
  private final boolean sfiEnabled;
  private boolean appletSelected;

  public IcaoCardService(CardService channel, int maxTransceiveLength, int maxBlockSize, boolean sfiEnabled,
      boolean macCheckEnabled) throws CardServiceException {
    super(channel, maxTransceiveLength, maxBlockSize, sfiEnabled, macCheckEnabled);
    this.channel = channel;
    this.sfiEnabled = sfiEnabled;
  }

  @Override
  public void sendSelectApplet(boolean hasPACESucceeded) throws CardServiceException {
    super.sendSelectApplet(hasPACESucceeded);
    appletSelected = true;
  }

  @Override
  public synchronized CardFileInputStream getInputStream(short fid, int maxBlockSize) throws CardServiceException {
    if (appletSelected || getWrapper() == null) {
      return super.getInputStream(fid, maxBlockSize);
    }
    DefaultFileSystem files = new DefaultFileSystem(new ReadBinaryAPDUSender(channel), sfiEnabled);
    files.setWrapper(getWrapper());
    files.selectFile(fid);
    return new CardFileInputStream(maxBlockSize, files);
  }
}
