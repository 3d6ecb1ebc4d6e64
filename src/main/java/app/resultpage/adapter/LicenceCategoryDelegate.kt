/*
 * Inflates a detail row and fills it from a ResultPageDrivingLicenceCategory. The row shows the
 * category name, an icon, the issue date and the expiry date. The background and divider follow
 * the same separator rule as the other rows. The label texts (second, sixth, fourth) only take the
 * label colour. The value texts (first, fifth, third) get their text and the text colour.
 * bindViewHolder casts, so it needs a holder from createViewHolder together with a
 * ResultPageDrivingLicenceCategory.
 */
package app.resultpage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDetailBinding
import app.res.DrawableRes
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageItem

internal class LicenceCategoryDelegate : ItemDelegate(itemClass = ResultPageDrivingLicenceCategory::class.java) {
    override fun createViewHolder(parent: ViewGroup): LicenceCategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LicenceCategoryViewHolder(ItemDetailBinding.inflate(inflater, parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        bindLicenceCategory(holder as LicenceCategoryViewHolder, item as ResultPageDrivingLicenceCategory)
    }

    fun bindLicenceCategory(holder: LicenceCategoryViewHolder, item: ResultPageDrivingLicenceCategory) {
        holder.bind(item)
    }

    class LicenceCategoryViewHolder(private val binding: ItemDetailBinding) : RecyclerView.ViewHolder(binding.rootLayout) {
        fun bind(resultPageDrivingLicenceCategory: ResultPageDrivingLicenceCategory) {
            val context = binding.rootLayout.context
            // Both colours are resolved once per bind and reused for every label and value below.
            val labelColor = resultPageDrivingLicenceCategory.uiResources.get(context, UIResources.ReadIDColor.ROW_LABEL_TEXT_COLOR)
            val textColor = resultPageDrivingLicenceCategory.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR)

            binding.rootLayout.apply {
                setBackgroundResource(resultPageDrivingLicenceCategory.backgroundResource)
                // The tint must follow setBackgroundResource because it colours the drawable that
                // call sets.
                background.setTint(resultPageDrivingLicenceCategory.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))
            }

            binding.divider.apply {
                // The divider is visible only for the two separator backgrounds, and GONE for any
                // other.
                visibility =
                    if (resultPageDrivingLicenceCategory.backgroundResource == DrawableRes.separatorFirst ||
                        resultPageDrivingLicenceCategory.backgroundResource == DrawableRes.separatorSecond
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                setBackgroundColor(resultPageDrivingLicenceCategory.uiResources.get(context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR))
            }

            // Only the colour of secondText is set, since its text is not assigned in this method.
            binding.secondText.setTextColor(labelColor)
            binding.firstText.apply {
                text = resultPageDrivingLicenceCategory.name
                setTextColor(textColor)
            }

            binding.icon.apply {
                setImageResource(resultPageDrivingLicenceCategory.imageResId)
                // Tints the drawable just loaded from imageResId; it must come after
                // setImageResource.
                // A category without an icon (imageResId 0) has no drawable.
                drawable?.setTint(textColor)
            }

            // sixthText is the label paired with the issue date in fifthText.
            binding.sixthText.setTextColor(labelColor)
            binding.fifthText.apply {
                text = resultPageDrivingLicenceCategory.dateOfIssuance
                setTextColor(textColor)
            }

            // fourthText is the label paired with the expiry date in thirdText.
            binding.fourthText.setTextColor(labelColor)
            binding.thirdText.apply {
                text = resultPageDrivingLicenceCategory.dateOfExpiry
                setTextColor(textColor)
            }
        }
    }
}
