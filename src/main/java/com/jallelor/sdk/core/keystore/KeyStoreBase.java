/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package com.jallelor.sdk.core.keystore;

public abstract class KeyStoreBase {
}
