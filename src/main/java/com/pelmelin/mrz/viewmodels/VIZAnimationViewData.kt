/*
 * Holds the data for the VIZ scanning animation and derives two things from its page type: the
 * instruction text resource and a pair of placeholder drawables. textId maps every page type
 * explicitly, grouping the sides by document family. phoneImages matches only some types and sends
 * the rest to the generic travel document drawables. Both values are recomputed from pageType on
 * every read.
 */
package com.pelmelin.mrz.viewmodels

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.viewmodels.AnimationViewData
import drawables.DrawableIds
import app.service.ResourceIds

@Keep
public data class VIZAnimationViewData(
    override val uiResources: UIResources,
    override val playCount: Int,
    val pageType: PageType,
    val internalDocumentType: InternalDocumentType,
) : AnimationViewData {
    /**
     * This when has no else branch, so a new PageType needs a text here before the code compiles.
     * Both visa types share one text.
     */
    internal val textId: Int
        get() =
            when (pageType) {
                PageType.IDENTITY_CARD_TD1_FRONT,
                PageType.IDENTITY_CARD_TD2_FRONT,
                PageType.IDENTITY_CARD_FRONT,
                PageType.CNIS_FRONT,
                -> ResourceIds.rid_viz_animation_id_card_front

                PageType.IDENTITY_CARD_TD1_BACK,
                PageType.IDENTITY_CARD_TD2_BACK,
                PageType.IDENTITY_CARD_BACK,
                PageType.CNIS_BACK,
                -> ResourceIds.rid_viz_animation_id_card_back

                PageType.DRIVING_LICENCE_FRONT,
                PageType.EU_DRIVING_LICENCE_FRONT,
                -> ResourceIds.rid_viz_animation_driving_licence_front

                PageType.DRIVING_LICENCE_BACK -> ResourceIds.rid_viz_animation_driving_licence_back
                PageType.PASSPORT_DATA_PAGE_FRONT -> ResourceIds.rid_viz_animation_passport_front
                PageType.PASSPORT_DATA_PAGE_BACK -> ResourceIds.rid_viz_animation_passport_back
                PageType.MACHINE_READABLE_VISA_TYPE_A,
                PageType.MACHINE_READABLE_VISA_TYPE_B,
                -> ResourceIds.rid_viz_animation_machine_readable_visa
            }

    // Pair of (phone image, page image) drawables for the animation.
    internal val phoneImages: Pair<Int, Int>
        get() {
            // The first element of the pair is the phone drawable and the second is the page
            // drawable. Because of the else branch, unmatched types get the generic pair instead
            // of a compile error. For example, PASSPORT_DATA_PAGE_FRONT matches no branch and ends
            // up with the generic travel document drawables.
            return when (pageType) {
                PageType.IDENTITY_CARD_TD1_BACK ->
                    DrawableIds.PHONE_IMAGE_FID_BACK_PLACEHOLDER to
                        DrawableIds.PAGE_IMAGE_FID_BACK_PLACEHOLDER

                // This group mixes sides: IDENTITY_CARD_TD1_FRONT gets the same CNIS back
                // drawables as the TD2 and CNIS back pages, while TD1_BACK has a pair of its own.
                PageType.IDENTITY_CARD_TD2_BACK,
                PageType.CNIS_BACK,
                PageType.IDENTITY_CARD_TD1_FRONT,
                -> DrawableIds.PHONE_IMAGE_CNIS_FR_BACK_PLACEHOLDER to
                    DrawableIds.PAGE_IMAGE_CNIS_FR_BACK_PLACEHOLDER

                PageType.DRIVING_LICENCE_BACK ->
                    DrawableIds.PHONE_IMAGE_DL_BACK_PLACEHOLDER to
                        DrawableIds.PAGE_IMAGE_DL_BACK_PLACEHOLDER

                PageType.IDENTITY_CARD_TD2_FRONT,
                PageType.CNIS_FRONT,
                -> DrawableIds.PHONE_IMAGE_CNIS_FR_FRONT_PLACEHOLDER to
                    DrawableIds.PAGE_IMAGE_CNIS_FR_FRONT_PLACEHOLDER

                PageType.EU_DRIVING_LICENCE_FRONT,
                PageType.DRIVING_LICENCE_FRONT,
                -> DrawableIds.PHONE_IMAGE_DL_FRONT_PLACEHOLDER to
                    DrawableIds.PAGE_IMAGE_DL_FRONT_PLACEHOLDER

                // IDENTITY_CARD_FRONT, IDENTITY_CARD_BACK, PASSPORT_DATA_PAGE_FRONT and both visa
                // types match no branch above and fall through to the generic pair below.
                PageType.PASSPORT_DATA_PAGE_BACK ->
                    DrawableIds.PHONE_IMAGE_PASS_BACK_PLACEHOLDER to
                        DrawableIds.PAGE_IMAGE_PASS_BACK_PLACEHOLDER

                else -> DrawableIds.PHONE_IMAGE_GENERIC_TRAVEL_DOCUMENT_PLACEHOLDER to
                    DrawableIds.PAGE_IMAGE_GENERIC_TRAVEL_DOCUMENT_PLACEHOLDER
            }
        }
}
