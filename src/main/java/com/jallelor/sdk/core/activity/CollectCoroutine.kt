package com.jallelor.sdk.core.activity

internal class CollectCoroutine(
    private val owner: SessionActivity
) {
    suspend fun run() {
        // The controller is a late-initialised property of the activity
        val controller = owner.controller
            ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized")
        // Suspends until the error flow completes, passing each emitted error to the owning
        // activity through the adapter.
        controller.errorFlow.collect(CollectorAdapter(owner))
    }
}
