/*
 * A ConstraintLayout that shows NFC reading instructions as a ViewPager2 carousel of animation
 * pages, with a row of dot indicators below them. setNfcAnimationViewData builds a
 * CarouselAdapter, whose page list depends on the document type, and rebuilds the dots. Page
 * swipes (through pageChangeCallback) and D-pad keys (through onKeyListener) both go to
 * setPosition. setPosition wraps the index, posts the adapter selection and pager scroll, and
 * refreshes the dots. attachAdapter only assigns the current adapter field, so call it after
 * setNfcAnimationViewData, and call that again after the view detaches, because detaching clears
 * the adapter.
 */
package carousel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.animation.views.AnimationViewBase
import app.animation.views.CoverPassportAnimationView
import app.animation.views.DocumentAnimationView
import app.animation.views.PhoneAndPassportAnimationView
import app.animation.views.PhonePassportAnimationView
import app.animation.views.SlideAnimationView
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DimenResources
import app.service.DrawableResources
import app.support.ViewIds
import binding.PagerContainerBinding
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.ColorUtils
import nl.galtatia.nfclocation.DocNFCLocation
import app.res.DimenRes
import app.service.ResourceIds

/**
 * The adapter's setSelectedPosition rebinds every page with notifyDataSetChanged.
 */
@SuppressLint("NotifyDataSetChanged")
class NfcCarouselView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflates the pager layout with this view as its parent.
     */
    private val binding = PagerContainerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Null until setNfcAnimationViewData runs and again after detaching; setPosition and the
     * posted scroll return early while it is null.
     */
    private var adapter: CarouselAdapter? = null

    /**
     * Current page index; setPosition keeps it within 0 until itemCount.
     */
    private var position = 0

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setPosition(position)

            // Relies on ViewPager2's first child being its internal RecyclerView; the cast throws
            // if it is not.
            val recyclerView = binding.pager.getChildAt(0) as RecyclerView
            // Null when the page has no laid-out holder; then view is null and nothing is focused.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            val view =
                (viewHolder as? CarouselAdapter.InstructionViewHolder)?.instructionView?.findViewById<View>(
                    ViewIds.instructionView
                )
            // setPosition posts setSelectedPosition, so this reads the announce flag as it was
            // before this selection. Trace: swipe 0→1 still sees true and skips focusing, then the
            // posted call sets false; a later swipe sees false and focuses the page.
            if (adapter?.isAnnounceEnabled == false && view != null) {
                // Focuses 100 ms later on the page view's message queue.
                view.postDelayed({ view.focusAndAnnounce() }, 100)
            }
        }

        // Gives the page input focus and accessibility focus, then sends the focused event that
        // the adapter's delegate listens for.
        private fun View.focusAndAnnounce() {
            requestFocus()
            performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        }
    }

    /**
     * Steps one page left or right on key down, wrapping at both ends.
     */
    private val onKeyListener = View.OnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                setPosition(position - 1)
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                setPosition(position + 1)
            }
        }
        // Returning false leaves the key event unconsumed, so other handlers still receive it.
        false
    }

    init {
        // Registered here and again on attach; detach unregisters it.
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun updateProgressIndicators() {
        // Marks only the dot whose index equals position as selected.
        binding.llCarouselProgress.children.forEachIndexed { index, view ->
            view.isSelected = index == position
        }
    }

    private fun setPosition(newPosition: Int) {
        val adapter = adapter ?: return
        val size = adapter.itemCount
        // Wraps at both ends: with 5 pages, -1 becomes 4 and 5 becomes 0; with 0 pages, any index
        // maps to 0.
        position = when {
            newPosition < 0 -> size - 1
            newPosition >= size -> 0
            else -> newPosition
        }
        // The pager scroll is posted, but the dots update right away.
        scrollPagerToPosition()
        updateProgressIndicators()
    }

    /**
     * Adds one square dot of the given size to the indicator row.
     */
    private fun addIndicator(resources: UIResources, dimension: Int, index: Int, margin: Int) {
        val carouselIndicatorView = View(context).apply {
            setBackgroundResource(DrawableResources.carouselIndicator)
            // Tint built from the normal and selected indicator colors; updateProgressIndicators
            // picks between them through isSelected.
            backgroundTintList = ColorUtils.getColorStateList(
                context,
                resources,
                UIResources.ReadIDColor.CAROUSEL_INDICATOR_COLOR,
                UIResources.ReadIDColor.CAROUSEL_INDICATOR_SELECTED_COLOR
            )
            layoutParams = ViewGroup.MarginLayoutParams(dimension, dimension)
        }
        binding.llCarouselProgress.addView(carouselIndicatorView)
        // Only dots after the first get a start margin, so spacing falls between dots and not
        // before the row.
        if (index > 0) {
            (carouselIndicatorView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = margin
        }
    }

    private fun scrollPagerToPosition() {
        // Posted, so the adapter field is read again when the runnable runs and may have been
        // cleared by a detach in between.
        post {
            val adapter = adapter ?: return@post
            // The adapter's selection is updated before the pager moves, so the rebind shows the
            // right page animating.
            adapter.setSelectedPosition(position)
            binding.pager.currentItem = position
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unregistering first keeps the callback from being registered twice, because init already
        // registered it.
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
        // Speaks the carousel announcement 100 ms after attaching.
        postDelayed(
            {
                this.announceForAccessibility(resources.getString(ResourceIds.carouselAnnouncement))

            },
            100
        ) // 延迟100毫秒执行
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Drops both adapter references, so the pager is empty until setNfcAnimationViewData and
        // attachAdapter run again.
        binding.pager.adapter = null
        adapter = null
    }

    fun attachAdapter() {
        // Assigns null if setNfcAnimationViewData has not run since the last detach.
        binding.pager.adapter = adapter
    }

    fun detachAdapter() {
        binding.pager.adapter = null
    }

    fun setNfcAnimationViewData(nfcAnimationViewData: NFCAnimationViewData) {
        val adapter = CarouselAdapter(nfcAnimationViewData, onKeyListener).also {
            this.adapter = it
        }

        val carouselSize = adapter.itemCount
        // Keeps every page alive, so each notifyDataSetChanged rebinds them all and
        // findViewHolderForAdapterPosition can find any page.
        binding.pager.offscreenPageLimit = carouselSize
        nfcAnimationViewData.uiResources.apply {
            binding.llCarouselProgress.setBackgroundColor(get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
        }
        // Clears old dots so repeated calls do not pile them up.
        binding.llCarouselProgress.removeAllViews()

        if (carouselSize > 1) {
            val carouselIndicatorSize = resources.getDimensionPixelSize(DimenResources.carouselIndicatorSize)
            val carouselIndicatorMargin = resources.getDimensionPixelSize(DimenRes.indicatorSpacing)

            for (i in 0 until carouselSize) {
                addIndicator(
                    resources = nfcAnimationViewData.uiResources,
                    dimension = carouselIndicatorSize,
                    index = i,
                    margin = carouselIndicatorMargin
                )
            }
        }
        // Re-applies the previous index against the new page count: an old index of 4 with 2 new
        // pages wraps to 0.
        setPosition(position)
    }

    /**
     * The ordinals serve as view types and are mapped back through entries, so the order of
     * entries matters.
     */
    private enum class InstructionType {
        SIDE_VIEW,
        SLIDE,
        REMOVE_COVER,
        PASSPORT_PHOTO_PAGE,
        PASSPORT_BACK_PAGE,
    }

    private class CarouselAdapter(
        private val viewData: NFCAnimationViewData,
        private val keyListener: View.OnKeyListener
    ) : RecyclerView.Adapter<CarouselAdapter.InstructionViewHolder>() {

        /**
         * Identity cards and driving licences get 2 pages. Other documents get 5, or 3 when the
         * NFC chip location is PASSPORT_INNER_BACK_MIDDLE.
         */
        private val instructionTypes = when (viewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> listOf(InstructionType.SIDE_VIEW, InstructionType.SLIDE)
            else -> listOfNotNull(
                InstructionType.SIDE_VIEW,
                InstructionType.SLIDE,
                InstructionType.REMOVE_COVER,
                InstructionType.PASSPORT_PHOTO_PAGE.takeIf { viewData.docNfcReadInstruction.location != DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE },
                InstructionType.PASSPORT_BACK_PAGE.takeIf { viewData.docNfcReadInstruction.location != DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE },
            )
        }

        private var selectedPosition = 0
        val isAnnounceEnabled
            get() = announceEnabled
        /**
         * Starts true and, once false, stays false for this adapter.
         */
        private var announceEnabled = true

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
            // Trace: selecting 0 keeps it true; selecting 1 turns it false; returning to 0 leaves
            // it false.
            this.announceEnabled = announceEnabled && selectedPosition == 0
            // Rebinds every page so the old page hides and the newly selected page starts
            // animating.
            notifyDataSetChanged()
        }

        class InstructionViewHolder(val instructionView: AnimationViewBase) : RecyclerView.ViewHolder(instructionView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {
            val context = parent.context
            /**
             * viewType is the ordinal returned by getItemViewType.
             */
            val view = when (InstructionType.entries[viewType]) {
                InstructionType.SIDE_VIEW -> DocumentAnimationView(context)
                InstructionType.PASSPORT_PHOTO_PAGE -> PhonePassportAnimationView(context)
                InstructionType.PASSPORT_BACK_PAGE -> PhoneAndPassportAnimationView(context)
                InstructionType.SLIDE -> SlideAnimationView(context)
                InstructionType.REMOVE_COVER -> CoverPassportAnimationView(context)
            }
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.setAnimationViewData(viewData)
            // Announce the carousel position when the instruction view gains accessibility focus

            val instructionView = view.requireViewById<View>(ViewIds.instructionView)

            /**
             * Reads the adapter's selectedPosition and itemCount when the event fires, not this
             * holder's position: selection 1 of 5 pages gives the arguments 2 and 5.
             */
            ViewCompat.setAccessibilityDelegate(instructionView, object : AccessibilityDelegateCompat() {
                override fun sendAccessibilityEvent(host: View, eventType: Int) {
                    super.sendAccessibilityEvent(host, eventType)
                    if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && isAnnounceEnabled) {
                        val announce = context.getString(
                            ResourceIds.carouselPositionAnnouncement,
                            selectedPosition + 1,
                            itemCount
                        )
                        host.announceForAccessibility(announce)
                    }
                }
            })

            /**
             * Lets D-pad keys move the carousel while this page's inner view has focus.
             */
            instructionView.setOnKeyListener(keyListener)
            return InstructionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return instructionTypes.size
        }

        override fun getItemViewType(position: Int): Int {
            return instructionTypes[position].ordinal
        }

        override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
            holder.onBindInstruction(position)
        }

        private fun InstructionViewHolder.onBindInstruction(position: Int) {
            // Only the selected page animates; every other page hides its carousel content.
            if (selectedPosition == position) {
                instructionView.showAndAnimate()
            } else {
                instructionView.hideCarousel()
            }
        }
    }
}
