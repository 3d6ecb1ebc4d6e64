/*
 * Shows a client-server session's consolidated identity data as two ResultsCard panels, one with
 * personal fields and one with document fields. Each card gets a map from string resource id to
 * the field's value. The two date fields go through FormatUtils before display, and both date
 * chains end in formatDateOrNull.
 */
package com.pelmelin.ready.composables.screens

import androidx.compose.runtime.Composable
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.ready.R
import com.pelmelin.ready.composables.ResultsCard
import app.document.ClientServerSession

@Composable
fun DataResultScreen(session: ClientServerSession?) {
    // A null session and a session without consolidated data both leave the screen empty.
    val consolidatedIdentityData = session?.consolidatedIdentityData
    if (consolidatedIdentityData != null) {
        // For the birth date, a null value skips both FormatUtils calls and puts null in the map.
        ResultsCard(
            R.string.nfc_card_title,
            mapOf(
                Pair(
                    R.string.nfc_primary_identifier,
                    consolidatedIdentityData.primaryIdentifier.value
                ),
                Pair(
                    R.string.nfc_secondary_identifier,
                    consolidatedIdentityData.secondaryIdentifier.value
                ),
                Pair(
                    R.string.nfc_date_of_birth,
                    (consolidatedIdentityData.dateOfBirth.value as String?)?.let(FormatUtils::birthDate)?.formatDateOrNull()
                ),
                Pair(
                    R.string.nfc_nationality,
                    consolidatedIdentityData.nationality.value
                )
            )
        )
        // The expiry date is built with the birth date as the second argument. formatDateOrNull is
        // reached even when the let yields null, and it handles that by returning null.
        ResultsCard(
            R.string.nfcdata_card_title,
            mapOf(
                Pair(
                    R.string.nfcdata_document_number,
                    consolidatedIdentityData.documentNumber.value
                ),
                Pair(
                    R.string.nfcdata_issuingcountry,
                    consolidatedIdentityData.issuingCountry.value
                ),
                Pair(
                    R.string.nfcdata_date_of_expiry,
                    (consolidatedIdentityData.dateOfExpiry.value as String?)?.let { FormatUtils.expiryDate(it, consolidatedIdentityData.dateOfBirth.value as String?) }.formatDateOrNull()
                ),
                Pair(
                    R.string.nfcdata_document_code,
                    consolidatedIdentityData.documentCode.value
                )
            )
        )
    }
}

/**
 * Returns null for null. Otherwise it formats the string through FormatUtils.formatDate, with a
 * new NFCWithAccessControlFlow instance on each call.
 */
private fun String?.formatDateOrNull(): String? =
    this?.let {
        FormatUtils.formatDate(
            NFCWithAccessControlFlow(), it
        )
    }
