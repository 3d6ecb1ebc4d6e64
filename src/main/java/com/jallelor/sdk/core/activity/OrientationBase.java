/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package com.jallelor.sdk.core.activity;

public abstract class OrientationBase {
}
