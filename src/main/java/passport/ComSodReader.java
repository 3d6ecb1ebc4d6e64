/*
 * Reads the chip's COM and SOD files, keeps them on the session, and derives the two lists of data
 * group numbers that later steps use. Each file is first re-parsed from the byte cache in the
 * session's SessionData and read from the chip only when that gives no value. A COM failure is
 * recorded as recoverable, but a SOD failure makes the session fatal with COULD_NOT_READ_SOD. The
 * SOD's numbers go into comDataGroups and the COM's tags into sodDataGroups, and any difference
 * between them is logged.
 */
package passport;

import java.io.IOException;
import java.util.logging.Level;

import org.jmrtd.lds.SODFile;
import net.sf.scuba.smartcards.CardServiceException;
import app.passport.DocumentType2;
import app.passport.ResultCodes;

class ComSodReader implements ReadStep {
    private final DocumentType2 protocol;

    ComSodReader(DocumentType2 protocol) {
        this.protocol = protocol;
    }

    /**
     * Reuses cached bytes only when they still parse to a value; otherwise reads the file from the
     * chip and overwrites the cache, so a bad cache entry is replaced rather than kept.
     */
    private EncodedValue readCom(ReadSession session) throws IOException, CardServiceException {
        if (session.caches.comBytes != null) {
            EncodedValue returnDocument = PassportUtils.parseDocument(this.protocol, session.caches.comBytes, session.eventSink);
            if (returnDocument.getValue() != null) {
                return returnDocument;
            }
        }
        session.caches.comBytes = PassportUtils.readComFile(this.protocol, session.chip);
        return PassportUtils.parseDocument(this.protocol, session.caches.comBytes, session.eventSink);
    }

    private EncodedValue readSod(ReadSession session) throws IOException, CardServiceException {
        if (session.caches.sodBytes != null) {
            EncodedValue returnSod = PassportUtils.parseSod(this.protocol, session.caches.sodBytes, session.eventSink);
            if (returnSod.getValue() != null) {
                return returnSod;
            }
        }
        // A failed chip read throws before the cache is assigned, so the old bytes stay in the
        // cache.
        session.caches.sodBytes = PassportUtils.readSodFile(this.protocol, session.chip);
        return PassportUtils.parseSod(this.protocol, session.caches.sodBytes, session.eventSink);
    }

    @Override
    public void execute(ReadSession session) {
        session.eventSink.logEvent(ProgressMessage.READ_COM_SOD_START);
        // Cleared first so that a failed read leaves null and not a value from an earlier run.
        session.comFile = null;
        try {
            session.comFile = this.readCom(session);
            if (session.comFile.getValue() == null) {
                // A parse result without a value is turned into an exception so it goes through
                // the same recoverable error path as a failed read.
                throw new NullPointerException("Interpreted object was null");
            }
        }
        catch (Exception e) {
            // The false flag means a card status word alone does not make this failure fatal; only
            // a lost connection does.
            session.recordError(e, false);
            session.eventSink.logException(ErrorMessage.READ_COM_FAILED, e);
            session.logger.log(Level.WARNING, e);
        }
        session.sodFile = null;
        try {
            session.sodFile = this.readSod(session);
            if (session.sodFile.getValue() == null) {
                throw new NullPointerException("Interpreted security object was null");
            }
        }
        catch (Exception e) {
            session.recordError(e, false);
            // An existing fatal state and its status code are kept, and the failure is then
            // neither logged nor overwritten.
            if (session.readerState != StopCondition.FAILED_FATAL) {
                session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.COULD_NOT_READ_SOD);
                session.eventSink.logException(ErrorMessage.READ_SOD_FAILED, e);
                session.logger.log(Level.WARNING, e);
            }
        }
        session.comDataGroups.clear();
        if (session.sodFile == null || session.sodFile.getValue() == null) {
            // Without a SOD, the file length, credential and data group checks are all marked as
            // failed with a configuration read error.
            session.verificationStatus.withFileLengths(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, ResultCodes.VerificationResult.READ_ERROR_CONFIGURATION_FAILURE, null).withCredentials(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, ResultCodes.VerificationResult.READ_ERROR_CONFIGURATION_FAILURE).withDataGroups(ResultCodes.ChipPresenceStatus.PRESENT_FAILED, ResultCodes.VerificationResult.READ_ERROR_CONFIGURATION_FAILURE, null);
            if (session.readerState != StopCondition.FAILED_FATAL) {
                session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.COULD_NOT_READ_SOD);
            }
        } else {
            // The SOD's data group numbers go into comDataGroups; SecInfoReader and the later
            // steps work from this list.
            session.comDataGroups.addAll(PassportUtils.getSodDgNumbers((SODFile)session.sodFile.getValue()));
        }
        session.sodDataGroups.clear();
        if (session.comFile != null && session.comFile.getValue() != null) {
            session.sodDataGroups.addAll(PassportUtils.getComTags(this.protocol, session.comFile.getValue()));
        }
        // The mismatch is only logged; the read continues. The message shows the COM tags first,
        // then the SOD numbers.
        if (!session.comDataGroups.equals(session.sodDataGroups)) {
            session.eventSink.logStringEvent(ErrorMessage.READ_COM_SOD_DG_NUMBERS_NOT_EQUAL, String.format("COM: %s, SOD: %s", session.sodDataGroups.toString(), session.comDataGroups.toString()));
        }
        session.eventSink.logObjectEvent(EndStatusMessage.READ_COM_SOD_END, session.readerState);
    }
}
