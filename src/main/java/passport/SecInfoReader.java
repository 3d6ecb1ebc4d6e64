/*
 * Derives the lists of data groups to read and, when DG14 is among them, reads and parses DG14 to
 * collect its security infos. The data group numbers are the COM-derived list from ComSodReader
 * filtered by the configured file list; presentDataGroups and unreadableDataGroups are both
 * derived from that result. The DG14 bytes are cached on the session so FeatureDetectionStep does
 * not read them again. The security infos go into chipAuthInfoIds, which SecondaryAccessControl
 * and the feature detection use.
 */
package passport;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

import org.jmrtd.lds.icao.DG14File;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CardFileInputStream;
import app.passport.DocumentType2;

class SecInfoReader implements ReadStep {
    private final DocumentType2 protocol;
    private final AccessPolicy config;
    private final ChallengeHandler secInfoReader;

    SecInfoReader(DocumentType2 protocol, AccessPolicy config, ChallengeHandler secInfoReader) {
        this.protocol = protocol;
        this.config = config;
        this.secInfoReader = secInfoReader;
    }

    @Override
    public void execute(ReadSession session) throws CardServiceException {
        session.eventSink.logEvent(ProgressMessage.SEC_INFO_START);
        session.dataGroupNumbers = PassportUtils.filterByAvailable(this.protocol, session.comDataGroups, this.config.getFileList());
        session.presentDataGroups = PassportUtils.filterDgs(this.protocol, session.dataGroupNumbers);
        session.unreadableDataGroups = PassportUtils.filterRequiredDgs(this.protocol, session.dataGroupNumbers);
        // Cleared so each run starts from no security infos, even when DG14 is missing or fails.
        session.chipAuthInfoIds.clear();
        if (session.presentDataGroups.contains(14)) {
            // If the stream cannot be opened, DG14 is skipped without logging or recording an
            // error.
            CardFileInputStream inputStream = PassportUtils.openFileStream(session.chip, PassportUtils.toFileId(this.protocol, 14), 223, session.readerState);
            if (inputStream != null) {
                EncodedValue dg14 = null;
                byte[] dg14Bytes = null;
                session.eventSink.logEvent(ProgressMessage.SEC_INFO_READING_DG14);
                try {
                    dg14Bytes = DataGroupReader.readDataGroup(session, 14, inputStream);
                    dg14 = new EncodedValue(dg14Bytes, null);
                    // The raw bytes are cached with no value first, so if parsing below fails the
                    // cache still holds the bytes and the later read returns them with a null
                    // value.
                    session.dataGroupCache.put(14, dg14);
                    if (this.secInfoReader != null) {
                        try {
                            // The handler gets the raw bytes before parsing, and any failure it
                            // throws is logged without stopping the parse.
                            this.secInfoReader.requestChallenge(dg14Bytes);
                        }
                        catch (Throwable thr) {
                            session.eventSink.logException(ErrorMessage.SEC_INFO_EACCA_HANDLE_DG14_FAILED, thr);
                            session.logger.log(Level.WARNING, thr);
                        }
                    }
                    DG14File interpreted = new DG14File(new ByteArrayInputStream(dg14Bytes));
                    dg14 = new EncodedValue(dg14Bytes, interpreted);
                    // Replaces the bytes-only entry with bytes plus parsed file.
                    session.dataGroupCache.put(14, dg14);
                    session.chipAuthInfoIds.addAll(interpreted.getSecurityInfos());
                }
                catch (Exception e) {
                    session.recordError(e, false);
                    session.eventSink.logException(ErrorMessage.SEC_INFO_READ_DG14_FAILED, e);
                    session.logger.log(Level.WARNING, e);
                }
            }
        } else {
            session.eventSink.logEvent(ProgressMessage.SEC_INFO_NOT_READING_DG14);
        }
        session.eventSink.logObjectEvent(EndStatusMessage.SEC_INFO_END, session.readerState);
    }
}
