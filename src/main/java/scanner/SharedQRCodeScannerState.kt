package scanner

/** The scanner state the QR screen keeps for the whole process, so returning to it reuses one scanner. */
class SharedQRCodeScannerState : DefaultQRCodeScannerState()
