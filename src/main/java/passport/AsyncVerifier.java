/*
 * Wraps another ReadSession2 and runs the verification steps of a session on background threads.
 * openSession parses the DG14 security infos and the SOD's hashed group numbers, and lets an
 * AaVerifier decide which checks apply by setting flags on a ReaderConfigBuilder. It then starts
 * up to four FutureTasks on the executor. Each task calls back into this object's own
 * delegate-forwarding methods (readFile, authenticate, notifyListener with finishSession,
 * storeFiles), and every task is handed the same builder. openSession blocks in awaitVerifications
 * until each started task ends, then returns the builder's config, and cancel can interrupt tasks
 * that are still running.
 */
package passport;

import org.jmrtd.protocol.PACECAMResult;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.SODFile;
import app.passport.AaSettings;
import app.passport.ActiveAuthKeyInfo;
import app.passport.CaResult;
import app.passport.DocumentType2;
import app.passport.ResultCodes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AsyncVerifier implements ReadSession2 {

    private static final Logger log = Logger.getLogger("nl.galtatia");

    /**
     * Shared by every instance built through the public constructor; a cached pool creates threads
     * on demand and reuses idle ones.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final ReadSession2 delegate;

    /**
     * Decides which checks apply and reads the active-authentication key info; each wrapper
     * creates its own and none is ever supplied from outside.
     */
    private final AaVerifier results;

    private final Executor executor;

    /**
     * Each start call overwrites its task handle and the handle is kept afterwards, so cancel and
     * awaitVerifications act on the most recently started task of each kind.
     */
    private FutureTask aaTask;

    private FutureTask eacCaTask;

    private FutureTask dscsTask;

    private FutureTask htTask;

    /**
     * Uses the shared DEFAULT_EXECUTOR.
     */
    public AsyncVerifier(ReadSession2 session) {
        this(session, null);
    }

    private AsyncVerifier(ReadSession2 session, Executor executor) {
        this.delegate       = session;
        // A null executor falls back to the shared pool.
        if (executor == null) {
            this.executor = DEFAULT_EXECUTOR;
        } else {
            this.executor = executor;
        }
        this.results = new AaVerifier();
    }

    /**
     * Keeps only those entries of fileMap whose key appears in tags and whose value is non-null,
     * in a new map sorted by key. The elements of tags must be Integers, or the cast throws
     * ClassCastException. Example: fileMap {1:a, 2:b, 14:c} with tags [2, 14, 15] gives {2:b,
     * 14:c}, because 15 has no bytes and 1 is not requested.
     */
    private static Map filterByTags(Map fileMap, Collection tags) {
        Map filtered = new TreeMap();
        for (Object obj : tags) {
            Integer tag = (Integer) obj;
            byte[] bytes = (byte[]) fileMap.get(tag);
            if (bytes == null) {
                continue;
            }
            filtered.put(tag, bytes);
        }
        return filtered;
    }

    /**
     * Builds a fresh builder, gathers the inputs, starts the checks that the settings and the
     * builder allow, and waits for all of them before returning, so the call is synchronous even
     * though the work runs on the executor.
     */
    @Override
    public ResultCodes openSession(
            DocumentType2 documentType,
            ReaderSettings settings,
            Map fileMap,
            SODFile sod,
            AaSettings activeAuthSettings,
            CaResult chipAuthSettings
    ) {
        ReaderConfigBuilder result = new ReaderConfigBuilder();
        // Holds the SecurityInfo objects read from DG14 (key 14 in fileMap). It stays empty when
        // DG14 is absent or fails to parse, and a parse failure is only logged.
        List dg14Tags = new ArrayList();
        byte []dg14Bytes = (byte[]) fileMap.get(14);
        if (dg14Bytes != null) {
            try {
                DG14File dg14 = new DG14File(new ByteArrayInputStream(dg14Bytes));
                dg14Tags.addAll(dg14.getSecurityInfos());
            } catch (IOException ex) {
                log.log(Level.WARNING, "Could not create data group 14", ex);
            }
        }
        // Keys are the data group numbers hashed in the SOD; with no SOD the set is empty.
        Map hashes = new TreeMap();
        if (sod != null) {
            hashes.putAll(sod.getDataGroupHashes());
        }
        // One trace log per call, shared by checkEaccaAndAa and readAaInfo.
        TraceLog traceLog = new TraceLog();
        // Must run before the checks below, because it sets the flags on result that decide which
        // tasks start.
        results.checkEaccaAndAa(
            documentType,
            hashes.keySet(),
            fileMap.keySet(),
            dg14Tags,
            result,
            traceLog
        );
        // Active authentication starts only when the passive-authentication setting and the
        // builder's access-control flag both hold.
        if (settings.isPassiveAuthentication() && result.isAccessControlEnabled()) {
            ActiveAuthKeyInfo activeAuthKeyInfo = results.readAaInfo(
                documentType,
                fileMap,
                dg14Tags,
                traceLog
            );
            AaSettings settings2;
            // Keeps the caller's challenge and response but replaces the key info with what
            // readAaInfo found; without caller settings the task receives null.
            if (activeAuthSettings != null) {
                settings2 = new AaSettings(
                    activeAuthKeyInfo,
                    activeAuthSettings.getChallenge(),
                    activeAuthSettings.getResponse()
                );
            } else {
                settings2 = null;
            }
            startAaVerification(documentType, settings2, result);
        }

        if (settings.isChipAuthentication() && result.isChipAuthenticationEnabled()) {
            // The raw DG14 bytes go to the task unparsed and are null if DG14 was not read.
            byte[] dg14File = (byte[]) fileMap.get(14);
            startEacCaVerification(documentType, chipAuthSettings, dg14File, result);
        }

        if (settings.isAccessControl()) {
            // Starts two tasks at once, the DSCS task and the hash task, and both receive sod even
            // when it is null.
            startDscsVerification(sod, fileMap, hashes.keySet(), result);
        }

        // Task failures are only logged, so the config is returned either way.
        awaitVerifications();

        return result.getConfig();
    }

    /**
     * These overrides forward unchanged to the delegate on the calling thread; the tasks below
     * reach the delegate through them.
     */
    @Override
    public boolean checkAccess(
            CardSecurityFile camParams,
            PACECAMResult chipAuthSettings,
            ReaderConfigBuilder result) {
        return delegate.checkAccess(camParams, chipAuthSettings, result);
    }

    @Override
    public void notifyListener(SODFile sod, ReaderConfigBuilder settings) {
        delegate.notifyListener(sod, settings);
    }

    @Override
    public void cancel() {
        // cancel(true) interrupts a task that is already running; tasks never started or already
        // finished are left alone.
        if (aaTask != null && !aaTask.isDone() && !aaTask.isCancelled()) {
            aaTask.cancel(true);
        }
        if (eacCaTask != null && !eacCaTask.isDone() && !eacCaTask.isCancelled()) {
            eacCaTask.cancel(true);
        }
        if (dscsTask != null && !dscsTask.isDone() && !dscsTask.isCancelled()) {
            dscsTask.cancel(true);
        }
        if (htTask != null && !htTask.isDone() && !htTask.isCancelled()) {
            htTask.cancel(true);
        }
    }

    @Override
    public boolean authenticate(
            DocumentType2 documentType,
            CaResult settings,
            byte[] cardSecurityData,
            ReaderConfigBuilder result) {
        return delegate.authenticate(
            documentType,
            settings,
            cardSecurityData,
            result
        );
    }

    @Override
    public void storeFiles(
            Map fileMap,
            SODFile sodFile,
            ReaderConfigBuilder result) {
        delegate.storeFiles(fileMap, sodFile, result);
    }

    @Override
    public boolean readFile(DocumentType2 documentType, AaSettings settings, ReaderConfigBuilder result) {
        return delegate.readFile(documentType, settings, result);
    }

    @Override
    public void finishSession(SODFile sod, ReaderConfigBuilder settings) {
        delegate.finishSession(sod, settings);
    }

    /**
     * Returns at once; the Future yields the result of readFile as a Boolean.
     */
    public Future startAaVerification(
        final DocumentType2 documentType,
        final AaSettings settings,
        final ReaderConfigBuilder result
    ) {
        aaTask = new FutureTask(new AaTask(documentType, settings, result));
        executor.execute(aaTask);

        return aaTask;
    }

    /**
     * Returns at once; the Future yields the result of authenticate as a Boolean.
     */
    public Future startEacCaVerification(
        final DocumentType2 documentType,
        final CaResult settings,
        final byte[] dg14File,
        final ReaderConfigBuilder result
    ) {
        eacCaTask = new FutureTask(new EacCaTask(documentType, settings, dg14File, result));
        executor.execute(eacCaTask);

        return eacCaTask;
    }

    /**
     * Starts a DscsTask and an HtTask that run at the same time but returns only the DSCS future;
     * the hash task is reached through htTask and awaitVerifications. fileMap and tags go only to
     * the hash task.
     */
    public FutureTask startDscsVerification(final SODFile sod,
            final Map fileMap,
            final Collection tags,
            final ReaderConfigBuilder result) {
        dscsTask = new FutureTask(new DscsTask(sod, result));
        executor.execute(dscsTask);

        htTask = new FutureTask(new HtTask(sod, fileMap, tags, result));
        executor.execute(htTask);

        return dscsTask;
    }

    /**
     * Waits for the tasks in a fixed order: AA, EAC-CA, DSCS, then HT. Results are discarded, and
     * an ExecutionException or CancellationException is logged and swallowed, so one failing task
     * does not stop the wait for the others.
     */
    public void awaitVerifications() {
        if (aaTask != null) {
            try {
                aaTask.get();
            } catch (InterruptedException ex) {
                log.log(Level.WARNING, "AA verification interrupted", ex);
                // Restores the interrupt flag so the caller can still see the interrupt; the
                // method then moves on to the next task.
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.log(Level.WARNING, "Exception during AA verification task", ex);
            }
        }
        if (eacCaTask != null) {
            try {
                eacCaTask.get();
            } catch (InterruptedException ex) {
                log.log(Level.WARNING, "EAC-CA verification interrupted", ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.log(Level.WARNING, "Exception during EAC-CA verification task", ex);
            }
        }

        if (dscsTask != null) {
            try {
                dscsTask.get();
            } catch (InterruptedException ex) {
                log.log(Level.WARNING, "DSCS verification interrupted", ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.log(Level.WARNING, "Exception during DSCS verification task", ex);
            }
        }

        if (htTask != null) {
            try {
                htTask.get();
            } catch (InterruptedException ex) {
                log.log(Level.WARNING, "HT verification interrupted", ex);
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.log(Level.WARNING, "Exception during HT verification task", ex);
            }
        }
    }

    /**
     * notifyListener and finishSession run in this order on the same pool thread, both with the
     * same SOD, which may be null.
     */
    private class DscsTask implements Callable {
        private final SODFile sod;

        private final ReaderConfigBuilder result;

        DscsTask(final SODFile sod, final ReaderConfigBuilder result) {
            this.sod = sod;
            this.result = result;
        }

        @Override
        public Object call() {
            notifyListener(sod, result);
            finishSession(sod, result);
            return null;
        }
    }


    /**
     * Hands the delegate only those files listed in tags that have bytes, as a fresh sorted map.
     */
    private class HtTask implements Callable {

        private final SODFile sod;

        private final Map fileMap;

        private final Collection tags;

        private final ReaderConfigBuilder result;

        HtTask(
                SODFile sod,
                Map fileMap,
                Collection tags,
                ReaderConfigBuilder result
        ) {
            this.sod = sod;
            this.fileMap = fileMap;
            this.tags = tags;
            this.result = result;
        }

        @Override
        public Object call() {
            Map fileMap = filterByTags(
                this.fileMap,
                tags
            );
            storeFiles(fileMap, sod, result);
            return null;
        }
    }

    /**
     * Carries the settings built in openSession, which are null when the caller gave no
     * active-authentication settings.
     */
    private class AaTask implements Callable {

        private final DocumentType2 documentType;

        private final AaSettings settings;

        private final ReaderConfigBuilder result;

        AaTask(
            DocumentType2 documentType,
            AaSettings settings,
            ReaderConfigBuilder result
        ) {
            this.documentType = documentType;
            this.settings = settings;
            this.result = result;
        }

        @Override
        public Object call() {
            return readFile(documentType, settings, result);
        }
    }

    /**
     * Boxes the boolean from authenticate so that the FutureTask has an object result.
     */
    private class EacCaTask implements Callable {

        private final DocumentType2 documentType;

        private final CaResult eacSettings;

        private final byte[] bytes;

        private final ReaderConfigBuilder result;

        EacCaTask(
            DocumentType2 documentType,
            CaResult eacSettings,
            byte[] bytes,
            ReaderConfigBuilder result
        ) {
            this.documentType = documentType;
            this.eacSettings = eacSettings;
            this.bytes = bytes;
            this.result = result;
        }

        @Override
        public Object call() {
            return Boolean.valueOf(authenticate(
                documentType,
                eacSettings,
                bytes,
                result
            ));
        }
    }
}
