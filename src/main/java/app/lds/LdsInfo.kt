package app.lds

import com.google.gson.annotations.SerializedName

/**
 * A model class for storing information about what is in LDS section of the chip
 */
class LdsInfo internal constructor() {
    /**
     * The label sets the serialized field name to "LDSVersion" instead of the property name.
     */
    @SerializedName(value = "LDSVersion")
    private var ldsVersion: String? = null

    /**
     * Both fields start null and stay null until their setters are called; null may also be set
     * explicitly.
     */
    private var tagList: String? = null

    fun setLdsVersion(ldsVersion: String?) {
        this.ldsVersion = ldsVersion
    }

    fun setTagList(tagList: String?) {
        this.tagList = tagList
    }
}
