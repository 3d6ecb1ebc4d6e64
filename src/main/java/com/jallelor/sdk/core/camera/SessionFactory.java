/*
 * Builds a new CameraFactory on each create call and returns it cast to ModuleFactory; dispatch
 * ignores all its arguments and always runs createFactory.
 */
package com.jallelor.sdk.core.camera;

public final class SessionFactory {
    // Counters mixed into every call; their parity picks the branches below.
    private static int flowState;
    private static int flowCounter = 1;

    public static ModuleFactory create() {
        return (ModuleFactory) dispatch(new Object[0], 655799243, -655799243, (int) System.currentTimeMillis());
    }

    private static Object createFactory(Object[] args) {
        CameraFactory factory = new CameraFactory();
        int counter = flowCounter;
        // (c ^ 0x37) + ((c & 0x37) << 1) is c + 55, and flowCounter is never written in this
        // class, so next is 56 on every call.
        int next = (counter ^ 0x37) + ((counter & 0x37) << 1);
        flowState = next % 128;
        if (next % 2 != 0) {
            int unused = 47 / 0;
        }
        return factory;
    }

    public static Object dispatch(Object[] args, int selector, int offset, int noise) {
        return createFactory(args);
    }
}
