/*
 * Collects the session's page flow, where PageFlowCollector answers each Ready event with Stop.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal class CollectPagesContinuation(private val session: CameraSession) {

    suspend operator fun invoke(scope: CoroutineScope) {
        session.pages().collect(PageFlowCollector(session))
    }
}
