/*
 * Log templates for the end of each read phase, from access control through verification to the
 * whole document; every template has one %s placeholder for the status.
 */
package passport;

public enum EndStatusMessage {
	PRIMARY_ACCESS_CONTROL_END("End primary access control, status: %s"),
	PRIMARY_ACCESS_CONTROL_PACE_END("End PACE for access control, status: %s"),
	PRIMARY_ACCESS_CONTROL_BAC_END("End BAC for access control, status: %s"),
	SECONDARY_ACCESS_CONTROL_END("End secondary access control, status: %s"),
	SEC_INFO_END("End reading security info, status: %s"),
	READ_COM_SOD_END("End reading COM and SOD, status: %s"),
	FEATURE_DETECTION_END("End feature detection, status: %s"),
	LDS_DG_END ("End reading data group, status: %s"),
	VERIFICATION_END ("End verification, status: %s"),
	DOCUMENT_END ("End reading document, status: %s");
	
	private final String message;
	
	private EndStatusMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Returns the template with its placeholder unfilled.
	 */
	public final String getMessage() {
		return message;
	}

}
