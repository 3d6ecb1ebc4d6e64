/*
 * Tracks the largest first and second elements of every Integer pair ever set, alongside the
 * per-level values stored by the jj2000 ModuleSpec superclass. Each setter override stores the
 * pair through the superclass and then updates the two running maximums. The maximums start at 0
 * and never decrease, even when an entry is later replaced by a smaller pair. getLowerBound and
 * getUpperBound read element 0 and element 1 of the pair chosen by mode.
 */
package tracking;

import jj2000.j2k.ModuleSpec;

/** Keeps track of the maximums of the bounds stored in a 2 dimensional table */
public class MaxBoundsTracker extends ModuleSpec {
    private int maxFirst = 0;
    private int maxSecond = 0;

    /**
     * @param size1 Size of first dimension
     * @param size2 Size of second dimension
     * @param type Table type
     */
    public MaxBoundsTracker(int size1, int size2, byte type) {
        super(size1, size2, type);
    }

    /**
     * Needs an array of at least two non-null Integers. A shorter array or a null element throws,
     * after the superclass has already stored the value.
     */
    private void locateMaximums(Integer[] upperLimit) {
        if (upperLimit[0] > maxFirst) {
            maxFirst = upperLimit[0].intValue();
        }
        if (upperLimit[1] > maxSecond) {
            maxSecond = upperLimit[1].intValue();
        }
    }


    @Override
    public void setTileDef(int i, Object o) {
        super.setTileDef(i, o);
        locateMaximums((Integer[]) o);
    }

    @Override
    public void setDefault(Object o) {
        super.setDefault(o);
        locateMaximums((Integer[]) o);
    }

    @Override
    public void setTileCompVal(int i, int i2, Object o) {
        super.setTileCompVal(i, i2, o);
        locateMaximums((Integer[]) o);
    }

    @Override
    public void setCompDef(int i, Object o) {
        super.setCompDef(i, o);
        locateMaximums((Integer[]) o);
    }

    // mode: 0 total, 1 column, 2 row, 3 cell
    public int getUpperBound(byte mode, int index1, int index2) {
        Integer[] bounds = null;
        // An unrecognised mode leaves bounds null, and the return line then throws
        // NullPointerException. Mode 2 reads only index1 and mode 1 reads only index2.
        switch (mode) {
            case 2:
                bounds = (Integer[]) getTileDef(index1);
                break;
            case 1:
                bounds = (Integer[]) getCompDef(index2);
                break;
            case 0:
                bounds = (Integer[]) getDefault();
                break;
            case 3:
                bounds = (Integer[]) getTileCompVal(index1, index2);
                break;
        }
        return bounds[1].intValue();
    }

    // mode: 0 total, 1 column, 2 row, 3 cell
    public int getLowerBound(byte mode, int index1, int index2) {
        Integer[] bounds = null;
        switch (mode) {
            case 2:
                bounds = (Integer[]) getTileDef(index1);
                break;
            case 1:
                bounds = (Integer[]) getCompDef(index2);
                break;
            case 0:
                bounds = (Integer[]) getDefault();
                break;
            case 3:
                bounds = (Integer[]) getTileCompVal(index1, index2);
                break;
        }
        return bounds[0].intValue();
    }

    public int getMaxSecond() {
        return maxSecond;
    }

    public int getMaxFirst() {
        return maxFirst;
    }

}
