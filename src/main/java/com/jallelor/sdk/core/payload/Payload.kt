package com.jallelor.sdk.core.payload

/** A message the client hands the transfer layer; [Aborted] is the client's abort of the session. */
sealed class Payload {
    object Aborted : Payload()
}
