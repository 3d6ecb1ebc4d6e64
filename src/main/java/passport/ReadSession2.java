package passport;

import document.AaSettings;
import document.CaResult;
import document.DocumentType2;
import document.ResultCodes;
import lds.CamParams;
import lds.SodFile;
import chipauth.ChipAuthSetup;

import java.util.Map;

/**
 * Callback interface for the verification stages of a read; DocumentReader wraps it through
 * VerifierFactory before handing it to the steps.
 */
public interface ReadSession2 {

    /**
     * Starts verification for one document; the returned codes carry the outcome of the checks.
     */
    ResultCodes openSession(DocumentType2 documentType, ReaderSettings readerConfig, Map sisContext, SodFile sisSettings, AaSettings aaConfig, CaResult exchangeKey);

    boolean checkAccess(CamParams authData, ChipAuthSetup masterListConfig, ReaderConfigBuilder readerConfigBuilder);

    void notifyListener(SodFile masterListConfigBuilder, ReaderConfigBuilder readerConfigBuilder);

    /**
     * Called from cancelRead on every cancellation, whether or not a read is in progress.
     */
    void cancel();

    boolean authenticate(DocumentType2 ssclevel, CaResult ccInfo, byte[] otherData, ReaderConfigBuilder readerConfigBuilder);

    void storeFiles(Map accessControlLevel, SodFile fileContextDetails, ReaderConfigBuilder readerConfigBuilder);

    boolean readFile(DocumentType2 fileFeatures, AaSettings aaConfig, ReaderConfigBuilder readerConfigBuilder);

    void finishSession(SodFile sessionInputData, ReaderConfigBuilder readerConfigBuilder);
}
