/*
 * Serializable pair of an MRZ type and the MRZ text. withMRZ is the validating factory, while the
 * constructor accepts any string.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class VIZOCRSession(var mrzType: MRZType, @get:JvmName("getMRZ") val mrz: String) : Serializable {

	internal fun copy(): VIZOCRSession =
			VIZOCRSession(mrzType, mrz)

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null) return false
		if (this::class != other::class) return false
		val that = other as VIZOCRSession
		return mrzType == that.mrzType && mrz == that.mrz
	}

	override fun hashCode(): Int {
		return Objects.hash(mrzType, mrz)
	}

	/**
	 * Masks the MRZ text so it never appears in logs or string output.
	 */
	override fun toString(): String {
		return "VIZOCRSession [mrzType=" + mrzType + ", MRZ=***]"
	}

	companion object {
		private const val serialVersionUID: Long = -1

		/**
		 * For example, the input "  LINE1\nLINE2\n" is checked as "LINE1LINE2". Characters at or
		 * below space are trimmed only at the ends, so an inner space or carriage return still
		 * counts toward the length.
		 */
		@JvmStatic
		fun withMRZ(mrzType: MRZType, mrz: String): VIZOCRSession {
			// Length is checked without newlines and surrounding control/space characters
			val mrzWithoutNewlines = mrz.replace("\n", "").trim { it <= ' ' }
			// require throws IllegalArgumentException with this message when the length check
			// fails.
			require(mrzType.hasProperLength(mrzWithoutNewlines)) { "MRZ type " + mrzType.name + "Should be " + mrzType.length + " long excluding " + (mrzType.numberOfLines - 1) + " newlines" }
			// Stores the original string, with its newlines and padding intact, rather than the
			// stripped form used for the check.
			return VIZOCRSession(mrzType, mrz)
		}
	}
}
