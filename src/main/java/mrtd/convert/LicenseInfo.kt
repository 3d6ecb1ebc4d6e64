package mrtd.convert

/**
 * Licence data read by MRTDManager before each read. No licence is held, so the expiry date is one
 * that has passed ("yyyy-MM-dd") and the licence check fails.
 */
object LicenseInfo {
    val expiryDate: String? = "2020-01-01"
}
