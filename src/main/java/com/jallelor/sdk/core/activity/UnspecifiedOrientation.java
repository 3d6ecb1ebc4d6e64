/*
 * Declares a SessionActivity subclass that adds no fields or methods of its own.
 */
package com.jallelor.sdk.core.activity;

public final class UnspecifiedOrientation extends SessionActivity
{

}
