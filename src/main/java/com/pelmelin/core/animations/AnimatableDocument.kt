/*
 * A subclass calls init with the UI resources and a document type. The base init runs first, and
 * then the type picks one drawing, which becomes both the front and the back image.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import app.service.DrawableResources
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources

/**
 * A document in an instruction animation. Given its type, it shows that document's drawing on both sides.
 */
@Keep
abstract class AnimatableDocument @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatableObject(context, attrs, defStyleAttr) {

    open fun init(uiResources: UIResources, type: InternalDocumentType) {
        init(uiResources)
        // Both licence types share one drawing and the four card types share another. Every other
        // type, visas included, falls to the passport cover, so MACHINE_READABLE_VISA_TYPE_B shows
        // a passport.
        val drawable = when (type) {
            InternalDocumentType.DRIVING_LICENCE,
            InternalDocumentType.EU_DRIVING_LICENCE -> DrawableResources.drivingLicence
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.CNIS -> DrawableResources.identityCard
            else -> DrawableResources.passportCover
        }
        setInitialFrontImageResource(drawable)
        setInitialBackImageResource(drawable)
    }
}
