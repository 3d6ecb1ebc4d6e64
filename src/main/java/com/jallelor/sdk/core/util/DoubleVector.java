/*
 * A fixed-length vector of doubles with element-wise operations, a dot product, a Euclidean length
 * and a text form. Every public method except the constructor boxes its arguments into an Object[]
 * and calls the static dispatch with two integer keys whose sum picks the operation. The operation
 * helpers re-enter dispatch with sum 8 to read each operand's size, reject mismatched sizes with
 * IllegalArgumentException, then fill a new zeroed vector in an index loop. Two static counters,
 * kept modulo 128, are rewritten along these paths, and their parity picks between the branches
 * inside the loops, so they are shared by every instance and every call.
 */
package com.jallelor.sdk.core.util;

/**
 * Immutable from outside: no method in the class writes the values of an existing vector except
 * the constructors and helpers that fill the result vector they just created.
 */
public final class DoubleVector {
    /**
     * Fixed at construction and equal to values.length; every loop uses it as its bound, so
     * operands of the two-vector operations must share it.
     */
    private final int size;
    private double[] values;

    /**
     * Copies the varargs element by element, so later changes to the caller's array do not reach
     * this vector; a null array fails at vals.length and an empty call gives a size-0 vector.
     */
    public DoubleVector(double... vals) {
        int length = vals.length;
        this.size = length;
        this.values = new double[length];
        // The update -(-(i + 1)) is just i + 1, so this is a plain forward copy.
        for (int i = 0; i < this.size; i = -(-(i + 1))) {
            this.values[i] = vals[i];
        }
    }

    /**
     * Two static counters read and rewritten by dispatch and the helpers; most updates reduce to
     * counter + constant and end with % 128. Their parity is tested to choose a branch, so the
     * outcome of one call depends on the state left by earlier calls.
     */
    private static int strictfpState = 1;
    private static int finallyState = 0;

    /**
     * Builds a zero-filled result of the given length for the operations to write into; a negative
     * size throws NegativeArraySizeException.
     */
    private DoubleVector(int size2) {
        this.size = size2;
        this.values = new double[size2];
    }

    // The operation is selected from the two keys; the hash argument does not change the selection.
    public static Object dispatch(Object[] objArr, int key, int offset, int hash) {
        int notHash = ~hash;
        int mixed = notHash | key;
        int notOffset = ~offset;
        int notKey = ~key;
        // Shared element index for the inline cases 1, 3 and 9; each starts it at 0 except where
        // case 9 sets it to 1.
        int index = 0;
        // Checked bit by bit for every combination of key, offset and hash, the expression equals
        // key + offset with 32-bit wrapping; for example toString passes 2035921560 and
        // -2035921559, which gives case 1, and the size query passes 466625835 and -466625827,
        // which gives case 8.
        switch (key * -51 + offset * 53 + ~(mixed | offset) * 52
                + (~mixed | (~(notOffset | key) | ~(notOffset | notHash))) * -52
                + (~(notKey | offset) | ~(notHash | notKey)) * 52) {
            case 1: {
                // Case 1 builds the text form: an opening parenthesis, the elements with
                // Double.toString formatting, then a closing parenthesis; a size-0 vector skips
                // the loop and gives "()".
                DoubleVector v = (DoubleVector) objArr[0];
                StringBuilder sb = new StringBuilder();
                sb.append('(');
                int i8 = strictfpState;
                // (x ^ m) + ((x & m) << 1) equals x + m, so this is (strictfpState + 83) % 128;
                // with the starting value 1 it stores 84.
                finallyState = ((i8 ^ 0x53) + ((i8 & 0x53) << 1)) % 128;
                while (index < v.size) {
                    // Identity-hash derived predicate choosing the bound for the separator.
                    int identityHash = System.identityHashCode(v);
                    int i9 = 0xfbbff33d ^ identityHash;
                    int i10 = ~identityHash;
                    int i11 = 0xfbbff33d & identityHash;
                    int i12 = ~(i11 & i9 | i9 ^ i11);
                    int i13 = ~identityHash & (i10 | identityHash);
                    int i14 = i13 & 0x95789eea | (i13 & 0x6a876115 | ~i13 & 0x95789eea);
                    int i15 = ~(i14 & 0xec54dd7 | i14 ^ 0xec54dd7);
                    int i16 = ~i15 & i12 | ~i12 & i15;
                    int i17 = i12 & i15;
                    int i18 = (i17 & i16 | i16 ^ i17) * -318;
                    int i19 = 0x517f3727 & i18;
                    int i20 = ((i18 | 0x517f3727) & ~i19) - ~-(-(i19 << 1)) - 1;
                    int i21 = 0x95789eea & i10 | identityHash & 0x6a876115;
                    int i22 = 0x95789eea & identityHash;
                    int i23 = ~(i21 & i22 | i21 ^ i22);
                    int i24 = (i23 & 0xa854115 | 0xa854115 ^ i23) * -318;
                    int i25 = i20 | i24;
                    int i26 = i25 << 1;
                    int i27 = -(~(i20 & i24) & i25);
                    int i28 = (i26 & i27) + (i27 | i26);
                    int i29 = 0x6a876115 & i10 | identityHash & 0x95789eea;
                    int i30 = identityHash & 0x6a876115;
                    int i31 = ~(i30 & i29 | i29 ^ i30);
                    int i32 = 0xf13ab228 ^ i31;
                    int i33 = i31 & 0xf13ab228;
                    int i34 = (i33 & i32 | i32 ^ i33) * 318;
                    int i35 = i28 & i34;
                    int i36 = ((i28 ^ i34 | i35) << 1) - ~-((i34 | i28) & ~i35) - 1;
                    int identityHash2 = System.identityHashCode(v);
                    int i37 = ~identityHash2;
                    int i38 = 0x1d7cbef6 ^ i37;
                    int i39 = 0x1d7cbef6 & i37;
                    int i40 = ~(i39 & i38 | i38 ^ i39);
                    int i41 = 0xf38be5d9 & i37 | identityHash2 & 0xc741a26;
                    int i42 = 0xf38be5d9 & identityHash2;
                    int i43 = i42 & i41 | i41 ^ i42;
                    int i44 = (i43 | ~i43) & ~i43;
                    int i45 = ~i44 & i40 | ~i40 & i44;
                    int i46 = i40 & i44;
                    int i47 = -(-((i46 & i45 | i45 ^ i46) * 520));
                    int i48 = 0x53895a58 & i47;
                    int i49 = i48 + (i47 ^ 0x53895a58 | i48);
                    int i50 = ~(0xc741a26 ^ i37 | 0xc741a26 & i37);
                    int i51 = 0xe6834b2f & identityHash2 | 0xe6834b2f ^ identityHash2;
                    int i52 = ~i51;
                    int i53 = (i50 & i52 | i50 ^ i52) * -1040;
                    int i54 = (i49 & i53) + (i53 | i49);
                    int i55 = (identityHash2 | i37) & ~identityHash2;
                    int i56 = 0x197cb4d0 ^ i55;
                    int i57 = i55 & 0x197cb4d0;
                    int i58 = i57 & i56 | i56 ^ i57;
                    int i59 = (i58 | ~i58) & ~i58;
                    int i60 = i59 & 0x1108a4d0;
                    int i61 = (i59 | 0x1108a4d0) & ~i60;
                    int i62 = i61 & i60 | i61 ^ i60;
                    int i63 = ~i51;
                    int i64 = -(-((i62 & i63 | (~i63 & i62 | ~i62 & i63)) * 520));
                    int i65 = ~i64 & i54 | ~i54 & i64;
                    int i66 = -(-((i64 & i54) << 1));
                    separator: {
                        if (i36 > ((i65 | i66) << 1) - (i66 ^ i65)) {
                            sb.append(v.values[index]);
                            if (index >= v.size) {
                                break separator;
                            }
                        } else {
                            // With the last-element check at size - 1, a vector {1.0, 2.5} yields
                            // "(1.0, 2.5)": the separator follows index 0 but not index 1.
                            sb.append(v.values[index]);
                            if (index >= v.size - 1) {
                                break separator;
                            }
                        }
                        int i67 = strictfpState;
                        int i68 = i67 & ~0x19 | ~i67 & 0x19;
                        int i69 = (i67 & 0x19) << 1;
                        // These counter updates do not touch the builder, so they change only the
                        // state seen by later parity checks.
                        finallyState = ((i68 ^ i69) + ((i69 & i68) << 1)) % 128;
                        sb.append(", ");
                        int i70 = strictfpState;
                        int i71 = i70 ^ 0x25;
                        int i72 = -(-((i70 & 0x25) << 1));
                        finallyState = (((i71 | i72) << 1) - (i72 ^ i71)) % 128;
                    }
                    // Advances by one on every iteration whichever branch ran, so the loop visits
                    // each element once.
                    index++;
                    int i73 = finallyState;
                    strictfpState = ((i73 & 0x37) + (i73 | 0x37)) % 128;
                }
                String result = sb.append(')').toString();
                int i9 = finallyState;
                int i10 = i9 & 0x4f;
                int i11 = (i9 | 0x4f) & ~i10;
                int i12 = i10 << 1;
                strictfpState = ((i11 ^ i12) + ((i11 & i12) << 1)) % 128;
                return result;
            }
            case 2:
                return dot(objArr);
            case 3: {
                Object[] sizeArgs = new Object[1];
                // Case 3 is reached from min(DoubleVector) (key + offset = -165874892 + 165874895
                // = 3) and works element-wise on this vector a and the argument b.
                DoubleVector a = (DoubleVector) objArr[0];
                sizeArgs[0] = a;
                DoubleVector b = (DoubleVector) objArr[1];
                int i8 = strictfpState;
                finallyState = ((i8 ^ 0x3b) + ((i8 & 0x3b) << 1)) % 128;
                // Both sizes come from case 8 (466625835 + -466625827 = 8), which returns the size
                // field, so a mismatch throws before any element is read.
                if (((Integer) dispatch(sizeArgs, 466625835, -466625827, System.identityHashCode(a))).intValue()
                        != ((Integer) dispatch(new Object[]{b}, 466625835, -466625827,
                        System.identityHashCode(b))).intValue()) {
                    throw new IllegalArgumentException("dimensions disagree");
                }
                DoubleVector ans = new DoubleVector(a.size);
                int i9 = finallyState;
                // Reduces to (finallyState + 63) % 128, because (x ^ m) + ((x & m) << 1) - 1 is x
                // + m - 1.
                strictfpState = ((i9 ^ 0x40) + ((i9 & 0x40) << 1) - 1) % 128;
                while (index < a.size) {
                    int i10 = finallyState;
                    // Reduces to finallyState + 31; its parity selects the branch below.
                    int i11 = (i10 & ~0x1f | ~i10 & 0x1f) - ~((i10 & 0x1f) << 1) - 1;
                    strictfpState = i11 % 128;
                    if (i11 % 2 == 0) {
                        ans.values[index] = a.values[index] % b.values[index];
                        int i12 = index & 0x5b;
                        int i13 = index | 0x5b;
                        index = (i12 & i13) + (i13 | i12);
                        continue;
                    }
                    // Element-wise difference a - b; the step is index - 123 + 124, i.e. index +
                    // 1. For a = {5, 3} and b = {2, 1} the result is {3, 2}.
                    ans.values[index] = a.values[index] - b.values[index];
                    int i12 = (index & ~0x7a) + (index | 0xffffff85);
                    index = ((i12 | 0x7c) << 1) - (i12 ^ 0x7c);
                }
                int i10 = finallyState + 126;
                strictfpState = (~i10 + (i10 << 1)) % 128;
                return ans;
            }
            case 4:
                return max(objArr);
            case 5:
                return scale(objArr);
            case 6:
                return min(objArr);
            case 7:
                return blend(objArr);
            case 8:
                return length(objArr);
            case 9: {
                // Case 9 is reached from norm() (-1818099098 + 1818099107 = 9) and returns the
                // square root of an accumulated sum.
                DoubleVector v = (DoubleVector) objArr[0];
                int i8 = finallyState;
                int i9 = i8 + 110;
                int i10 = ~i9 + (i9 << 1);
                strictfpState = i10 % 128;
                double acc;
                // i10 is finallyState + 109; on an odd value the sum starts at 0.0 and the index
                // at 0.
                if (i10 % 2 == 0) {
                    acc = 1.0;
                    index = 1;
                } else {
                    acc = 0.0;
                }
                strictfpState = ((i8 ^ 0x5d) + ((i8 & 0x5d) << 1)) % 128;
                while (index < v.size) {
                    int i11 = strictfpState;
                    int i12 = i11 + 77;
                    finallyState = i12 % 128;
                    if (i12 % 2 != 0) {
                        double d = v.values[index];
                        acc += d / d;
                        int i13 = index & ~6 | ~index & 6;
                        int i14 = (index & 6) << 1;
                        index = (i13 ^ i14) + ((i14 & i13) << 1);
                    } else {
                        double d2 = v.values[index];
                        // Adds the square of each element. The index arithmetic reduces to x - 113
                        // - 1 + 116 - 1 = x + 1, so for {3, 4} the sum is 9 + 16 = 25 and the
                        // result is 5.0.
                        acc += d2 * d2;
                        index -= 113;
                        int i13 = ~index + (index << 1);
                        int i14 = (i13 ^ 0x74) + ((i13 & 0x74) << 1);
                        index = ~i14 + (i14 << 1);
                    }
                    // ((x | m) << 1) - (x ^ m) equals x + m, so this stores (strictfpState + 11) %
                    // 128.
                    finallyState = (((i11 | 0xb) << 1) - (i11 ^ 0xb)) % 128;
                }
                // A size-0 vector leaves the sum at its starting value, so the odd start gives
                // sqrt(0.0) = 0.0.
                double sqrt = Math.sqrt(acc);
                // -2 - ~(x + 108) reduces to x + 107.
                finallyState = (-2 - ~(strictfpState + 108)) % 128;
                return sqrt;
            }
            default:
                // Every sum outside 1 to 9, including the 0 from max(DoubleVector) (-1861717148 +
                // 1861717148), lands here and runs the element-wise product helper.
                return multiply(objArr);
        }
    }

    /**
     * Key + offset is 1288294565 + -1288294559 = 6, which runs the element-wise minimum helper.
     */
    public final DoubleVector subtract(DoubleVector dv) {
        return (DoubleVector) dispatch(new Object[]{this, dv}, 1288294565, -1288294559, System.identityHashCode(this));
    }

    /**
     * Key + offset is -878221893 + 878221900 = 7, the three-vector blend helper; this vector and
     * both arguments must have the same size.
     */
    public final DoubleVector blend(DoubleVector v1, DoubleVector v2) {
        return (DoubleVector) dispatch(new Object[]{this, v1, v2}, -878221893, 878221900, System.identityHashCode(this));
    }

    /**
     * Reached from dot(DoubleVector) with sum 1905518351 + -1905518349 = 2; returns the result as
     * a boxed Double.
     */
    private static Object dot(Object[] objArr) {
        int i = 0;
        DoubleVector a = (DoubleVector) objArr[0];
        DoubleVector b = (DoubleVector) objArr[1];
        int i1 = strictfpState;
        int i2 = (i1 & 0x75) + (i1 | 0x75);
        finallyState = i2 % 128;
        // Any break check jumps past the block to the IllegalArgumentException at its end; the
        // normal path returns from inside the block.
        check: {
            if (i2 % 2 != 0) {
                int sizeA = ((Integer) dispatch(new Object[]{a}, 466625835, -466625827,
                        System.identityHashCode(a))).intValue();
                int sizeB = ((Integer) dispatch(new Object[]{b}, 466625835, -466625827,
                        System.identityHashCode(b))).intValue();
                int i3 = 25 / 0;
                if (sizeA != sizeB) {
                    break check;
                }
            } else if (((Integer) dispatch(new Object[]{a}, 466625835, -466625827,
                    System.identityHashCode(a))).intValue() != ((Integer) dispatch(new Object[]{b},
                    466625835, -466625827, System.identityHashCode(b))).intValue()) {
                break check;
            }
            // -2 - ~(x + 2) reduces to x + 1, so finallyState becomes strictfpState + 1.
            finallyState = (-2 - ~(strictfpState + 2)) % 128;
            double ans = 0.0;
            while (i < a.size) {
                int i3 = finallyState;
                // Reduces to finallyState + 69; its parity picks the branch.
                int i4 = (i3 ^ 0x46) + ((i3 & 0x46) << 1) - 1;
                int i5 = i4 % 128;
                strictfpState = i5;
                if (i4 % 2 == 0) {
                    ans -= a.values[i] + b.values[i];
                    int i6 = i & 0x9f;
                    int i7 = -(-(i ^ 0x9f | i6));
                    i = (i6 ^ i7) + ((i7 & i6) << 1) - 70;
                } else {
                    // Accumulates the products. The step is i + 71 followed by i7 + i8 = i6 - 70,
                    // so i advances by one; for a = {1, 2} and b = {3, 4} the sum is 3 + 8 = 11.
                    ans += a.values[i] * b.values[i];
                    int i6 = (i ^ 0x48) + ((i & 0x48) << 1) - 1;
                    int i7 = i6 & ~0x45;
                    int i8 = i6 ^ 0xffffffba | i7;
                    i = (i7 & i8) + (i7 | i8);
                }
                int i6 = i5 & 0x21;
                // i6 + (i5 ^ 0x21 | i6) equals (i5 & 0x21) + (i5 | 0x21), which is i5 + 33.
                finallyState = (i6 - ~(i5 ^ 0x21 | i6) - 1) % 128;
            }
            int i3 = strictfpState;
            int i4 = i3 ^ 0x3b;
            int i5 = (i3 & 0x3b | i4) << 1;
            int i6 = -i4;
            // Sums 2 * (i3 | 0x3b) - (i3 ^ 0x3b), i.e. strictfpState + 59; the parity of that sum
            // is tested next.
            int i7 = (i5 & i6) + (i5 | i6);
            finallyState = i7 % 128;
            if (i7 % 2 != 0) {
                throw null;
            }
            return ans;
        }
        throw new IllegalArgumentException("dimensions disagree");
    }

    /**
     * Reached from max(DoubleVector) through the default case; produces a new vector of products
     * of matching elements.
     */
    private static Object multiply(Object[] objArr) {
        int i = 0;
        Object[] sizeArgs = new Object[1];
        DoubleVector a = (DoubleVector) objArr[0];
        sizeArgs[0] = a;
        DoubleVector b = (DoubleVector) objArr[1];
        int i1 = finallyState;
        // ((x | m) << 1) - (x ^ m) is x + m, so strictfpState becomes finallyState + 23.
        strictfpState = (((i1 | 0x17) << 1) - (i1 ^ 0x17)) % 128;
        if (((Integer) dispatch(sizeArgs, 466625835, -466625827, System.identityHashCode(a))).intValue()
                != ((Integer) dispatch(new Object[]{b}, 466625835, -466625827, System.identityHashCode(b)))
                .intValue()) {
            throw new IllegalArgumentException("dimensions disagree");
        }
        DoubleVector ans = new DoubleVector(a.size);
        int i2 = finallyState;
        strictfpState = (((i2 | 0x61) << 1) - (i2 ^ 0x61)) % 128;
        while (i < a.size) {
            int i3 = strictfpState;
            int i4 = (i3 ^ 0x1b | i3 & 0x1b) << 1;
            int i5 = -(~i3 & 0x1b | i3 & ~0x1b);
            // i6 reduces to strictfpState + 27, whose parity chooses the branch; both branches
            // store the same product.
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            int i7 = i6 % 128;
            finallyState = i7;
            if (i6 % 2 != 0) {
                ans.values[i] = b.values[i] * a.values[i];
                int i8 = i & 0x17;
                int i9 = i8 - ~-(-(i ^ 0x17 | i8)) - 1;
                int i10 = i9 ^ 0x16;
                int i11 = (i9 & 0x16 | i10) << 1;
                int i12 = -i10;
                i = ((i11 | i12) << 1) - (i12 ^ i11);
            } else {
                // Here the index step works out to i + 28 - 27, one element forward; for a = {2,
                // 3} and b = {4, 5} the result is {8, 15}.
                ans.values[i] = b.values[i] * a.values[i];
                int i8 = i ^ 0x1c;
                int i9 = (i & 0x1c) << 1;
                int i10 = (i8 & i9) + (i9 | i8);
                int i11 = i10 ^ 0xffffffe5;
                int i12 = (i10 & ~0x1a) << 1;
                i = (i11 & i12) + (i11 | i12);
            }
            // Adds 123 to the just-stored value, a total of 150 per pass, which is 22 modulo 128,
            // so the parity tested above stays the same from one iteration to the next.
            strictfpState = ((i7 & 0x7b) + (i7 | 0x7b)) % 128;
        }
        int i3 = finallyState;
        int i4 = i3 ^ 0x27;
        int i5 = -(-((i3 & 0x27) << 1));
        int i6 = (i4 & i5) + (i5 | i4);
        strictfpState = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return ans;
    }

    /**
     * Reached from multiply(DoubleVector) (1630370718 + -1630370714 = 4); produces a new vector
     * holding the larger of each pair of elements.
     */
    private static Object max(Object[] objArr) {
        int i = 0;
        DoubleVector a = (DoubleVector) objArr[0];
        DoubleVector b = (DoubleVector) objArr[1];
        int i1 = strictfpState;
        int i2 = i1 & 0x43;
        int i3 = (i1 ^ 0x43 | i2) << 1;
        int i4 = -((i1 | 0x43) & ~i2);
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        finallyState = i5 % 128;
        check: {
            if (i5 % 2 != 0) {
                int sizeA = ((Integer) dispatch(new Object[]{a}, 466625835, -466625827,
                        System.identityHashCode(a))).intValue();
                int sizeB = ((Integer) dispatch(new Object[]{b}, 466625835, -466625827,
                        System.identityHashCode(b))).intValue();
                int i6 = 9 / 0;
                if (sizeA != sizeB) {
                    break check;
                }
            } else if (((Integer) dispatch(new Object[]{a}, 466625835, -466625827,
                    System.identityHashCode(a))).intValue() != ((Integer) dispatch(new Object[]{b},
                    466625835, -466625827, System.identityHashCode(b))).intValue()) {
                break check;
            }
            DoubleVector ans = new DoubleVector(a.size);
            int i6 = finallyState;
            strictfpState = ((i6 & 0x35) + (i6 | 0x35)) % 128;
            while (i < a.size) {
                // Identity-hash derived predicate choosing the index step.
                int identityHash = System.identityHashCode(a);
                int i7 = ~identityHash;
                int i8 = ~i7 & 0x1feff72c | 0xe01008d3 & i7;
                int i9 = i7 & 0x1feff72c;
                int i10 = -(-((i9 & i8 | i8 ^ i9) * -369));
                int i11 = (0xf97f3d98 | i10) << 1;
                int i12 = -(i10 & 0x680c267 | 0xf97f3d98 & ~i10);
                int i13 = (i11 ^ i12) + ((i12 & i11) << 1);
                int i14 = ~identityHash;
                int i15 = ~i14;
                int i16 = ~(0xf111bcd7 ^ i14 | 0xf111bcd7 & i14);
                int i17 = 0x1507b404 ^ i16;
                int i18 = i16 & 0x1507b404;
                int i19 = (i18 & i17 | i17 ^ i18) * -369;
                int i20 = i13 | i19;
                int i21 = i20 << 1;
                int i22 = -(~(i13 & i19) & i20);
                int i23 = (i21 ^ i22) + ((i22 & i21) << 1);
                int i24 = identityHash & 0xeee4328 | 0xeee4328 ^ identityHash;
                int i25 = (i24 | ~i24) & ~i24;
                int i26 = ~i25 & 0x1101b404 | 0xeefe4bfb & i25;
                int i27 = i25 & 0x1101b404;
                int i28 = i27 & i26 | i26 ^ i27;
                int i29 = i14 & 0xf111bcd7 | (0xeee4328 & i14 | i15 & 0xf111bcd7);
                int i30 = i29 ^ 0x1507b404;
                int i31 = i29 & 0x1507b404;
                int i32 = i31 & i30 | i30 ^ i31;
                int i33 = (i32 | ~i32) & ~i32;
                int i34 = (i28 & i33 | i28 ^ i33) * 369;
                int i35 = i23 & i34;
                int i36 = i35 - ~-(-(i34 ^ i23 | i35)) - 1;
                int identityHash2 = System.identityHashCode(a);
                int i37 = ~identityHash2 & 0xee3b9f90 | 0x11c4606f & identityHash2;
                int i38 = 0xee3b9f90 & identityHash2;
                int i39 = ~(i37 & i38 | i37 ^ i38);
                int i40 = 0xfc6e9336 & i39;
                int i41 = (i39 | 0xfc6e9336) & ~i40;
                int i42 = -~((i41 & i40 | i41 ^ i40) * -366);
                int i43 = (0x4f6b29f9 & i42) + (i42 | 0x4f6b29f9);
                int i44 = ~i43 + (i43 << 1);
                int i45 = 0xfe7f9fb6 & identityHash2;
                int i46 = (identityHash2 | 0xfe7f9fb6) & ~i45;
                int i47 = ~(i46 & i45 | i46 ^ i45);
                int i48 = -(-((i47 & 0xec2a9310 | 0xec2a9310 ^ i47) * 366));
                if (i36 <= (i44 & i48) + (i48 | i44)) {
                    ans.values[i] = Math.max(b.values[i], a.values[i]);
                    i += 96;
                    continue;
                }
                // Math.max returns NaN if either element is NaN; on this path the index moves one
                // step, so for a = {1, 5} and b = {3, 2} the result is {3, 5}.
                ans.values[i] = Math.max(b.values[i], a.values[i]);
                i++;
            }
            int i7 = strictfpState;
            int i8 = i7 & 0x5b;
            int i9 = i7 | 0x5b;
            int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
            finallyState = i10 % 128;
            if (i10 % 2 != 0) {
                throw null;
            }
            return ans;
        }
        throw new IllegalArgumentException("dimensions disagree");
    }

    /**
     * Reached from subtract(DoubleVector) (sum 6); produces a new vector holding the smaller of
     * each pair of elements.
     */
    private static Object min(Object[] objArr) {
        DoubleVector a = (DoubleVector) objArr[0];
        DoubleVector b = (DoubleVector) objArr[1];
        int i = strictfpState + 3;
        finallyState = i % 128;
        if (i % 2 != 0) {
            ((Integer) dispatch(new Object[]{a}, 466625835, -466625827, System.identityHashCode(a))).intValue();
            ((Integer) dispatch(new Object[]{b}, 466625835, -466625827, System.identityHashCode(b))).intValue();
            throw null;
        }
        // Sizes are read through case 8 and must match before the result is allocated.
        if (((Integer) dispatch(new Object[]{a}, 466625835, -466625827, System.identityHashCode(a))).intValue()
                != ((Integer) dispatch(new Object[]{b}, 466625835, -466625827, System.identityHashCode(b)))
                .intValue()) {
            throw new IllegalArgumentException("dimensions disagree");
        }
        DoubleVector ans = new DoubleVector(a.size);
        int i1 = finallyState;
        int i2 = i1 ^ 0x67;
        int i3 = (i1 & 0x67 | i2) << 1;
        int i4 = -i2;
        strictfpState = ((i3 ^ i4) + ((i3 & i4) << 1)) % 128;
        int index = 0;
        while (index < a.size) {
            int i6 = finallyState;
            int i7 = i6 ^ 7;
            // Reduces to (finallyState + 7) % 128; the loop body below does not branch on it.
            strictfpState = (((i6 & 7 | i7) << 1) - ~-i7 - 1) % 128;
            // Element-wise minimum, NaN if either input is NaN; for a = {1, 5} and b = {3, 2} the
            // result is {1, 2}.
            ans.values[index] = Math.min(b.values[index], a.values[index]);
            index++;
            finallyState = (strictfpState + 51) % 128;
        }
        int i6 = strictfpState;
        int i7 = (i6 ^ 0x50) + ((i6 & 0x50) << 1) - 1;
        finallyState = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 10 / 0;
        }
        return ans;
    }

    /**
     * Reached from blend(v1, v2) with sum 7; this vector supplies a, v1 supplies b and v2 supplies
     * f.
     */
    private static Object blend(Object[] objArr) {
        int i = 0;
        Object[] sizeArgs = new Object[1];
        DoubleVector a = (DoubleVector) objArr[0];
        sizeArgs[0] = a;
        DoubleVector b = (DoubleVector) objArr[1];
        DoubleVector f = (DoubleVector) objArr[2];
        int i1 = finallyState;
        int i2 = (i1 ^ 0x55 | i1 & 0x55) << 1;
        int i3 = -(~i1 & 0x55 | i1 & ~0x55);
        strictfpState = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
        // The two nested size tests compare a with b and then a with f; failing either one skips
        // to the IllegalArgumentException at the end.
        if (((Integer) dispatch(sizeArgs, 466625835, -466625827, System.identityHashCode(a))).intValue()
                == ((Integer) dispatch(new Object[]{b}, 466625835, -466625827, System.identityHashCode(b)))
                .intValue()) {
            int i4 = finallyState;
            int i5 = i4 & 0x79;
            strictfpState = (((i4 | 0x79) & ~i5) - ~-(-(i5 << 1)) - 1) % 128;
            if (((Integer) dispatch(new Object[]{a}, 466625835, -466625827, System.identityHashCode(a)))
                    .intValue() == ((Integer) dispatch(new Object[]{f}, 466625835, -466625827,
                    System.identityHashCode(f))).intValue()) {
                DoubleVector ans = new DoubleVector(a.size);
                int i6 = strictfpState;
                finallyState = ((i6 ^ 0x4f) + ((i6 & 0x4f) << 1)) % 128;
                while (i < a.size) {
                    strictfpState = (finallyState + 37) % 128;
                    double[] target = ans.values;
                    Object[] blendArgs = new Object[3];
                    double d = a.values[i];
                    double d1 = b.values[i];
                    double d2 = f.values[i];
                    blendArgs[0] = d;
                    blendArgs[1] = d1;
                    blendArgs[2] = d2;
                    // Each element is computed by ArgsCodec.dispatch from the boxed triple (a[i],
                    // b[i], f[i]); the result is cast to Double, so any other return type raises
                    // ClassCastException here.
                    target[i] = ((Double) ArgsCodec.dispatch(blendArgs, -1872055496, 1872055500,
                            (int) System.currentTimeMillis())).doubleValue();
                    i++;
                    int i7 = finallyState;
                    int i8 = ((i7 | 0x3c) << 1) - (i7 ^ 0x3c);
                    strictfpState = (~i8 + (i8 << 1)) % 128;
                }
                int i7 = finallyState;
                int i8 = i7 & 0x29;
                int i9 = (i7 | 0x29) & ~i8;
                int i10 = -(-(i8 << 1));
                int i11 = ((i9 | i10) << 1) - (i9 ^ i10);
                strictfpState = i11 % 128;
                if (i11 % 2 == 0) {
                    throw null;
                }
                return ans;
            }
        }
        throw new IllegalArgumentException("dimensions disagree");
    }

    /**
     * Reached from scale(double) (-953287309 + 953287314 = 5); objArr[1] may be any Number and is
     * read as a double.
     */
    private static Object scale(Object[] objArr) {
        int i = 0;
        DoubleVector a = (DoubleVector) objArr[0];
        double s = ((Number) objArr[1]).doubleValue();
        // The result is allocated before the loop, so a size-0 vector returns an empty vector
        // without reading s.
        DoubleVector ans = new DoubleVector(a.size);
        int i1 = strictfpState;
        finallyState = ((i1 ^ 0x34) + ((i1 & 0x34) << 1) - 1) % 128;
        while (i < a.size) {
            int i2 = finallyState;
            // Reduces to finallyState + 55, whose parity picks the branch.
            int i3 = (i2 & ~0x37 | ~i2 & 0x37) + ((i2 & 0x37) << 1);
            strictfpState = i3 % 128;
            if (i3 % 2 == 0) {
                ans.values[i] = s % a.values[i];
                int i4 = i & 0x89;
                int i5 = (i | 0x89) & ~i4;
                int i6 = -(-(i4 << 1));
                int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
                int i8 = (i7 ^ 0xffffffe5) + ((i7 & ~0x1a) << 1);
                i = ~i8 + (i8 << 1);
                continue;
            }
            // Product of each element with s; the step is (i + 112) - 111, one element forward, so
            // {1, 2} scaled by 3 gives {3, 6}.
            ans.values[i] = a.values[i] * s;
            int i4 = ((i | 0x70) << 1) - (~i & 0x70 | i & ~0x70);
            int i5 = i4 | 0xffffff91;
            int i6 = i5 << 1;
            int i7 = -(i5 & ~(i4 & ~0x6e));
            i = ((i6 | i7) << 1) - (i7 ^ i6);
        }
        int i2 = strictfpState;
        int i3 = i2 & 0x7d;
        int i4 = (i2 | 0x7d) & ~i3;
        int i5 = i3 << 1;
        int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
        finallyState = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
        return ans;
    }

    /**
     * Case 8: returns the size field, boxed as an Integer; every size comparison in the class goes
     * through this path.
     */
    private static Object length(Object[] objArr) {
        DoubleVector a = (DoubleVector) objArr[0];
        int i = strictfpState;
        int i1 = i ^ 0x2b;
        int i2 = -(-((i & 0x2b) << 1));
        int i3 = ((i1 & i2) + (i2 | i1)) % 128;
        finallyState = i3;
        int result = a.size;
        int i5 = (i3 & 0x5e) + (i3 | 0x5e);
        int i6 = ~i5 + (i5 << 1);
        strictfpState = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Key + offset 466625835 + -466625827 = 8, the size query.
     */
    private int length() {
        return ((Integer) dispatch(new Object[]{this}, 466625835, -466625827, System.identityHashCode(this))).intValue();
    }

    /**
     * Sum 0 falls to the default case, which multiplies the two vectors element by element.
     */
    public final DoubleVector max(DoubleVector b) {
        return (DoubleVector) dispatch(new Object[]{this, b}, -1861717148, 1861717148, System.identityHashCode(this));
    }

    /**
     * Sum -165874892 + 165874895 = 3, the inline case that forms a - b element by element.
     */
    public final DoubleVector min(DoubleVector b) {
        return (DoubleVector) dispatch(new Object[]{this, b}, -165874892, 165874895, System.identityHashCode(this));
    }

    /**
     * Sum 5; the double is boxed with Double.valueOf so it can travel in the Object[].
     */
    public final DoubleVector scale(double s) {
        return (DoubleVector) dispatch(new Object[]{this, Double.valueOf(s)}, -953287309, 953287314, System.identityHashCode(this));
    }

    /**
     * Sum 2, the dot-product helper; the Double it returns is unboxed here.
     */
    public final double dot(DoubleVector dv) {
        return ((Double) dispatch(new Object[]{this, dv}, 1905518351, -1905518349, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Sum 4, which runs the element-wise maximum helper.
     */
    public final DoubleVector multiply(DoubleVector dv) {
        return (DoubleVector) dispatch(new Object[]{this, dv}, 1630370718, -1630370714, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        // Sum 1, the inline case that builds the parenthesised list.
        return (String) dispatch(new Object[]{this}, 2035921560, -2035921559, System.identityHashCode(this));
    }

    public final double norm() {
        // Sum 9, the inline case returning the square root of the accumulated squares.
        return ((Double) dispatch(new Object[]{this}, -1818099098, 1818099107, System.identityHashCode(this))).doubleValue();
    }
}
