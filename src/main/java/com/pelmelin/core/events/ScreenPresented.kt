/*
 * Tracker event screen_presented: a screen name, an optional document type and an optional page
 * type. @JvmOverloads gives Java callers the shorter constructors.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

@Keep
class ScreenPresented @JvmOverloads constructor(
    val screenName: String,
    val documentType: InternalDocumentType? = null,
    val pageType: PageType? = null,
) : ReadIDEvent("screen_presented")
