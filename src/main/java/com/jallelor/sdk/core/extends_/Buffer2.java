package com.jallelor.sdk.core.extends_;

/**
 * The formula texts a capture's light analysis reads, carried by the capture's token; the
 * analysis reads them through its own routing, which stays out with it.
 */
public final class Buffer2 {
}
