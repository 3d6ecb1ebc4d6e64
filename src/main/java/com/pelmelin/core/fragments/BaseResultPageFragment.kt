package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerBinding
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.setBackgrounds

/**
 * A page of a result screen: its rows (titles, labelled values, images, ...) in a list, each drawn
 * by the result page adapter's delegate for its kind, runs of rows joined into cards. The pager
 * that holds it reports the page presented, under the page's name.
 */
@Keep
abstract class BaseResultPageFragment : BaseFragment() {

    private var binding: RecyclerBinding? = null
    private val adapter by lazy { ResultPageAdapter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerBinding.inflate(inflater, container, false).also { binding = it }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        return binding.rootView
    }

    override fun onDestroyView() {
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    fun setResultData(items: List<ResultPageItem>) {
        items.setBackgrounds()
        adapter.data = items
    }
}
