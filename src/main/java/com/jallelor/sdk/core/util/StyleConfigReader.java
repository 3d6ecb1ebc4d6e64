/*
 * Reads and writes camera facing, screen orientation, overlay style, colour, certificate-pin and
 * bitmap settings to and from org.json objects, falling back to a caller-supplied default when a
 * key is missing or its text is not recognised. Each typed wrapper packs its arguments into an
 * Object array and calls dispatch, whose selector is the sum of its first two int arguments. The
 * chosen helper unpacks the array by position, and the wrapper casts the result back. Helpers also
 * call one another through dispatch, so an enum goes out as a lowercase name
 * (NativeBridge.LANDSCAPE as "landscape") and is parsed back by the matching name reader. Two
 * static counters, stateSeed and stateValue, are shared by all helpers and rewritten on most
 * calls.
 */
package com.jallelor.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.jallelor.sdk.api.exception.ResourceWrappedException;
import com.jallelor.sdk.core.camera.CameraFacing;
import com.jallelor.sdk.core.camera.NativeBridge;
import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.logging.Diagnostics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static utility methods for JSON serialisation and deserialisation of SessionConfig fields.
 */
public class StyleConfigReader {
    // Counters updated on every call; their parity guards failure branches that are never meant to run.
    private static int stateSeed = 1;
    /**
     * Passed as the first element to Diagnostics.dispatch when a put in writeValue fails.
     */
    private static String logTag = "else";
    /**
     * Companion counter to stateSeed: helpers usually read one counter and assign the other, and
     * each update ends in % 128.
     */
    private static int stateValue;

    static {
        int i = stateSeed;
        int i1 = (i | 0x4d) << 1;
        int i2 = -(~i & 0x4d | i & ~0x4d);
        // (a & b) + (a | b) equals a + b, and i1 + i2 = 2·(seed | 0x4d) − (seed ^ 0x4d) = seed +
        // 0x4d, so the initial stateSeed of 1 gives 1 + 77 = 78 as the starting stateValue.
        stateValue = ((i1 & i2) + (i2 | i1)) % 128;
    }

    /**
     * Selector 540068395 + -540068384 = 11 reaches styleToJson, which returns null unless active
     * is a LineStyle or an Inactive style.
     */
    private static JSONObject buildStyleJson(SessionConfig.OrientationState active,
            SessionConfig.OrientationState inactive) {
        return (JSONObject) dispatch(new Object[]{active, inactive}, 540068395, -540068384,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector 1097851466 + -1097851458 = 8 reaches writeColorPair, which stores the object
     * styleToJson builds from the pair under key.
     */
    public static void putColorPair(JSONObject json, String key, SessionConfig.OrientationState active,
            SessionConfig.OrientationState inactive) {
        dispatch(new Object[]{json, key, active, inactive}, 1097851466, -1097851458, (int) System.currentTimeMillis());
    }

    /**
     * Selector 1169126531 + -1169126514 = 17 reaches intArrayToJson, which returns an empty
     * JSONArray instead of throwing if the array constructor rejects its input.
     */
    public static JSONArray intsToJsonArray(int[] ints) {
        return (JSONArray) dispatch(new Object[]{ints}, 1169126531, -1169126514, (int) System.currentTimeMillis());
    }

    // Runs the helper selected by the key arguments.
    public static Object dispatch(Object[] args, int first, int second, int noise) {
        // The switch below reduces to first + second. Per bit, the terms (f&s | s&n | ~(f|s|n)),
        // (f|s) and (~f&s&n | ~(f|s|n)) combine so that every noise bit cancels, leaving 253·(f+s)
        // − 252·(f+s). So dispatch(args, 11, 0, x) and dispatch(args, 540068395, -540068384, x)
        // both pick case 11 for any x. A new wrapper's two keys only need to sum, with int
        // wraparound, to the case number.
        int i3 = ~second;
        int i4 = i3 | ~noise;
        int i5 = second | first;
        int i6 = ~(noise | i5);
        switch (first * 253 + second * 253 + (~(~first | i3) | ~i4 | i6) * -252 + i5 * -252
                + (~(first | i4) | i6) * 252) {
            // Case 1, used by getResourceId: args are the context, the JSON object, the key
            // holding the resource name, and the resource type.
            case 1:
                return lookUpResourceId(args);
            case 2:
                return themeFromName(args);
            // Case 3 reads a facing. It takes the stored string under key, or the default's own
            // name (case 21) when the key is absent, and parses it with case 29 using the same
            // default. An unknown stored name therefore also yields the default.
            case 3:
                {
                    Object[] args1 = new Object[2];
                    JSONObject json = (JSONObject) args[0];
                    String key = (String) args[1];
                    Object[] args2 = new Object[1];
                    CameraFacing facing = (CameraFacing) (args2[0] = (CameraFacing) args[2]);
                    int i7 = stateValue;
                    stateSeed = ((i7 ^ 0x6f) + ((i7 & 0x6f) << 1)) % 128;
                    // The fallback name is computed before optString runs, even when the key is
                    // present. A null default therefore reaches the switch in nameOfFacing and
                    // throws NullPointerException.
                    args1[0] = json.optString(key,
                            (String) dispatch(args2, -358018359, 358018380, (int) System.currentTimeMillis()));
                    args1[1] = facing;
                    CameraFacing result = (CameraFacing) dispatch(args1, -1244723964,
                            1244723993, (int) System.currentTimeMillis());
                    int i8 = stateSeed;
                    stateValue = (((i8 | 0x73) << 1) - (i8 ^ 0x73)) % 128;
                    return result;
                }
            // Case 4 forwards json and key to case 6 unchanged, so getStringOrNull and getString
            // give the same result.
            case 4:
                {
                    Object[] args1 = {(JSONObject) args[0], (String) args[1]};
                    int i7 = stateValue;
                    stateSeed = (-2 - ~((i7 & 0x32) + (i7 | 0x32))) % 128;
                    String value = (String) dispatch(args1, 1447275053, -1447275047, (int) System.currentTimeMillis());
                    int i8 = stateSeed;
                    int i9 = i8 & 0x4d;
                    int i10 = (i8 | 0x4d) & ~i9;
                    int i11 = i9 << 1;
                    stateValue = ((i10 & i11) + (i10 | i11)) % 128;
                    return value;
                }
            case 5:
                return readColor(args);
            // Case 6 returns null for a null json object, a missing key or an explicit JSON null,
            // because isNull is true for both of the last two. Otherwise optString returns the
            // value as text, so a stored number 5 comes back as "5".
            case 6:
                {
                    JSONObject json = (JSONObject) args[0];
                    String key = (String) args[1];
                    int i7 = stateSeed;
                    int i8 = i7 & 0x7d;
                    int i9 = -(-(i7 ^ 0x7d | i8));
                    int i10 = ((i8 & i9) + (i9 | i8)) % 128;
                    stateValue = i10;
                    if (json != null) {
                        i10 += 101;
                        stateSeed = i10 % 128;
                        if (!json.isNull(key)) {
                            String value = json.optString(key);
                            int i11 = stateValue;
                            int i12 = i11 & 0x77;
                            stateSeed = (i12 + (i11 ^ 0x77 | i12)) % 128;
                            return value;
                        }
                    }
                    stateValue = (stateSeed + 25) % 128;
                    return null;
                }
            case 7:
                return effectFromName(args);
            case 8:
                return writeColorPair(args);
            case 9:
                return readInteger(args);
            case 10:
                return floatArrayToJson(args);
            case 11:
                return styleToJson(args);
            // Case 12 formats a colour as '#' followed by eight upper-case hex digits, alpha
            // first. args1 is passed as the varargs array, so 0xFF404040 gives "#FF404040". A
            // negative int prints as its unsigned bit pattern, not with a minus sign.
            case 12:
                {
                    Object[] args1 = {(Integer) args[0]};
                    int i7 = stateSeed;
                    int i8 = (i7 & 0x29) + (i7 | 0x29);
                    stateValue = i8 % 128;
                    if (i8 % 2 != 0) {
                        return String.format("#%08X", args1);
                    }
                    return String.format("#%08X", args1);
                }
            // Case 13 parses a line style from the nested object under key. If that object is
            // absent, the default (possibly null) is returned as it is. Each field falls back to
            // the default's matching value or, with no default, to SHADED, #404040 and #FAFAFA.
            // Example: {"style":"vibrant"} with a null default gives a VIBRANT style with
            // foreground 0xFF404040 and background 0xFFFAFAFA.
            case 13:
                {
                    JSONObject json = (JSONObject) args[0];
                    String key = (String) args[1];
                    SessionConfig.OrientationState.LineStyle defaultValue = (SessionConfig.OrientationState.LineStyle) args[2];
                    JSONObject styleJson = json.optJSONObject(key);
                    if (styleJson == null) {
                        return defaultValue;
                    }
                    // optString("style") yields "" when the field is missing, which matches no
                    // theme name, so themeFromName returns the fallback theme computed next.
                    return new SessionConfig.OrientationState.LineStyle(parseTheme(styleJson.optString("style"),
                            defaultValue != null
                            ? (SessionConfig.OverlayTheme) SessionConfig.OrientationState.LineStyle.dispatch(new Object[]{defaultValue},
                            1874380172, -1874380170, System.identityHashCode(defaultValue)) : SessionConfig.OverlayTheme.SHADED),
                            getColorOrDefault(styleJson, "foreground_color",
                            defaultValue != null
                            ? ((Integer) SessionConfig.OrientationState.LineStyle.dispatch(new Object[]{defaultValue},
                            -331685274, 331685278, System.identityHashCode(defaultValue))).intValue()
                            : Color.parseColor("#404040")),
                            getColorOrDefault(styleJson, "background_color",
                            defaultValue != null
                            ? ((Integer) SessionConfig.OrientationState.LineStyle.dispatch(new Object[]{defaultValue},
                            -1854080162, 1854080165, System.identityHashCode(defaultValue))).intValue()
                            : Color.parseColor("#FAFAFA")));
                }
            // Case 14 turns a background effect into its name: BLUR becomes "blur" and every other
            // constant "clear", the two names effectFromName accepts. A null effect throws
            // NullPointerException at the switch.
            case 14:
                {
                    SessionConfig.BackgroundEffect effect = (SessionConfig.BackgroundEffect) args[0];
                    stateSeed = (stateValue + 121) % 128;
                    switch (effect) {
                        case BLUR:
                            {
                                int i7 = stateValue;
                                int i8 = i7 & 0x25;
                                stateSeed = (i8 - ~(i7 ^ 0x25 | i8) - 1) % 128;
                                return "blur";
                            }
                        default:
                            {
                                int i7 = stateSeed;
                                stateValue = ((i7 & 0x5b) + (i7 | 0x5b)) % 128;
                                return "clear";
                            }
                    }
                }
            case 15:
                return nameOfTheme(args);
            // Case 16 stores the facing's name (case 21) under key through writeValue (case 27);
            // getFacingOrDefault reads it back through case 3.
            case 16:
                {
                    Object[] args1 = new Object[3];
                    args1[0] = (JSONObject) args[0];
                    args1[1] = (String) args[1];
                    Object[] args2 = {(CameraFacing) args[2]};
                    int i7 = stateSeed;
                    int i8 = i7 ^ 0x53;
                    int i9 = (i7 & 0x53) << 1;
                    stateValue = (((i8 | i9) << 1) - (i9 ^ i8)) % 128;
                    args1[2] = (String) dispatch(args2, -358018359, 358018380, (int) System.currentTimeMillis());
                    dispatch(args1, 122123344, -122123317, (int) System.currentTimeMillis());
                    int i10 = stateSeed;
                    int i11 = i10 & 0x6b;
                    int i12 = -(-(i10 | 0x6b));
                    stateValue = ((i11 ^ i12) + ((i12 & i11) << 1)) % 128;
                    return null;
                }
            case 17:
                return intArrayToJson(args);
            case 18:
                return writeOrientation(args);
            case 19:
                return readBitmap(args);
            case 20:
                return orientationFromName(args);
            case 21:
                return nameOfFacing(args);
            case 22:
                return describeValue(args);
            case 23:
                return readCertificates(args);
            case 24:
                return stringArrayToJson(args);
            case 25:
                return readDouble(args);
            case 26:
                return readOrientation(args);
            case 27:
                return writeValue(args);
            case 28:
                return readStyle(args);
            case 29:
                return facingFromName(args);
            case 30:
                return writeColorDescription(args);
            case 31:
                return nameOfOrientation(args);
            // Selector 0 lands here: decodeBitmapOrNull's keys 214928097 and -214928097 cancel,
            // and any sum without a case of its own also ends up in this branch.
            default:
                return readBitmapOrNull(args);
        }
    }

    /**
     * Selector -828212136 + 828212154 = 18 reaches writeOrientation, which stores the
     * orientation's lowercase name.
     */
    public static void putOrientation(JSONObject json, String key, NativeBridge orientation) {
        dispatch(new Object[]{json, key, orientation}, -828212136, 828212154, (int) System.currentTimeMillis());
    }

    /**
     * Selector 1417181727 + -1417181703 = 24 reaches stringArrayToJson, with the same empty-array
     * result on a constructor failure.
     */
    public static JSONArray stringsToJsonArray(String[] strings) {
        return (JSONArray) dispatch(new Object[]{strings}, 1417181727, -1417181703, (int) System.currentTimeMillis());
    }

    /**
     * Selector -221999887 + 221999888 = 1 reaches lookUpResourceId. The result is the identifier
     * of the resource named by json[nameKey] in the app's own package, or -1 when the name is
     * empty or missing or no such resource exists.
     */
    public static int getResourceId(Context context, JSONObject json, String nameKey, String type) {
        return ((Integer) dispatch(new Object[]{context, json, nameKey, type}, -221999887, 221999888,
                (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Selector 122123344 + -122123317 = 27 reaches writeValue. The other put methods in this class
     * also end in this case after converting their value to text or an object.
     */
    public static void putJsonValue(JSONObject json, String key, Object value) {
        dispatch(new Object[]{json, key, value}, 122123344, -122123317, (int) System.currentTimeMillis());
    }

    /**
     * Selector -358018359 + 358018380 = 21 reaches nameOfFacing, which returns "external" for
     * EXTERNAL and "front" for any other facing.
     */
    private static String getFacingName(CameraFacing facing) {
        return (String) dispatch(new Object[]{facing}, -358018359, 358018380, (int) System.currentTimeMillis());
    }

    /**
     * Selector 1797592582 + -1797592559 = 23 reaches readCertificates. A missing or non-array
     * value gives the default list itself. An empty array gives a new empty list, not the default.
     */
    public static List<SessionConfig.CertificatePin> parseCertificates(Context context, JSONObject json, String key,
            List<SessionConfig.CertificatePin> defaultValue) {
        return (List) dispatch(new Object[]{context, json, key, defaultValue}, 1797592582, -1797592559,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector -1244723964 + 1244723993 = 29 reaches facingFromName.
     */
    private static CameraFacing parseFacing(String name, CameraFacing defaultValue) {
        return (CameraFacing) dispatch(new Object[]{name, defaultValue}, -1244723964, 1244723993,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector -37865034 + 37865046 = 12 formats the colour as "#AARRGGBB" text.
     */
    private static String toHexColor(Integer color) {
        return (String) dispatch(new Object[]{color}, -37865034, 37865046, (int) System.currentTimeMillis());
    }

    /**
     * Selector -896119530 + 896119535 = 5 reaches readColor. defaultValue also fills the noise
     * argument, which the selector ignores.
     */
    public static int getColorOrDefault(JSONObject json, String key, int defaultValue) {
        return ((Integer) dispatch(new Object[]{json, key, defaultValue}, -896119530, 896119535, defaultValue)).intValue();
    }

    /**
     * Selector 838244731 + -838244706 = 25 reaches readDouble.
     */
    public static Double getDoubleOrDefault(JSONObject json, String key, Double defaultValue) {
        return (Double) dispatch(new Object[]{json, key, defaultValue}, 838244731, -838244706,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector 1247543769 + -1247543738 = 31 reaches nameOfOrientation.
     */
    private static String orientationName(NativeBridge orientation) {
        return (String) dispatch(new Object[]{orientation}, 1247543769, -1247543738, (int) System.currentTimeMillis());
    }

    /**
     * Selector 1098845263 + -1098845233 = 30 reaches writeColorDescription. Both ints are
     * formatted as hex colours and compared, so equal values store "default" and unequal ones
     * "custom" under key. For example, 0xFF000000 twice stores "default".
     */
    public static void putDimensions(JSONObject json, String key, int active, int inactive) {
        dispatch(new Object[]{json, key, active, inactive}, 1098845263, -1098845233, active);
    }

    /**
     * Selector 289690675 + -289690647 = 28 reaches readStyle.
     */
    public static SessionConfig.OrientationState parseStyle(JSONObject json, String key,
            SessionConfig.OrientationState defaultValue) {
        return (SessionConfig.OrientationState) dispatch(new Object[]{json, key, defaultValue}, 289690675, -289690647,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector 838552270 + -838552266 = 4, which forwards to case 6, the helper getString reaches
     * directly.
     */
    public static String getStringOrNull(JSONObject json, String key) {
        return (String) dispatch(new Object[]{json, key}, 838552270, -838552266, (int) System.currentTimeMillis());
    }

    /**
     * Selector 1373899198 + -1373899178 = 20 reaches orientationFromName.
     */
    private static NativeBridge parseOrientation(String name, NativeBridge defaultValue) {
        return (NativeBridge) dispatch(new Object[]{name, defaultValue}, 1373899198, -1373899178,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector -684586802 + 684586804 = 2 reaches themeFromName.
     */
    private static SessionConfig.OverlayTheme parseTheme(String name, SessionConfig.OverlayTheme defaultValue) {
        return (SessionConfig.OverlayTheme) dispatch(new Object[]{name, defaultValue}, -684586802, 684586804,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector 1817953333 + -1817953319 = 14, the inline BLUR/clear name switch.
     */
    private static String effectName(SessionConfig.BackgroundEffect effect) {
        return (String) dispatch(new Object[]{effect}, 1817953333, -1817953319, (int) System.currentTimeMillis());
    }

    /**
     * Selector -311647523 + 311647530 = 7 reaches effectFromName.
     */
    private static SessionConfig.BackgroundEffect parseEffect(String name, SessionConfig.BackgroundEffect defaultValue) {
        return (SessionConfig.BackgroundEffect) dispatch(new Object[]{name, defaultValue}, -311647523, 311647530,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector 1954645718 + -1954645705 = 13, the inline line-style parser.
     */
    private static SessionConfig.OrientationState.LineStyle parseLineStyle(JSONObject json, String key,
            SessionConfig.OrientationState.LineStyle defaultValue) {
        return (SessionConfig.OrientationState.LineStyle) dispatch(new Object[]{json, key, defaultValue}, 1954645718,
                -1954645705, (int) System.currentTimeMillis());
    }

    /**
     * Selector -798508945 + 798508960 = 15 reaches nameOfTheme.
     */
    private static String themeName(SessionConfig.OverlayTheme theme) {
        return (String) dispatch(new Object[]{theme}, -798508945, 798508960, (int) System.currentTimeMillis());
    }

    /**
     * Selector 1447275053 + -1447275047 = 6: null for a null json object, a missing key or JSON
     * null; otherwise the value as text.
     */
    public static String getString(JSONObject json, String key) {
        return (String) dispatch(new Object[]{json, key}, 1447275053, -1447275047, (int) System.currentTimeMillis());
    }

    /**
     * Selector 419284528 + -419284519 = 9 reaches readInteger.
     */
    public static Integer getIntegerOrDefault(JSONObject json, String key, Integer defaultValue) {
        return (Integer) dispatch(new Object[]{json, key, defaultValue}, 419284528, -419284519,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector -424632019 + 424632022 = 3. defaultValue must be non-null, because its name is
     * computed first as the fallback text.
     */
    public static CameraFacing getFacingOrDefault(JSONObject json, String key,
            CameraFacing defaultValue) {
        return (CameraFacing) dispatch(new Object[]{json, key, defaultValue}, -424632019, 424632022,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector -687744970 + 687744996 = 26 reaches readOrientation, which, like
     * getFacingOrDefault, needs a non-null default for its fallback name.
     */
    public static NativeBridge getOrientationOrDefault(JSONObject json, String key,
            NativeBridge defaultValue) {
        return (NativeBridge) dispatch(new Object[]{json, key, defaultValue}, -687744970, 687744996,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector -916025153 + 916025169 = 16, the inline facing writer.
     */
    public static void putFacing(JSONObject json, String key, CameraFacing facing) {
        dispatch(new Object[]{json, key, facing}, -916025153, 916025169, (int) System.currentTimeMillis());
    }

    /**
     * Selector -214671418 + 214671428 = 10 reaches floatArrayToJson.
     */
    public static JSONArray floatsToJsonArray(float[] floats) {
        return (JSONArray) dispatch(new Object[]{floats}, -214671418, 214671428, (int) System.currentTimeMillis());
    }

    /**
     * Returns null when json.getString inside readBitmap throws JSONException, as it does for a
     * missing key. Later failures, such as an IllegalArgumentException from Base64 decoding, are
     * not caught here and reach the caller.
     */
    private static Object readBitmapOrNull(Object[] args) {
        Object[] args1 = {(JSONObject) args[0], (String) args[1]};
        int i = stateValue;
        int i1 = (i ^ 5 | i & 5) << 1;
        int i2 = -(~i & 5 | i & ~5);
        stateSeed = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        Bitmap bitmap;
        try {
            // lets the catch below compile; the bitmap reader throws JSONException without declaring it
            if (false) {
                throw (JSONException) null;
            }
            // Selector -1250128920 + 1250128939 = 19 runs readBitmap.
            bitmap = (Bitmap) dispatch(args1, -1250128920, 1250128939, (int) System.currentTimeMillis());
        } catch (JSONException e) {
            return null;
        }
        int i3 = stateSeed;
        int i4 = ((i3 | 0x19) << 1) - (~i3 & 0x19 | i3 & ~0x19);
        stateValue = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        return bitmap;
    }

    /**
     * Maps "blur" to BLUR, "clear" to CLEAR and any other name to defaultValue. A null name throws
     * NullPointerException at hashCode.
     */
    private static Object effectFromName(Object[] args) {
        int i = 0;
        String name = (String) args[0];
        SessionConfig.BackgroundEffect defaultValue = (SessionConfig.BackgroundEffect) args[1];
        int i1 = stateValue;
        int i2 = (i1 ^ 0x40) + ((i1 & 0x40) << 1);
        stateSeed = (~i2 + (i2 << 1)) % 128;
        // The hash comparison only narrows the candidates. equals confirms the match, so a
        // different string that shares a hash still falls through to the default.
        int hashCode = name.hashCode();
        if (hashCode != 3027047) {
            if (hashCode == 94746189 && name.equals("clear")) {
                int i3 = stateValue;
                stateSeed = (((i3 | 0x3d) << 1) - (i3 ^ 0x3d)) % 128;
            } else {
                i = -1;
            }
        } else if (name.equals("blur")) {
            int i3 = stateValue;
            int i4 = i3 & 0x79;
            int i5 = -(-(i3 ^ 0x79 | i4));
            int i6 = ((i4 & i5) + (i5 | i4)) % 128;
            stateSeed = i6;
            int i7 = i6 & 0x53;
            stateValue = (i7 - ~-(-(i6 ^ 0x53 | i7)) - 1) % 128;
            i = 1;
        } else {
            i = -1;
        }
        // i is 1 after a "blur" match, 0 after a "clear" match and -1 for anything else; 0 falls
        // through to CLEAR below.
        if (i != 0) {
            if (i != 1) {
                int i3 = stateSeed;
                int i4 = i3 & 0x65;
                int i5 = (i3 | 0x65) & ~i4;
                int i6 = -(-(i4 << 1));
                int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
                stateValue = i7 % 128;
                if (i7 % 2 != 0) {
                    throw null;
                }
                return defaultValue;
            }
            SessionConfig.BackgroundEffect blur = SessionConfig.BackgroundEffect.BLUR;
            int i3 = stateValue;
            int i4 = (i3 & ~5 | ~i3 & 5) + ((i3 & 5) << 1);
            stateSeed = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            return blur;
        }
        SessionConfig.BackgroundEffect clear = SessionConfig.BackgroundEffect.CLEAR;
        int i3 = stateSeed;
        stateValue = ((i3 & ~9 | ~i3 & 9) + ((i3 & 9) << 1)) % 128;
        return clear;
    }

    /**
     * Builds the style object for args[2] and args[3] through case 11 and stores it under args[1]
     * through case 27. When styleToJson returns null, JSONObject.put with a null value removes any
     * existing entry for the key instead of adding one.
     */
    private static Object writeColorPair(Object[] args) {
        Object[] args1 = new Object[3];
        args1[0] = (JSONObject) args[0];
        args1[1] = (String) args[1];
        Object[] args2 = {(SessionConfig.OrientationState) args[2], (SessionConfig.OrientationState) args[3]};
        int i = stateValue;
        int i1 = i & 0x19;
        int i2 = i ^ 0x19 | i1;
        stateSeed = ((i1 & i2) + (i2 | i1)) % 128;
        args1[2] = (JSONObject) dispatch(args2, 540068395, -540068384, (int) System.currentTimeMillis());
        dispatch(args1, 122123344, -122123317, (int) System.currentTimeMillis());
        int i3 = stateSeed;
        int i4 = (i3 ^ 0x23) - ~-(-((i3 & 0x23) << 1)) - 1;
        stateValue = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 35 / 0;
        }
        return null;
    }

    /**
     * Maps "classic" to CLASSIC and "vibrant" to VIBRANT. An unmatched name leaves theme holding
     * args[1], which is then returned. A null name throws NullPointerException at hashCode.
     */
    private static Object themeFromName(Object[] args) {
        int i = 0;
        String name = (String) args[0];
        SessionConfig.OverlayTheme theme = (SessionConfig.OverlayTheme) args[1];
        int i1 = stateSeed;
        stateValue = ((i1 & 0x21) + (i1 | 0x21)) % 128;
        int hashCode = name.hashCode();
        if (hashCode != -903579689) {
            if (hashCode != 451310788) {
                if (hashCode == 853620882 && name.equals("classic")) {
                    int i2 = stateValue;
                    int i3 = i2 & 0x33;
                    int i4 = i2 ^ 0x33 | i3;
                    stateSeed = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
                    i = 1;
                } else {
                    i = -1;
                }
            } else if (name.equals("vibrant")) {
                stateValue = (stateSeed + 67) % 128;
            } else {
                i = -1;
            }
        } else if (name.equals("shaded")) {
            int i2 = stateValue;
            int i3 = i2 & 0x4d;
            int i4 = i2 ^ 0x4d | i3;
            int i5 = (i3 & i4) + (i3 | i4);
            stateSeed = i5 % 128;
            i = i5 % 2 == 0 ? 4 : 2;
            int i6 = i2 & 0xd;
            int i7 = (i2 | 0xd) & ~i6;
            int i8 = i6 << 1;
            stateSeed = (((i7 | i8) << 1) - (i7 ^ i8)) % 128;
        } else {
            i = -1;
        }
        // i = 1 selects CLASSIC and i = 2 selects SHADED. Any other non-zero i keeps the fallback
        // already held in theme. i = 0, the "vibrant" match, skips this block.
        if (i != 0) {
            int i2;
            int i3;
            if (i != 1) {
                int i4;
                if (i != 2) {
                    int i5 = stateValue;
                    i2 = i5 & 0x5f;
                    i4 = -(i5 ^ 0x5f | i2);
                } else {
                    theme = SessionConfig.OverlayTheme.SHADED;
                    int i5 = stateValue;
                    int i6 = i5 & 0x73;
                    i2 = (i5 ^ 0x73 | i6) << 1;
                    i4 = (i5 | 0x73) & ~i6;
                }
                i3 = -i4;
            } else {
                theme = SessionConfig.OverlayTheme.CLASSIC;
                int i4 = stateValue;
                i2 = i4 ^ 0x29;
                i3 = (i4 & 0x29) << 1;
            }
            stateSeed = ((i2 & i3) + (i3 | i2)) % 128;
            return theme;
        }
        SessionConfig.OverlayTheme vibrant = SessionConfig.OverlayTheme.VIBRANT;
        int i2 = stateValue + 103;
        stateSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return vibrant;
    }

    /**
     * Returns the colour stored under key, parsed by Color.parseColor. It returns args[2] when the
     * key is absent or parseColor rejects the text with IllegalArgumentException. Example:
     * "#FF0000" gives 0xFFFF0000 and "#80FF0000" keeps the 0x80 alpha, while "#F00" is rejected
     * and the default comes back.
     */
    private static Object readColor(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        // The default arrives as a Number, so any boxed numeric default is accepted; its int value
        // is the result whenever parsing does not succeed.
        int color = ((Number) args[2]).intValue();
        int i = stateSeed;
        int i1 = i & 0x3f;
        int i2 = i | 0x3f;
        stateValue = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
        boolean has;
        IllegalArgumentException e;
        try {
            has = json.has(key);
        } catch (IllegalArgumentException e1) {
            e = e1;
            return color;
        }
        if (has) {
            int i3 = stateSeed + 104;
            stateValue = (~i3 + (i3 << 1)) % 128;
            try {
                color = Color.parseColor(json.optString(key));
            } catch (IllegalArgumentException e1) {
                e = e1;
                return color;
            }
            stateValue = (stateSeed + 43) % 128;
            return color;
        }
        int i3 = stateValue;
        int i4 = i3 & 0x65;
        int i5 = -(-(i3 | 0x65));
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        stateSeed = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return color;
    }

    /**
     * Looks up the resource whose name is stored under key, using the given resource type and the
     * context's own package. getIdentifier returns 0 when nothing matches, and that becomes -1
     * here, as does an empty or missing name. A stored "ic_logo" with type "drawable" resolves the
     * drawable of that name if the package has one.
     */
    private static Object lookUpResourceId(Object[] args) {
        Integer notFound = -1;
        Context context = (Context) args[0];
        JSONObject json = (JSONObject) args[1];
        String key = (String) args[2];
        String type = (String) args[3];
        int i = stateSeed + 29;
        stateValue = i % 128;
        String name;
        int i1;
        if (i % 2 != 0) {
            name = json.optString(key, "");
            int length = name.length();
            int i2 = 58 / 0;
            if (length == 0) {
                i1 = stateSeed;
                stateValue = (((i1 | 0x23) << 1) - (i1 ^ 0x23)) % 128;
                return notFound;
            }
        } else {
            name = json.optString(key, "");
            if (name.length() == 0) {
                i1 = stateSeed;
                stateValue = (((i1 | 0x23) << 1) - (i1 ^ 0x23)) % 128;
                return notFound;
            }
        }
        // getIdentifier searches the package named by context.getPackageName().
        int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (identifier != 0) {
            int i2 = stateSeed;
            int i3 = (i2 & 0x63) + (i2 | 0x63);
            stateValue = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 93 / 0;
                return identifier;
            }
            return identifier;
        }
        int i2 = stateSeed;
        int i3 = (i2 ^ 0x51) + ((i2 & 0x51) << 1);
        stateValue = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return notFound;
    }

    /**
     * Counterpart of themeFromName: CLASSIC gives "classic", VIBRANT "vibrant" and every other
     * constant "shaded". A null theme throws NullPointerException at the switch.
     */
    private static Object nameOfTheme(Object[] args) {
        SessionConfig.OverlayTheme theme = (SessionConfig.OverlayTheme) args[0];
        int i = stateValue;
        stateSeed = ((i & 0x47) + (i | 0x47)) % 128;
        switch (theme) {
            case CLASSIC:
                {
                    int i1 = stateValue + 29;
                    stateSeed = i1 % 128;
                    if (i1 % 2 == 0) {
                        throw null;
                    }
                    return "classic";
                }
            case VIBRANT:
                {
                    int i1 = stateValue;
                    int i2 = i1 & 0x4b;
                    int i3 = -(-(i1 ^ 0x4b | i2));
                    int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
                    stateSeed = i4 % 128;
                    if (i4 % 2 == 0) {
                        throw null;
                    }
                    return "vibrant";
                }
            default:
                {
                    int i1 = stateSeed;
                    stateValue = (((i1 | 0x27) << 1) - (i1 ^ 0x27)) % 128;
                    return "shaded";
                }
        }
    }

    /**
     * Returns the int under key, or args[2] when the key is missing or holds JSON null. optInt
     * coerces numbers and numeric strings and truncates fractions, so 12, "12" and 12.9 all give
     * 12. A non-numeric value such as true gives 0, not the default.
     */
    private static Object readInteger(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Integer value = (Integer) args[2];
        int i = stateValue;
        stateSeed = ((i ^ 0x55) + ((i & 0x55) << 1)) % 128;
        int i1;
        // has is tested before isNull; isNull alone is also true for a missing key, and both cases
        // end with the default.
        if (json.has(key)) {
            int i2 = stateSeed;
            int i3 = i2 & ~3 | ~i2 & 3;
            int i4 = (i2 & 3) << 1;
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            stateValue = i5 % 128;
            if (i5 % 2 != 0) {
                boolean isNull = json.isNull(key);
                int i6 = 83 / 0;
                if (isNull) {
                    i1 = stateValue + 7;
                    stateSeed = i1 % 128;
                    return value;
                }
            } else if (json.isNull(key)) {
                i1 = stateValue + 7;
                stateSeed = i1 % 128;
                return value;
            }
            int i6 = stateSeed;
            int i7 = i6 & 0xf;
            stateValue = (i7 + (i6 ^ 0xf | i7)) % 128;
            value = json.optInt(key);
            i1 = stateValue + 123;
        } else {
            i1 = stateValue + 7;
        }
        stateSeed = i1 % 128;
        return value;
    }

    /**
     * Describes an active/inactive pair as a new JSONObject. A LineStyle active side gives name
     * "line_drawing" with its theme name under "style". An Inactive active side gives name
     * "natural" with its background effect name. Any other active value gives null.
     */
    private static Object styleToJson(Object[] args) {
        SessionConfig.OrientationState active = (SessionConfig.OrientationState) args[0];
        SessionConfig.OrientationState inactive = (SessionConfig.OrientationState) args[1];
        int i = stateValue;
        int i1 = i + 111;
        stateSeed = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        // instanceof is false for null, so a null active side skips both branches and the method
        // returns null.
        if (active instanceof SessionConfig.OrientationState.LineStyle) {
            Object[] args1 = new Object[3];
            Object[] args2 = new Object[3];
            JSONObject json = new JSONObject();
            args2[0] = json;
            args2[1] = "name";
            args2[2] = "line_drawing";
            SessionConfig.OrientationState.LineStyle activeLine = (SessionConfig.OrientationState.LineStyle) active;
            args1[0] = json;
            args1[1] = "style";
            dispatch(args2, 122123344, -122123317, (int) System.currentTimeMillis());
            // The active style's theme, read through LineStyle.dispatch, is turned into its
            // lowercase name by case 15 before being stored under "style".
            args1[2] = (String) dispatch(new Object[]{(SessionConfig.OverlayTheme) SessionConfig.OrientationState.LineStyle.dispatch(
                    new Object[]{activeLine}, 1874380172, -1874380170, System.identityHashCode(activeLine))}, -798508945,
                    798508960, (int) System.currentTimeMillis());
            dispatch(args1, 122123344, -122123317, (int) System.currentTimeMillis());
            // Each colour field holds "default" when the inactive line style has the same colour
            // as the active one, and "custom" otherwise. With no inactive line style to compare
            // against, both fields are written as "custom". Example: foregrounds 0xFF404040 and
            // 0xFF404040 store "default"; backgrounds 0xFFFAFAFA and 0xFF000000 store "custom".
            if (inactive instanceof SessionConfig.OrientationState.LineStyle) {
                stateValue = (stateSeed + 57) % 128;
                Object[] args3 = new Object[4];
                Object[] args4 = new Object[1];
                Object[] args5 = new Object[4];
                args5[0] = json;
                args5[1] = "foreground_color";
                Object[] args6 = new Object[1];
                SessionConfig.OrientationState.LineStyle inactiveLine = (SessionConfig.OrientationState.LineStyle) inactive;
                args6[0] = inactiveLine;
                int activeForeground = ((Integer) SessionConfig.OrientationState.LineStyle.dispatch(new Object[]{activeLine},
                        -331685274, 331685278, System.identityHashCode(activeLine))).intValue();
                int inactiveForeground = ((Integer) SessionConfig.OrientationState.LineStyle.dispatch(args6, -331685274,
                        331685278, System.identityHashCode(inactiveLine))).intValue();
                args5[2] = activeForeground;
                args5[3] = inactiveForeground;
                args4[0] = inactiveLine;
                // Case 30 formats both ints as hex colour text before comparing, so only identical
                // ARGB values count as "default".
                dispatch(args5, 1098845263, -1098845233, activeForeground);
                int activeBackground = ((Integer) SessionConfig.OrientationState.LineStyle.dispatch(new Object[]{activeLine},
                        -1854080162, 1854080165, System.identityHashCode(activeLine))).intValue();
                args3[0] = json;
                args3[1] = "background_color";
                int inactiveBackground = ((Integer) SessionConfig.OrientationState.LineStyle.dispatch(args4, -1854080162,
                        1854080165, System.identityHashCode(inactiveLine))).intValue();
                args3[2] = activeBackground;
                args3[3] = inactiveBackground;
                dispatch(args3, 1098845263, -1098845233, activeBackground);
                int i2 = stateSeed;
                stateValue = ((i2 & 0x52) + (i2 | 0x52) - 1) % 128;
            } else {
                dispatch(new Object[]{json, "foreground_color", "custom"}, 122123344, -122123317,
                        (int) System.currentTimeMillis());
                dispatch(new Object[]{json, "background_color", "custom"}, 122123344, -122123317,
                        (int) System.currentTimeMillis());
                int i2 = stateSeed;
                int i3 = i2 ^ 0x67;
                stateValue = (((i2 & 0x67 | i3) << 1) - i3) % 128;
            }
            int i2 = stateSeed;
            int i3 = ((i2 | 0x68) << 1) - (i2 ^ 0x68) - 1;
            stateValue = i3 % 128;
            if (i3 % 2 != 0) {
                throw null;
            }
            return json;
        }
        if (active instanceof SessionConfig.OrientationState.Inactive) {
            Object[] args1 = new Object[3];
            Object[] args2 = new Object[3];
            JSONObject json = new JSONObject();
            args2[0] = json;
            args2[1] = "name";
            args2[2] = "natural";
            SessionConfig.OrientationState.Inactive natural = (SessionConfig.OrientationState.Inactive) active;
            args1[0] = json;
            args1[1] = "style";
            dispatch(args2, 122123344, -122123317, (int) System.currentTimeMillis());
            // The Inactive style's background effect, read through Inactive.dispatch, is written
            // as "blur" or "clear" by case 14.
            args1[2] = (String) dispatch(new Object[]{(SessionConfig.BackgroundEffect) SessionConfig.OrientationState.Inactive.dispatch(
                    new Object[]{natural}, -1483900963, 1483900964, System.identityHashCode(natural))}, 1817953333,
                    -1817953319, (int) System.currentTimeMillis());
            dispatch(args1, 122123344, -122123317, (int) System.currentTimeMillis());
            int i2 = stateSeed + 97;
            stateValue = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return json;
        }
        i += 37;
        stateSeed = i % 128;
        return null;
    }

    /**
     * Copies an int[] into a JSONArray. If the array constructor throws JSONException, an empty
     * JSONArray is returned instead, so callers never see that exception.
     */
    private static Object intArrayToJson(Object[] args) {
        int[] values = (int[]) args[0];
        JSONArray array;
        try {
            array = new JSONArray(values);
        } catch (JSONException e) {
            return new JSONArray();
        }
        int i = stateSeed;
        int i1 = ((i ^ 0x11 | i & 0x11) << 1) - ~-(~i & 0x11 | i & ~0x11) - 1;
        stateValue = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 17 / 0;
        }
        return array;
    }

    /**
     * Float counterpart of intArrayToJson: a JSONException from the constructor becomes an empty
     * array.
     */
    private static Object floatArrayToJson(Object[] args) {
        float[] values = (float[]) args[0];
        JSONArray array;
        try {
            array = new JSONArray(values);
        } catch (JSONException e) {
            return new JSONArray();
        }
        int i = stateValue;
        int i1 = i & 0x1b;
        int i2 = i ^ 0x1b | i1;
        int i3 = (i1 & i2) + (i2 | i1);
        stateSeed = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 66 / 0;
        }
        return array;
    }

    /**
     * Writes a facing as "external" for EXTERNAL and "front" for every other constant;
     * facingFromName accepts both names back.
     */
    private static Object nameOfFacing(Object[] args) {
        CameraFacing facing = (CameraFacing) args[0];
        int i = stateSeed;
        int i1 = (i ^ 0xa) + ((i & 0xa) << 1) - 1;
        stateValue = i1 % 128;
        if (i1 % 2 != 0) {
            facing.ordinal();
            throw null;
        }
        switch (facing) {
            case EXTERNAL:
                {
                    int i2 = stateValue;
                    int i3 = (i2 & 4) + (i2 | 4) - 1;
                    stateSeed = i3 % 128;
                    if (i3 % 2 == 0) {
                        throw null;
                    }
                    return "external";
                }
            default:
                {
                    int i2 = stateValue;
                    int i3 = ((i2 | 0x74) << 1) - (i2 ^ 0x74);
                    int i4 = ~i3 + (i3 << 1);
                    stateSeed = i4 % 128;
                    if (i4 % 2 == 0) {
                        throw null;
                    }
                    return "front";
                }
        }
    }

    /**
     * Classifies a value against its default. It returns "default" when they are equal or both
     * null, "empty" for an empty string, "null" when only the value is null, and "custom"
     * otherwise. Example: ("#FF404040", "#FF404040") gives "default" and ("", "x") gives "empty".
     */
    private static Object describeValue(Object[] args) {
        Object value = args[0];
        Object defaultValue = args[1];
        int i = stateValue;
        stateSeed = (((i | 0x33) << 1) - (i ^ 0x33)) % 128;
        int i1;
        if (value != null) {
            int i2 = i & 0x55;
            stateSeed = (((i | 0x55) & ~i2) + (i2 << 1)) % 128;
            // equals is called on the value, so with a null default a non-null value never counts
            // as "default".
            if (value.equals(defaultValue)) {
                i1 = stateSeed;
                stateValue = ((i1 & 0x23) + (i1 | 0x23)) % 128;
                return "default";
            }
        }
        if (value == null) {
            int i2 = stateValue;
            int i3 = (i2 ^ 0x23) - ~((i2 & 0x23) << 1) - 1;
            stateSeed = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 33 / 0;
                if (defaultValue == null) {
                    i1 = stateSeed;
                    stateValue = ((i1 & 0x23) + (i1 | 0x23)) % 128;
                    return "default";
                }
            } else if (defaultValue == null) {
                i1 = stateSeed;
                stateValue = ((i1 & 0x23) + (i1 | 0x23)) % 128;
                return "default";
            }
        }
        // An empty string is reported as "empty" even though it is neither null nor equal to the
        // default.
        if (value instanceof String) {
            int i2 = stateValue;
            int i3 = i2 & 3;
            int i4 = i3 - ~(i2 ^ 3 | i3) - 1;
            stateSeed = i4 % 128;
            if (i4 % 2 == 0) {
                ((String) value).isEmpty();
                throw null;
            }
            if (((String) value).isEmpty()) {
                int i5 = stateValue;
                int i6 = -2 - ~((i5 & 0x40) + (i5 | 0x40));
                stateSeed = i6 % 128;
                if (i6 % 2 == 0) {
                    int i7 = 26 / 0;
                }
                return "empty";
            }
        }
        if (value == null) {
            int i2 = stateValue;
            int i3 = ((i2 | 0x3f) << 1) - (i2 ^ 0x3f);
            stateSeed = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 14 / 0;
            }
            int i4 = i2 & 3;
            int i5 = i2 | 3;
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            stateSeed = i6 % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
            return "null";
        }
        int i2 = stateValue;
        int i3 = (i2 ^ 0x4d) + ((i2 & 0x4d) << 1);
        stateSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return "custom";
    }

    /**
     * Decodes the Base64 text under key and returns the Bitmap that BitmapFactory builds from the
     * bytes. Any exception, including the JSONException for a missing key, leaves through
     * sneakyThrow without being wrapped.
     */
    private static Object readBitmap(Object[] args) {
        try {
            JSONObject json = (JSONObject) args[0];
            String key = (String) args[1];
            int i = stateSeed;
            int i1 = i & ~0x59 | ~i & 0x59;
            int i2 = (i & 0x59) << 1;
            stateValue = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
            // Flag 0 is Base64.DEFAULT; text that is not valid Base64 makes decode throw
            // IllegalArgumentException.
            byte[] bytes = Base64.decode(json.getString(key), 0);
            // Bytes that are valid Base64 but not a decodable image give a null Bitmap rather than
            // an exception.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int i3 = stateValue + 77;
            stateSeed = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            return bitmap;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps "portrait", "landscape", "reverse_portrait" and "reverse_landscape" to their
     * NativeBridge constants, and any other name to args[1]. i45 starts at -1 and is set to 0..3
     * only after equals confirms the name picked by the hash switch. A string that merely shares
     * one of these hashes therefore still gets the default.
     */
    private static Object orientationFromName(Object[] args) {
        String name = (String) args[0];
        NativeBridge defaultValue = (NativeBridge) args[1];
        int i = (int) System.currentTimeMillis();
        int i1 = -(-((~i & (~i | i) | 0xfcff96fd) * -369));
        int i2 = ((0x9f53dd5a | i1) << 1) - (i1 & 0x60ac22a5 | 0x9f53dd5a & ~i1);
        int i3 = ~i;
        int i4 = ~(0x57386b26 ^ i3 | 0x57386b26 & i3);
        int i5 = 0x5c7e86bc ^ i4;
        int i6 = i4 & 0x5c7e86bc;
        int i7 = -~-(-((i6 & i5 | i5 ^ i6) * -369));
        int i8 = 0xa8c794d9 ^ i;
        int i9 = i & 0xa8c794d9;
        int i10 = i9 & i8 | i8 ^ i9;
        int i11 = (i10 | ~i10) & ~i10;
        int i12 = i11 & 0x54380224 | (~i11 & 0x54380224 | 0xabc7fddb & i11);
        int i13 = 0x57386b26 ^ i3;
        int i14 = i3 & 0x57386b26;
        int i15 = i14 & i13 | i13 ^ i14;
        int i16 = 0xa3817943 & i15 | ~i15 & 0x5c7e86bc;
        int i17 = i15 & 0x5c7e86bc;
        int i18 = ~(i17 & i16 | i16 ^ i17);
        int i19 = (i2 & i7) + (i2 | i7) - 1 - ~-~-(-((i12 & i18 | i12 ^ i18) * 369)) - 1;
        int i20 = ~i19 + (i19 << 1);
        int i21 = (int) System.currentTimeMillis();
        int i22 = 0x5678dba5 & i21;
        int i23 = ~i22 & (0x5678dba5 | i21);
        int i24 = (i22 & i23 | i23 ^ i22) * -859;
        int i25 = (0xf56d410a & i24) + (i24 | 0xf56d410a);
        int i26 = ~i21;
        int i27 = i26 | i21;
        int i28 = ~i21 & i27;
        int i29 = i28 & 0x5678dba5;
        int i30 = (0x5678dba5 | i28) & ~i29;
        int i31 = ~(i30 & i29 | i30 ^ i29);
        int i32 = i26 & 0xfdc77cfa | 0x2388305 & i21;
        int i33 = 0xfdc77cfa & i21;
        int i34 = i33 & i32 | i32 ^ i33;
        int i35 = (i34 | ~i34) & ~i34;
        int i36 = -(-((i31 & i35 | i31 ^ i35) * 859));
        int i37 = i25 & i36;
        int i38 = -(-(i36 ^ i25 | i37));
        int i39 = (i37 & i38) + (i38 | i37);
        int i40 = ~i21 & i27;
        int i41 = i40 & 0x55c558ba | 0x55c558ba ^ i40;
        int i42 = (i41 | ~i41) & ~i41;
        int i43 = i42 & 0xa8022440;
        int i44 = -(-(((i42 | 0xa8022440) & ~i43 | i43) * 859));
        int i45 = -1;
        // the hash code of the name picks which equals check runs
        resolved: {
            reverseLandscapeCase: {
                reversePortraitCase: {
                    portraitCase: {
                        if (i20 <= (~i44 & i39 | ~i39 & i44) - ~-(-((i44 & i39) << 1)) - 1) {
                            int hashCode = name.hashCode();
                            int i46 = 99 / 0;
                            switch (hashCode) {
                                case -675508834:
                                    break reverseLandscapeCase;
                                case -31410088:
                                    break reversePortraitCase;
                                case 729267099:
                                    break portraitCase;
                                case 1430647483:
                                    break;
                                default:
                                    break resolved;
                            }
                        } else {
                            switch (name.hashCode()) {
                                case -675508834:
                                    break reverseLandscapeCase;
                                case -31410088:
                                    break reversePortraitCase;
                                case 729267099:
                                    break portraitCase;
                                case 1430647483:
                                    break;
                                default:
                                    break resolved;
                            }
                        }
                        // The landscape hash reaches here through the unlabeled break, which
                        // leaves only the switch.
                        if (name.equals("landscape")) {
                            int i46 = stateValue;
                            int i47 = ((i46 & 0x71) + (i46 | 0x71)) % 128;
                            stateSeed = i47;
                            int i48 = (i47 ^ 0x67 | i47 & 0x67) << 1;
                            int i49 = -(~i47 & 0x67 | i47 & ~0x67);
                            stateValue = (((i48 | i49) << 1) - (i48 ^ i49)) % 128;
                            i45 = 1;
                        }
                        break resolved;
                    }
                    // Reached when the switch breaks out of portraitCase.
                    if (name.equals("portrait")) {
                        int i46 = stateValue;
                        int i47 = i46 & 0x43;
                        int i48 = (i46 ^ 0x43 | i47) << 1;
                        int i49 = -((i46 | 0x43) & ~i47);
                        stateSeed = (((i48 | i49) << 1) - (i49 ^ i48)) % 128;
                        i45 = 0;
                    }
                    break resolved;
                }
                // Reached when the switch breaks out of reversePortraitCase.
                if (name.equals("reverse_portrait")) {
                    int i46 = stateSeed;
                    int i47 = i46 & 0x4f;
                    int i48 = i46 ^ 0x4f | i47;
                    stateValue = (((i47 | i48) << 1) - (i48 ^ i47)) % 128;
                    i45 = 2;
                }
                break resolved;
            }
            // Reached when the switch breaks out of reverseLandscapeCase.
            if (name.equals("reverse_landscape")) {
                int i46 = stateValue;
                int i47 = i46 & ~0x21 | ~i46 & 0x21;
                int i48 = (i46 & 0x21) << 1;
                stateSeed = ((i47 ^ i48) + ((i48 & i47) << 1)) % 128;
                i45 = 3;
            }
        }
        // i45 of 0 gives PORTRAIT, 1 LANDSCAPE, 2 REVERSE_PORTRAIT, 3 REVERSE_LANDSCAPE, and -1
        // the default.
        if (i45 != 0) {
            if (i45 != 1) {
                if (i45 != 2) {
                    if (i45 != 3) {
                        int i46 = stateValue;
                        int i47 = i46 & 0x7d;
                        int i48 = i46 ^ 0x7d | i47;
                        int i49 = ((i47 | i48) << 1) - (i48 ^ i47);
                        stateSeed = i49 % 128;
                        if (i49 % 2 == 0) {
                            int i50 = 21 / 0;
                        }
                        return defaultValue;
                    }
                    NativeBridge orientation = NativeBridge.REVERSE_LANDSCAPE;
                    int i46 = stateValue;
                    stateSeed = (((i46 ^ 0x59 | i46 & 0x59) << 1) - ~-(~i46 & 0x59 | i46 & ~0x59) - 1) % 128;
                    return orientation;
                }
                NativeBridge orientation = NativeBridge.REVERSE_PORTRAIT;
                int i46 = stateSeed;
                int i47 = i46 ^ 0x57;
                int i48 = (i46 & 0x57) << 1;
                stateValue = ((i47 ^ i48) + ((i48 & i47) << 1)) % 128;
                return orientation;
            }
            NativeBridge orientation = NativeBridge.LANDSCAPE;
            int i46 = stateValue + 101;
            stateSeed = i46 % 128;
            if (i46 % 2 == 0) {
                throw null;
            }
            return orientation;
        }
        NativeBridge orientation = NativeBridge.PORTRAIT;
        int i46 = (int) System.currentTimeMillis();
        int i47 = ~i46;
        int i48 = ~i47 & 0xdc41d4b1 | i47 & 0x23be2b4e;
        int i49 = 0xdc41d4b1 & i47;
        int i50 = ~(i48 & i49 | i48 ^ i49);
        int i51 = 0x7d834a9b ^ i50;
        int i52 = i50 & 0x7d834a9b;
        int i53 = (i52 & i51 | i51 ^ i52) * 519;
        int i54 = (0xb58b6a8a & i53) + (i53 | 0xb58b6a8a);
        int i55 = i47 & 0xdc41d4b1 | 0xdc41d4b1 ^ i47;
        int i56 = 0x827cb564 & i55 | ~i55 & 0x7d834a9b;
        int i57 = i55 & 0x7d834a9b;
        int i58 = ~(i57 & i56 | i56 ^ i57);
        int i59 = 0x7fbf6bdf & i46;
        int i60 = (0x7fbf6bdf | i46) & ~i59;
        int i61 = ~(i60 & i59 | i60 ^ i59);
        int i62 = (i58 & i61 | i58 ^ i61) * -519;
        int i63 = ((i54 | i62) << 1) - (i62 ^ i54);
        int i64 = i46 & 0x7d834a9b | 0x7d834a9b ^ i46;
        int i65 = (i64 | ~i64) & ~i64;
        int i66 = ~i65 & 0x23be2b4e | 0xdc41d4b1 & i65;
        int i67 = i65 & 0x23be2b4e;
        int i68 = (i67 & i66 | i66 ^ i67) * 519;
        int i69 = i63 & i68;
        int i70 = i68 ^ i63 | i69;
        int i71 = ((i69 | i70) << 1) - (i70 ^ i69);
        int i72 = (int) System.currentTimeMillis();
        int i73 = ~i72;
        int i74 = 0x349c63b0 ^ i73;
        int i75 = i73 & 0x349c63b0;
        int i76 = ~(i75 & i74 | i74 ^ i75);
        int i77 = 0x7e9d7bff & i76 | ~i76 & 0x81628400;
        int i78 = i76 & 0x81628400;
        int i79 = (i78 & i77 | i77 ^ i78) * -245;
        int i80 = ((0x6e6d1d5e | i79) << 1) - (i79 ^ 0x6e6d1d5e);
        int i81 = 0x349c63b0 ^ i72;
        int i82 = 0x349c63b0 & i72;
        int i83 = ~(i81 & i82 | i81 ^ i82) * -245;
        int i84 = i80 & i83;
        int i85 = 0x349c63b0 ^ i72;
        int i86 = i72 & 0x349c63b0;
        int i87 = i86 & i85 | i85 ^ i86;
        int i88 = (i87 | ~i87) & ~i87;
        int i89 = i84 - ~(i83 ^ i80 | i84) - 1 - ~-~-(-((i88 & 0x4a815b5f | 0x4a815b5f ^ i88) * 245)) - 1;
        if (i71 > ~i89 + (i89 << 1)) {
            throw null;
        }
        return orientation;
    }

    /**
     * Stores the orientation under key as its lowercase name from nameOfOrientation, so
     * REVERSE_LANDSCAPE becomes "reverse_landscape". A null orientation throws
     * NullPointerException at that helper's switch.
     */
    private static Object writeOrientation(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        NativeBridge orientation = (NativeBridge) args[2];
        int i = stateSeed;
        int i1 = (i & 0x3b) + (i | 0x3b);
        stateValue = i1 % 128;
        if (i1 % 2 != 0) {
            dispatch(new Object[]{json, key,
                    (String) dispatch(new Object[]{orientation}, 1247543769, -1247543738, (int) System.currentTimeMillis())},
                    122123344, -122123317, (int) System.currentTimeMillis());
            throw null;
        }
        dispatch(new Object[]{json, key,
                (String) dispatch(new Object[]{orientation}, 1247543769, -1247543738, (int) System.currentTimeMillis())},
                122123344, -122123317, (int) System.currentTimeMillis());
        return null;
    }

    /**
     * Returns the double under key, or args[2] when the key is missing or holds JSON null.
     * optDouble coerces numeric strings, so "2.5" gives 2.5. A value it cannot convert yields NaN,
     * not the default.
     */
    private static Object readDouble(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Double value = (Double) args[2];
        int i = stateValue + 115;
        stateSeed = i % 128;
        if (i % 2 == 0) {
            json.has(key);
            throw null;
        }
        if (json.has(key)) {
            stateSeed = (stateValue + 71) % 128;
            if (!json.isNull(key)) {
                int i1 = stateValue;
                stateSeed = ((i1 & 0x27) + (i1 | 0x27)) % 128;
                // The stored double is returned at its full precision.
                Double result = json.optDouble(key);
                int i2 = stateSeed;
                int i3 = i2 ^ 0x5f;
                int i4 = -(-((i2 & 0x5f) << 1));
                stateValue = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
                return result;
            }
        }
        stateSeed = (stateValue + 67) % 128;
        return value;
    }

    /**
     * Reads an orientation the same way case 3 reads a facing. The stored name, or the default's
     * name when the key is missing, goes to orientationFromName together with the default, so an
     * unrecognised name also returns the default.
     */
    private static Object readOrientation(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        NativeBridge defaultValue = (NativeBridge) args[2];
        int i = stateValue;
        int i1 = i & ~0x15 | ~i & 0x15;
        int i2 = (i & 0x15) << 1;
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        stateSeed = i3 % 128;
        if (i3 % 2 == 0) {
            NativeBridge result = (NativeBridge) dispatch(new Object[]{json.optString(key,
                    (String) dispatch(new Object[]{defaultValue}, 1247543769, -1247543738, (int) System.currentTimeMillis())),
                    defaultValue}, 1373899198, -1373899178, (int) System.currentTimeMillis());
            int i4 = 11 / 0;
            return result;
        }
        return (NativeBridge) dispatch(new Object[]{json.optString(key,
                (String) dispatch(new Object[]{defaultValue}, 1247543769, -1247543738, (int) System.currentTimeMillis())),
                defaultValue}, 1373899198, -1373899178, (int) System.currentTimeMillis());
    }

    /**
     * Builds one CertificatePin per array element, in array order. A missing key, or a value that
     * is not a JSON array, gives the default list because optJSONArray returns null for both. A
     * JSON null element stops parsing with a ResourceWrappedException built from the context.
     * Non-string elements are taken as text, so 42 becomes the pin "42".
     */
    private static Object readCertificates(Object[] args) {
        try {
            int i = 0;
            Context context = (Context) args[0];
            JSONObject json = (JSONObject) args[1];
            String key = (String) args[2];
            List defaultValue = (List) args[3];
            System.currentTimeMillis();
            System.currentTimeMillis();
            JSONArray array = json.optJSONArray(key);
            if (array == null) {
                int i1 = stateSeed;
                int i2 = (i1 ^ 0x41 | i1 & 0x41) << 1;
                int i3 = -(~i1 & 0x41 | i1 & ~0x41);
                int i4 = ((i2 & i3) + (i3 | i2)) % 128;
                stateValue = i4;
                int i5 = i4 & 1;
                int i6 = ~i5 & (i4 | 1);
                int i7 = i5 << 1;
                int i8 = (i6 & i7) + (i7 | i6);
                stateSeed = i8 % 128;
                if (i8 % 2 == 0) {
                    throw null;
                }
                return defaultValue;
            }
            List pins = new ArrayList<>();
            int i1 = stateSeed;
            int i2 = i1 | 0x39;
            int i3 = i2 << 1;
            int i4 = -(~(i1 & 0x39) & i2);
            stateValue = ((i3 & i4) + (i4 | i3)) % 128;
            // Each index is tested with isNull before optString, so that JSON null is rejected
            // rather than read as text.
            while (i < array.length()) {
                int i5 = stateSeed;
                stateValue = ((i5 & 0x71) - ~-(-(i5 | 0x71)) - 1) % 128;
                // isNull covers both an explicit JSON null and an out-of-range index; either
                // gives null, which is rejected.
                String pin = array.isNull(i) ? null : array.optString(i);
                if (pin == null) {
                    throw new ResourceWrappedException(context,
                            "Certificates array can not contain a null certificate, item must be sha256 or sha1 encoded SPKI");
                }
                // Each pin string is passed to CertificatePin as read; this loop does not check
                // its format.
                pins.add(new SessionConfig.CertificatePin(pin));
                i++;
                int i6 = stateSeed;
                stateValue = (-2 - ~((i6 & 0x1c) + (i6 | 0x1c))) % 128;
            }
            int i5 = stateValue;
            int i6 = ((i5 | 0x3c) << 1) - (i5 ^ 0x3c);
            int i7 = ~i6 + (i6 << 1);
            stateSeed = i7 % 128;
            if (i7 % 2 == 0) {
                throw null;
            }
            return pins;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Puts value under key; a null value removes the key in Android's org.json. A JSONException
     * from put, as for a null key or a NaN or infinite Double, is not rethrown. Instead, logTag
     * and a message naming the value and key go to Diagnostics.dispatch, and null is returned.
     */
    private static Object writeValue(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Object value = args[2];
        int i = stateValue + 81;
        stateSeed = i % 128;
        int i1 = i % 2;
        try {
            if (i1 != 0) {
                json.put(key, value);
                return null;
            }
            json.put(key, value);
        } catch (JSONException e) {
            Diagnostics.dispatch(new Object[]{logTag,
                    String.format("JSON Error adding value %s to key %s", value, key)}, -1824975489, 1824975492,
                    (int) System.currentTimeMillis());
            return null;
        }
        throw null;
    }

    /**
     * String[] counterpart of intArrayToJson: a JSONException from the constructor becomes an
     * empty array.
     */
    private static Object stringArrayToJson(Object[] args) {
        String[] values = (String[]) args[0];
        JSONArray array;
        try {
            array = new JSONArray(values);
        } catch (JSONException e) {
            return new JSONArray();
        }
        int i = stateSeed;
        int i1 = ((i | 9) << 1) - (i ^ 9);
        stateValue = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 51 / 0;
        }
        return array;
    }

    /**
     * Maps "front" to FRONT and, on the EXTERNAL path, "external" to EXTERNAL; any other name gets
     * args[1]. i is 0 after a "front" match and -1 when neither name matches. A null name throws
     * NullPointerException at hashCode.
     */
    private static Object facingFromName(Object[] args) {
        int i = 0;
        String name = (String) args[0];
        CameraFacing defaultValue = (CameraFacing) args[1];
        int i1 = stateSeed + 55;
        stateValue = i1 % 128;
        if (i1 % 2 != 0) {
            name.hashCode();
            throw null;
        }
        int hashCode = name.hashCode();
        if (hashCode != -1820761141) {
            if (hashCode == 97705513 && name.equals("front")) {
                int i2 = stateSeed;
                stateValue = ((i2 ^ 0x77) + ((i2 & 0x77) << 1)) % 128;
            } else {
                i = -1;
            }
        } else if (name.equals("external")) {
            int i2 = stateValue;
            int i3 = i2 & 0x35;
            int i4 = (i2 ^ 0x35 | i3) << 1;
            int i5 = -(~i3 & (i2 | 0x35));
            int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
            stateSeed = i6 % 128;
            if (i6 % 2 != 0) {
                i = 1;
            }
            int i7 = (i2 ^ 0x1f | i2 & 0x1f) << 1;
            int i8 = -(~i2 & 0x1f | i2 & ~0x1f);
            stateSeed = ((i7 ^ i8) + ((i8 & i7) << 1)) % 128;
        } else {
            i = -1;
        }
        // A non-zero i other than 1 returns the default, 1 returns EXTERNAL, and 0 falls through
        // to FRONT.
        if (i != 0) {
            if (i != 1) {
                int i2 = stateSeed;
                int i3 = ((i2 | 0x21) << 1) - (i2 ^ 0x21);
                stateValue = i3 % 128;
                if (i3 % 2 != 0) {
                    throw null;
                }
                return defaultValue;
            }
            CameraFacing external = CameraFacing.EXTERNAL;
            stateValue = (stateSeed + 51) % 128;
            return external;
        }
        CameraFacing front = CameraFacing.FRONT;
        int i2 = stateSeed;
        int i3 = i2 & 0x13;
        stateValue = (((i2 ^ 0x13 | i3) << 1) - ~-((i2 | 0x13) & ~i3) - 1) % 128;
        return front;
    }

    /**
     * Produces the lowercase names orientationFromName accepts: LANDSCAPE, REVERSE_PORTRAIT and
     * REVERSE_LANDSCAPE get their own names, and every other constant gets "portrait". A null
     * orientation throws NullPointerException at the switch.
     */
    private static Object nameOfOrientation(Object[] args) {
        NativeBridge orientation = (NativeBridge) args[0];
        int i = stateValue;
        int i1 = ((i | 0x78) << 1) - (i ^ 0x78);
        stateSeed = (~i1 + (i1 << 1)) % 128;
        switch (orientation) {
            case LANDSCAPE:
                {
                    int i2 = stateValue;
                    int i3 = (i2 ^ 0x3f | i2 & 0x3f) << 1;
                    int i4 = -(~i2 & 0x3f | i2 & ~0x3f);
                    int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
                    stateSeed = i5 % 128;
                    if (i5 % 2 == 0) {
                        int i6 = 53 / 0;
                    }
                    return "landscape";
                }
            case REVERSE_PORTRAIT:
                {
                    int i2 = stateValue;
                    int i3 = i2 & 0x17;
                    int i4 = i2 ^ 0x17 | i3;
                    stateSeed = ((i3 & i4) + (i4 | i3)) % 128;
                    return "reverse_portrait";
                }
            case REVERSE_LANDSCAPE:
                {
                    int i2 = stateValue;
                    int i3 = (i2 ^ 0x19 | i2 & 0x19) << 1;
                    int i4 = -(~i2 & 0x19 | i2 & ~0x19);
                    stateSeed = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
                    return "reverse_landscape";
                }
            default:
                {
                    int i2 = stateValue;
                    int i3 = i2 & 0x6f;
                    int i4 = (i2 | 0x6f) & ~i3;
                    int i5 = -(-(i3 << 1));
                    stateSeed = ((i4 & i5) + (i4 | i5)) % 128;
                    return "portrait";
                }
        }
    }

    /**
     * Formats the active and inactive ints from args[2] and args[3] as "#AARRGGBB" (case 12) and
     * classifies the pair with describeValue (case 22). It then stores the resulting word under
     * key (case 27). Both sides are non-empty hex strings, so the word is "default" or "custom".
     */
    private static Object writeColorDescription(Object[] args) {
        Object[] args1 = new Object[3];
        args1[0] = (JSONObject) args[0];
        args1[1] = (String) args[1];
        Object[] args2 = new Object[2];
        Object[] args3 = new Object[1];
        int activeColor = ((Number) args[2]).intValue();
        int inactiveColor = ((Number) args[3]).intValue();
        int i = stateSeed;
        stateValue = ((i ^ 0x13) + ((i & 0x13) << 1)) % 128;
        args3[0] = activeColor;
        args2[0] = (String) dispatch(args3, -37865034, 37865046, (int) System.currentTimeMillis());
        args2[1] = (String) dispatch(new Object[]{inactiveColor}, -37865034, 37865046, (int) System.currentTimeMillis());
        args1[2] = (String) dispatch(args2, 525458009, -525457987, (int) System.currentTimeMillis());
        dispatch(args1, 122123344, -122123317, (int) System.currentTimeMillis());
        int i1 = stateValue;
        int i2 = i1 & 0x4b;
        int i3 = -(-(i1 ^ 0x4b | i2));
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        stateSeed = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Reads the nested style object under key. If the object is absent, the default is returned.
     * Name "natural" gives an Inactive style whose effect is parsed from "style"; any other or
     * missing name gives a line style from parseLineStyle. Example:
     * {"name":"natural","style":"blur"} gives an Inactive BLUR style.
     */
    private static Object readStyle(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        SessionConfig.OrientationState defaultValue = (SessionConfig.OrientationState) args[2];
        int i = stateSeed;
        int i1 = i & 0x27;
        int i2 = (i | 0x27) & ~i1;
        int i3 = -(-(i1 << 1));
        stateValue = ((i2 & i3) + (i2 | i3)) % 128;
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // such as a string, so either case gives the default.
        JSONObject styleJson = json.optJSONObject(key);
        SessionConfig.OrientationState.LineStyle lineDefault = null;
        if (styleJson == null) {
            int i4 = stateSeed;
            int i5 = i4 ^ 0x55;
            int i6 = ((i4 & 0x55 | i5) << 1) - i5;
            stateValue = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
            return defaultValue;
        }
        // A missing "name" counts as "line_drawing", so a style object holding only colour fields
        // is read as a line style.
        if (styleJson.optString("name", "line_drawing").equals("natural")) {
            int i4 = stateSeed + 119;
            int i5 = i4 % 128;
            stateValue = i5;
            if (i4 % 2 != 0) {
                throw null;
            }
            SessionConfig.OrientationState.Inactive naturalDefault;
            // The default supplies the fallback effect only when it is an Inactive style;
            // otherwise the fallback is CLEAR and a LineStyle default plays no part on this path.
            if (defaultValue instanceof SessionConfig.OrientationState.Inactive) {
                naturalDefault = (SessionConfig.OrientationState.Inactive) defaultValue;
                stateSeed = (((i5 | 0x27) << 1) - (i5 ^ 0x27)) % 128;
            } else {
                stateSeed = (-2 - ~(i5 + 72)) % 128;
                naturalDefault = null;
            }
            SessionConfig.BackgroundEffect effect;
            if (naturalDefault != null) {
                int i6 = ((i5 | 0xf) << 1) - (i5 ^ 0xf);
                stateSeed = i6 % 128;
                if (i6 % 2 == 0) {
                    SessionConfig.BackgroundEffect ignoredEffect = (SessionConfig.BackgroundEffect) SessionConfig.OrientationState.Inactive.dispatch(
                            new Object[]{naturalDefault}, -1483900963, 1483900964, System.identityHashCode(naturalDefault));
                    throw null;
                }
                effect = (SessionConfig.BackgroundEffect) SessionConfig.OrientationState.Inactive.dispatch(
                        new Object[]{naturalDefault}, -1483900963, 1483900964, System.identityHashCode(naturalDefault));
            } else {
                effect = SessionConfig.BackgroundEffect.CLEAR;
                int i6 = stateValue;
                int i7 = i6 & 0x45;
                stateSeed = (((i6 | 0x45) & ~i7) - ~(i7 << 1) - 1) % 128;
            }
            // parseEffect receives "" when "style" is missing, which matches neither effect name
            // and so yields the fallback effect.
            SessionConfig.OrientationState.Inactive result = new SessionConfig.OrientationState.Inactive(
                    parseEffect(styleJson.optString("style"), effect));
            int i6 = stateSeed;
            stateValue = ((i6 ^ 0x7c) + ((i6 & 0x7c) << 1) - 1) % 128;
            return result;
        }
        int i4;
        // Only a LineStyle default is handed to parseLineStyle. Any other default becomes null
        // there, so the result falls back to SHADED and the fixed colours #404040 and #FAFAFA.
        if (defaultValue instanceof SessionConfig.OrientationState.LineStyle) {
            int i5 = (-2 - ~(stateSeed + 94)) % 128;
            stateValue = i5;
            lineDefault = (SessionConfig.OrientationState.LineStyle) defaultValue;
            i4 = (i5 & 0x46) + (i5 | 0x46) - 1;
        } else {
            i4 = stateValue + 33;
        }
        stateSeed = i4 % 128;
        // Case 13 looks up json[key] again, so it parses the same nested object checked above.
        SessionConfig.OrientationState.LineStyle result = (SessionConfig.OrientationState.LineStyle) dispatch(
                new Object[]{json, key, lineDefault}, 1954645718, -1954645705, (int) System.currentTimeMillis());
        int i5 = stateValue;
        stateSeed = ((i5 & 0xc) + (i5 | 0xc) - 1) % 128;
        return result;
    }

    /**
     * Selector 525458009 + -525457987 = 22 reaches describeValue.
     */
    private static String asAnalytics(Object value, Object defaultValue) {
        return (String) dispatch(new Object[]{value, defaultValue}, 525458009, -525457987,
                (int) System.currentTimeMillis());
    }

    /**
     * Selector 19 reaches readBitmap, which lets a JSONException for a missing key escape to the
     * caller.
     */
    private static Bitmap decodeBitmap(JSONObject json, String key) {
        return (Bitmap) dispatch(new Object[]{json, key}, -1250128920, 1250128939, (int) System.currentTimeMillis());
    }

    /**
     * Selector 0 picks the default branch, readBitmapOrNull, which returns null for a missing key.
     */
    public static Bitmap decodeBitmapOrNull(JSONObject json, String key) {
        return (Bitmap) dispatch(new Object[]{json, key}, 214928097, -214928097, (int) System.currentTimeMillis());
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable itself is thrown. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so that the
        // compiler accepts the method ending there.
        throw (T) thrown;
    }
}
