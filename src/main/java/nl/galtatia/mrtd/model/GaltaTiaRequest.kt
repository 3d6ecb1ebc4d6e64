/*
 * Serializable set of request options: flags for image quality and content requirements, flags
 * that permit relaxing them, an MRZ validation level and an allowManualCaptureAfter value. Every
 * field is nullable and defaults to null, so a caller sets only what it needs.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class GaltaTiaRequest(
	val description: String? = null,

	val requireSharpImage: Boolean? = null,
	val requireNoGlareOnDocument: Boolean? = null,
	val requireNoFingerOnDocument: Boolean? = null,

	val requireMRZ: Boolean? = null,
	val requireFaceImage: Boolean? = null,
	val requireQRCode: Boolean? = null,

	val allowLoweringQualityRequirements: Boolean? = null,
	val allowDisregardingFaceImageRequirement: Boolean? = null,
	val allowDisregardingMRZRequirement: Boolean? = null,
	val allowDisregardingQRCodeRequirement: Boolean? = null,

	val mrzValidation: MRZValidation? = null,

	val allowManualCaptureAfter: Long? = null,
) : Serializable {

	/**
	 * Three levels, declared in the order NO_VALIDATION, ACCESS_CONTROL, FULL.
	 */
	enum class MRZValidation {
		NO_VALIDATION, ACCESS_CONTROL, FULL
	}

	companion object {
		@Suppress("ConstPropertyName")
		private const val serialVersionUID: Long = 5261342L
	}
}
