/*
 * Log templates for failures met while reading a document, grouped by phase: primary and secondary
 * access control, data group and EF.COM/EF.SOd reading, security info, verification and feature
 * detection. Each template has exactly one %s placeholder, and getMessage returns it unfilled.
 */
package passport;

public enum ErrorMessage {
	PRIMARY_ACCESS_CONTROL_PACE_SUPPORT_FAILED ("Failed checking PACE support, probably there is no EF.CardAccess file: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_FAILED ("PACE failed: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_FAILED_UNEXPECTEDLY ("PACE failed with unexpected exception: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_FAILED_ACCESS_DENIED ("PACE failed with access denied exception: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_CANNOT_READ_CARD_ACCESS_FILE ("PACE: Unable to read card access file: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_CANNOT_PARSE_CARD_ACCESS_FILE ("PACE: Unable to parse card access file: %s"),
	/**
	 * Its text tells the reader of the log that a PACE-CAM failure is being ignored.
	 */
	PRIMARY_ACCESS_CONTROL_PACE_CAM_FAILED ("Failed to verify PACE-CAM, ignoring for now: %s"),
	PRIMARY_ACCESS_CONTROL_SELECTING_APPLET_FAILED ("Could not select applet: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_FALLBACK_TO_BAC_FAILED ("PACE failed in fallback to BAC: %s"),
	/**
	 * The text marks this exception as expected, since EF.COM is read here before BAC.
	 */
	PRIMARY_ACCESS_CONTROL_CANNOT_READ_COM_WITHOUT_BAC ("Attempt to read EF.COM before BAC failed with (expected) exception: %s"),
	PRIMARY_ACCESS_CONTROL_BAC_FAILED_UNEXPECTEDLY ("BAC failed with unexpected exception: %s"),
	PRIMARY_ACCESS_CONTROL_BAC_FAILED_ACCESS_DENIED ("BAC failed with access denied exception: %s"),
	
	/**
	 * The placeholder takes a key identifier, not an exception.
	 */
	SECONDARY_ACCESS_CONTROL_EACCA_NO_KEY ("Could not get chip authentication public key info corresponding to keyId %s"),
	/**
	 * The text says reading continues after a chip authentication exception.
	 */
	SECONDARY_ACCESS_CONTROL_EACCA_FAILED ("Exception during chip authentication, continuing: %s"),	
	SECONDARY_ACCESS_CONTROL_EACTA_FAILED ("EAC-TA failed with exception: %s"),
	SECONDARY_ACCESS_CONTROL_EACTA_EXCEPTION ("EAC-TA unexpected exception: %s"),
	
	LDS_INSPECTING_FAILED ("Exception while inspecting EF.DG: %s"),
	LDS_BUFFERING_FAILED ("Unexpected exception during buffering: %s"),
	LDS_READ_DG_FAILED ("Unexpected exception reading data group: %s"),
	READ_COM_FAILED ("Unexpected exception reading EF.COM: %s"),
	READ_SOD_FAILED ("Unexpected exception reading EF.SOd: %s"),
	READ_COM_CANNOT_INTERPRET ("Could not interpret EF.COM: %s"),
	READ_SOD_CANNOT_INTERPRET ("Could not interpret EF.SOd: %s"),
	READ_COM_SOD_DG_NUMBERS_NOT_EQUAL ("Datagroup list reported in document index is different from datagroup list reported in security object: %s"),

	SEC_INFO_EACCA_HANDLE_DG14_FAILED ("Unexpected exception in EAC-CA callback: %s"),
	SEC_INFO_READ_DG14_FAILED ("Unexpected exception reading EF.DG14: %s"),
	VERIFICATION_FAILED ("Unexpected exception during verification: %s"),
	/**
	 * This entry and VERIFICATION_EACCA_WITH_OID carry a challenge or an OID rather than an error,
	 * though they sit among the failure templates.
	 */
	VERIFICATION_AA_WITH_CHALLENGE ("Execute AA, challenge: %s"),
	VERIFICATION_AA_FAILED ("AA failed with exception: %s"),
	VERIFICATION_EACCA_WITH_OID ("Execute EAC-CA, oid: %s"),
	VERIFICATION_EACCA_GET_CHALLENGE_FAILED ("EAC-CA has failed, exception in callback: %s"),
	VERIFICATION_EACCA_FAILED ("EAC-CA has failed during protocol: %s"),
	UNEXPECTED_EXCEPTION ("Unexpected exception: %s"),
	
	/**
	 * Feature detection entries for AA: reading its data group, its public key algorithm and
	 * extended length.
	 */
	FEATURE_DETECTION_AA_CANNOT_READ_DG ("Could not read data-group for AA: %s"),
	FEATURE_DETECTION_AA_PUBLIC_KEY_UNSUPPORTED ("Determine AA config: unsupported public key algorithm: %s"),
	FEATURE_DETECTION_AA_EXTENDED_LENGTH_FAILED ("AA requires extended length: unexpected security exception: %s");
		
	private final String message;
	
	private ErrorMessage(String message) {
		this.message = message;
	}
	
	public final String getMessage() {
		return message;
	}
}
