/*
 * Holds at most one pending navigation request in LiveData for the screen to observe. Subclasses
 * post with navigateTo, and markNavigationRequestHandled resets it to null, which means nothing is
 * pending.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelmelin.core.utils.NavigationRequest

@Keep
open class NavigableViewModel : ViewModel() {

    private val _navigation = MutableLiveData<NavigationRequest>()
    val navigation: LiveData<NavigationRequest> = _navigation

    fun markNavigationRequestHandled() {
        _navigation.value = null
    }

    internal fun navigateTo(navigationRequest: NavigationRequest) {
        _navigation.value = navigationRequest
    }
}
