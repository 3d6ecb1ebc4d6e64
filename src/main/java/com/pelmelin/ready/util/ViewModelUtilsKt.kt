package com.pelmelin.ready.util

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The view model of the hosting activity's store, which every screen of the nav host shares (a
 * plain viewModel() there is scoped to the screen's back-stack entry). Null when the composition
 * has no activity that owns a store; a failure to create the view model is held in the result.
 */
@Composable
inline fun <reified T : ViewModel> getViewModelInStoreOwner(): Result<T>? {
    val owner = LocalActivity.current as? ViewModelStoreOwner ?: return null
    return runCatching { ViewModelProvider(owner)[T::class.java] }
}

/** The activity's own view model of this type, shared with its screens. */
@Composable
inline fun <reified T : ViewModel> ComponentActivity.getViewModelInStoreOwner(): T = viewModel(this)
