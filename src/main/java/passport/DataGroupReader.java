/*
 * Reads a data group file from the card, backed by a byte cache in session.caches.cachedFiles
 * keyed by tag. A cached array whose length equals the file length is returned without reading.
 * readDataGroup reads the whole file at once. readDataGroupStreaming reads in chunks, reports
 * progress to the listener and stops early when the reader state is terminal. It always stores
 * what it has in the cache, so a later call can resume.
 */
package passport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.sf.scuba.smartcards.CardFileInputStream;

/**
 * Reads data groups, using the resume cache where possible.
 */
abstract class DataGroupReader {

    static byte[] readDataGroup(final ReadSession session, final int tag, CardFileInputStream dataGroupStream) {
        final byte[] cached = session.caches.cachedFiles.get(tag);
        // A shorter cached array is a miss here; it is not resumed but overwritten by the full
        // read.
        if (cached != null && cached.length == dataGroupStream.getLength()) {
            session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_RETURN_FROM_RESUME_CACHE, cached.length);
            return cached;
        }
        final byte[] value = PassportUtils.readStream(dataGroupStream, session.readerState);
        session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_READ_BYTES, value.length);
        session.caches.cachedFiles.put(tag, value);
        return value;
    }

    static byte[] readDataGroupStreaming(final ReadSession session, final int tag, CardFileInputStream dataGroupStream, final int chunkSize, final int totalLength, int lengthReportedToListener, final int currentFileProgress) throws IOException {
        final byte[] cached = session.caches.cachedFiles.get(tag);
        if (cached != null && cached.length == dataGroupStream.getLength()) {
            session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_RETURN_FROM_RESUME_CACHE, cached.length);
            return cached;
        }
        ByteArrayOutputStream totalOs = new ByteArrayOutputStream(totalLength);
        try {
            int dataGroupStreamCount = 0;
            // Resume from the partially cached data, if any
            if ((cached != null) && (cached.length < dataGroupStream.getLength())) {
                // skip may return less than cached.length, and copying only the skipped count
                // keeps the output aligned with the stream position: with 300 of 1000 bytes cached
                // and 300 skipped, reading resumes at byte 300.
                int skipped = (int) dataGroupStream.skip(cached.length);
                totalOs.write(cached, 0, skipped);
                dataGroupStreamCount += skipped;
                // This parameter is a local copy, so the running total reaches only the listener,
                // not the caller.
                lengthReportedToListener += skipped;
                session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_SKIP_FROM_RESUME_CACHE, skipped);
            }
            byte[] buffer = new byte[chunkSize];

            int offset = 0;
            while (true) {
                int bytesRead = dataGroupStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                session.eventSink.logIntEvent(LdsLogMessage.LDS_DG_READ_BYTES, bytesRead);

                totalOs.write(buffer, offset, bytesRead);
                dataGroupStreamCount += bytesRead;
                lengthReportedToListener += bytesRead;

                session.listener.onCounters(tag, dataGroupStreamCount, totalLength, lengthReportedToListener, currentFileProgress);
                // Checked after each chunk; the partial bytes returned here are also cached by the
                // finally block.
                if (session.readerState.isTerminal()) {
                    return totalOs.toByteArray();
                }
            }
            return totalOs.toByteArray();
        } finally {
            // Keep what was read so far so a later read can resume
            session.caches.cachedFiles.put(tag, totalOs.toByteArray());
            totalOs.close();
        }
    }

}
