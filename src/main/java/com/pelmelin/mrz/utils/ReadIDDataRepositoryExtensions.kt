/*
 * Reads the VIZResult from a ReadIDDataRepository, either as a nullable value or, through
 * requireVIZResult, throwing IllegalStateException when none is stored.
 */
package com.pelmelin.mrz.utils

import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.VIZResult

internal fun ReadIDDataRepository.getVIZResult(): VIZResult? =
    getResult<VIZResult>(VIZResult::class.java)

@Throws(IllegalStateException::class)
internal fun ReadIDDataRepository.requireVIZResult(): VIZResult =
    checkNotNull(getVIZResult()) { "VIZ result is not available" }
