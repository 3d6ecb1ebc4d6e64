package com.pelmelin.core.fragments

/**
 * A screen that says whether a rotation may recreate its views (or keeps them and handles the rotation itself).
 */
interface ConfigurableRotationFragment {
    val canRotateWithViewRecreation: Boolean
}
