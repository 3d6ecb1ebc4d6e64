/*
 * Three session kinds, whose declaration order sets each constant's ordinal.
 */
package nl.galtatia.mrtd.model

enum class SessionType {
	STANDARD,
	LIGHT,
	DTC_VC
}
