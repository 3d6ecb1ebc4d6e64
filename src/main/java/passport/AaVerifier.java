/*
 * Derives Active Authentication (AA), chip authentication, PACE and terminal authentication
 * presence from the lists of data groups and access files, without running any of these protocols.
 * readAaInfo parses the AA public key from the raw data group bytes and pairs it with digest and
 * signature algorithm names. checkEaccaAndAa and checkAa write presence and result states into the
 * builders passed in, and supportsExtendedLength uses the shared RSA cipher to size the key. Read
 * and key failures are recorded in the TraceLog and become null or false results rather than
 * exceptions.
 */
package passport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import org.jmrtd.lds.ActiveAuthenticationInfo;

import org.jmrtd.Util;
import org.jmrtd.lds.icao.DG15File;
import app.passport.AccessConfig.PresenceState;
import app.passport.AccessConfig.ResultReason;
import app.passport.ActiveAuthKeyInfo;
import app.passport.DocumentType2;
import app.passport.ResultCodes.VerificationResult;
import app.passport.ResultCodes.ChipPresenceStatus;

/**
 * Checks all kinds of things without actually verifying.
 */
public class AaVerifier {
   /**
    * Shared logger, written to only by the constructor when the cipher cannot be built.
    */
   private static final Logger logger = Logger.getLogger("nl.galtatia");
   /**
    * The single BC provider instance from ProviderSwitcher; passing it to getInstance picks BC
    * regardless of the global provider order.
    */
   private static final Provider provider = ProviderSwitcher.getBcProvider();
   /**
    * Raw RSA cipher with no padding, used only by supportsExtendedLength; it stays null if the
    * constructor's lookup fails.
    */
   private Cipher rsaCipher;

   /**
    * Construct the AA verifier with an RSA cipher of the BC provider.
   */
   public AaVerifier() {
      try {
         rsaCipher = Cipher.getInstance("RSA/NONE/NoPadding", provider);
      } catch (GeneralSecurityException gse) {
         // The failure is only logged, so the verifier is still constructed.
         logger.log(Level.WARNING, "Could not construct AA RSA Cipher", gse);
      }
   }

   /**
    * Maps the document type to the data group number holding its AA public key: 15 for ICAO_MRTD
    * and 13 for EU_EDL. Other types throw NumberFormatException, which loadAaPublicKey catches and
    * turns into null.
    */
   private static int documentTypeId(DocumentType2 documentType) {
      switch (documentType) {
         case ICAO_MRTD:
            return 15;
         case EU_EDL:
            return 13;
         default:
            throw new NumberFormatException("Unsupported document type: " + documentType);
      }
   }

   /**
    * Turns the public key into an ActiveAuthKeyInfo. RSA keys get fixed SHA1 and ISO 9796-2 names,
    * and EC keys take their algorithm from the first ActiveAuthenticationInfo in the access files.
    * A null key, any other algorithm or an exception gives null after a trace entry.
    */
   private static ActiveAuthKeyInfo createAaInfo(PublicKey pubKey, Collection dataGroups, TraceLog trace) {
      if (pubKey == null) {
         trace.logEvent(ProgressMessage.FEATURE_DETECTION_AA_PUBLIC_KEY_IS_NULL);
         return null;
      }
      try {
         String algorithmName = pubKey.getAlgorithm();
         if ("RSA".equals(algorithmName)) {
            return new ActiveAuthKeyInfo(pubKey, "SHA1", "SHA1WithRSA/ISO9796-2");
         }
         if ("EC".equals(algorithmName) || "ECDSA".equals(algorithmName)) {
            // Without access files the EC signature algorithm can't be looked up, so null is
            // returned and nothing is traced.
            if (dataGroups == null) {
               return null;
            }
            List aaInfos = FileIdBuilder.filterAaInfos(dataGroups);
            // An EC key with no AA info still yields an info object, but its digest and signature
            // algorithm names are null.
            if (aaInfos == null || aaInfos.isEmpty()) {
               return new ActiveAuthKeyInfo(pubKey, null, null);
            }
            int count = aaInfos.size();
            // Only the first info is used; a count above one is only traced.
            if (count > 1) {
               trace.logIntEvent(LdsLogMessage.FEATURE_DETECTION_AA_MULTIPLE_INFOS, count);
            }
            final ActiveAuthenticationInfo activeAuthNewAlgorithms = (ActiveAuthenticationInfo) aaInfos.get(0);
            final String algorithm = ActiveAuthenticationInfo.lookupMnemonicByOID(activeAuthNewAlgorithms.getSignatureAlgorithmOID());
            // Upper-casing with the root locale keeps the digest lookup independent of the default
            // locale, such as a Turkish one that would change the letter i.
            String digestAlg = Util.inferDigestAlgorithmFromSignatureAlgorithm(algorithm.toUpperCase(java.util.Locale.ROOT));
            return new ActiveAuthKeyInfo(pubKey, digestAlg, algorithm);
         }
         trace.logStringEvent(ErrorMessage.FEATURE_DETECTION_AA_PUBLIC_KEY_UNSUPPORTED, algorithmName);
         return null;
      } catch (Exception e) {
         trace.logException(ErrorMessage.UNEXPECTED_EXCEPTION, e);
         return null;
      }
   }

   /**
    * Reads the raw bytes of the document type's AA data group from the map and parses them as a
    * DG15File. A missing entry or an unsupported type gives null silently, while a parse
    * IOException is traced first.
    */
   private static PublicKey loadAaPublicKey(DocumentType2 documentType, Map dataGroups, TraceLog trace) {
      try {
         // The map is looked up with a boxed Integer, so its keys must be Integer data group
         // numbers, e.g. 15 for ICAO_MRTD.
         byte[] dgData = (byte[]) dataGroups.get(documentTypeId(documentType));
         if (dgData == null) {
            return null;
         }
         DG15File dg = new DG15File(new ByteArrayInputStream(dgData));
         return dg.getPublicKey();
      } catch (NumberFormatException nfe) {
         // unsupported document type
         return null;
      } catch (IOException e) {
         trace.logException(ErrorMessage.FEATURE_DETECTION_AA_CANNOT_READ_DG, e);
         return null;
      }
   }

   /**
    * Records AA as present but not checked when the type's AA data group is listed, and as not
    * present and not supported otherwise; document types other than ICAO_MRTD and EU_EDL count as
    * absent.
    */
   private static void detectAaPresence(DocumentType2 documentType, Collection dataGroups, ReaderConfigBuilder configBuilder, TraceLog trace) {
      switch (documentType) {
         case ICAO_MRTD:
            // contains(15) boxes the number to an Integer, so the collection must hold Integer
            // values to match.
            if (dataGroups.contains(15)) {
               trace.logEvent(ProgressMessage.FEATURE_DETECTION_AA_DG_PRESENT);
               configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.PRESENCE_DETECTED, null);
            } else {
               trace.logEvent(ProgressMessage.FEATURE_DETECTION_AA_DG_NOT_PRESENT);
               configBuilder.withAaSettings(ChipPresenceStatus.NOT_PRESENT, VerificationResult.NOT_SUPPORTED, null);
            }
            return;
         case EU_EDL:
            if (dataGroups.contains(13)) {
               trace.logEvent(ProgressMessage.FEATURE_DETECTION_AA_DG_PRESENT);
               configBuilder.withAaSettings(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.PRESENCE_DETECTED, null);
            } else {
               trace.logEvent(ProgressMessage.FEATURE_DETECTION_AA_DG_NOT_PRESENT);
               configBuilder.withAaSettings(ChipPresenceStatus.NOT_PRESENT, VerificationResult.NOT_SUPPORTED, null);
            }
            return;
         default:
            trace.logEvent(ProgressMessage.FEATURE_DETECTION_AA_DG_NOT_PRESENT);
            configBuilder.withAaSettings(ChipPresenceStatus.NOT_PRESENT, VerificationResult.NOT_SUPPORTED, null);
      }
   }

   /**
    * Sets PACE presence from the access files and terminal authentication (EACTA) presence from
    * DG14 and the key infos. A positive detection only fills a status that is still unset or
    * UNKNOWN, while absence overwrites whatever was recorded.
    */
   private static void checkAaStatus(DocumentType2 documentType, Collection dataGroups, Collection accessFiles, AuthResultBuilder builder) {
      Collection paceInfos = FileIdBuilder.filterPaceInfos(accessFiles);
      // No PACE info means NOT_PRESENT even if an earlier status was set; otherwise only an unset
      // status becomes PRESENT_NOT_PERFORMED.
      if (paceInfos.isEmpty()) {
         builder.withPaceResult(PresenceState.NOT_PRESENT, ResultReason.NOT_SUPPORTED, null, null, null);
      } else if (!builder.getPaceStatus().isPresent()) {
         builder.withPaceResult(PresenceState.PRESENT_NOT_PERFORMED, ResultReason.PRESENCE_DETECTED, null, null, null);
      }
      // EACTA
      switch (documentType) {
         case ICAO_MRTD:
            // For ICAO documents EACTA needs DG14 in the list; without it the method stops here.
            if (!dataGroups.contains(14)) {
               builder.withEactaResult(PresenceState.NOT_PRESENT, ResultReason.NOT_SUPPORTED, null);
               return;
            }
            Collection cvcaInfos = FileIdBuilder.filterKeyInfos(accessFiles);
            // With DG14 present, EACTA counts as absent when the access files hold no key infos,
            // and is marked PRESENT_NOT_PERFORMED only while its status is still UNKNOWN.
            if (cvcaInfos.isEmpty()) {
               builder.withEactaResult(PresenceState.NOT_PRESENT, ResultReason.NOT_SUPPORTED, null);
            } else if (builder.getEactaStatus() == PresenceState.UNKNOWN) {
               builder.withEactaResult(PresenceState.PRESENT_NOT_PERFORMED, ResultReason.PRESENCE_DETECTED, null);
            }
            return;
         case EU_EDL:
            // EU_EDL documents are always reported without EACTA.
            builder.withEactaResult(PresenceState.NOT_PRESENT, ResultReason.NOT_SUPPORTED, null);
            return;
         default:
            // Document types other than ICAO_MRTD and EU_EDL leave EACTA UNKNOWN.
            builder.withEactaResult(PresenceState.UNKNOWN, ResultReason.UNKNOWN, null);
      }
   }

   /**
    * Picks the chip authentication status in a fixed order: DG14 not listed, DG14 listed but not
    * read yet, no chip authentication info, then presence. The first matching case wins.
    */
   private static void checkEaccaPresence(Collection dataGroups, Collection readFiles,
                                          Collection accessFiles,
                                          ReaderConfigBuilder builder, TraceLog trace) {
      if (!dataGroups.contains(14)) {
         trace.logEvent(ProgressMessage.FEATURE_DETECTION_EACCA_DG_NOT_PRESENT);
         builder.withCaResult(ChipPresenceStatus.NOT_PRESENT, VerificationResult.NOT_SUPPORTED, null);
      }
      // DG14 not read yet
      else if (!readFiles.contains(14)) {
         trace.logEvent(ProgressMessage.FEATURE_DETECTION_EACCA_DG_NOT_READ);
         // UNKNOWN keeps the case undecided until DG14 appears in readFiles.
         builder.withCaResult(ChipPresenceStatus.UNKNOWN, VerificationResult.UNKNOWN, null);
      }
      // no chip authentication info in the access files
      else if (FileIdBuilder.filterChipAuthInfos(accessFiles).isEmpty()) {
         trace.logEvent(ProgressMessage.FEATURE_DETECTION_EACCA_NOT_PRESENT);
         builder.withCaResult(ChipPresenceStatus.NOT_PRESENT, VerificationResult.NOT_SUPPORTED, null);
      } else if (builder.getConfig().getTaStatus() == ChipPresenceStatus.UNKNOWN) {
         trace.logEvent(ProgressMessage.FEATURE_DETECTION_EACCA_PRESENT);
         builder.withCaResult(ChipPresenceStatus.PRESENT_NOT_CHECKED, VerificationResult.PRESENCE_DETECTED, null);
      }
   }

   /**
    * Determines whether the RSA key of the AA info is large enough to need extended length APDUs.
    *
    * @return a boolean value.
    */
   public boolean supportsExtendedLength(ActiveAuthKeyInfo aaInfo, TraceLog trace) {
      // Only RSA keys are considered; any other algorithm returns false before the cipher is
      // touched.
      Key key = aaInfo.getPublicKey();
      try {
         String algorithm = key.getAlgorithm();
         if (!"RSA".equals(algorithm)) {
            return false;
         }
         // Initialising with the key gives the cipher its block and output sizes; an unusable key
         // throws and is traced as false.
         rsaCipher.init(Cipher.ENCRYPT_MODE, key);
         // For example, a 2048-bit modulus gives a 256-byte output for 20 input bytes, meeting the
         // 0x100 bound, while a 1024-bit modulus gives 128.
         return rsaCipher.getBlockSize() >= 0xff || rsaCipher.getOutputSize(0x14) >= 0x100;
      } catch (GeneralSecurityException nsae) {
         trace.logException(ErrorMessage.FEATURE_DETECTION_AA_EXTENDED_LENGTH_FAILED, nsae);
         return false;
      }
   }

   /**
    * Detects the presence of PACE and terminal authentication.
    */
   public void checkAa(DocumentType2 documentType, Collection dataGroups, Collection files, AuthResultBuilder builder) {
      // Despite its name, this sets PACE and EACTA presence, using dataGroups only for the DG14
      // check.
      checkAaStatus(documentType, dataGroups, files, builder);
   }

   /**
    * Simply checks everything that we find in the files read/to read.
    */
   public void checkEaccaAndAa(DocumentType2 documentType, Collection dataGroups,
                               Collection readFiles,
                               Collection accessFiles,
                               ReaderConfigBuilder builder, TraceLog trace) {
      // CA is decided before AA; each writes its own setting in the builder, so the order only
      // affects the sequence of trace entries.
      checkEaccaPresence(dataGroups, readFiles, accessFiles, builder, trace);
      detectAaPresence(documentType, dataGroups, builder, trace);
   }

   /**
    * Attempt to read the AA info.
    *
    * @param documentType the document type.
    * @param dataGroups   the raw data groups.
    * @param files all access files.
    * @param trace        the trace logger.
    * @return the AA info, or null if unable to read.
    */
   public ActiveAuthKeyInfo readAaInfo(DocumentType2 documentType,
                                       Map dataGroups,
                                       Collection files, TraceLog trace) {
      // The key comes from the raw data group map, while the signature algorithm for EC keys comes
      // from the access files; a null key passes straight through to a traced null.
      return createAaInfo(loadAaPublicKey(documentType, dataGroups, trace), files, trace);
   }
}
