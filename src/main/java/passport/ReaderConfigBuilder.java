package passport;

import config.AaSettings;
import app.passport.CaResult;
import app.passport.ResultCodes;

import java.util.List;
import java.util.Map;

/**
 * Builder for reader configurations.
 *
 */
public class ReaderConfigBuilder {
	/**
	 * Changed in place by the with methods; never handed out directly, only copied.
	 */
	private final ResultCodes config;
	
	/**
	 * Creates a new reader configuration builder with the default configuration.
	 */
	public ReaderConfigBuilder() {
		config = new ResultCodes();
	}
	
	/**
	 * Creates a new reader configuration builder with a copy of the given configuration.
	 * @param config The configuration to copy
	 */
	public ReaderConfigBuilder(ResultCodes config) {
		// The given configuration is copied, so later changes to it do not reach this builder.
		this.config = copyConfig(config);
	}
	
	/**
	 * Copies field by field; a new field in ResultCodes must be added here too, or copies will
	 * lose it.
	 */
	private static ResultCodes copyConfig(ResultCodes config) {
		ResultCodes newConfig = new ResultCodes();
		newConfig.setAaSettings(
				config.getAaSettingsKeySpec(), config.getAaSettingsCredentialSpec(), config.getAaSettings());
		newConfig.setCaResult(
				config.getCaResultKeySpec(), config.getCaResultCredentialSpec(), config.getCaResult());
		newConfig.setFileLengths(
				config.getFileLengthsKeySpec(), config.getFileLengthsCredentialSpec(), config.getFileLengths());
		// Credentials carry only key and credential specs, with no value argument.
		newConfig.setCredentials(
				config.getCredentialsKeySpec(), config.getCredentialsCredentialSpec());
		newConfig.setDataGroups(
				config.getDataGroupsKeySpec(), config.getDataGroupsCredentialSpec(), config.getDataGroups());
		newConfig.setOptions(
				config.getOptionsKeySpec(), config.getOptionsCredentialSpec(), config.getOptionsValue(), config.getOptionsSecondValue());
		return newConfig;
	}
	
	/**
	 * Gets the configuration of this builder.
	 * @return A copy of the configuration stored in this builder.
	 */
	public ResultCodes getConfig() {
		// A copy, so changes made through the builder later do not alter configurations already
		// returned.
		return copyConfig(config);
	}
	
	/**
	 * These getters read straight from the held configuration; this method makes no copy.
	 */
	public AaSettings getDocumentSource() {
		return config.getAaSettings();
	}
	
	public ResultCodes.AccessKeySpec getAccessKeys() {
		return config.getCaResultKeySpec();
	}
	
	public CaResult getCertificateStore() {
		return config.getCaResult();
	}
	
	public boolean isAccessControlEnabled() {
		return config.isAccessControlEnabled();
	}
	
	public boolean isChipAuthenticationEnabled() {
		return config.isChipAuthenticationEnabled();
	}

	/**
	 * Sets the AA settings.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withAaSettings(
			ResultCodes.AccessKeySpec aaKeys,
			ResultCodes.CredentialSpec documentKeyStore,
			AaSettings documentSource
			) {
		// Overwrites the AA settings held by this builder.
		config.setAaSettings(
				aaKeys, documentKeyStore, documentSource);
		return this;
	}
	
	/**
	 * Sets the list of data groups.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withDataGroups(
			ResultCodes.AccessKeySpec aaKeys,
			ResultCodes.CredentialSpec documentKeyStore,
			List desiredDGIDs
			) {
		// Overwrites the data groups held by this builder.
		config.setDataGroups(
			aaKeys, documentKeyStore, desiredDGIDs);
		return this;
	}
		
	/**
	 * Sets the credentials.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withCredentials(
			ResultCodes.AccessKeySpec aaKeys,
			ResultCodes.CredentialSpec documentKeyStore
			) {
		// Overwrites the credentials held by this builder.
		config.setCredentials(
			aaKeys, documentKeyStore);
		return this;
	}
	
	/**
	 * Sets the certificate stores.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withCaResult(
			ResultCodes.AccessKeySpec aaKeys,
			ResultCodes.CredentialSpec documentKeyStore,
			CaResult certStores
			) {
		// Overwrites the certificate stores held by this builder.
		config.setCaResult( 
			aaKeys, documentKeyStore, certStores);
		return this;
	}

	/**
	 * Sets the file lengths.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withFileLengths(
			ResultCodes.AccessKeySpec aaKeys,
			ResultCodes.CredentialSpec documentKeyStore,
			Map fileLengths
			) {
		// Overwrites the file lengths held by this builder.
		config.setFileLengths(
			aaKeys,documentKeyStore, fileLengths);
		return this;
	}

}
