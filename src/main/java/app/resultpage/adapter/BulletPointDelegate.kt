/*
 * Inflates a two-text row and fills it from a ResultPageBulletPoint. The secondary text shows the
 * string at valueResId, and both texts take TEXT_COLOR from the item's uiResources. The secondary
 * text gets top padding only when paddingTop is set. bindViewHolder casts the generic holder and
 * item to the bullet-point types, so it may only receive holders made by createViewHolder together
 * with ResultPageBulletPoint items.
 */
package app.resultpage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TwoTextBinding
import app.res.DimenRes
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageBulletPoint
import com.pelmelin.core.resultpage.model.ResultPageItem

internal class BulletPointDelegate : ItemDelegate(itemClass = ResultPageBulletPoint::class.java) {
    override fun createViewHolder(parent: ViewGroup): BulletPointViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BulletPointViewHolder(TwoTextBinding.inflate(inflater, parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // Both casts throw ClassCastException if a holder or item of another delegate arrives
        // here.
        bindBulletPoint(holder as BulletPointViewHolder, item as ResultPageBulletPoint)
    }

    fun bindBulletPoint(holder: BulletPointViewHolder, item: ResultPageBulletPoint) {
        holder.bind(item)
    }

    class BulletPointViewHolder(private val binding: TwoTextBinding) : RecyclerView.ViewHolder(binding.rootLayout) {

        fun bind(resultPageBulletPoint: ResultPageBulletPoint) {
            val context = binding.secondaryText.context
            // The dimension is read as whole pixels and is used only when paddingTop is true.
            val bulletPadding = context.resources.getDimensionPixelSize(DimenRes.bulletPaddingTop)
            binding.secondaryText.text = context.getString(resultPageBulletPoint.valueResId)
            binding.secondaryText.setTextColor(resultPageBulletPoint.uiResources.get(binding.secondaryText.context, UIResources.ReadIDColor.TEXT_COLOR))

            // A recycled holder starts without the top padding of the item it showed before.
            binding.secondaryText.setPadding(0, 0, 0, 0)
            if (resultPageBulletPoint.paddingTop) {
                binding.secondaryText.setPadding(0, bulletPadding, 0, 0)
            }

            // Only the colour of the primary text is set here, and its text is left untouched.
            binding.primaryText.setTextColor(resultPageBulletPoint.uiResources.get(binding.primaryText.context, UIResources.ReadIDColor.TEXT_COLOR))
        }
    }
}
