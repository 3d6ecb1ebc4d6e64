package com.jallelor.sdk.core.config2;

/**
 * The video format a recording is encoded in; MimeResolver gives its MIME type.
 */
public enum ColorFormat {
    AVC,
    HEVC
}
