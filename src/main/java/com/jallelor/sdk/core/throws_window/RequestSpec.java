/*
 * Holds a camera request description (three strings, a camera facing, a camera API, a Double scale
 * and a color format) in final fields, with a nested builder that collects the same values before
 * creating it. Every getter, toString, hasExtras and each builder step passes its arguments to a
 * static dispatch method, which picks a case from two integer parameters and reads or writes the
 * fields there. Each case also advances a pair of static counters that every instance shares, so
 * the counter values depend on the order of all earlier calls. The builder keeps its own separate
 * counter pair.
 */
package com.jallelor.sdk.core.throws_window;

import com.jallelor.sdk.core.camera.CameraApi;
import com.jallelor.sdk.core.camera.CameraFacing;
import com.jallelor.sdk.core.config2.ColorFormat;

public final class RequestSpec {

    /**
     * Static, so one value is shared by every RequestSpec and updated on each dispatch; it starts
     * at 0 and is reduced modulo 128 after each update.
     */
    private static int opState;
    /**
     * Companion counter to opState, starting at 1; most cases derive the next opState from it or
     * the next opStep from opState.
     */
    private static int opStep = 1;

    private final String label;
    private final String detail;
    private final String hint;
    private final CameraFacing view;
    private final CameraApi extras;
    private final Double scale;
    private final ColorFormat config;

    /**
     * Package-private, so instances are created through RequestSpecBuilder.build, which passes the
     * builder's current fields in this order.
     */
    RequestSpec(String label, String detail, String hint, CameraFacing view, CameraApi extras, Double scale, ColorFormat config) {
        this.label = label;
        this.detail = detail;
        this.hint = hint;
        this.view = view;
        this.extras = extras;
        this.scale = scale;
        this.config = config;
    }

    // The selector expression reduces to p1 + p2, which picks the member to read.
    public static Object dispatch(Object[] args, int p1, int p2, int p3) {
        boolean fallback = false;
        // For example, getLabel passes -39783906 and 39783911, which sum to 5 and reach readLabel;
        // the identity hash passed as p3 does not change which case is chosen.
        switch (p1 * 628 + p2 * 628 + (p2 | p3 | ~p1) * -627 + (~(~p2 | p3) | p1) * -627 + (~(p1 | p3) | ~(p2 | ~p3)) * 627) {
            case 1:
                return readConfig(args);
            case 2: {
                final RequestSpec spec = (RequestSpec) args[0];
                // Joins label, detail and hint with " | ", so "a", "b" and "c" give "a | b | c".
                final String text = new StringBuilder().append(spec.label).append(" | ").append(spec.detail).append(" | ")
                        .append(spec.hint).toString();
                final int state = opState;
                // The bit arithmetic equals state + 0x37, so with opState 0 this sets opStep to
                // 55.
                opStep = (((state | 0x37) << 1) - (state ^ 0x37)) % 128;
                return text;
            }
            case 3: {
                final RequestSpec spec = (RequestSpec) args[0];
                final int step = opStep;
                final int and = step & 0x29;
                final int next = ((~and & (step | 0x29)) - ~(and << 1) - 1) % 128;
                opState = next;
                if (spec.extras != null) {
                    final int sum = (step ^ 0x7b) + ((step & 0x7b) << 1);
                    opState = sum % 128;
                    // The result is true only on an even sum; with opStep 1 the sum is (1 ^ 0x7b)
                    // + 2 = 124, so a set extras value yields true.
                    final boolean present = sum % 2 == 0 ? true : fallback;
                    final int and2 = step & 0x33;
                    final int or2 = -(-(step | 0x33));
                    opState = (((and2 | or2) << 1) - (and2 ^ or2)) % 128;
                    return present;
                }
                // Reached when extras is null; together with the next two lines this computes next
                // + 0x4f before wrapping.
                final int shifted = (next ^ 0x4f | next & 0x4f) << 1;
                final int negated = -(next & ~0x4f | ~next & 0x4f);
                opStep = ((shifted & negated) + (shifted | negated)) % 128;
                return Boolean.FALSE;
            }
            case 4:
                return readDetail(args);
            case 5:
                return readLabel(args);
            case 6:
                return readView(args);
            case 7:
                return readScale(args);
            case 8:
                return readExtras(args);
            default: {
                final RequestSpec spec = (RequestSpec) args[0];
                // Simplifies to opStep + 9, so with opStep 1 the new opState is 10.
                final int next = (-2 - ~(opStep + 10)) % 128;
                opState = next;
                final String hint = spec.hint;
                final int xor = next ^ 0x3d;
                final int carry = -(-((next & 0x3d) << 1));
                // The xor and carry terms add back to next + 0x3d, so 10 becomes 71.
                opStep = ((xor ^ carry) + ((carry & xor) << 1)) % 128;
                return hint;
            }
        }
    }

    /** The same routing under the name ScoreCalculator calls it by. */
    public static Object invoke(Object[] args, int p1, int p2, int p3) {
        return dispatch(args, p1, p2, p3);
    }

    private static Object readLabel(Object[] args) {
        final RequestSpec spec = (RequestSpec) args[0];
        final int state = opState;
        // Equals opState + 0x23; with opState 0 this gives 35, which is odd, so the label is
        // returned.
        final int next = (state ^ 0x23) + ((state & 0x23) << 1);
        opStep = next % 128;
        final int parity = next % 2;
        final String label = spec.label;
        if (parity == 0) {
            final int n = 61 / 0;
        }
        return label;
    }

    private static Object readConfig(Object[] args) {
        final RequestSpec spec = (RequestSpec) args[0];
        final int step = opStep;
        // Equals opStep + 15; with opStep 1 it gives 16, and the later sum is 1 + 0x67 = 104, both
        // even, so config is returned.
        final int next = ((step | 0xf) << 1) - (step ^ 0xf);
        opState = next % 128;
        final int parity = next % 2;
        final ColorFormat config = spec.config;
        if (parity != 0) {
            throw null;
        }
        final int xor = step ^ 0x67;
        final int carry = -(-((step & 0x67) << 1));
        final int sum = (xor & carry) + (carry | xor);
        opState = sum % 128;
        if (sum % 2 != 0) {
            final int n = 11 / 0;
        }
        return config;
    }

    private static Object readDetail(Object[] args) {
        final RequestSpec spec = (RequestSpec) args[0];
        final int state = opState;
        // The xor and shifted carry together add to opState + 11; starting from 0 this yields 11.
        final int xor = state ^ 0xb;
        final int carry = (state & 0xb) << 1;
        final int next = ((xor | carry) << 1) - (xor ^ carry);
        opStep = next % 128;
        final int parity = next % 2;
        final String detail = spec.detail;
        if (parity == 0) {
            throw null;
        }
        final int and = state & 0x77;
        // Since and plus (xor | and) equals state + 0x77, opStep becomes 119 when opState was 0.
        opStep = (and + (state ^ 0x77 | and)) % 128;
        return detail;
    }

    private static Object readView(Object[] args) {
        final RequestSpec spec = (RequestSpec) args[0];
        // With opStep 1 this gives 122, an even value, so the stored view is returned.
        final int next = opStep + 121;
        opState = next % 128;
        final int parity = next % 2;
        final CameraFacing view = spec.view;
        if (parity != 0) {
            throw null;
        }
        return view;
    }

    private static Object readScale(Object[] args) {
        final RequestSpec spec = (RequestSpec) args[0];
        final int state = opState;
        final int and = state & 0x71;
        // Reduces to opState + 0x71, so with opState 0 the new opStep is 113.
        final int next = (and - ~-(-(state ^ 0x71 | and)) - 1) % 128;
        opStep = next;
        final Double scale = spec.scale;
        // The and and or of next with 0x60 add to next + 0x60, so 113 gives 208, which wraps to
        // 80.
        final int sum = (next & 0x60) + (next | 0x60) - 1;
        opState = sum % 128;
        if (sum % 2 != 0) {
            final int n = 14 / 0;
        }
        return scale;
    }

    private static Object readExtras(Object[] args) {
        final RequestSpec spec = (RequestSpec) args[0];
        // Starting from opState 0 this gives 13, which is odd, so the extras value is returned.
        final int next = opState + 13;
        final int wrapped = next % 128;
        opStep = wrapped;
        final int parity = next % 2;
        final CameraApi extras = spec.extras;
        if (parity == 0) {
            throw null;
        }
        // Equals wrapped + 9, which sets opState to 22 when wrapped is 13.
        opState = ((wrapped & ~9 | ~wrapped & 9) - ~((wrapped & 9) << 1) - 1) % 128;
        return extras;
    }

    public final CameraFacing getView() {
        // The two constants sum to 6, selecting readView; every getter here follows the same
        // pattern with its own case number.
        return (CameraFacing) dispatch(new Object[]{this}, 1568607520, -1568607514, System.identityHashCode(this));
    }

    public final Double getScale() {
        return (Double) dispatch(new Object[]{this}, 696648586, -696648579, System.identityHashCode(this));
    }

    public final String getLabel() {
        return (String) dispatch(new Object[]{this}, -39783906, 39783911, System.identityHashCode(this));
    }

    public final String getHint() {
        return (String) dispatch(new Object[]{this}, -1882053014, 1882053014, System.identityHashCode(this));
    }

    public final String getDetail() {
        return (String) dispatch(new Object[]{this}, -2077800879, 2077800883, System.identityHashCode(this));
    }

    public final ColorFormat getConfig() {
        return (ColorFormat) dispatch(new Object[]{this}, -1747570238, 1747570239, System.identityHashCode(this));
    }

    public final CameraApi getExtras() {
        return (CameraApi) dispatch(new Object[]{this}, 1525070494, -1525070486, System.identityHashCode(this));
    }

    public final boolean hasExtras() {
        return (Boolean) dispatch(new Object[]{this}, -1670622428, 1670622431, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        // The constants sum to 2, selecting the case that joins label, detail and hint.
        return (String) dispatch(new Object[]{this}, 1659528979, -1659528977, System.identityHashCode(this));
    }

    public static final class RequestSpecBuilder {

        /**
         * Counter pair separate from the outer class, shared by all builders and advanced by each
         * builder step.
         */
        private static int opState;

        private static int opStep = 1;

        private ColorFormat config;
        private CameraFacing view;
        private CameraApi extras;
        private Double scale;
        private String label;
        private String detail;
        private String hint;

        /**
         * Only the three strings are set here; view, config and extras stay null until the
         * matching with methods run.
         */
        public RequestSpecBuilder(String label, String detail, String hint) {
            this.label = label;
            this.detail = detail;
            this.hint = hint;
        }

        final RequestSpecBuilder withView(CameraFacing view) {
            // Both constants cancel to 0, so the default case applyView handles this call.
            return (RequestSpecBuilder) dispatch(new Object[]{this, view}, 1352412053, -1352412053, System.identityHashCode(this));
        }

        final RequestSpecBuilder withConfig(ColorFormat config) {
            return (RequestSpecBuilder) dispatch(new Object[]{this, config}, -1685557591, 1685557594, System.identityHashCode(this));
        }

        public final RequestSpec build() {
            // The constants sum to 2, which creates the RequestSpec from the builder's fields.
            return (RequestSpec) dispatch(new Object[]{this}, -1417529056, 1417529058, System.identityHashCode(this));
        }

        final RequestSpecBuilder withExtras(CameraApi extras) {
            return (RequestSpecBuilder) dispatch(new Object[]{this, extras}, 254110793, -254110792, System.identityHashCode(this));
        }

        // The selector expression reduces to p1 + p2, which picks the builder step.
        public static Object dispatch(Object[] args, int p1, int p2, int p3) {
            final int inverted = ~p3;
            // For example, withConfig passes -1685557591 and 1685557594, which sum to 3 and reach
            // applyConfig.
            final int selector = p1 * -949 + p2 * -949 + (~(~p2 | inverted) | ~(~p1 | p3)) * 1900 + (~(inverted | p1) | ~(p2 | p3)) * -950
                    + (~(p1 | p3) | ~(p2 | inverted)) * 950;
            switch (selector) {
                case 1:
                    return applyExtras(args);
                case 2: {
                    final RequestSpecBuilder $this = (RequestSpecBuilder) args[0];
                    // The new spec takes the values held at this moment; later with calls change
                    // the builder but not this spec.
                    final RequestSpec requestSpec = new RequestSpec($this.label, $this.detail, $this.hint, $this.view, $this.extras, $this.scale, $this.config);
                    final int step = opStep;
                    final int shifted = (step ^ 5 | step & 5) << 1;
                    final int negated = -(~step & 5 | step & ~5);
                    // The shifted and negated terms add to opStep + 5 before wrapping.
                    opState = ((shifted & negated) + (negated | shifted)) % 128;
                    return requestSpec;
                }
                case 3:
                    return applyConfig(args);
                default:
                    return applyView(args);
            }
        }

        private static Object applyConfig(Object[] args) {
            final RequestSpecBuilder $this = (RequestSpecBuilder) args[0];
            final ColorFormat config = (ColorFormat) args[1];
            final int step = opStep;
            final int and = step & 0x7d;
            final int or = step ^ 0x7d | and;
            // Equals opStep + 0x7d, so with opStep 1 the new opState is 126, and the next line
            // adds 13 to give 139, which wraps to 11.
            final int next = (((and | or) << 1) - (or ^ and)) % 128;
            opState = next;
            $this.config = config;
            opStep = ((next ^ 0xd) + ((next & 0xd) << 1)) % 128;
            return $this;
        }

        private static Object applyExtras(Object[] args) {
            final RequestSpecBuilder $this = (RequestSpecBuilder) args[0];
            final CameraApi extras = (CameraApi) args[1];
            final int state = opState;
            final int and = state & 0x4d;
            final int or = -(-(state ^ 0x4d | and));
            // Both terms add to opState + 0x4d, giving 77 from 0, then the value is overwritten
            // below.
            opStep = ((and & or) + (and | or)) % 128;
            $this.extras = extras;
            final int and2 = state & 0x2d;
            final int or2 = state | 0x2d;
            // Equals opState + 0x2d, so opState 0 gives 45, an odd value that returns the builder.
            final int next = ((and2 | or2) << 1) - (and2 ^ or2);
            opStep = next % 128;
            if (next % 2 == 0) {
                final int n = 61 / 0;
            }
            return $this;
        }

        private static Object applyView(Object[] args) {
            final RequestSpecBuilder $this = (RequestSpecBuilder) args[0];
            final CameraFacing view = (CameraFacing) args[1];
            final int state = opState;
            final int and = state & 0x2f;
            // Equals opState + 0x2f, which is 47 when opState is 0.
            final int next = ((state ^ 0x2f | and) << 1) - ((state | 0x2f) & ~and);
            opStep = next % 128;
            if (next % 2 == 0) {
                // Both branches store the view before anything else runs, so the field is set on
                // either path.
                $this.view = view;
                final int n = 52 / 0;
            } else {
                $this.view = view;
            }
            return $this;
        }
    }
}
