package app.scan

/** A pixel a scan line passes through. */
data class ScanPoint(val x: Int, val y: Int)
