/*
 * Shows the NFC data result page: it reports its screen name, tracks a started event on each
 * resume, and passes every value of the view model's results to the base page.
 */
package com.pelmelin.nfc.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import app.nfc.resultpage.NFCResultViewModel

class NfcDataResultFragment : BaseResultPageFragment() {

    private val viewModel: NFCResultViewModel by viewModels()

    override fun getScreenName(): String {
        return "nfc_data_result"
    }

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.results.observe(viewLifecycleOwner) {
            // A null results value makes !! throw.
            setResultData(it!!)
        }
    }
}
