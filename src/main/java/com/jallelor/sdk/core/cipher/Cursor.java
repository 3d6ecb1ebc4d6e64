/*
 * Mutable holder with public offset and mark fields and no behaviour.
 */
package com.jallelor.sdk.core.cipher;

public final class Cursor {
    public int offset;
    public int mark;
}
