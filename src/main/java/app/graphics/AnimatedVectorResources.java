/*
 * Loads an animated vector drawable from an XML resource during composition and keeps it in the
 * composer's remembered slot, so recomposition parses again only when the resource id is judged
 * changed. animatedVectorResource takes resources and theme from the local context and calls
 * loadAnimatedVector, which moves the parser to the first start tag and builds the vector from it.
 */
package app.graphics;

import androidx.compose.animation.graphics.vector.AnimatedImageVector;
import androidx.compose.animation.graphics.vector.compat.XmlAnimatedVectorParser_androidKt;
import androidx.compose.ui.graphics.vector.compat.XmlVectorParser_androidKt;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import org.xmlpull.v1.XmlPullParser;

public abstract class AnimatedVectorResources {

    public static final AnimatedImageVector animatedVectorResource(AnimatedImageVector.Companion companion, int resId, Composer composer, int changed) {

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-976666674, changed, -1, "androidx.compose.animation.graphics.res.animatedVectorResource (AnimatedVectorResources.android.kt:42)");
        }
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Reload when the resource id may have changed since the last composition
        boolean invalid = (changed & 112 ^ 48) > 32 && composer.changed(resId) || (changed & 48) == 32;
        Object value = composer.rememberedValue();
        // The resource is loaded only when invalid or when the stored value equals Composer.Companion.getEmpty(); the
        // result is written back with composer.updateRememberedValue.
        if (invalid || value == Composer.Companion.getEmpty()) {
            value = AnimatedVectorResources.loadAnimatedVector(theme, resources, resId);
            composer.updateRememberedValue(value);
        }
        AnimatedImageVector property = (AnimatedImageVector) value;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return property;

    }

    public static final AnimatedImageVector loadAnimatedVector(Resources.Theme theme, Resources resources, int resId) {

        // The attribute set wraps this same parser, so both read from the start tag found here.
        XmlPullParser parser = XmlVectorParser_androidKt.seekToStartTag(resources.getXml(resId));
        return XmlAnimatedVectorParser_androidKt.parseAnimatedImageVector(parser, resources, theme, Xml.asAttributeSet(parser));

    }

}
