/*
 * A custom View that keeps up to four rectangles (center, top, face and bottom) and outlines each
 * in its own paint when drawn, skipping any that is null. Every operation goes through the static
 * dispatch: its case is chosen by key plus keyOffset, so constructors and resetState reach
 * initPaints, the four setters reach a case that stores one rect field, and release reaches
 * invalidateView. The setters only store, so a change shows once invalidateView runs or the View
 * redraws for another reason. Two static counters, shared by every instance, are rewritten mod 128
 * by nearly every method and choose between alternative branches.
 */
package com.jallelor.sdk.core.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RectOverlayView extends View {
    /**
     * Shared counter for all instances, starting at 0; most writes keep it in -127..127 through
     * Java's signed % 128.
     */
    private static int stateFinally = 0;
    /**
     * Second shared counter, starting at 1; several methods derive it from stateFinally, and the
     * reverse.
     */
    private static int stateStrictfp = 1;
    /**
     * The four paints are null until initPaints runs through a constructor, and onDraw uses them
     * without checks.
     */
    private Paint bluePaint;
    /**
     * Each rect field stays null until its setter runs; onDraw draws only the non-null ones, so
     * passing null hides that rect.
     */
    private Rect bottomRect;
    private Rect centerRect;
    private Rect faceRect;
    private Paint greenPaint;
    private Paint magentaPaint;
    private Paint redPaint;
    private Rect topRect;

    /**
     * The keys 1993186153 and -1993186153 sum to 0, which dispatch sends to its default case,
     * initPaints, so the paints exist before the first draw. The identity hash is only the noise
     * argument.
     */
    public RectOverlayView(final Context context) {
        super(context);
        dispatch(new Object[]{this}, 1993186153, -1993186153, System.identityHashCode(this));
    }

    public RectOverlayView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        dispatch(new Object[]{this}, 1993186153, -1993186153, System.identityHashCode(this));
    }

    public RectOverlayView(final Context context, final AttributeSet attributeSet, final int n) {
        super(context, attributeSet, n);
        dispatch(new Object[]{this}, 1993186153, -1993186153, System.identityHashCode(this));
    }

    /**
     * Takes args[0] as the view and gives it four new stroke paints from dispatch case 4 (keys
     * -1991055648 and 1991055652 sum to 4), then sets one color on each.
     */
    private static Object initPaints(final Object[] array) {
        final RectOverlayView rectOverlayView = (RectOverlayView) array[0];
        final int counter = RectOverlayView.stateFinally;
        final int masked = counter & 0x67;
        // (c & 0x67) + (c | 0x67) equals c + 0x67, so with stateFinally at 0 this stores 103.
        RectOverlayView.stateStrictfp = (masked + (counter ^ 0x67 | masked)) % 128;
        rectOverlayView.greenPaint = (Paint) dispatch(new Object[0], -1991055648, 1991055652, (int) System.currentTimeMillis());
        // The long literal is cast to int so its top bit becomes the sign bit, giving the packed
        // ARGB int that setColor takes.
        rectOverlayView.greenPaint.setColor((int) 4278255360L);
        rectOverlayView.redPaint = (Paint) dispatch(new Object[0], -1991055648, 1991055652, (int) System.currentTimeMillis());
        rectOverlayView.redPaint.setColor((int) 4294901760L);
        rectOverlayView.magentaPaint = (Paint) dispatch(new Object[0], -1991055648, 1991055652, (int) System.currentTimeMillis());
        rectOverlayView.magentaPaint.setColor((int) 4294902015L);
        rectOverlayView.bluePaint = (Paint) dispatch(new Object[0], -1991055648, 1991055652, (int) System.currentTimeMillis());
        rectOverlayView.bluePaint.setColor((int) 4278190335L);
        final int current = RectOverlayView.stateFinally;
        final int currentMasked = current & 0x4f;
        // The double negation cancels, so combined is current | 0x4f and the sum below is current
        // + 0x4f, mod 128.
        final int combined = -(-(current ^ 0x4f | currentMasked));
        final int sum = (currentMasked & combined) + (combined | currentMasked);
        RectOverlayView.stateStrictfp = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Reached from setFaceRect through case 3, with args[0] the view and args[1] the rect, which
     * may be null.
     */
    private static Object storeFaceRect(final Object[] array) {
        final RectOverlayView rectOverlayView = (RectOverlayView) array[0];
        final Rect faceRect = (Rect) array[1];
        int counter = RectOverlayView.stateStrictfp;
        final int low = counter & 1;
        final int mixed = ~low & (counter | 1);
        final int doubled = low << 1;
        // mixed is c ^ 1 and doubled is 2 * (c & 1), so sum is c + 1. For example, stateStrictfp 1
        // gives stateFinally 2.
        final int sum = ((mixed | doubled) << 1) - (doubled ^ mixed);
        RectOverlayView.stateFinally = sum % 128;
        if (sum % 2 != 0) {
            rectOverlayView.faceRect = faceRect;
            throw null;
        }
        rectOverlayView.faceRect = faceRect;
        // counter is still the stateStrictfp read on entry, so stateFinally becomes that value
        // plus 25, mod 128.
        counter += 25;
        RectOverlayView.stateFinally = counter % 128;
        if (counter % 2 != 0) {
            final int trap = 82 / 0;
        }
        return null;
    }

    /**
     * Reached from release through case 5; args[0] is used as a plain View so invalidate can
     * schedule a new onDraw.
     */
    private static Object invalidateView(final Object[] array) {
        final View view = (RectOverlayView) array[0];
        final int counter = RectOverlayView.stateStrictfp;
        final int masked = counter & 5;
        final int combined = counter ^ 5 | masked;
        // (masked ^ combined) + 2 * (combined & masked) is masked + combined, which is c + 5, so
        // stateFinally is stateStrictfp + 5.
        RectOverlayView.stateFinally = ((masked ^ combined) + ((combined & masked) << 1)) % 128;
        // The rect fields are left as they are, so the redraw shows whatever the setters last
        // stored.
        view.invalidate();
        // Opaque check on the identity hash; throws when it holds.
        final int hash = System.identityHashCode(view);
        final int notHash = ~hash;
        final int notHashCopy = ~hash;
        final int mix5 = ~((notHashCopy | hash) & notHash | 0x993687ac);
        final int mix6 = mix5 & 0x64884040;
        final int mix7 = (mix5 | 0x64884040) & ~mix6;
        final int mix8 = mix7 & mix6 | mix7 ^ mix6;
        final int mix9 = notHashCopy & 0x66d9fb77 | 0x99260488 & hash;
        final int mix10 = 0x66d9fb77 & hash;
        final int mix11 = ~(mix9 & mix10 | mix9 ^ mix10);
        final int mix12 = ~mix11 & mix8 | ~mix8 & mix11;
        final int mix13 = mix11 & mix8;
        final int mix14 = 1992886373 - ~((mix13 & mix12 | mix12 ^ mix13) * -713);
        final int mix15 = hash & 0x66d9fb77 | 0x66d9fb77 ^ hash;
        final int mix16 = ((mix15 | ~mix15) & ~mix15) * 1426;
        final int mix17 = mix14 ^ mix16;
        final int mix18 = ((mix16 & mix14 | mix17) << 1) - ~-mix17 - 1;
        final int mix19 = -~-(-(~(notHash & 0x6498c364 | 0x6498c364 ^ notHash) * 713));
        final int mix20 = (mix18 & mix19) + (mix18 | mix19) - 1;
        final int hashAgain = System.identityHashCode(view);
        final int notHashAgain = ~hashAgain;
        final int mix22 = notHashAgain & 0x1ab8bcd1;
        final int mix23 = ~mix22 & (notHashAgain | 0x1ab8bcd1);
        final int mix24 = mix22 & mix23 | mix23 ^ mix22;
        final int mix25 = (mix24 | ~mix24) & ~mix24;
        final int mix26 = 0x2c822e11 & mix25;
        final int mix27 = -(-(((mix25 | 0x2c822e11) & ~mix26 | mix26) * -1042));
        final int mix28 = 0x7a326622 & mix27;
        final int mix29 = ((0x7a326622 ^ mix27 | mix28) << 1) - ((mix27 | 0x7a326622) & ~mix28);
        final int mix30 = -(-((0x1ab8bcd1 ^ hashAgain | 0x1ab8bcd1 & hashAgain) * 521));
        final int mix31 = ((mix29 ^ mix30 | mix29 & mix30) << 1) - ~-(mix30 & ~mix29 | ~mix30 & mix29) - 1;
        final int mix32 = 0xd37dd1ee & notHashAgain | hashAgain & 0x2c822e11;
        final int mix33 = hashAgain & 0xd37dd1ee;
        final int mix34 = ~(mix33 & mix32 | mix32 ^ mix33);
        final int mix35 = mix34 & 0x8802c11 | 0x8802c11 ^ mix34;
        final int mix36 = notHashAgain & 0x2c822e11 | notHashAgain ^ 0x2c822e11;
        final int mix37 = mix36 & 0x1ab8bcd1 | mix36 ^ 0x1ab8bcd1;
        final int mix38 = (mix37 | ~mix37) & ~mix37;
        final int mix39 = ~mix38 & mix35 | ~mix35 & mix38;
        final int mix40 = mix35 & mix38;
        final int mix41 = -(-((mix40 & mix39 | mix39 ^ mix40) * 521));
        if (mix20 > (mix31 & mix41) - ~(mix41 | mix31) - 1) {
            throw null;
        }
        return null;
    }

    /**
     * Reached from setTopRect through case 1; stores args[1] as topRect, and a null clears it.
     */
    private static Object storeTopRect(final Object[] array) {
        final RectOverlayView rectOverlayView = (RectOverlayView) array[0];
        final Rect rect = (Rect) array[1];
        // -2 - ~x equals x - 1, so this is stateFinally + 11. With stateFinally 0 it gives 11.
        RectOverlayView.stateStrictfp = (-2 - ~(RectOverlayView.stateFinally + 12)) % 128;
        rectOverlayView.topRect = rect;
        // Opaque check on the identity hash; throws when it holds.
        final int hash = System.identityHashCode(rectOverlayView);
        final int notHash = ~hash;
        final int mix1 = ~hash & (notHash | hash);
        final int mix2 = mix1 & 0xc780d779 | 0xc780d779 ^ mix1;
        final int mix3 = (mix2 | ~mix2) & ~mix2;
        final int mix4 = 0xef86f77b & mix3 | ~mix3 & 0x10790884;
        final int mix5 = mix3 & 0x10790884;
        final int mix6 = -~-(-((mix5 & mix4 | mix4 ^ mix5) * -245));
        final int mix7 = 0xc780d779 & hash;
        final int mix8 = -2 - ~((0xf2183788 ^ mix6) + ((mix6 & 0xf2183788) << 1)) - ~(~(0xc780d779 ^ hash | mix7) * -245)
                - 1;
        final int mix9 = hash & 0x387f2886 | notHash & 0xc780d779;
        final int mix10 = mix9 & mix7 | mix9 ^ mix7;
        final int mix11 = (mix10 | ~mix10) & ~mix10;
        final int mix12 = (mix11 & 0x6e86657b | 0x6e86657b ^ mix11) * 245;
        final int mix13 = mix8 | mix12;
        final int mix14 = mix13 << 1;
        final int mix15 = -(~(mix12 & mix8) & mix13);
        final int mix16 = (mix14 & mix15) + (mix15 | mix14);
        final int hashAgain = System.identityHashCode(rectOverlayView);
        final int notHashAgain = ~hashAgain;
        final int mix18 = ~notHashAgain & 0x93245b3f | 0x6cdba4c0 & notHashAgain;
        final int mix19 = 0x93245b3f & notHashAgain;
        final int mix20 = ~(mix18 & mix19 | mix18 ^ mix19);
        final int mix21 = 0xea03638e & mix20;
        final int mix22 = (mix20 | 0xea03638e) & ~mix21;
        final int mix23 = (mix22 & mix21 | mix22 ^ mix21) * -933;
        final int mix24 = 0x1db1891c & mix23;
        final int mix25 = mix24 - ~-(-(mix23 ^ 0x1db1891c | mix24)) - 1;
        final int mix26 = (hashAgain | notHashAgain) & ~hashAgain | 0xea03638e;
        final int mix27 = (mix26 | ~mix26) & ~mix26;
        final int mix28 = mix27 & 0x11241831;
        final int mix29 = (mix27 | 0x11241831) & ~mix28;
        final int mix30 = -~((mix29 & mix28 | mix29 ^ mix28) * 933);
        final int mix31 = (mix25 ^ mix30) + ((mix30 & mix25) << 1) - 1;
        final int mix32 = 0x350b9df9 & mix31 | ~mix31 & 0xcaf46206;
        final int mix33 = (mix31 & 0xcaf46206) << 1;
        if (mix16 <= (mix32 ^ mix33) + ((mix32 & mix33) << 1)) {
            throw null;
        }
        return null;
    }

    /**
     * Uses the same key pair as initPaints, which sums to 4, so each call returns a new 8-pixel
     * stroke paint.
     */
    private static Paint createStrokePaint() {
        return (Paint) dispatch(new Object[0], -1991055648, 1991055652, (int) System.currentTimeMillis());
    }

    /**
     * args holds the view and, for setters, the rect. The case chosen decides what is stored, and
     * only case 4 returns something other than null.
     */
    public static Object dispatch(final Object[] args, final int key, final int keyOffset, final int noise) {
        final int notKey = ~key;
        final int keyAndNoise = ~(~noise | notKey);
        // The selector always reduces to key + keyOffset.
        switch (key * -337 + keyOffset * 339 + (~(~keyOffset | key) | keyAndNoise | ~(key | noise)) * -338
                + ~(notKey | keyOffset) * 338 + (~(key | keyOffset | noise) | keyAndNoise) * 338) {
            case 1:
                return storeTopRect(args);
            case 3:
                return storeFaceRect(args);
            case 2: {
                // Case 2 writes args[1] into bottomRect. A null rect clears it, so onDraw skips
                // it.
                final RectOverlayView rectOverlayView = (RectOverlayView) args[0];
                final Rect rect = (Rect) args[1];
                final int counter = RectOverlayView.stateFinally;
                RectOverlayView.stateStrictfp = ((counter ^ 0x60) + ((counter & 0x60) << 1) - 1) % 128;
                rectOverlayView.bottomRect = rect;
                final int masked = counter & 0x23;
                // The expression reduces to 2 * (c | 0x23) - (c ^ 0x23), which is c + 35, mod 128.
                RectOverlayView.stateStrictfp = (((counter ^ 0x23 | masked) << 1) - ~-(~masked & (counter | 0x23)) - 1) % 128;
                return null;
            }
            // Paint factory for the overlay: stroke style with width 8, so each rect is drawn as
            // an outline rather than filled.
            case 4: {
                final Paint paint = new Paint();
                paint.setStrokeWidth(8.0f);
                paint.setStyle(Paint.Style.STROKE);
                final int counter = RectOverlayView.stateFinally;
                final int sum = (counter & 0x60) + (counter | 0x60);
                // sum is c + 0x60, and ~sum + 2 * sum is sum - 1, so this stores stateFinally +
                // 95.
                RectOverlayView.stateStrictfp = (~sum + (sum << 1)) % 128;
                return paint;
            }
            case 5:
                return invalidateView(args);
            // Reached from setCenterRect; stores args[1] as centerRect, and a null clears it.
            case 6: {
                final RectOverlayView rectOverlayView = (RectOverlayView) args[0];
                final Rect rect = (Rect) args[1];
                final int counter = RectOverlayView.stateFinally;
                RectOverlayView.stateStrictfp = ((counter ^ 0x53) + ((counter & 0x53) << 1)) % 128;
                rectOverlayView.centerRect = rect;
                // 2 * (c | 4) - (c ^ 4) is c + 4, and the next line subtracts 1, leaving
                // stateFinally + 3.
                final int sum = ((counter | 4) << 1) - (counter ^ 4);
                RectOverlayView.stateStrictfp = (~sum + (sum << 1)) % 128;
                return null;
            }
            // Selector 0, and any value no case matches, lands here, so an unlisted key pair
            // recreates all four paints.
            default:
                return initPaints(args);
        }
    }

    /**
     * Runs initPaints again through selector 0, replacing the four paints; the rect fields are
     * kept.
     */
    private void resetState() {
        dispatch(new Object[]{this}, 1993186153, -1993186153, System.identityHashCode(this));
    }

    public final void setBottomRect(final Rect rect) {
        // 840797434 + -840797432 = 2, which selects case 2, the bottomRect store.
        dispatch(new Object[]{this, rect}, 840797434, -840797432, System.identityHashCode(this));
    }

    public final void setCenterRect(final Rect rect) {
        // -6927322 + 6927328 = 6, which selects case 6, the centerRect store.
        dispatch(new Object[]{this, rect}, -6927322, 6927328, System.identityHashCode(this));
    }

    public final void setTopRect(final Rect rect) {
        // -117362993 + 117362994 = 1, which selects storeTopRect.
        dispatch(new Object[]{this, rect}, -117362993, 117362994, System.identityHashCode(this));
    }

    public final void setFaceRect(final Rect rect) {
        // 1940472033 + -1940472030 = 3, which selects storeFaceRect.
        dispatch(new Object[]{this, rect}, 1940472033, -1940472030, System.identityHashCode(this));
    }

    @Override
    public void draw(final Canvas canvas) {
        final int a = RectOverlayView.stateStrictfp;
        final int flipped = a & ~9 | ~a & 9;
        final int doubled = -(-((a & 9) << 1));
        // flipped is a ^ 9 and doubled is 2 * (a & 9), so the stored value is a + 9.
        RectOverlayView.stateFinally = ((flipped ^ doubled) + ((doubled & flipped) << 1)) % 128;
        super.draw(canvas);
        // -2 - ~(f + 16) is f + 15, where f is the stateFinally just written.
        RectOverlayView.stateStrictfp = (-2 - ~(RectOverlayView.stateFinally + 16)) % 128;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Draws in the order center, top, face, bottom, each with its own paint, so later ones
        // cover earlier ones where they overlap. The first three also get a 4-pixel circle at the
        // exact center.
        final int a = RectOverlayView.stateFinally;
        final int masked = a & 0x71;
        // masked + (a | 0x71) is a + 0x71, so stateStrictfp becomes stateFinally + 113, mod 128.
        final int sum = masked + (a ^ 0x71 | masked);
        RectOverlayView.stateStrictfp = sum % 128;
        centerBlock:
        {
            if (sum % 2 == 0) {
                final Rect centerRect = this.centerRect;
                final int trap = 84 / 0;
                if (centerRect == null) {
                    break centerBlock;
                }
            }
            else if (this.centerRect == null) {
                break centerBlock;
            }
            // a is still the stateFinally read at entry, so next is that value + 0x4b.
            final int next = (a ^ 0x4b) + ((a & 0x4b) << 1);
            RectOverlayView.stateStrictfp = next % 128;
            if (next % 2 == 0) {
                canvas.drawRect(this.centerRect, this.greenPaint);
                canvas.drawCircle(this.centerRect.exactCenterX(), this.centerRect.exactCenterY(), 4.0f, this.greenPaint);
                final int trap = 92 / 0;
            }
            else {
                canvas.drawRect(this.centerRect, this.greenPaint);
                // exactCenterX and exactCenterY return floats, so a rect of odd width has its dot
                // on a half pixel.
                canvas.drawCircle(this.centerRect.exactCenterX(), this.centerRect.exactCenterY(), 4.0f, this.greenPaint);
            }
        }
        // Reading the field into a local once lets the null check and drawRect use the same
        // reference.
        final Rect topRect = this.topRect;
        if (topRect != null) {
            final int k = RectOverlayView.stateFinally;
            final int low = k & 1;
            final int doubledSum = (k ^ 1 | low) << 1;
            final int negated = -((k | 1) & ~low);
            // 2 * (k | 1) - (k ^ 1) is k + 1, stored as stateStrictfp.
            RectOverlayView.stateStrictfp = ((doubledSum ^ negated) + ((negated & doubledSum) << 1)) % 128;
            canvas.drawRect(topRect, this.redPaint);
            canvas.drawCircle(this.topRect.exactCenterX(), this.topRect.exactCenterY(), 4.0f, this.redPaint);
            final int other = RectOverlayView.stateStrictfp;
            final int doubledOr = (other ^ 0x57 | other & 0x57) << 1;
            final int negatedXor = -(~other & 0x57 | other & ~0x57);
            // This also reduces to a sum: 2 * (o | 0x57) - (o ^ 0x57) is o + 0x57.
            RectOverlayView.stateFinally = (((doubledOr | negatedXor) << 1) - (negatedXor ^ doubledOr)) % 128;
        }
        final Rect faceRect = this.faceRect;
        if (faceRect != null) {
            final int l = RectOverlayView.stateFinally;
            final int faceMasked = l & 0x5b;
            final int combined = -(-(l ^ 0x5b | faceMasked));
            // The double negation cancels, so n2 is l + 0x5b.
            final int n2 = (faceMasked ^ combined) + ((combined & faceMasked) << 1);
            RectOverlayView.stateStrictfp = n2 % 128;
            if (n2 % 2 == 0) {
                canvas.drawRect(faceRect, this.bluePaint);
                canvas.drawCircle(this.faceRect.exactCenterX(), this.faceRect.exactCenterY(), 4.0f, this.bluePaint);
                throw null;
            }
            canvas.drawRect(faceRect, this.bluePaint);
            canvas.drawCircle(this.faceRect.exactCenterX(), this.faceRect.exactCenterY(), 4.0f, this.bluePaint);
        }
        final Rect bottomRect = this.bottomRect;
        if (bottomRect != null) {
            final int n3 = RectOverlayView.stateStrictfp;
            // next is n3 + 0x7d, and its parity picks the branch below.
            final int next = (n3 ^ 0x7d) + ((n3 & 0x7d) << 1);
            RectOverlayView.stateFinally = next % 128;
            if (next % 2 != 0) {
                canvas.drawRect(bottomRect, this.magentaPaint);
                throw null;
            }
            // Only the outline is drawn for the bottom rect, with no center dot.
            canvas.drawRect(bottomRect, this.magentaPaint);
            RectOverlayView.stateStrictfp = (RectOverlayView.stateFinally + 85) % 128;
        }
        final int n4 = RectOverlayView.stateFinally;
        // (n & 0x23) + (n | 0x23) is n + 35, so stateStrictfp ends each draw as stateFinally + 35.
        RectOverlayView.stateStrictfp = ((n4 & 0x23) + (n4 | 0x23)) % 128;
    }

    public final void release() {
        // -592908952 + 592908957 = 5, which selects invalidateView. The rect fields and paints are
        // kept.
        dispatch(new Object[]{this}, -592908952, 592908957, System.identityHashCode(this));
    }
}
