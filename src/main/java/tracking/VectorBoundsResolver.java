/*
 * Resolves an Integer from a pair of Vectors stored per level in this jj2000 ModuleSpec, using the
 * value the IntegerSpec source holds at the same level. A reference of -1 means absent. Both
 * references present selects the tile-component entry, only the first selects the tile entry, only
 * the second selects the component entry, and neither selects the default. The source value minus
 * diff indexes vector 0 in resolveFirst or vector 1 in resolveSecond, and an index that is too
 * large is clamped to the last element.
 */
package tracking;

import java.util.Vector;

import jj2000.j2k.IntegerSpec;
import jj2000.j2k.ModuleSpec;

/** Resolve indices from 2-dimensional vector based on reference index */
public class VectorBoundsResolver extends ModuleSpec {
    /**
     * Must hold an Integer at every level this spec is queried on, or the cast or unboxing throws.
     */
    private IntegerSpec source;

    public VectorBoundsResolver(int size1, int size2, byte type, IntegerSpec source) {
        super(size1, size2, type);
        this.source = source;
    }

    public int resolveFirst(int reference1, int reference2, int diff) {
        boolean hasFirstRef = reference1 != -1;
        boolean hasSecondRef = reference2 != -1;
        int refValue = 0;
        Vector[] vectorData = null;
        if (hasFirstRef && hasSecondRef) {
            refValue = (Integer) source.getTileCompVal(reference1, reference2);
            vectorData = (Vector[]) getTileCompVal(reference1, reference2);
        } else if (hasFirstRef && !hasSecondRef) {
            refValue = (Integer) source.getTileDef(reference1);
            vectorData = (Vector[]) getTileDef(reference1);
        } else if (!hasFirstRef && hasSecondRef) {
            refValue = (Integer) source.getCompDef(reference2);
            vectorData = (Vector[]) getCompDef(reference2);
        } else {
            refValue = (Integer) source.getDefault();
            vectorData = (Vector[]) getDefault();
        }
        // Example: a source value of 5 and diff 2 give index 3, and a vector of size 3 clamps this
        // to element 2. A negative index or an empty vector throws.
        refValue -= diff;
        if (vectorData[0].size() > refValue) {
            return (Integer) vectorData[0].elementAt(refValue);
        } else
            return (Integer) vectorData[0].elementAt(vectorData[0].size() - 1);
    }

    public int resolveSecond(int reference1, int reference2, int diff) {
        boolean hasFirstRef = reference1 != -1;
        boolean hasSecondRef = reference2 != -1;
        int refValue = 0;
        Vector[] vectorData = null;
        if (hasFirstRef && hasSecondRef) {
            refValue = (Integer) source.getTileCompVal(reference1, reference2);
            vectorData = (Vector[]) getTileCompVal(reference1, reference2);
        } else if (hasFirstRef && !hasSecondRef) {
            refValue = (Integer) source.getTileDef(reference1);
            vectorData = (Vector[]) getTileDef(reference1);
        } else if (!hasFirstRef && hasSecondRef) {
            refValue = (Integer) source.getCompDef(reference2);
            vectorData = (Vector[]) getCompDef(reference2);
        } else {
            refValue = (Integer) source.getDefault();
            vectorData = (Vector[]) getDefault();
        }
        refValue -= diff;
        // Applies the same clamp as resolveFirst, but to the second vector.
        if (vectorData[1].size() > refValue) {
            return (Integer) vectorData[1].elementAt(refValue);
        } else
            return (Integer) vectorData[1].elementAt(vectorData[1].size() - 1);
    }
}
