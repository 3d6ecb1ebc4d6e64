/*
 * Log templates for data-group reading, each with one %d placeholder; DataGroupReader passes byte
 * counts for the resume-cache hit, resume-cache skip and read entries through logIntEvent.
 */
package passport;

public enum LdsLogMessage {
	LDS_START ("Start reading data, total length %d"),
	LDS_DG_RETURN_PREVIOUSLY_READ ("Returning previously read data of length %d"),
	LDS_DG_RETURN_FROM_RESUME_CACHE ("Returning %d bytes from resume cache"),
	LDS_DG_SKIP_FROM_RESUME_CACHE ("Skipping %d bytes from resume cache"),
	LDS_DG_READ_BYTES ("Read %d bytes for data group"),
	LDS_DG_OPENED_INPUT_STREAM ("Opened input stream for DG %d"),
	FEATURE_DETECTION_AA_MULTIPLE_INFOS ("Determine AA config: Found %d in EF.DG14, expected 1.");
	
	private final String message;
	
	private LdsLogMessage(String message) {
		this.message = message;
	}
	
	public final String getMessage() {
		return message;
	}
}
