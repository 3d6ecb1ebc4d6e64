/*
 * Supplies numeric and text values, including a width and a minimum–maximum integer pair.
 */
package com.jallelor.sdk.core.config;

public interface ValueReader
{

    Double readDouble();

    int readWidth();

    String readName();

    int readMinimum();

    int readMaximum();
}
