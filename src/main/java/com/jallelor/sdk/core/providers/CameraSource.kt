/*
 * Exposes three injected camera-related holders through the SizeProvider interface, returning each
 * constructor argument unchanged so every caller shares the same flow and holder instances.
 */
package com.jallelor.sdk.core.providers

import android.util.Size
import com.jallelor.sdk.core.camera.CameraApi
import com.jallelor.sdk.core.contract.SizeProvider
import com.jallelor.sdk.core.state.ValueHolder
import kotlinx.coroutines.flow.MutableStateFlow

class CameraSource(
    private val flow: MutableStateFlow<Any?>,
    private val sizesProvider: ValueHolder<List<Size>>,
    private val infoProvider: ValueHolder<CameraApi>,
) : SizeProvider {

    override fun getSizeFlow() = flow
    /**
     * Returns the CameraApi holder passed as infoProvider.
     */
    override fun getSizeStore() = infoProvider
    override fun getSupportedSizes() = sizesProvider

}
