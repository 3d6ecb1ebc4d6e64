/*
 * Callback interface through which a card access session reports status tags, data group and file
 * reads, issued challenges, verification results, reader counters, derived keys and the detected
 * document type. Most calls carry a ChipInfo alongside their data; the interface itself fixes no
 * order between the calls.
 */
package passport;

import app.passport.AccessConfig;
import app.passport.AccessControlType2;
import app.passport.DocumentType2;
import app.passport.ResultCodes;

import java.io.Serializable;
import java.security.spec.KeySpec;
import java.util.List;
import java.util.Map;

/**
 * Interface of card events from access session
 */
public interface CardEventListener {
    void onStatusChanged(int tagId);
    void onDataGroupsRead(List<Integer> dgs, Map<Integer, Integer> file, int numDetected, byte[] comSod, Object dType, byte[] sod,
                          Object sodType, AccessConfig params, ResultCodes result, ChipInfo chipInfo);
    void onChallengeIssued(int lastApduSent, Object lastApdu, byte[] prng, ChipInfo chipInfo);
    void onFilesRead(Map<Integer, EncodedValue> dgsRead, ChipInfo chipInfo);
    void onVerificationComplete(DocumentType2 docVer, Map<Integer, EncodedValue> files, AccessConfig params, ResultCodes result,
                                ChipInfo chipInfo, Serializable privKey);
    void onReset();
    void onResultUpdated(ResultCodes result, ChipInfo chipInfo);
    void onCounters(int maxTransceive, int credits, int uid, int pollingInterval, int maxWtx);
    /**
     * Unlike onKeySpec, this callback also passes the access parameters and the chip info.
     */
    void onKeyDerived(AccessControlType2 type, KeySpec keySpec, AccessConfig params, ChipInfo chipInfo);
    void onDocumentType(DocumentType2 documentType);
    void onKeySpec(AccessControlType2 type, KeySpec keySpec);
}
