/*
 * Supplies a text description through its single getter.
 */
package com.jallelor.sdk.core.text;

public interface TextSource {
    String getDescription();
}
