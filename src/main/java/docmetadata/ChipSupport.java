/*
 * Maps the integer codes 1 to 4 to four chip-support constants, with fromCode for decoding and
 * getCode for the reverse.
 */
package docmetadata;

public enum ChipSupport {
	SUPPORTED(1),
	UNSUPPORTED(2),
	NO_CHIP(3),
	UNKNOWN(4);

    ChipSupport(int code) {
        this.code = code;
    }

    /**
     * Scans all constants in order; any other code, such as 0 or 5, throws NumberFormatException
     * rather than returning null.
     */
    public static ChipSupport fromCode(final int code2) {
        for (ChipSupport i: values()) {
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
