package com.jallelor.sdk.core.flow2

/** Who ended a session before its result. */
enum class Canceler {
    /** The person, or the app on their behalf (Session.cancel()). */
    USER
}
