package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.VizDataViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment
import com.pelmelin.core.resultpage.model.ResultPageItem

/**
 * A page of VizResultFragment, the VIZ result's data page: the fields read from the zone, coloured by their check digits, the zone's image and QR code text.
 */
@Keep
internal class ResultDataFragment : BaseResultPageFragment() {

    private val viewModel: VizDataViewModel by viewModels()

    override fun getScreenName(): String = "viz_data_result"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.pages.observe(viewLifecycleOwner) { items -> setResultData(items.filterIsInstance<ResultPageItem>()) }
    }
}
