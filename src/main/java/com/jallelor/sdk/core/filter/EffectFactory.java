package com.jallelor.sdk.core.filter;

import android.content.Context;

import com.jallelor.sdk.core.curves.ScreenController;
import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.queue.CaptureStep;
import com.jallelor.sdk.core.queue.ConfigStep;
import com.jallelor.sdk.core.queue.Initializer;
import com.jallelor.sdk.core.queue.ReleaseStep;
import com.jallelor.sdk.core.queue.RenderStep;
import com.jallelor.sdk.core.queue.Starter;
import com.jallelor.sdk.core.queue.Toggler;
import com.jallelor.sdk.core.queue.ValidateStep;

/**
 * Makes EffectsSurfaceView's effect steps, one queue step a type, each over the view's context and
 * render controller, for the screen's look (the orientation state it was made with).
 */
final class EffectFactory {

    /** The effects, in the order FilterSwitchMap numbers them. */
    enum EffectType {
        FLASHING_LITE, COMPOSED_LITE, SOBEL_LITE, COLOR_ADJUSTMENT_LITE, CROP, BLUR_WITH_HOVAL, VIGNETTE, ROUND_CORNERS_MASK
    }

    private final SessionConfig.OrientationState orientation;

    EffectFactory(SessionConfig.OrientationState orientation) {
        this.orientation = orientation;
    }

    /** [factory, context, type, controller]: the step for the type. */
    static Object dispatch(Object[] args, int key, int check, int seed) {
        Context context = (Context) args[1];
        EffectType type = (EffectType) args[2];
        ScreenController controller = (ScreenController) args[3];
        switch (FilterSwitchMap.filterTypeOrdinals[type.ordinal()]) {
            case 1:
                return new ValidateStep(context, controller);
            case 2:
                return new ReleaseStep(context, controller);
            case 3:
                return new Toggler(context, controller);
            case 4:
                return new ConfigStep(context, controller);
            case 5:
                return new Initializer(context, controller);
            case 6:
                return new RenderStep(context, controller);
            case 7:
                return new Starter(context, controller);
            case 8:
                return new CaptureStep(context, controller);
            default:
                throw new IllegalArgumentException(type.name());
        }
    }
}
