/*
 * Implements ReadSession2 by marking every check PRESENT_NOT_CHECKED with NO_VERIFIER, so a
 * session can run without any verification. No method reads the SOD, files or security file it is
 * given.
 */
package passport;

import static app.passport.ResultCodes.VerificationResult.NO_VERIFIER;
import static app.passport.ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED;

import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.PACECAMResult;
import app.passport.AaSettings;
import app.passport.CaResult;
import app.passport.DocumentType2;
import app.passport.ResultCodes;

import java.util.Map;

/**
 * Reader session that performs no verification.
 */
public class UnverifiedFeatureDetector implements ReadSession2 {
   @Override
   public ResultCodes openSession(DocumentType2 docType, ReaderSettings readerSettings,
         Map filesToUse, SODFile sod, AaSettings aaSettings, CaResult chipAuthResult) {
      // Builds a fresh config with all five areas set at once, passing the AA settings and the
      // chip authentication result through unchanged.
      return new ReaderConfigBuilder()
            .withFileLengths(PRESENT_NOT_CHECKED, NO_VERIFIER, null)
            .withCredentials(PRESENT_NOT_CHECKED, NO_VERIFIER)
            .withDataGroups(PRESENT_NOT_CHECKED, NO_VERIFIER, null)
            .withAaSettings(PRESENT_NOT_CHECKED, NO_VERIFIER, aaSettings)
            .withCaResult(PRESENT_NOT_CHECKED, NO_VERIFIER, chipAuthResult)
            .getConfig();
   }

   @Override
   public boolean readFile(DocumentType2 param, AaSettings aaSettings, ReaderConfigBuilder configBuilder) {
      configBuilder.withAaSettings(PRESENT_NOT_CHECKED, NO_VERIFIER, aaSettings);
      // Always false, after recording the AA settings in the builder.
      return false;
   }

   @Override
   public boolean authenticate(DocumentType2 docType, CaResult caResult, byte[] ds, ReaderConfigBuilder configBuilder) {
      configBuilder.withCaResult(PRESENT_NOT_CHECKED, NO_VERIFIER, caResult);
      // Always false, after recording the CA result in the builder.
      return false;
   }

   @Override
   public boolean checkAccess(CardSecurityFile param, PACECAMResult caSetup, ReaderConfigBuilder configBuilder) {
      // Leaves the builder untouched and returns false.
      return false;
   }

   @Override
   public void finishSession(SODFile sod, ReaderConfigBuilder configBuilder) {
      // Each of these last hooks writes just its own area of the builder, the same way openSession
      // does.
      configBuilder.withDataGroups(PRESENT_NOT_CHECKED, NO_VERIFIER, null);
   }

   @Override
   public void storeFiles(Map dataGroups, SODFile sod, ReaderConfigBuilder configBuilder) {
      configBuilder.withFileLengths(PRESENT_NOT_CHECKED, NO_VERIFIER, null);
   }

   @Override
   public void notifyListener(SODFile sod, ReaderConfigBuilder configBuilder) {
      configBuilder.withCredentials(PRESENT_NOT_CHECKED, NO_VERIFIER);
   }

   /**
    * No state is held, so there is nothing to cancel.
    */
   @Override
   public void cancel() {
      // ignore
   }
}
