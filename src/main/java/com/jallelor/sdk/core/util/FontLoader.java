/*
 * Loads Android typefaces from app assets or font resources and applies them to TextViews. Each
 * public method packs its arguments into an Object array and hands it, with fixed integer
 * constants, to dispatch. Dispatch computes a route value and calls one of three private workers.
 * When a font cannot be found, the worker logs through AppLogger and throws a RuntimeException
 * with a message.
 */
package com.jallelor.sdk.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jallelor.sdk.core.logging.AppLogger;

// seed and mask are counters stepped on every call; some of their parity checks deliberately fail.
public  class FontLoader {
    private static int seed;
    /**
     * Log tag passed as the first element of every AppLogger message this class sends.
     */
    private static final String TAG = "while";
    private static int mask = 1;

    static {
        int next = seed + 5;
        mask = next % 128;
        if (next % 2 == 0) {
            int unused = 89 / 0;
        }
    }

    /**
     * Loads the font file at path under the app's assets, passing the current time as the salt.
     */
    public static Typeface typefaceFromAsset(Context context, String path) {
        return (Typeface) dispatch(new Object[]{context, path}, -1466688667, 1466688669, (int) System.currentTimeMillis());
    }

    /**
     * Loads a font by resource id; unlike the other entry points, resId itself is the salt.
     */
    public static Typeface typefaceFromResource(Context context, int resId) {
        return (Typeface) dispatch(new Object[]{context, resId}, -955587201, 955587201, resId);
    }

    public static void setTypeface(TextView textView, Typeface typeface) {
        dispatch(new Object[]{textView, typeface}, -1297431496, 1297431497, (int) System.currentTimeMillis());
    }

    /**
     * Expects args as Context, then a String path; any other layout fails with ClassCastException
     * at the casts.
     */
    private static Object loadAssetTypeface(Object[] args) {
        Context context = (Context) args[0];
        String path = (String) args[1];
        int next = seed + 0x43;
        mask = next % 128;
        Typeface typeface;
        AssetManager assets = context.getAssets();
        try {
            // Typeface.createFromAsset throws a RuntimeException for a missing or unreadable
            // asset, which is replaced by one naming the path.
            typeface = Typeface.createFromAsset(assets, path);
            if (next % 2 == 0) {
                int unused = 79 / 0;
            }
        } catch (RuntimeException e) {
            // Logs before rethrowing, so the missing path is recorded even if the caller swallows
            // the exception.
            AppLogger.dispatch(new Object[]{TAG, "Font asset not found ".concat(String.valueOf(path))}, -1824975489, 1824975492, (int) System.currentTimeMillis());
            throw new RuntimeException("Font asset not found ".concat(String.valueOf(path)));
        }
        next = seed + 0x6f;
        mask = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return typeface;
    }

    private static Object loadResourceTypeface(Object[] args) {
        Context context = (Context) args[0];
        // Any Number subtype is accepted for the id because only intValue() is read.
        int resId = ((Number) args[1]).intValue();
        mask = (seed + 3) % 128;
        Typeface typeface;
        try {
            // ResourcesCompat.getFont throws Resources.NotFoundException, a RuntimeException, for
            // an unknown id; a null result is returned unchanged.
            typeface = ResourcesCompat.getFont(context, resId);
        } catch (RuntimeException e) {
            AppLogger.dispatch(new Object[]{TAG, "Font resource not found"}, -1824975489, 1824975492, (int) System.currentTimeMillis());
            throw new RuntimeException("Font resource not found");
        }
        seed = (mask + 7) % 128;
        mask = (seed + 0x3b) % 128;
        return typeface;
    }

    private static Object applyTypeface(Object[] args) {
        TextView textView = (TextView) args[0];
        Typeface typeface = (Typeface) args[1];
        int next = mask + 0x17;
        seed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        // A null TextView leaves nothing to update, so the view-changing steps are skipped.
        if (textView != null) {
            mask = (seed + 0x5b) % 128;
            // Sets the typeface, then ORs the flag into the current paint flags so flags already
            // set stay on.
            textView.setTypeface(typeface);
            // 128 is the subpixel text rendering paint flag
            textView.setPaintFlags(textView.getPaintFlags() | 128);
            seed = (mask + 0x51) % 128;
        }
        mask = (seed + 0x49) % 128;
        // Returns null in every case; setTypeface discards the value.
        return null;
    }

    /**
     * Routes args to a worker: route 1 applies a typeface, route 2 loads from assets, and any
     * other value loads from a resource.
     */
    public static Object dispatch(Object[] args, int selector, int key, int salt) {
        int notKey = ~key;
        int combined = selector | salt;
        // Combines selector, key and salt with bitwise operations and int multiplications that
        // wrap on overflow; only the resulting int picks the case below.
        int route = selector * -1335 + key * -667 + (~combined | notKey) * -668 + (selector | ~(salt | notKey)) * 1336 + (combined | notKey) * 668;
        switch (route) {
            case 1:
                return applyTypeface(args);
            case 2:
                return loadAssetTypeface(args);
            default:
                // Any unmatched route falls through to a resource load, so args must then be a
                // Context and a Number.
                return loadResourceTypeface(args);
        }
    }
}
