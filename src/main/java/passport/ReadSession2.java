/*
 * Declares the operations the sink passed to DocumentReader must offer. DocumentReader wraps it
 * through VerifierFactory, calls cancel() on the wrapper from cancelRead(), and hands the wrapper
 * to its access and chip-verification steps, which use the remaining methods. openSession returns
 * ResultCodes, while checkAccess, authenticate and readFile report success as booleans.
 */
package passport;

import app.passport.AaSettings;
import app.passport.CaResult;
import app.passport.DocumentType2;
import app.passport.ResultCodes;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.PACECAMResult;

import java.util.Map;

public interface ReadSession2 {

    ResultCodes openSession(DocumentType2 documentType, ReaderSettings readerConfig, Map sisContext, SODFile sisSettings, AaSettings aaConfig, CaResult exchangeKey);

    boolean checkAccess(CardSecurityFile authData, PACECAMResult masterListConfig, ReaderConfigBuilder readerConfigBuilder);

    void notifyListener(SODFile masterListConfigBuilder, ReaderConfigBuilder readerConfigBuilder);

    /**
     * Invoked through the wrapper on every cancelRead() call, whether or not a read is active.
     */
    void cancel();

    boolean authenticate(DocumentType2 ssclevel, CaResult ccInfo, byte[] otherData, ReaderConfigBuilder readerConfigBuilder);

    void storeFiles(Map accessControlLevel, SODFile fileContextDetails, ReaderConfigBuilder readerConfigBuilder);

    boolean readFile(DocumentType2 fileFeatures, AaSettings aaConfig, ReaderConfigBuilder readerConfigBuilder);

    void finishSession(SODFile sessionInputData, ReaderConfigBuilder readerConfigBuilder);
}
