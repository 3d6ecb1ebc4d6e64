package passport;

import java.io.Serializable;

import nl.galtatia.mrtd.model.DocumentType;

/**
 * Various conditions to set for the reader.
 *
 */
public class ReaderSettings implements Serializable {

	/**
	 * Used by the no-argument constructor, together with all three checks switched on.
	 */
	private static final DocumentType DEFAULT_DOCUMENT_TYPE = DocumentType.ICAO_MRTD;
	
	private DocumentType documentType;
	
	/**
	 * The three flags say which checks run during a read.
	 */
	private boolean accessControl;
	private boolean chipAuthentication;
	private boolean passiveAuthentication;
	
	/**
	 * Creates a new reader settings, and sets them to their default values.
	 */
	public ReaderSettings() {
		// By default access control, chip authentication and passive authentication are all
		// enabled.
		this(DEFAULT_DOCUMENT_TYPE, true, true, true);
	}
	
	/**
	 * Copy constructor, parameters are copied from another settings object.
	 *
	 * @param copy Settings instance to use for creation.
	 */
	ReaderSettings(ReaderSettings copy) {
		// Package-private copy, so builders can hand out settings independent of their own state.
		this(copy.documentType, copy.accessControl, copy.chipAuthentication, copy.passiveAuthentication);
	}
	
	/**
	 * Creates reader settings.
	 *
	 * @param documentType defines type of passport/id
	 * @param accessControl whether access control is enabled
	 * @param chipAuthentication whether chip authentication is enabled
	 * @param passiveAuthentication whether passive authentication is enabled
	 */
	public ReaderSettings(DocumentType documentType, boolean accessControl, boolean chipAuthentication, boolean passiveAuthentication) {
		this.documentType = documentType;
		this.accessControl = accessControl;
		this.chipAuthentication = chipAuthentication;
		this.passiveAuthentication = passiveAuthentication;
	}
	
	/**
	 * Setters are package-private, so outside this package settings change only through
	 * ReaderSettingsBuilder.
	 */
	void setPassiveAuthentication(boolean passiveAuthentication) {
		this.passiveAuthentication = passiveAuthentication;
	}
	
	void setAccessControl(boolean accessControl) {
		this.accessControl = accessControl;
	}
	
	void setChipAuthentication(boolean chipAuthentication) {
		this.chipAuthentication = chipAuthentication;
	}
	
	/**
	 * Whether passive authentication is enabled.
	 *
	 * @return {@code true} if passive authentication is enabled
	 */
	public boolean isPassiveAuthentication() {
		return passiveAuthentication;
	}
	
	/**
	 * Whether access control is enabled.
	 *
	 * @return {@code true} if access control is enabled
	 */
	public boolean isAccessControl() {
		return accessControl;
	}
	
	/**
	 * Whether chip authentication is enabled.
	 *
	 * @return {@code true} if chip authentication is enabled
	 */
	public boolean isChipAuthentication() {
		return chipAuthentication;
	}
}
