/*
 * Resets the owner on each Unit emission, with reset resolved in SessionController's companion
 * scope.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

class SessionCollector(private val owner: SessionController) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        with(SessionController) { owner.reset() }
    }
}
