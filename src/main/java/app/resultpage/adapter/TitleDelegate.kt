/*
 * Renders ResultPageTitle items in the result page list. Each holder inflates its own title
 * layout. Binding parses the item's string resource as HTML and applies the configured title
 * color.
 */
package app.resultpage.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleViewBinding
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageTitle

internal class TitleDelegate : ItemDelegate(ResultPageTitle::class.java) {
    override fun createViewHolder(parent: ViewGroup): TitleViewHolder {
        // The view is not attached to the parent here, because RecyclerView adds holder views
        // itself.
        val v = TitleViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TitleViewHolder(v)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // Both casts assume the holder came from this delegate's createViewHolder and the item is
        // a ResultPageTitle. Any other pairing throws ClassCastException.
        bindTitle(holder as TitleViewHolder, item as ResultPageTitle)
    }

    fun bindTitle(holder: TitleViewHolder, item: ResultPageTitle) {
        holder.render(item)
    }

    class TitleViewHolder(private val binding: TitleViewBinding) :
        RecyclerView.ViewHolder(binding.rootView) {
        fun render(item: ResultPageTitle) {
            binding.titleView.apply {
                text = Html.fromHtml(context.getString(item.valueResId), 0)
                setTextColor(item.uiResources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
            }
        }
    }
}
