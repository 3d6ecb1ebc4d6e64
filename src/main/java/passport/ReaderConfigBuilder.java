package passport;

import app.passport.AaSettings;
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
		newConfig.setBac(
				config.getBacStatus(), config.getBacVerification(), config.getSodInfo());
		newConfig.setTa(
				config.getTaStatus(), config.getTaVerification(), config.getChipAuthKeys());
		newConfig.setDataGroups(
				config.getDataGroupStatus(), config.getDataGroupVerification(), config.getDataGroupHashes());
		// Credentials carry only key and credential specs, with no value argument.
		newConfig.setChipAuth(
				config.getChipAuthStatus(), config.getChipAuthVerification());
		newConfig.setPace(
				config.getPaceStatus(), config.getPaceVerification(), config.getCertificates());
		newConfig.setSignature(
				config.getSignatureStatus(), config.getSignatureVerification(), config.getFormalNmaKey(), config.getActualNmaKey());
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
		return config.getSodInfo();
	}
	
	public ResultCodes.ChipPresenceStatus getAccessKeys() {
		return config.getTaStatus();
	}
	
	public CaResult getCertificateStore() {
		return config.getChipAuthKeys();
	}
	
	public boolean isAccessControlEnabled() {
		return config.isBacPresent();
	}
	
	public boolean isChipAuthenticationEnabled() {
		return config.isTaPresent();
	}

	/**
	 * Sets the AA settings.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withAaSettings(
			ResultCodes.ChipPresenceStatus aaKeys,
			ResultCodes.VerificationResult documentKeyStore,
			AaSettings documentSource
			) {
		// Overwrites the AA settings held by this builder.
		config.setBac(
				aaKeys, documentKeyStore, documentSource);
		return this;
	}
	
	/**
	 * Sets the list of data groups.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withDataGroups(
			ResultCodes.ChipPresenceStatus aaKeys,
			ResultCodes.VerificationResult documentKeyStore,
			List desiredDGIDs
			) {
		// Overwrites the data groups held by this builder.
		config.setPace(
			aaKeys, documentKeyStore, desiredDGIDs);
		return this;
	}
		
	/**
	 * Sets the credentials.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withCredentials(
			ResultCodes.ChipPresenceStatus aaKeys,
			ResultCodes.VerificationResult documentKeyStore
			) {
		// Overwrites the credentials held by this builder.
		config.setChipAuth(
			aaKeys, documentKeyStore);
		return this;
	}
	
	/**
	 * Sets the certificate stores.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withCaResult(
			ResultCodes.ChipPresenceStatus aaKeys,
			ResultCodes.VerificationResult documentKeyStore,
			CaResult certStores
			) {
		// Overwrites the certificate stores held by this builder.
		config.setTa( 
			aaKeys, documentKeyStore, certStores);
		return this;
	}

	/**
	 * Sets the file lengths.
	 * @return This configuration builder.
	 */
	public ReaderConfigBuilder withFileLengths(
			ResultCodes.ChipPresenceStatus aaKeys,
			ResultCodes.VerificationResult documentKeyStore,
			Map fileLengths
			) {
		// Overwrites the file lengths held by this builder.
		config.setDataGroups(
			aaKeys,documentKeyStore, fileLengths);
		return this;
	}

}
