/*
 * Inflates a card layout per holder and fills it on each bind. The card background comes from the
 * item and is tinted with the row colour. The divider shows for some backgrounds only, the label
 * and the fixed-width MRZ value are coloured from the item's UI resources, and the card's value
 * text and arrow are always hidden.
 */
package app.resultpage.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardBinding
import app.res.DrawableRes
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText

/**
 * A labelled MRZ in a fixed-width face, with the zone's image under it when there is one.
 */
internal class MrzLabelTextDelegate : ItemDelegate(ResultPageMrzLabelText::class.java) {
    override fun createViewHolder(parent: ViewGroup): MrzLabelTextViewHolder =
        MrzLabelTextViewHolder(CardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        (holder as MrzLabelTextViewHolder).render(item as ResultPageMrzLabelText)
    }

    class MrzLabelTextViewHolder(private val binding: CardBinding) : RecyclerView.ViewHolder(binding.rootLayout) {
        fun render(item: ResultPageMrzLabelText) {
            val context = binding.rootLayout.context
            binding.rootLayout.apply {
                setBackgroundResource(item.backgroundResource)
                // The tint goes on after setBackgroundResource because that call loads a new
                // drawable; a tint set before it would not reach the new one.
                background.setTint(item.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))
            }
            // Any background other than these two hides the divider, which also clears a divider
            // left over on a recycled card.
            binding.divider.visibility = if (item.backgroundResource == DrawableRes.separatorFirst ||
                item.backgroundResource == DrawableRes.separatorSecond) View.VISIBLE else View.GONE
            binding.divider.setBackgroundColor(item.uiResources.get(context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR))
            binding.titleText.setText(item.labelResId)
            binding.titleText.setTextColor(item.uiResources.get(context, UIResources.ReadIDColor.ROW_LABEL_TEXT_COLOR))
            binding.subtitleText.typeface = Typeface.MONOSPACE
            binding.subtitleText.text = item.value
            // textColor is optional; null falls back to TEXT_COLOR.
            binding.subtitleText.setTextColor(item.uiResources.get(context, item.textColor ?: UIResources.ReadIDColor.TEXT_COLOR))
            // This item has only a label and a value, so the card's own value text and arrow are
            // hidden on every bind.
            binding.valueText.visibility = View.GONE
            binding.arrowImage.visibility = View.GONE
            // A null bitmap both hides the image, so it takes no space, and clears any image left
            // from a recycled item.
            binding.ivImage.visibility = if (item.bitmap != null) View.VISIBLE else View.GONE
            binding.ivImage.setImageBitmap(item.bitmap)
        }
    }
}
