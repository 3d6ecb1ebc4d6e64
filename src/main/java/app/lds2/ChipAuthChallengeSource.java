package app.lds2;

/**
 * Base type of the eDL (ISO/IEC 18013-3) LDS files. It maps the data group tags found in EF.COM to
 * data group numbers.
 */
public abstract class ChipAuthChallengeSource {

    /**
     * Returns the data group number for an eDL data group tag, or -1 for a tag that names no data
     * group. DG11 is also found under 0x62.
     */
    public static int getDataGroupNumber(int tag) {
        switch (tag) {
            case 0x61: return 1;
            case 0x6B: return 2;
            case 0x6C: return 3;
            case 0x65: return 4;
            case 0x67: return 5;
            case 0x75: return 6;
            case 0x63: return 7;
            case 0x76: return 8;
            case 0x70: return 9;
            case 0x6D: return 11;
            case 0x62: return 11;
            case 0x71: return 12;
            case 0x6F: return 13;
            case 0x6E: return 14;
            default: return -1;
        }
    }
}
