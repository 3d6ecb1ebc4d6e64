/*
 * Stand-in for the SDK's hidden-class loader. The frame code reaches one of its classes only by
 * a name it keeps hidden (three computed numbers that an obfuscator's decoder turns into a class
 * name) and calls that class's static new(CodecType) with a marker, keeping no result (the preview's
 * onSurfaceCreated its do(String) with the GL renderer's name). The hidden names are not decoded
 * here: every name resolves to HiddenClass, whose new(CodecType) and do(String) do nothing more.
 */
package com.jallelor.sdk.core.session3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassRegistry {

    /** Methods found through resolveClass, kept under their callers' keys. */
    public static final Map<Object, Object> methodCache = new ConcurrentHashMap<>();

    /** The same cache, under the name the Camera2 frame copy uses. */
    public static final Map<Object, Object> cache = methodCache;

    /** The same cache, under the name the session's streamer uses. */
    public static final Map<Object, Object> methods = methodCache;

    protected ClassRegistry() {
    }

    public static Object resolveClass(int length, char seed, int offset) {
        return HiddenClass.class;
    }

    /** resolveClass under the name the session's streamer calls it by. */
    public static Object loadClass(int length, char seed, int offset) {
        return resolveClass(length, seed, offset);
    }
}
