package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.ResultPhotosViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment
import com.pelmelin.core.resultpage.model.ResultPageItem

/**
 * A page of VizResultFragment, the VIZ result's photos page: each captured side's image, face and QR code.
 */
@Keep
internal class ResultImageFragment : BaseResultPageFragment() {

    private val viewModel: ResultPhotosViewModel by viewModels()

    override fun getScreenName(): String = "viz_photos_result"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.result.observe(viewLifecycleOwner) { items -> setResultData(items.filterIsInstance<ResultPageItem>()) }
    }
}
