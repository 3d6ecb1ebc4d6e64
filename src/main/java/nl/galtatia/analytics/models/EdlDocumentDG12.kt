package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * EdlDocumentDG12 contains data about the Data Group 12 of the electronic Document
 *
 * @property saiBitString the string in a bitset format
 */
@Keep
data class EdlDocumentDG12(
    @SerializedName("saiBitString")
    val saiBitString: String? = null
)
