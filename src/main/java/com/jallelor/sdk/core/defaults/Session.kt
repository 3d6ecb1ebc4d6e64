package com.jallelor.sdk.core.defaults

/** The session under the name the session's result collector (ResultCollector) gives it. */
typealias Session = SessionImpl
