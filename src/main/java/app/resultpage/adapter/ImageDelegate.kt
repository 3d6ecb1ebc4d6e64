/*
 * Builds a row that shows one bitmap from a ResultPageImage, sized from dimension ids and tinted
 * from the item's uiResources. The delegate's single clickListener goes into every holder it
 * creates. On each bind the holder resets every view property it uses: background and overlay,
 * enlarge icon, bitmap, size, content description, accessibility action, transition name and click
 * handler. A recycled holder therefore keeps nothing from its previous item. A tap goes to
 * clickListener.onImageClick with the image view and the bound item.
 */
package app.resultpage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.TwoImageBinding
import app.listener.ImageClickListener
import app.res.DrawableRes
import app.service.ResourceIds
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem

internal class ImageDelegate(private val clickListener: ImageClickListener) : ItemDelegate(itemClass = ResultPageImage::class.java) {

    override fun createViewHolder(parent: ViewGroup): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ImageViewHolder(
            binding = TwoImageBinding.inflate(inflater, parent, false),
            clickListener = clickListener
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // Both casts throw ClassCastException unless the holder came from createViewHolder and the
        // item is a ResultPageImage.
        bindImage(holder as ImageViewHolder, item as ResultPageImage)
    }

    fun bindImage(holder: ImageViewHolder, item: ResultPageImage) {
        holder.bind(item)
    }

    class ImageViewHolder(private val binding: TwoImageBinding, private val clickListener: ImageClickListener) : RecyclerView.ViewHolder(binding.rootLayout) {

        fun bind(resultPageImage: ResultPageImage) {
            binding.rootLayout.apply {
                setBackgroundResource(resultPageImage.backgroundResource)
                // The tint applies to the drawable set on the line before, so these two calls must
                // stay in this order.
                background.setTint(resultPageImage.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))
            }

            binding.overlay.apply {
                // The overlay shows only for the two separator backgrounds, and any other
                // backgroundResource hides it.
                visibility =
                    if (resultPageImage.backgroundResource == DrawableRes.separatorFirst ||
                        resultPageImage.backgroundResource == DrawableRes.separatorSecond
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                setBackgroundColor(resultPageImage.uiResources.get(context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR))
            }

            // The enlarge icon is removed from layout when showEnlargeIcon is false, not just made
            // invisible.
            binding.ivEnlargeIcon.visibility = if (resultPageImage.showEnlargeIcon) View.VISIBLE else View.GONE

            binding.secondImage.apply {
                setImageBitmap(resultPageImage.bitmap)
                // The existing layoutParams object is changed in place, and resolveSize turns an
                // id of 0 into WRAP_CONTENT.
                layoutParams.width = resolveSize(context, resultPageImage.widthResId)
                layoutParams.height = resolveSize(context, resultPageImage.heightResId)

                // A zero id clears contentDescription, so a recycled view does not keep the
                // previous image's description.
                if (resultPageImage.contentDescriptionResId != 0) {
                    contentDescription = context.getString(resultPageImage.contentDescriptionResId)
                } else {
                    contentDescription = null
                }

                // Replaces the generic clickable state with a labelled click action for screen readers.
                accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // After this line a screen reader sees only the labelled ACTION_CLICK
                        // added below, not a plain clickable flag.
                        info.isClickable = false
                        if (context != null) {
                            info.addAction(
                                AccessibilityNodeInfo.AccessibilityAction(
                                    AccessibilityNodeInfo.ACTION_CLICK,
                                    context.getString(ResourceIds.accessibilityActionText)
                                )
                            )
                        }
                    }
                }

                // Android matches views by transitionName in shared-element transitions, so each
                // image carries the name from its own item.
                transitionName = resultPageImage.transitionName

                // A new lambda on every bind captures the current resultPageImage, so a recycled
                // holder reports the item it now shows.
                setOnClickListener { onImageClicked(this@ImageViewHolder, this, resultPageImage) }
            }
        }

        /**
         * For example, heightResId 0 gives WRAP_CONTENT (-2), and any other id gives that
         * dimension in whole pixels.
         */
        private fun resolveSize(context: Context, imageResId: Int): Int {
            return if (imageResId != 0) {
                context.resources.getDimensionPixelSize(imageResId)
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        /**
         * This forwards to the listener stored in the given holder, and that holder is always the
         * one that bound the view.
         */
        private fun onImageClicked(holder: ImageViewHolder, view: ImageView, image: ResultPageImage) {
            holder.clickListener.onImageClick(view, image)
        }
    }
}
