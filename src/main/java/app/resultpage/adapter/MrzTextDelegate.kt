/*
 * Inflates a plain text layout per holder. On each bind it sets either the item's tinted row
 * background with row padding, or the text view's original look, and then sets the fixed-width
 * text and its colour.
 */
package app.resultpage.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlainTextBinding
import app.res.DimenRes
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageMrzText

/**
 * An MRZ line in a fixed-width face, so its characters stand in columns as on the document.
 */
internal class MrzTextDelegate : ItemDelegate(ResultPageMrzText::class.java) {
    override fun createViewHolder(parent: ViewGroup): MrzTextViewHolder =
        MrzTextViewHolder(PlainTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        (holder as MrzTextViewHolder).render(item as ResultPageMrzText)
    }

    class MrzTextViewHolder(private val binding: PlainTextBinding) : RecyclerView.ViewHolder(binding.rootView) {
        /**
         * The text view's own background and padding are saved once, at creation, so a holder
         * recycled from a row with a background can be returned to them.
         */
        private val defaultBackground = binding.textView.background
        private val defaultPaddingLeft = binding.textView.paddingLeft
        private val defaultPaddingTop = binding.textView.paddingTop
        private val defaultPaddingRight = binding.textView.paddingRight
        private val defaultPaddingBottom = binding.textView.paddingBottom

        fun render(item: ResultPageMrzText) {
            binding.textView.apply {
                // A backgroundResource of 0 means no row background. An item with 0 gets the saved
                // defaults back; any other value gets that drawable, tinted, with rowPadding on
                // all four sides.
                if (item.backgroundResource != 0) {
                    setBackgroundResource(item.backgroundResource)
                    background.setTint(item.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))
                    val paddingDim = context.resources.getDimensionPixelSize(DimenRes.rowPadding)
                    setPadding(paddingDim, paddingDim, paddingDim, paddingDim)
                } else {
                    background = defaultBackground
                    setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom)
                }
                typeface = Typeface.MONOSPACE
                text = item.value
                // A null textColor falls back to TEXT_COLOR.
                setTextColor(item.uiResources.get(context, item.textColor ?: UIResources.ReadIDColor.TEXT_COLOR))
            }
        }
    }
}
