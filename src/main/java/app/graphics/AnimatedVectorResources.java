package app.graphics;

import X.c_2;
import X.e_2;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import org.xmlpull.v1.XmlPullParser;

import p0.p_2;

public abstract class AnimatedVectorResources {

    public static final W.a_2 animatedVectorResource(W.a_2.a_3 companion, int resId, p0.m composer, int changed) {

        if (p_2.H()) {
            p_2.Q(-976666674, changed, -1, "androidx.compose.animation.graphics.res.animatedVectorResource (AnimatedVectorResources.android.kt:42)");
        }
        Context context = (Context) composer.M(AndroidCompositionLocals_androidKt.g());
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Reload when the resource id may have changed since the last composition
        boolean invalid = (changed & 112 ^ 48) > 32 && composer.i(resId) || (changed & 48) == 32;
        Object value = composer.g();
        // The resource is loaded only when invalid or when the stored value equals p0.m.a.a(); the
        // result is written back with composer.H.
        if (invalid || value == p0.m.a.a()) {
            value = AnimatedVectorResources.loadAnimatedVector(theme, resources, resId);
            composer.H(value);
        }
        W.a_2 property = (W.a_2) value;
        if (p_2.H()) {
            p_2.P();
        }
        return property;

    }

    /**
     * Parses the resource XML on every call; this method does no caching.
     */
    public static final W.a_2 loadAnimatedVector(Resources.Theme theme, Resources resources, int resId) {

        XmlPullParser parser = e_2.b(resources.getXml(resId));
        return c_2.a(parser, resources, theme, Xml.asAttributeSet(parser));

    }

}
