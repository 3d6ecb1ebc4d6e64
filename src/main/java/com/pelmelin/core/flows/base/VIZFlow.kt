/*
 * Extends Flow with the camera-scan settings of VIZFlowInterface, keeping each one in a private
 * field behind an override. The two screen configurations are created once per flow and have no
 * setters, so callers edit the objects the getters return rather than replacing them. The class is
 * open so that flows scanning the visual zone can build on it.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration

/** A flow that scans a document's visual zone; other flows hand their VIZ settings to one. */
@Keep
open class VIZFlow : Flow(), VIZFlowInterface {
    /**
     * A val: every call to getVIZConfirmationScreenConfiguration returns this same instance, so
     * changes made through it last for the life of the flow.
     */
    private val vizConfirmationScreenConfiguration = VIZConfirmationScreenConfiguration()
    /**
     * Like the confirmation configuration, this is one instance per flow that callers edit in
     * place.
     */
    private val vizResultScreenConfiguration = VIZResultScreenConfiguration()

    /**
     * Starts at 0L, and the setter stores any Long without checks.
     */
    private var galtaTiaTimeout = 0L
    /**
     * All six boolean switches from here on start true, and each stays true until its setter is
     * called with false.
     */
    private var touchToFocusEnabled = true
    private var shouldPlayShutterSound = true
    private var shouldShowDocumentSelection = true
    private var shouldShowTorchButton = true
    private var shouldShowVIZConfirmation = true
    private var shouldShowVIZResult = true

    /**
     * Returns the field, not a copy, so a caller's changes affect this flow.
     */
    override fun getVIZConfirmationScreenConfiguration(): VIZConfirmationScreenConfiguration = vizConfirmationScreenConfiguration

    override fun getVIZResultScreenConfiguration(): VIZResultScreenConfiguration = vizResultScreenConfiguration

    override fun getGaltaTiaTimeout(): Long = galtaTiaTimeout

    override fun setGaltaTiaTimeout(galtaTiaTimeout: Long) {
        this.galtaTiaTimeout = galtaTiaTimeout
    }

    override fun isTouchToFocusEnabled(): Boolean = touchToFocusEnabled

    override fun setTouchToFocusEnabled(touchToFocusEnabled: Boolean) {
        this.touchToFocusEnabled = touchToFocusEnabled
    }

    override fun setShouldPlayShutterSound(shouldPlayShutterSound: Boolean) {
        this.shouldPlayShutterSound = shouldPlayShutterSound
    }

    override fun shouldPlayShutterSound(): Boolean = shouldPlayShutterSound

    override fun setShouldShowDocumentSelection(shouldShowDocumentSelection: Boolean) {
        this.shouldShowDocumentSelection = shouldShowDocumentSelection
    }

    override fun shouldShowDocumentSelection(): Boolean = shouldShowDocumentSelection

    override fun setShouldShowTorchButton(shouldShowTorchButton: Boolean) {
        this.shouldShowTorchButton = shouldShowTorchButton
    }

    override fun shouldShowTorchButton(): Boolean = shouldShowTorchButton

    override fun setShouldShowVIZConfirmation(shouldShowVIZConfirmation: Boolean) {
        this.shouldShowVIZConfirmation = shouldShowVIZConfirmation
    }

    override fun shouldShowVIZConfirmation(): Boolean = shouldShowVIZConfirmation

    override fun setShouldShowVIZResult(shouldShowVIZResult: Boolean) {
        this.shouldShowVIZResult = shouldShowVIZResult
    }

    override fun shouldShowVIZResult(): Boolean = shouldShowVIZResult
}
