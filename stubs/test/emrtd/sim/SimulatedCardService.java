/*
 * Stand-in for the card terminal (scuba's IsoDepCardService over a real NFC link) in tests: a scuba CardService
 * whose transmit hands the APDU to a ChipSimulator.
 */
package emrtd.sim;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

/**
 * Passes each command APDU to the ChipSimulator and tells the APDU listeners; it always reports
 * extended-length APDU support, unlike IsoDepCardService, which asks the phone's IsoDep.
 */
public class SimulatedCardService extends CardService {

  private final ChipSimulator chip;
  private boolean open;
  private int apduCount;

  public SimulatedCardService(ChipSimulator chip) {
    this.chip = chip;
  }

  @Override
  public void open() {
    open = true;
  }

  @Override
  public boolean isOpen() {
    return open;
  }

  @Override
  public ResponseAPDU transmit(CommandAPDU command) {
    ResponseAPDU response = new ResponseAPDU(chip.process(command.getBytes()));
    APDUEvent event = new APDUEvent(this, "SIM", ++apduCount, command, response);
    for (APDUListener listener : getAPDUListeners()) {
      listener.exchangedAPDU(event);
    }
    return response;
  }

  @Override
  public byte[] getATR() {
    return null;
  }

  @Override
  public boolean isExtendedAPDULengthSupported() {
    return true;
  }

  @Override
  public void close() {
    open = false;
  }

  @Override
  public boolean isConnectionLost(Exception e) {
    return false;
  }
}
