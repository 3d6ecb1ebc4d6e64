package com.pelmelin.core.fragments

import androidx.annotation.Keep

/**
 * A screen that can refuse to be recreated on rotation while it is busy (a chip read): the activity
 * then keeps its orientation until the screen allows rotation again.
 */
@Keep
interface ConfigurableRotationFragment {
    val canRotateWithViewRecreation: Boolean
}
