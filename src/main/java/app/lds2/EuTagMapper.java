package app.lds2;

/**
 * File identifiers of the eDL (ISO/IEC 18013-3) data groups: EF.DG1 to EF.DG14 are the files
 * 0x0001 to 0x000E.
 */
public class EuTagMapper {

    public static short lookupFileIdByDataGroupNumber(int dataGroupNumber) {
        if (dataGroupNumber < 1 || dataGroupNumber > 14) {
            throw new NumberFormatException("Unknown data group number " + dataGroupNumber);
        }
        return (short) dataGroupNumber;
    }
}
