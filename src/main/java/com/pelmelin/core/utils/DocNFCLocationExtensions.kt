/*
 * Exposes convertDocNFCLocation as an extension, called on a DocNFCLocation directly.
 */
@file:JvmName("DocNFCLocationExtensions")

package com.pelmelin.core.utils

import com.pelmelin.core.results.DocumentNFCLocation
import nl.galtatia.nfclocation.DocNFCLocation

fun DocNFCLocation.convertDocNFCLocation(): DocumentNFCLocation = convertDocNFCLocation(this)
