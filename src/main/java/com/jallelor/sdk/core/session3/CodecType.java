package com.jallelor.sdk.core.session3;

/**
 * The markers the frame code hands to the class it reaches through ClassRegistry.
 */
public enum CodecType {
    AND1,
    AND2,
    AND3,
    AND4,
    AND14
}
