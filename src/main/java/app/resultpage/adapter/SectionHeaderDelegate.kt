/*
 * Renders ResultPageSectionHeader items in the result page list. The delegate inflates a title
 * layout for each new holder, and binding sets the header's text resource and its configured
 * section header color.
 */
package app.resultpage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleTextBinding
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader

internal class SectionHeaderDelegate : ItemDelegate(ResultPageSectionHeader::class.java) {

    override fun createViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        // The view is not attached to the parent here, because RecyclerView adds holder views
        // itself.
        val v =  TitleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionHeaderViewHolder(v)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // Both casts assume the holder came from this delegate's createViewHolder and the item is
        // a ResultPageSectionHeader. Any other pairing throws ClassCastException.
        bindSectionHeader(holder as SectionHeaderViewHolder, item as ResultPageSectionHeader)
    }

    fun bindSectionHeader(holder: SectionHeaderViewHolder, item: ResultPageSectionHeader) {
        holder.render(item)
    }

    class SectionHeaderViewHolder(private val binding: TitleTextBinding) :
        RecyclerView.ViewHolder(binding.rootView) {

        fun render(item: ResultPageSectionHeader) {
            binding.titleText.apply {
                setTextColor(item.uiResources.get(context, UIResources.ReadIDColor.SECTION_HEADER_TEXT_COLOR))
                setText(item.titleResId)
            }
        }
    }
}
