package com.jallelor.sdk.core.payload

/**
 * Sealed, so a when over Descriptor can list exactly these six cases without an else branch.
 */
sealed interface Descriptor {
    /** A frame no other case reads. */
    object Unknown : Descriptor

    object DefaultHolder : Descriptor

    class CountHolder(private val count: Int) : Descriptor {
        fun getCount(): Int = count
    }

    class LabelHolder(private val label: String) : Descriptor {
        fun getLabel(): String = label
    }

    /**
     * level is stored but has no getter, so code outside this class cannot read it; only provider
     * and offset are exposed.
     */
    class ProviderLevel(
        private val level: Int,
        private val provider: Value2,
        private val offset: Int,
    ) : Descriptor {
        fun getProvider(): Value2 = provider

        fun getOffset(): Int = offset
    }

    class CodeFlagTag(
        private val code: Int,
        private val flag: Boolean,
        private val tag: String,
    ) : Descriptor {
        fun isFlag(): Boolean = flag
        fun getTag(): String = tag

        fun getCode(): Int = code
    }
}
