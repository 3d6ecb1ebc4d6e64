/*
 * Serializable outcome record holding a page configuration name, the documentFirstSeenAfter and
 * documentCapturedAfter values, an attempt count, a Dimension and a file size, all nullable.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class GaltaTiaResult(
	val pageCaptureConfigurationName: String? = null,
	val documentFirstSeenAfter: Long? = null,
	val documentCapturedAfter: Long? = null,
	val numberOfFullResAttempts: Int? = null,
	val dimension: Dimension? = null,
	val fileSize: Int? = null,
) : Serializable {

	companion object {
		@Suppress("ConstPropertyName")
		private const val serialVersionUID: Long = 5261342L
	}
}
