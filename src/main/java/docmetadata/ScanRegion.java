/*
 * Maps the integer codes 1 to 5 to five scan-region constants, with fromCode for decoding and
 * getCode for the reverse.
 */
package docmetadata;

public enum ScanRegion {
	PASSPORT_FRONT_MIDDLE(1),
	PASSPORT_FRONT_LOW(2),
	PASSPORT_INNER_BACK_MIDDLE(3),
	ID_MIDDLE(4),
	DL_MIDDLE(5);

    ScanRegion(int code) {
        this.code = code;
    }

    /**
     * Scans all constants in declaration order; an unmatched code such as 0 or 6 throws
     * NumberFormatException.
     */
    public static ScanRegion fromCode(final int code2) {
        for (ScanRegion i: values()) {
            if (i.getCode() == code2) {
                return i;
            }
        }
        throw new NumberFormatException("Invalid code " + code2);
    }

    private final int code;

    public int getCode() {
        return code;
    }
}
