/*
 * Serializable holder pairing a request and its allowed page configuration names with the outcome
 * (result, Completion, failure cause, cancelledAfter); every field is nullable and defaults to
 * null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class GaltaTia(
	val request: GaltaTiaRequest? = null,
	val allowedPageConfigurations: List<String>? = null,

	val result: GaltaTiaResult? = null,
	val completion: GaltaTia.Completion? = null,
	val failureCause: String? = null,
	val cancelledAfter: Long? = null,
) : Serializable {

	enum class Completion {
		SUCCESS, CANCELLED, FAILURE
	}

	companion object {
		@Suppress("ConstPropertyName")
		private const val serialVersionUID: Long = 5261342L
	}
}
