package com.jallelor.sdk.core.quality

/** The key a capture [Token] is issued under; the token only carries it. */
class Key2
