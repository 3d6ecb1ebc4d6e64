/*
 * Mutable holder of flags, index and length ints, with no behaviour.
 */
package com.jallelor.sdk.core.cipher;

public final class IndexState {
    public int flags;
    public int index;
    public int length;
}
