/*
 * Renders result page items in a RecyclerView by giving each item to the delegate whose itemClass
 * equals the item's runtime class. The delegate's position in the list is the view type, so
 * creating a holder uses the view type to pick the delegate, and binding looks the delegate up
 * again from the item. Assigning data replaces the whole list and refreshes every row.
 */
package com.pelmelin.core.resultpage

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import app.resultpage.adapter.BulletPointDelegate
import app.resultpage.adapter.ImageDelegate
import app.resultpage.adapter.LabelTextDelegate
import app.resultpage.adapter.LicenceCategoryDelegate
import app.resultpage.adapter.ButtonDelegate
import app.resultpage.adapter.DividerDelegate
import app.resultpage.adapter.SpacerDelegate
import app.resultpage.adapter.TextDelegate
import app.resultpage.adapter.TitleDelegate
import app.resultpage.adapter.SectionHeaderDelegate
import app.resultpage.adapter.MrzTextDelegate
import app.resultpage.adapter.MrzLabelTextDelegate
import com.pelmelin.core.fragments.BaseFragment
import app.listener.ImageClickListener
import com.pelmelin.core.resultpage.model.ResultPageItem

@Keep
internal class ResultPageAdapter(baseFragment: BaseFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order matters here: an item's view type is its delegate's index, so reordering changes the
     * view type numbers, and if two delegates share an itemClass the earlier one always wins.
     */
    private val adapters = listOf(
        TitleDelegate(),
        LabelTextDelegate(),
        DividerDelegate(),
        SpacerDelegate(),
        BulletPointDelegate(),
        ImageDelegate(ImageClickListener(baseFragment)),
        TextDelegate(),
        ButtonDelegate(),
        LicenceCategoryDelegate(),
        SectionHeaderDelegate(),
        MrzTextDelegate(),
        MrzLabelTextDelegate()
    )

    var data: List<ResultPageItem> = emptyList()
        set(value) {
            field = value
            // Every row is redrawn on each assignment, since no difference between the old and new
            // lists is computed.
            notifyDataSetChanged()
        }

    // The view type is the index of the delegate that handles the item's class
    private fun getAdapterIndex(position: Int): Int {
        val objectClass = data[position].javaClass
        return adapters
            .indexOfFirst { it.itemClass == objectClass }
            .also {
                // An item class with no matching delegate throws IllegalStateException instead of
                // being rendered.
                check(it >= 0) { "No adapter found for object of type: $objectClass" }
            }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = getAdapterIndex(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        adapters[getAdapterIndex(position)].bind(holder, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return adapters[viewType].createViewHolder(parent)
    }
}
