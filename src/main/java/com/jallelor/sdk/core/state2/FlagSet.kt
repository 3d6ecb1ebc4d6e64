package com.jallelor.sdk.core.state2

/**
 * A session host's snapshot seen as flags (SessionHost.snapshotFlow).
 */
class FlagSet
