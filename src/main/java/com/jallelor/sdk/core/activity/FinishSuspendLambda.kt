/*
 * Calls the session activity's finish() from a suspending extension so coroutine code can invoke
 * it.
 */
package com.jallelor.sdk.core.activity

internal suspend fun SessionActivity.finishSuspend() {
    finish()
}
