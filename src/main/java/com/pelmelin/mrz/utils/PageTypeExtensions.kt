/*
 * Sorts every PageType into front or back pages with a when that has no else branch, and offers
 * the same test as a top-level function whose JVM name is isFrontSidePage, so it can be passed as
 * a function reference.
 */
package com.pelmelin.mrz.utils

import com.pelmelin.core.configuration.PageType

internal val PageType.isFrontSide: Boolean
    get() =
        when (this) {
            // Both machine-readable visa types count as front pages. A new PageType constant stops
            // this when from compiling until it is put in one of the two groups.
            PageType.PASSPORT_DATA_PAGE_FRONT,
            PageType.IDENTITY_CARD_TD1_FRONT,
            PageType.IDENTITY_CARD_TD2_FRONT,
            PageType.IDENTITY_CARD_FRONT,
            PageType.CNIS_FRONT,
            PageType.EU_DRIVING_LICENCE_FRONT,
            PageType.DRIVING_LICENCE_FRONT,
            PageType.MACHINE_READABLE_VISA_TYPE_A,
            PageType.MACHINE_READABLE_VISA_TYPE_B,
            -> true

            PageType.PASSPORT_DATA_PAGE_BACK,
            PageType.IDENTITY_CARD_TD1_BACK,
            PageType.IDENTITY_CARD_TD2_BACK,
            PageType.IDENTITY_CARD_BACK,
            PageType.CNIS_BACK,
            PageType.DRIVING_LICENCE_BACK,
            -> false
        }

/** [isFrontSide] in the form the view models pass by reference. */
@JvmName("isFrontSidePage")
internal fun isFrontSide(pageType: PageType): Boolean = pageType.isFrontSide
