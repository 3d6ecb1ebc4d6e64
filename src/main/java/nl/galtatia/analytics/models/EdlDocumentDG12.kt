package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * EdlDocumentDG12 contains data about the Data Group 12 of the electronic Document
 *
 * @property saiBitString the string in a bitset format
 */
@Keep
data class EdlDocumentDG12(
    @c_2("saiBitString")
    val saiBitString: String? = null
)
