/*
 * Renders a divider as a full-width plain View about one dp high, coloured on bind with the row
 * separator colour from the item's UI resources.
 */
package app.resultpage.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageDivider
import com.pelmelin.core.resultpage.model.ResultPageItem

internal class DividerDelegate : ItemDelegate(ResultPageDivider::class.java) {
    override fun createViewHolder(parent: ViewGroup): DividerViewHolder {
        // Screen density cut to an int gives roughly one dp in pixels: a density of 2.75 gives 2
        // px, and 0.75 would give 0, so coerceAtLeast keeps the line at least 1 px high.
        val height = parent.resources.displayMetrics.density.toInt().coerceAtLeast(1)
        return DividerViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        })
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        (holder as DividerViewHolder).render(item as ResultPageDivider)
    }

    class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun render(item: ResultPageDivider) {
            itemView.setBackgroundColor(item.uiResources.get(itemView.context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR))
        }
    }
}
