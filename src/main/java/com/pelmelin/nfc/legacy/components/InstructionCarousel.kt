/*
 * Shows NFC reading instructions as a swipeable carousel: a ViewPager2 with one animated view per
 * step, back and next buttons, and a row of dot indicators. setViewData builds an adapter whose
 * steps depend on the document type and chip location, rebuilds the dots and reapplies the stored
 * position; attachAdapter then hands that adapter to the pager. Swipes and button taps both go
 * through setPosition, which wraps the index, updates the dots at once and posts a sync that tells
 * the adapter which page animates and moves the pager. Detaching drops the adapter, so
 * attachAdapter has nothing to attach until setViewData runs again.
 */
package com.pelmelin.nfc.legacy.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.ColorUtils
import app.res.DimenRes
import binding.PagerNavigationBinding
import app.animation.AnimatedInstructionView
import app.animation.FlipPassportInstructionView
import app.animation.NfcDocumentAnimationView
import app.animation.OpenPassportInstructionView
import app.animation.PassportCoverAnimationView
import app.animation.SimpleDocumentAnimationView
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import app.service.ResourceIds
import nl.galtatia.nfclocation.DocNFCLocation

class InstructionCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as parent attaches the inflated views directly to this RelativeLayout.
     */
    private val binding = PagerNavigationBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Null until setViewData and again after detach; while null, setPosition and syncPager do
     * nothing.
     */
    private var adapter: CarouselAdapter? = null
    /**
     * Kept across setViewData calls and re-wrapped into the new step count each time; only
     * setPosition writes it.
     */
    private var position = 0

    /**
     * A button tap moves the pager in syncPager, which fires this again with the same index, so
     * setPosition runs a second time with an unchanged value.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Qualified because the callback's parameter shadows the outer position field.
            this@InstructionCarousel.setPosition(position)
        }
    }

    init {
        // onAttachedToWindow unregisters before registering, so this first registration is never
        // doubled.
        binding.pager.registerOnPageChangeCallback(pageChangeListener)
        binding.ibBack.setOnClickListener(::onBackClicked)
        binding.ibNext.setOnClickListener(::onNextClicked)
        // Hidden until setViewData knows whether there is more than one step.
        setButtonsVisible(false)
    }

    /**
     * One state list covers normal, pressed and disabled, shared by both buttons.
     */
    private fun applyIconTint(viewData: UIResources) {
        val iconTint = ColorUtils.getColorStateList(
            context,
            viewData,
            UIResources.ReadIDColor.ICON_BUTTON_COLOR,
            UIResources.ReadIDColor.ICON_BUTTON_PRESSED_COLOR,
            UIResources.ReadIDColor.ICON_BUTTON_DISABLED_COLOR
        )
        binding.ibBack.imageTintList = iconTint
        binding.ibNext.imageTintList = iconTint
    }

    private fun addIndicator(
        viewData: UIResources,
        indicatorSize: Int,
        index: Int,
        indicatorMargin: Int
    ) {
        // The selected colour in this state list is what updateProgressIndicator switches on
        // through isSelected.
        val indicator = View(context).apply {
            setBackgroundResource(DrawableResources.carouselIndicator)
            backgroundTintList = ColorUtils.getColorStateList(
                context,
                viewData,
                UIResources.ReadIDColor.CAROUSEL_INDICATOR_COLOR,
                UIResources.ReadIDColor.CAROUSEL_INDICATOR_SELECTED_COLOR,
            )

            layoutParams = MarginLayoutParams(indicatorSize, indicatorSize)
        }
        binding.llCarouselProgress.addView(indicator)

        // Only dots after the first get a leading margin, so spacing falls between dots: three
        // dots give two gaps.
        if (index > 0) {
            (indicator.layoutParams as MarginLayoutParams).marginStart = indicatorMargin
        }
    }

    private fun setButtonsVisible(visible: Boolean) {
        binding.ibBack.isVisible = visible
        binding.ibNext.isVisible = visible
    }

    /**
     * The adapter is told first so the rebind shows the right page, then the pager moves to it.
     */
    private fun syncPager() {
        val adapter = this.adapter ?: return
        adapter.select(position)
        binding.pager.currentItem = position
    }

    /**
     * Goes from the pager's current item rather than the stored position; on the first step
     * setPosition wraps -1 to the last step.
     */
    private fun onBackClicked(view: View) {
        setPosition(binding.pager.currentItem - 1)
    }

    private fun onNextClicked(view: View) {
        setPosition(binding.pager.currentItem + 1)
    }

    /**
     * Defers the pager change until after the current callback or setViewData call has returned.
     */
    private fun scheduleSync() {
        post { syncPager() }
    }

    /**
     * Runs at once, unlike the posted sync, so the dots change before the pager does.
     */
    private fun updateProgressIndicator() {
        binding.llCarouselProgress.children.forEachIndexed { index, it ->
            it.isSelected = index == position
        }
    }

    /**
     * With three steps: -1 becomes 2, 3 becomes 0, and 1 stays 1. Without an adapter the call is
     * dropped and position is unchanged.
     */
    private fun setPosition(position: Int) {
        adapter?.let {
            val itemCount = it.itemCount
            // Wraps around at both ends of the carousel
            val normalizedPosition = when {
                position < 0 -> itemCount - 1
                position >= itemCount -> 0
                else -> position
            }
            this@InstructionCarousel.position = normalizedPosition
            scheduleSync()
            updateProgressIndicator()
        }
    }

    /**
     * Attaches whatever adapter is stored, which is null before setViewData and after detach.
     */
    fun attachAdapter() {
        binding.pager.adapter = adapter
        // The pager starts a new adapter at its first page: the step shown goes on (turned, the screen keeps it).
        binding.pager.setCurrentItem(position, false)
    }

    /**
     * Order matters: the new adapter must be stored before setPosition wraps the kept index into
     * its step count. A stored 4 from a passport becomes 0 for a two-step identity card.
     */
    fun setViewData(nfcAnimationViewData: NFCAnimationViewData) {
        applyIconTint(nfcAnimationViewData.uiResources)

        val adapter = CarouselAdapter(nfcAnimationViewData)
        this.adapter = adapter

        val itemCount = adapter.itemCount
        setButtonsVisible(itemCount > 1)
        // Clears old dots so repeated calls don't stack them.
        binding.llCarouselProgress.removeAllViews()
        if (itemCount > 1) {
            val indicatorSize = resources.getDimensionPixelSize(ResourceIds.firstResourceId)
            val indicatorMargin = resources.getDimensionPixelSize(DimenRes.indicatorSpacing)
            for (i in 0 until itemCount) {
                addIndicator(nfcAnimationViewData.uiResources, indicatorSize, i, indicatorMargin)
            }
        }
        setPosition(position)
    }

    /**
     * Only the pager loses the adapter; it stays stored, so attachAdapter can put it back.
     */
    fun clearAdapter() {
        binding.pager.adapter = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.pager.unregisterOnPageChangeCallback(pageChangeListener)
        binding.pager.registerOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Releases the callback and both adapter references.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pager.unregisterOnPageChangeCallback(pageChangeListener)
        binding.pager.adapter = null
        adapter = null
    }

    private class CarouselAdapter(
        private val nfcAnimationViewData: NFCAnimationViewData
    ) : RecyclerView.Adapter<CarouselAdapter.InstructionViewHolder>() {

        /**
         * Identity cards and driving licences get two steps; every other type gets three to five.
         */
        private val items = when (nfcAnimationViewData.internalDocumentType) {
            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE,
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2 -> {
                listOf(
                    InstructionType.SIDE_VIEW,
                    InstructionType.SLIDE
                )
            }
            else -> {
                // takeIf yields null for both passport page steps when the chip sits at
                // PASSPORT_INNER_BACK_MIDDLE, and listOfNotNull drops them, leaving three steps.
                listOfNotNull(
                    InstructionType.SIDE_VIEW,
                    InstructionType.SLIDE,
                    InstructionType.REMOVE_COVER,
                    InstructionType.PASSPORT_PHOTO_PAGE.takeIf {
                        nfcAnimationViewData.docNfcReadInstruction.location != DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                    },
                    InstructionType.PASSPORT_BACK_PAGE.takeIf {
                        nfcAnimationViewData.docNfcReadInstruction.location != DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                    },
                )
            }
        }

        class InstructionViewHolder(
            val carouselInstructionView: AnimatedInstructionView,
        ) : RecyclerView.ViewHolder(carouselInstructionView)

        /**
         * Only the page at this index animates; the rest are hidden.
         */
        private var selectedPosition = 0

        fun select(position: Int) {
            selectedPosition = position
            // Rebinds every holder, so the old page hides and the new one shows.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {
            val context = parent.context
            // viewType is the enum ordinal from getItemViewType, so entries maps it back to the
            // step.
            val viewInstructionType = InstructionType.entries[viewType]
            val view: AnimatedInstructionView =
                when (viewInstructionType) {
                    InstructionType.SIDE_VIEW -> {
                        NfcDocumentAnimationView(context)
                    }
                    InstructionType.SLIDE -> {
                        SimpleDocumentAnimationView(context)
                    }

                    InstructionType.REMOVE_COVER -> {
                        PassportCoverAnimationView(context)
                    }

                    InstructionType.PASSPORT_PHOTO_PAGE -> {
                        OpenPassportInstructionView(context)
                    }

                    InstructionType.PASSPORT_BACK_PAGE -> {
                        FlipPassportInstructionView(context)
                    }
                }

            // ViewPager2 requires its pages to fill it in both directions.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // View data is set once at creation; binding only toggles show and hide.
            view.setAnimationViewData(nfcAnimationViewData)
            return InstructionViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Each step has its own view type, so a holder is never reused for a step with a different
         * view class.
         */
        override fun getItemViewType(position: Int): Int = items[position].ordinal

        override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
            if (selectedPosition == position) {
                holder.carouselInstructionView.show()
            } else {
                holder.carouselInstructionView.hide()
            }
        }
    }

    /**
     * Ordinals double as RecyclerView view types.
     */
    private enum class InstructionType {
        SIDE_VIEW,
        SLIDE,
        REMOVE_COVER,
        PASSPORT_PHOTO_PAGE,
        PASSPORT_BACK_PAGE
    }
}
