package passport;

/**
 * Builder for reader settings.
 *
 */
public class ReaderSettingsBuilder {
	/**
	 * Working copy; kept private so build can always return fresh copies of it.
	 */
	private final ReaderSettings settings;
	
	/**
	 * Constructs a new reader settings builder with default reader settings.
	 */
	public ReaderSettingsBuilder() {
		this(new ReaderSettings());
	}
	
	/**
	 * Constructs a new reader settings builder which copies the values from the given reader settings.
	 *
	 * @param modifieableReaderSettings Reader settings to copy the values from.
	 */
	public ReaderSettingsBuilder(ReaderSettings modifieableReaderSettings) {
		// Copies the given settings, so later changes to them do not reach this builder.
		settings = new ReaderSettings(modifieableReaderSettings);
	}
	
	/**
	 * Constructs a new reader settings object based on the currently given values.
	 *
	 * @return New settings object with values based on the currently given values, and default otherwise.
	 */
	public ReaderSettings build() {
		// Returns a new copy on each call; later setter calls do not change settings built
		// earlier.
		return new ReaderSettings(settings);
	}
	
	/**
	 * Enables or disables passive authentication.
	 *
	 * @param passiveAuthentication whether passive authentication is enabled.
	 * @return Chainable reference to this builder object.
	 */
	public ReaderSettingsBuilder setPassiveAuthentication(boolean passiveAuthentication) {
		// Changes only the builder's working copy, not settings already built.
		settings.setPassiveAuthentication(passiveAuthentication);
		return this;
	}
	
	/**
	 * Enables or disables access control.
	 *
	 * @param accessControl whether access control is enabled.
	 * @return Chainable reference to this builder object.
	 */
	public ReaderSettingsBuilder setAccessControl(boolean accessControl) {
		settings.setAccessControl(accessControl);
		return this;
	}
	
	/**
	 * Enables or disables chip authentication.
	 *
	 * @param chipAuthentication whether chip authentication is enabled.
	 * @return Chainable reference to this builder object.
	 */
	public ReaderSettingsBuilder setChipAuthentication(boolean chipAuthentication) {
		settings.setChipAuthentication(chipAuthentication);
		return this;
	}
}
