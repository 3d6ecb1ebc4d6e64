/*
 * Inflates a card row and fills it from a ResultPageLabelText. The row shows a label, a main
 * value, an optional second value and a status icon. Texts come from resource ids when those ids
 * are non-zero and from plain strings otherwise. Colours come from the item's uiResources. Status
 * drives three things: bold text, the icon and its tint, and whether the icon shows. Every field
 * is set on each bind, so recycled holders show only the current item. bindViewHolder casts, so it
 * needs a holder from createViewHolder and a ResultPageLabelText item.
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
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.Status

internal class LabelTextDelegate : ItemDelegate(itemClass = ResultPageLabelText::class.java) {
    override fun createViewHolder(parent: ViewGroup): LabelTextViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LabelTextViewHolder(CardBinding.inflate(inflater, parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        bindLabelText(holder as LabelTextViewHolder, item as ResultPageLabelText)
    }

    fun bindLabelText(holder: LabelTextViewHolder, item: ResultPageLabelText) {
        holder.bind(item)
    }

    class LabelTextViewHolder(private val binding: CardBinding) : RecyclerView.ViewHolder(binding.rootLayout) {

        fun bind(resultPageLabelText: ResultPageLabelText) {
            binding.rootLayout.apply {
                setBackgroundResource(resultPageLabelText.backgroundResource)
                // The tint goes on the drawable just set from backgroundResource, so it has to
                // follow setBackgroundResource.
                background.setTint(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))
            }

            binding.divider.apply {
                visibility =
                    if (resultPageLabelText.backgroundResource == DrawableRes.separatorFirst || resultPageLabelText.backgroundResource == DrawableRes.separatorSecond) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                setBackgroundColor(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR))
            }

            binding.titleText.apply {
                // With a non-null labelArgument, the label string is formatted with it. Otherwise
                // the raw string at labelResId is shown.
                if (resultPageLabelText.labelArgument != null) {
                    text = context.getString(resultPageLabelText.labelResId, resultPageLabelText.labelArgument)
                } else {
                    setText(resultPageLabelText.labelResId)
                }
                setTextColor(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.ROW_LABEL_TEXT_COLOR))
            }

            binding.subtitleText.apply {
                // valueResId 0 means no resource, so the plain value string is used instead.
                if (resultPageLabelText.valueResId != 0) {
                    setText(resultPageLabelText.valueResId)
                } else {
                    text = resultPageLabelText.value
                }
                // Only WARNING and ERROR make the value bold, while SUCCESS and NONE keep the
                // default typeface.
                typeface = if (resultPageLabelText.status == Status.WARNING || resultPageLabelText.status == Status.ERROR) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

                setTextColor(
                    resultPageLabelText.uiResources.get(
                        context,
                        resultPageLabelText.valueColor ?: UIResources.ReadIDColor.TEXT_COLOR
                    )
                )
            }

            binding.valueText.apply {
                if (resultPageLabelText.value2ResId != 0) {
                    setText(resultPageLabelText.value2ResId)
                } else {
                    text = resultPageLabelText.value2
                }
                setTextColor(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
                // The second value is hidden whenever its resulting text is null or has no
                // characters, for example value2ResId 0 with value2 null.
                visibility = if (text?.isNotEmpty() == true) View.VISIBLE else View.GONE
            }

            // This card type never shows ivImage.
            binding.ivImage.visibility = View.GONE

            binding.arrowImage.apply {
                // WARNING and ERROR use the same icon and differ only in tint, and each tint
                // follows the setImageResource it colours.
                when (resultPageLabelText.status) {
                    Status.SUCCESS -> {
                        setImageResource(DrawableRes.successIcon)
                        drawable.setTint(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.SUCCESS_COLOR))
                    }
                    Status.WARNING -> {
                        setImageResource(DrawableRes.warningIcon)
                        drawable.setTint(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.WARNING_COLOR))
                    }
                    Status.ERROR -> {
                        setImageResource(DrawableRes.warningIcon)
                        drawable.setTint(resultPageLabelText.uiResources.get(context, UIResources.ReadIDColor.ERROR_COLOR))
                    }
                    Status.NONE -> {
                        visibility = View.GONE
                    }
                }
                // This line decides the final visibility for every status. A holder last bound
                // with NONE is therefore shown again when it gets SUCCESS, WARNING or ERROR.
                visibility = if (resultPageLabelText.status != Status.NONE) View.VISIBLE else View.GONE
            }
        }
    }
}
