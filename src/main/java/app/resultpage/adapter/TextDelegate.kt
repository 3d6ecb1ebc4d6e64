/*
 * Renders ResultPageText items as HTML-formatted text. A non-zero backgroundResource draws the row
 * on a tinted background with uniform padding. Otherwise the layout's own background and padding,
 * captured when the holder is built, are restored.
 */
package app.resultpage.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlainTextBinding
import app.res.DimenRes
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageText

internal class TextDelegate : ItemDelegate(ResultPageText::class.java) {
    override fun createViewHolder(parent: ViewGroup): TextViewHolder {
        val v = PlainTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TextViewHolder(v)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // Both casts assume the holder came from this delegate's createViewHolder and the item is
        // a ResultPageText. Any other pairing throws ClassCastException.
        bindText(holder as TextViewHolder, item as ResultPageText)
    }

    fun bindText(holder: TextViewHolder, item: ResultPageText) {
        holder.render(item)
    }

    class TextViewHolder(private val binding: PlainTextBinding) :
        RecyclerView.ViewHolder(binding.rootView) {
        /**
         * These values are read at construction, before any render call changes them, so they are
         * the layout's original values.
         */
        private val defaultBackground = binding.textView.background
        private val defaultPaddingLeft = binding.textView.paddingLeft
        private val defaultPaddingTop = binding.textView.paddingTop
        private val defaultPaddingRight = binding.textView.paddingRight
        private val defaultPaddingBottom = binding.textView.paddingBottom

        fun render(item: ResultPageText) {
            binding.textView.apply {
                // A backgroundResource of 0 means no row background: the layout's own background
                // and padding are put back, as a recycled row may carry another item's.
                if (item.backgroundResource != 0) {
                    setBackgroundResource(item.backgroundResource)
                    // The tint is applied to the drawable that was just set, so it only affects
                    // this row's background.
                    background.setTint(item.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))
                    val paddingDim = context.resources.getDimensionPixelSize(DimenRes.rowPadding)
                    // The same padding dimension is used on all four sides.
                    setPadding(paddingDim, paddingDim, paddingDim, paddingDim)
                } else {
                    background = defaultBackground
                    setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom)
                }
                // The string resource is parsed as HTML in legacy mode, flag 0, so markup inside
                // it is rendered as styled text.
                text = Html.fromHtml(context.getString(item.valueResId), 0)
                setTextColor(item.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
            }
        }
    }
}
