/*
 * Passes one stored int, the protected pending field, to a chosen setter of a ScreenController
 * that is supplied at construction. Each public apply method, and each lifecycle-named wrapper
 * that calls one, hands the instance and two int keys to the static dispatch method. The sum of
 * the keys picks one private forward method, and currentValue takes the same route to read pending
 * back. Each forward method casts args[0] back to the instance, calls one delegate setter or reads
 * pending, and rewrites the two static counters, which all instances share. reset alone calls its
 * setter directly.
 */
package com.jallelor.sdk.core.queue;

import com.jallelor.sdk.core.curves.ScreenController;

public abstract class DispatchBase {
    /**
     * Receives every forwarded value and is assigned only in the constructor, so if it is null the
     * first forward call throws a NullPointerException.
     */
    private ScreenController delegate;


    private static Object dispatch(Object[] args, int a, int b, int c) {
        // Evaluates to a + b; c does not change the result.
        int f = (~(~a | ~b) | ~(~a | c)) * 345;
        f += (~(a | ~b) | ~(~a | ~c)) * 345;
        f += (~(~a | ~b | c)) * 345;
        f += a * -344;
        f += b * -344;
        // The keys in use run from 0 to 13; any sum no case names, including applyTimeout's 0,
        // falls to the default and runs forwardTimeout.
        switch (f) {
            case 12:  return forwardQuality(args);
            case  4:  return forwardBufferCount(args);
            // The void forwards give null here, so only the readPending route yields a value a
            // caller can use.
            case 11:  forwardOrientation(args); return null;
            case  7:  return forwardFrameRate(args);
            case  9:  return forwardFlashMode(args);
            case  3:  return forwardPadding(args);
            case 10:  return readPending(args);
            case  5:  return forwardDisplayMode(args);
            case  2:  return forwardRotation(args);
            case  8:  forwardCameraFacing(args); return null;
            case  1:  return forwardSampleRate(args);
            case  6:  return forwardLayer(args);
            case 13:  forwardPriority(args); return null;
            default:  return forwardTimeout(args);
        }
    }

    // Counters feeding opaque branches that throw on some values.
    private static int baseValue = 1;
    /**
     * Both counters are static, so a call on any instance moves them; every assignment reduces by
     * % 128, which in Java keeps the sign, so both stay within -127..127.
     */
    private static int branchState = 0;

    //region Methods
    private static Object forwardSampleRate(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        int low = value & 0x61;
        // Since ~x is -x-1, this collapses to (value & 0x61) + (value | 0x61), which is value +
        // 0x61: 98 when baseValue is at its starting 1.
        int state = low - ~(value ^ 0x61 | low)
                - 1;
        branchState = state % 128;
        if (state % 2 != 0) {
            self.delegate.setSampleRate(self.pending);
            throw null;
        } else {
            self.delegate.setSampleRate(self.pending);
        }
        value = baseValue;
        low = value & 0x37;
        // Again baseValue plus a constant, here 1 + 0x37 = 56, which overwrites the value stored a
        // few lines up; baseValue itself is left unchanged.
        branchState = (low + (value ^ 0x37 | low)) % 128;
        return null;
    }

    private static Object forwardRotation(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // Twice (value|6) minus (value^6) is value+6, and -2 - ~x is x-1, so state is value+5,
        // which is 6 from a starting 1.
        int state = -2 - ~(((value | 6) << 1) - (value ^ 6));
        branchState = state % 128;
        if (state % 2 != 0) {
            self.delegate.setRotation(self.pending);
            int unused = 2 / 0;
        } else {
            self.delegate.setRotation(self.pending);
        }
        return null;
    }


    private static Object forwardPadding(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // The AND plus the OR of value and 0x3e is value + 0x3e, so state is value + 61: 62 from a
        // starting 1.
        int state = (value & 0x3e) + (value | 0x3e)
                - 1;
        branchState = state % 128;
        self.delegate.setPadding(self.pending);
        // Chains from the branchState just stored, so with a starting 1 baseValue becomes (62 +
        // 47) % 128 = 109.
        state = branchState + 47;
        baseValue = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return null;
    }


    private static Object forwardBufferCount(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        int low = value & 0x59;
        // high is value XOR 0x59 and shifted carries the common bits, so the line below yields
        // value + 0x59, which is 90 from a starting 1.
        int high = (value | 0x59) & ~low;
        int shifted = low << 1;
        branchState = (((high | shifted) << 1) - (high ^ shifted)) % 128;
        self.delegate.setBufferCount(self.pending);
        value = branchState;
        low = value & 0x1f;
        int doubled = (value ^ 0x1f | low) << 1;
        int negated = -((value | 0x1f) & ~low);
        // doubled is twice (value|0x1f) and negated is -(value^0x1f), so state is branchState +
        // 31: 121 when branchState is 90.
        int state = (doubled & negated) + (negated | doubled);
        baseValue = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return null;
    }

    private static Object forwardFrameRate(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // Twice the OR minus the XOR gives value + 0x15, which is 22 from a starting 1.
        int state = (((value | 0x15) << 1) - (value ^ 0x15));
        branchState = state % 128;
        if (state % 2 != 0) {
            self.delegate.setFrameRate(self.pending);
            int unused = 4 / 0;
        } else {
            self.delegate.setFrameRate(self.pending);
        }
        return null;

    }

    private static Object forwardLayer(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // state is value + 0x7b; the branchState it sets is overwritten a few lines down, and
        // baseValue never changes in this method.
        int state = (value & 0x7b) + (value | 0x7b);
        branchState = state % 128;
        self.delegate.setLayer(self.pending);
        int a = baseValue;
        // The XOR plus the doubled AND is a + 0x71, read from the unchanged baseValue.
        int b = (a ^ 0x71) +
                ((a & 0x71) << 1);
        branchState = b % 128;
        if (b % 2 != 0) {
            throw null;
        }
        return null;

    }

    private static Object forwardDisplayMode(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // Works out to value + 0x10 - 1, which is 16 from a starting 1.
        int state = -2 - ~(((value | 0x10) << 1) - (value ^ 0x10));
        branchState = state % 128;
        self.delegate.setDisplayMode(self.pending);
        int a = baseValue;
        int sum = (a & 0x22) + (a | 0x22);
        // ~sum + 2*sum is sum - 1, so b is baseValue + 0x21.
        int b = ~sum + (sum << 1);
        branchState = b % 128;
        if (b % 2 != 0) {
            int unused = 21 / 0;
        }
        return null;
    }

    private static Object forwardQuality(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        int sum = (value & 0x56) + (value | 0x56);
        // sum is value + 0x56 and ~sum + 2*sum is sum - 1, so state is value + 0x55: 86 from a
        // starting 1.
        int state = ~sum + (sum << 1);
        branchState = state % 128;
        if (state % 2 == 0) {
            self.delegate.setQuality(self.pending);
        } else {
            self.delegate.setQuality(self.pending);
            throw null;
        }
        return null;
    }

    private static Object forwardFlashMode(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // state is value + 0x3b: 60 from a starting 1.
        int state = ((value ^ 0x3b) + ((value & 0x3b) << 1));
        branchState = state % 128;
        if (state % 2 != 0) {
            self.delegate.setFlashMode(self.pending);
            int unused = 81 / 0;
        } else {
            self.delegate.setFlashMode(self.pending);
        }
        // With a starting 1 this sets baseValue to (60 + 49) % 128 = 109.
        baseValue = (branchState + 49) % 128;
        return null;
    }

    private static void forwardOrientation(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // state is value + 0x4d, but branchState is overwritten below, and baseValue is read again
        // unchanged.
        int state = (value ^ 0x4d) + ((value & 0x4d) << 1)
                ;
        branchState = state % 128;
        self.delegate.setOrientation(self.pending);
        value = baseValue;
        int low = value & 0x6d;
        int doubled = (value ^ 0x6d | low) << 1;
        int negated = -((value | 0x6d) & ~low);
        // doubled plus negated is value + 0x6d, so branchState ends as baseValue + 109.
        branchState = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        return;

    }

    private static void forwardCameraFacing(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        // Starts from branchState rather than baseValue, so the result depends on whichever method
        // ran last.
        int value = branchState;
        int doubled = (value ^ 0x7b | value & 0x7b) << 1;
        int negated = -(~value & 0x7b | value & ~0x7b);
        // doubled is twice the OR and negated is minus the XOR, so baseValue becomes (branchState
        // + 0x7b) % 128.
        baseValue = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        self.delegate.setCameraFacing(self.pending);
        value = baseValue;
        // Works out to baseValue + 0x52 - 1, which is baseValue + 81.
        branchState = (-2 - ~(((value | 0x52) << 1) - (value ^ 0x52))) % 128;
        return;
    }

    private static void forwardPriority(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = branchState;
        // Because ~x is -x-1 and the XOR OR'd with the AND is the OR, state is branchState + 0x55.
        int state = (value & 0x55) - (~((value ^ 0x55) | (value & 0x55)))
                - 1;
        baseValue = state % 128;
        self.delegate.setPriority(self.pending);
        value = baseValue;
        // Twice the OR minus the XOR, minus 1, leaves baseValue + 1.
        branchState = (
                ((value | 2) << 1) - (value ^ 2)
                - 1
        ) % 128;
    }

    private static Object forwardTimeout(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // The AND plus the OR of value and 5 gives value + 5.
        int state = (value & 5) + ((value ^ 5) | (value & 5))
                ;
        branchState = state % 128;
        self.delegate.setTimeout(self.pending);
        value = branchState;
        int flipped = value & ~0x23 | ~value & 0x23;
        int doubled = (value & 0x23) << 1;
        // flipped is the XOR and doubled carries the common bits, so state is branchState + 0x23,
        // which becomes the new baseValue.
        state = (flipped & doubled) + (doubled | flipped);
        baseValue = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return null;
    }

    private static Object readPending(Object[] args) {
        DispatchBase self = (DispatchBase) args[0];
        int value = baseValue;
        // state is value + 0x59: 90 from a starting 1.
        int state = (value & 0x59) + ((value ^ 0x59) | (value & 0x59));
        branchState = state % 128;
        // pending is captured before the second counter update, and this int is what currentValue
        // receives, boxed as an Integer.
        int result = self.pending;
        if (state % 2 != 0) {
            int unused = 52 / 0;
        }
        // Uses the same value read earlier, so this yields value + 0x59 again, the same state as
        // above.
        state = ((value | 0x5a) << 1) - (value ^ 0x5a) - 1;
        branchState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return result;
    }
    //endregion


    public abstract void onStart();

    /**
     * Returns false in every case; its only effect is to set branchState to baseValue + 0x11.
     */
    public boolean isReady() {
        int value = baseValue;
        branchState = ((value ^ 0x11) + ((value & 0x11) << 1)) % 128;
        return false;
    }

    /**
     * The one value every forward passes on and currentValue reads; nothing here writes it, so it
     * stays 0 until a subclass sets it.
     */
    protected int pending;

    public DispatchBase(ScreenController delegate) {
        this.delegate = delegate;
    }

    //region Other
    public final void applyLayer() {
        // 2070247370 + -2070247364 = 6 selects forwardLayer; the identity hash fills the third
        // argument, which the sum ignores.
        dispatch(new Object[]{this}, 2070247370, -2070247364, System.identityHashCode(this));
    }

    public final void applyQuality() {
        dispatch(new Object[]{this}, -1311391818, 1311391830, System.identityHashCode(this));
    }

    public final void applyDisplayMode() {
        dispatch(new Object[]{this}, 317829269, -317829264, System.identityHashCode(this));
    }

    public final void applyPriority() {
        dispatch(new Object[]{this}, -946721510, 946721523, System.identityHashCode(this));
    }

    public final void applyPadding() {
        dispatch(new Object[]{this}, 266529291, -266529288, System.identityHashCode(this));
    }

    public final void applyRotation() {
        dispatch(new Object[]{this}, 354778858, -354778856, System.identityHashCode(this));
    }

    public final void applyTimeout() {
        // The keys cancel to 0, which no case names, so the default runs forwardTimeout.
        dispatch(new Object[]{this}, -513520657, 513520657, System.identityHashCode(this));
    }

    public final void applyOrientation() {
        dispatch(new Object[]{this}, 73210888, -73210877, System.identityHashCode(this));
    }

    public final void applyBufferCount() {
        dispatch(new Object[]{this}, -1350690931, 1350690935, System.identityHashCode(this));
    }

    public final void applyFrameRate() {
        dispatch(new Object[]{this}, -2128383692, 2128383699, System.identityHashCode(this));
    }

    public final void applySampleRate() {
        dispatch(new Object[]{this}, -1653778097, 1653778098, System.identityHashCode(this));
    }

    public final void applyCameraFacing() {
        dispatch(new Object[]{this}, -2085225885, 2085225893, System.identityHashCode(this));
    }

    public final int currentValue() {
        // The keys sum to 10, reaching readPending; the cast unboxes the Integer it returns.
        return (int) dispatch(new Object[]{this}, 1011573236, -1011573226, System.identityHashCode(this));
    }

    public final void applyFlashMode() {
        dispatch(new Object[]{this}, 1243783952, -1243783943, System.identityHashCode(this));
    }
	//endregion

    // The names the steps call these by: each hands the step's program to one of the
    // controller's parts, which writes its uniforms.
    public final void setUp() {
        // Each wrapper below calls one apply method, so, for example, setUp ends in setLayer
        // through key 6.
        applyLayer();
    }

    public final void resume() {
        applyRotation();
    }

    public final void loadResources() {
        applyFrameRate();
    }

    public final void register() {
        applyPriority();
    }

    public final void restore() {
        applyDisplayMode();
    }

    public final void refresh() {
        applyTimeout();
    }

    public final void prepare() {
        applyPadding();
    }

    public final void update() {
        applyBufferCount();
    }

    public final void commit() {
        applyQuality();
    }

    public final void bind() {
        applyCameraFacing();
    }

    public final void reset() {
        // Unlike the other wrappers, this calls the delegate directly, so neither static counter
        // moves.
        delegate.setRefreshInterval(pending);
    }

    public final void begin() {
        applyOrientation();
    }

    public final void toggle() {
        applySampleRate();
    }

    public final void initialize() {
        applyFlashMode();
    }
}
