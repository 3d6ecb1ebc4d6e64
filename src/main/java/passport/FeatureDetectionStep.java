/*
 * Reads the data groups of the document after access control and reports each one to the listener.
 * It first opens an input stream for every number in presentDataGroups, lets the feature detector
 * check chip authentication and active authentication against the opened set, and passes file
 * lengths, COM, SOD and access results to the listener. Then it reads each data group in turn,
 * reusing session.dataGroupCache entries, and parses and caches new ones. Each command statistics
 * object pushed on session.timerStack is popped in the same method, so the stack is balanced even
 * when a read fails. This step needs presentDataGroups, which SecInfoReader sets.
 */
package passport;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import net.sf.scuba.smartcards.CardFileInputStream;
import app.passport.DocumentType2;

class FeatureDetectionStep implements ReadStep {
    private final DocumentType2 protocol;
    private final AccessPolicy config;
    private final AaVerifier featureDetector;

    FeatureDetectionStep(DocumentType2 protocol, AccessPolicy config, AaVerifier featureDetector) {
        this.protocol = protocol;
        this.config = config;
        this.featureDetector = featureDetector;
    }

    /**
     * Returns a TreeMap, so streams are keyed and iterated by ascending data group number. A group
     * whose stream cannot be opened is left out of the map, and its error is recorded without
     * stopping the loop.
     */
    private Map readDataGroupFiles(ReadSession session, DocumentType2 protocol, int readBlockSize, List dataGroupNumbers) {
        TreeMap inputStreams = new TreeMap();
        for (int dg : (List<Integer>) dataGroupNumbers) {
            try {
                short fid = PassportUtils.toFileId(protocol, dg);
                CardFileInputStream inputStream = PassportUtils.openFileStream(session.chip, fid, readBlockSize, session.readerState);
                // A null stream means the file was not opened; the group then has no entry and
                // later reads from the cache or fails.
                if (inputStream == null) continue;
                inputStreams.put(dg, inputStream);
                session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_OPENED_INPUT_STREAM, dg);
            }
            catch (Exception e) {
                session.recordError(e, false);
                session.eventSink.logException(ErrorMessage.LDS_INSPECTING_FAILED, e);
                session.logger.log(Level.WARNING, e);
            }
        }
        return inputStreams;
    }

    private void readDataGroups(ReadSession session, AccessPolicy config, List dataGroupNumbers, Map fileLengths, int totalLength, Map streams, Map cache) {
        // A recoverable failure from an earlier step is reset to READING so it does not block the
        // loop below.
        if (session.readerState == StopCondition.FAILED_CAN_CONTINUE) {
            session.readerState = StopCondition.READING.withStatusCode(StopCondition.StatusCode.FINE);
        }
        for (int dgNum : (List<Integer>) dataGroupNumbers) {
            int retries = config.getRetryCount();
            // Once the state is terminal, each remaining group is skipped, but its stream is still
            // closed so no file stays open on the chip.
            if (session.readerState.isTerminal()) {
                CardFileInputStream skipped = (CardFileInputStream)streams.get(dgNum);
                if (skipped != null) {
                    try {
                        skipped.close();
                    }
                    catch (IOException ioe) {
                    }
                }
                continue;
            }
            // fileLengths has no entry for a group without a stream, so the length passed here may
            // be null.
            this.readDataGroup(session, this.protocol, dgNum, (Integer)fileLengths.get(dgNum), totalLength, retries, (CardFileInputStream)streams.get(dgNum), cache);
        }
    }

    /**
     * Cached data wins over the stream, so a group already read (for example DG14, cached by
     * SecInfoReader) is not read again. New data is stored in the cache as bytes plus parsed
     * value.
     */
    private void readDataGroup(ReadSession session, DocumentType2 protocol, int dgNum, Integer rtotal, int overallLength, int maxRetries, CardFileInputStream inputStream, Map cache) {
        Object aDG = null;
        byte[] dgBytes = null;
        try {
            session.timerStack.push(new CommandStatistics());
            session.listener.onStatusChanged(dgNum);
            // A null length is logged as 0.
            session.eventSink.logIntPairEvent(LogMessage2.LDS_DG_START, dgNum, rtotal == null ? 0 : rtotal);
            if (cache.containsKey(dgNum)) {
                EncodedValue data = (EncodedValue)cache.get(dgNum);
                dgBytes = data.getBytes();
                aDG = data.getValue();
                session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_RETURN_PREVIOUSLY_READ, dgBytes.length);
            } else {
                if (inputStream == null) {
                    // With no cached entry and no stream there is nothing to read from; the
                    // exception is recorded like a read failure.
                    throw new IllegalArgumentException("Inputstream was null, datagroup " + dgNum + " could not be read");
                }
                int length = inputStream.getLength();
                if (PassportUtils.isTagKnown(protocol, dgNum)) {
                    // Known tags use the streaming read, with retries and the overall length of
                    // all groups; other tags are read in one call.
                    dgBytes = DataGroupReader.readDataGroupStreaming(session, dgNum, inputStream, maxRetries, length, 0, overallLength);
                } else {
                    dgBytes = DataGroupReader.readDataGroup(session, dgNum, inputStream);
                }
                aDG = PassportUtils.parseDataGroup(protocol, dgNum, dgBytes);
                EncodedValue data = new EncodedValue(dgBytes, aDG);
                cache.put(dgNum, data);
            }
        }
        catch (Exception e) {
            // Passing true lets a card status error end the session as fatal, not only a lost
            // connection.
            session.recordError(e, true);
            session.eventSink.logException(ErrorMessage.LDS_READ_DG_FAILED, e);
            session.logger.log(Level.WARNING, e);
        }
        finally {
            // Runs on success and failure alike, so the listener always gets a callback for the
            // group, with null bytes and value when reading failed.
            ChipInfo stats = ((CommandStatistics)session.timerStack.pop()).setReporter(session.readerState).toStatistics();
            session.eventSink.logObjectEvent(EndStatusMessage.LDS_DG_END, session.readerState);
            session.listener.onChallengeIssued(dgNum, aDG, dgBytes, stats);
            // A recoverable failure on one group is cleared so the next group is still read.
            if (session.readerState == StopCondition.FAILED_CAN_CONTINUE) {
                session.readerState = StopCondition.READING.withStatusCode(StopCondition.StatusCode.FINE);
            }
            // The stream is closed even when the data came from the cache, since
            // readDataGroupFiles opened it anyway.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ioe) {
                }
            }
        }
    }

    @Override
    public void execute(ReadSession session) {
        session.eventSink.logEvent(ProgressMessage.FEATURE_DETECTION_START);
        session.timerStack.push(new CommandStatistics());
        Map streams = this.readDataGroupFiles(session, this.protocol, this.config.getReadBlockSize(), session.presentDataGroups);
        // Only groups whose stream opened are passed as present, so a group that failed to open
        // counts as absent in this check.
        this.featureDetector.checkEaccaAndAa(this.protocol, session.comDataGroups, streams.keySet(), session.chipAuthInfoIds, session.verificationStatus, session.eventSink);
        ChipInfo analysis = ((CommandStatistics)session.timerStack.pop()).setReporter(session.readerState).toStatistics();
        session.eventSink.logObjectEvent(EndStatusMessage.FEATURE_DETECTION_END, session.readerState);
        Map fileLengths = PassportUtils.getFileLengths(streams);
        // The total is summed from the opened streams' lengths and used for progress across all
        // groups.
        int overallLength = PassportUtils.totalLength(fileLengths);
        session.eventSink.logIntEvent(LdsLogMessage.LDS_START, overallLength);
        session.timerStack.push(new CommandStatistics());
        // COM and SOD may be null after a failed ComSodReader, so each of their bytes and values
        // is passed as null.
        session.listener.onDataGroupsRead(session.comDataGroups, fileLengths, overallLength, session.comFile == null ? null : session.comFile.getBytes(), session.comFile == null ? null : session.comFile.getValue(), session.sodFile == null ? null : session.sodFile.getBytes(), session.sodFile == null ? null : session.sodFile.getValue(), session.accessResults.build(), session.verificationStatus.getConfig(), analysis);
        try {
            this.readDataGroups(session, this.config, session.presentDataGroups, fileLengths, overallLength, streams, session.dataGroupCache);
        }
        catch (Exception e) {
            session.recordError(e, true);
            if (session.readerState != StopCondition.FAILED_FATAL) {
                session.readerState = StopCondition.FAILED_FATAL.withStatusCode(StopCondition.StatusCode.UNKNOWN);
                session.eventSink.logException(ErrorMessage.LDS_BUFFERING_FAILED, e);
                session.logger.log(Level.WARNING, e);
            }
        }
        finally {
            // Runs even if reading threw, so a recoverable failure never remains the final state
            // of this step.
            if (session.readerState == StopCondition.FAILED_CAN_CONTINUE) {
                session.readerState = StopCondition.READING.withStatusCode(StopCondition.StatusCode.FINE);
            }
            ChipInfo reading = ((CommandStatistics)session.timerStack.pop()).setReporter(session.readerState).toStatistics();
            session.listener.onFilesRead(session.dataGroupCache, reading);
        }
    }
}
