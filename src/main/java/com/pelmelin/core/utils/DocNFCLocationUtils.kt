@file:JvmName("DocNFCLocationUtils")

package com.pelmelin.core.utils

import com.pelmelin.core.results.DocumentNFCLocation
import nl.galtatia.nfclocation.DocNFCLocation

/** The chip location a lookup gave, as the results tell it to the caller. */
fun convertDocNFCLocation(location: DocNFCLocation): DocumentNFCLocation = DocumentNFCLocation.valueOf(location.name)
