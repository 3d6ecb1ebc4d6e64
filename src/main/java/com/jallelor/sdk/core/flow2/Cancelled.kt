package com.jallelor.sdk.core.flow2

/** Why a session was interrupted: the connection to the server ended before a result. */
class Cancelled(val msg: String)
