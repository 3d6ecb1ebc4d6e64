/*
 * Keeps one map in the companion object, shared by all callers; resetRegistry empties it through
 * clearRegistry and fetchRegistry.
 */
package com.jallelor.sdk.core.util

class RegistryHolder {
    companion object RegistryReset {
        private val registry = mutableMapOf<String, RegistryValue>()

        private fun fetchRegistry(): MutableMap<String, RegistryValue> = registry

        private fun clearRegistry() {
            fetchRegistry().clear()
        }

        /**
         * Java callers can call the reset as a static method.
         */
        @JvmStatic
        fun resetRegistry() {
            clearRegistry()
        }
    }

    class RegistryValue {}
}
