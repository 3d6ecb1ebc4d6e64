/*
 * Renders a spacer item as a bare View made in code, full width, with its height taken on each
 * bind from the item's dimension resource.
 */
package app.resultpage.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSpacer

internal class SpacerDelegate : ItemDelegate(ResultPageSpacer::class.java) {
    override fun createViewHolder(parent: ViewGroup): SpacerViewHolder = SpacerViewHolder(View(parent.context))

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        (holder as SpacerViewHolder).render(item as ResultPageSpacer)
    }

    class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun render(item: ResultPageSpacer) {
            val height = itemView.resources.getDimensionPixelSize(item.heightResId)
            // The height is set on every bind rather than at creation, because a recycled view may
            // have held a spacer of another height; the new LayoutParams replace any the view had.
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
    }
}
