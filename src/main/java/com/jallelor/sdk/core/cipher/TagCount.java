/*
 * Mutable holder pairing a char tag with an int count.
 */
package com.jallelor.sdk.core.cipher;

public final class TagCount {
    public char tag;
    public int count;
}
