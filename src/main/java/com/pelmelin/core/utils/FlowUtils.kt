package com.pelmelin.core.utils

import com.pelmelin.core.flows.base.Flow

/** Whether the flow gets its session from a document server (it names one) or makes a local one. */
fun isClientServerSession(flow: Flow): Boolean = flow.baseURL != null

val Flow.isClientServerSession: Boolean
    @JvmName("flowIsClientServerSession")
    get() = isClientServerSession(this)
