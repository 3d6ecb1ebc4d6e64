package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.ResultPageViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment
import com.pelmelin.core.resultpage.model.ResultPageItem

/**
 * A page of VizResultFragment, the VIZ result's capture quality page: how each side was captured and which checks it passed.
 */
@Keep
internal class PerformanceFragment : BaseResultPageFragment() {

    private val viewModel: ResultPageViewModel by viewModels()

    override fun getScreenName(): String = "viz_performance_result"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.result.observe(viewLifecycleOwner) { items -> setResultData(items.filterIsInstance<ResultPageItem>()) }
    }
}
