package com.jallelor.sdk.core.session3;

/**
 * The markers the frame code and the session's streamer hand to the class they reach through ClassRegistry.
 */
public enum CodecType {
    AND1,
    AND2,
    AND3,
    AND4,
    AND5,
    AND14
}
