/*
 * Applies a chain of full-screen GPU passes to a source texture: drawRange sizes two framebuffers
 * to the output, takes the newest frame queued through setPendingFrame, and runs that frame's
 * items in order. Middle passes alternate between the two framebuffers, each reading the texture
 * the previous pass wrote. The last item is drawn without binding either framebuffer. Every step
 * is reached through dispatch, so the private wrappers only pack arguments and fix the keys that
 * select a step. Two static ints are rewritten on each step, and their parity chooses between
 * paired branches.
 */
package com.jallelor.sdk.core.queue;

import android.opengl.GLES20;

import com.jallelor.sdk.core.gl.FrameRenderer;
import com.jallelor.sdk.core.gl.TextureFramebuffer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Owns two framebuffers that updateNodes sizes together on texture units 4 and 5, plus a
 * pending/last pair of frames guarded by the instance lock.
 */
public final class GlRenderer extends FrameRenderer {
    /**
     * Shared by every instance and every step. Each step rewrites one of these two ints from the
     * other with add-and-mask arithmetic reduced % 128, and the parity of the result chooses
     * between paired branches.
     */
    private static int stateCounter = 0;
    private static int stateFlag = 1;
    /**
     * Render target of the first pass and of alternating later passes. It is null until
     * updateNodes first runs.
     */
    private TextureFramebuffer firstNode;
    /**
     * Frame drawn by each traversal. It stays set after the swap, so a draw with nothing new
     * queued replays it.
     */
    private TaskQueue lastFrame;
    /**
     * Newest frame not yet taken. takePendingFrame moves it to lastFrame and clears it.
     */
    private TaskQueue pendingFrame;
    /**
     * Other half of the alternating pair. It is created and resized alongside firstNode.
     */
    private TextureFramebuffer secondNode;

    // Routes a call to one of the drawing steps; the step is chosen from the three keys.
    public static Object dispatch(Object[] args, int selector, int offset, int salt) {
        int notSelector = ~selector;
        int notSalt = ~salt;
        int notOffset = ~offset;
        int mixed = ~(selector | notOffset | salt);
        // Bit by bit this reduces to selector + offset, with salt cancelling out. Checking the
        // eight bit combinations of selector, offset and salt gives 0,0,1,1,1,1,2,2, which is
        // always the selector bit plus the offset bit. For example, drawRange's keys -2040791952
        // and 2040791955 give 3.
        int branch = selector * 714 + offset * -712 + (~(notSelector | offset) | ~(notSelector | notSalt) | mixed) * -713 + mixed * 1426 + ~(notOffset | notSalt) * 713;
        // Cases by wrapper: setSize sums to 1, drawLayer to 2, drawRange to 3, applyFrame to 4 and
        // drawFrameNode to 5. drawToFramebuffer's keys sum to 0 and fall to default.
        switch (branch) {
            case 1:
                return updateNodes(args);
            case 2:
                return drawBackground(args);
            case 3:
                return traverseNodes(args);
            case 4: {
                // The arguments are renderer, item, width, height, input texture, source texture
                // and target framebuffer, as packed by applyFrame.
                GlRenderer renderer = (GlRenderer) args[0];
                DispatchBase item = (DispatchBase) args[1];
                int width = ((Number) args[2]).intValue();
                int height = ((Number) args[3]).intValue();
                int texture = ((Number) args[4]).intValue();
                int sourceTexture = ((Number) args[5]).intValue();
                TextureFramebuffer target = (TextureFramebuffer) args[6];
                int state = stateFlag;
                stateCounter = ((state ^ 0x5a) + ((state & 0x5a) << 1) - 1) % 128;
                // An item that is not ready goes to drawFullScene (keys summing to 0) with only
                // the input texture, dropping the source texture. A ready item goes to case 5
                // (keys summing to 5), which binds both textures.
                if (!item.isReady()) {
                    int counter = stateCounter;
                    int low = counter & 0x31;
                    int merged = counter ^ 0x31 | low;
                    stateFlag = (((low | merged) << 1) - (merged ^ low)) % 128;
                    dispatch(new Object[]{renderer, item, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(texture), target}, -876096218, 876096218, width);
                    int flag = stateFlag;
                    int doubled = (flag ^ 0x27 | flag & 0x27) << 1;
                    int negated = -(~flag & 0x27 | flag & ~0x27);
                    stateCounter = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                    return null;
                }
                Object[] callArgs = new Object[7];
                callArgs[0] = renderer;
                callArgs[1] = item;
                callArgs[2] = Integer.valueOf(width);
                callArgs[3] = Integer.valueOf(height);
                callArgs[4] = Integer.valueOf(texture);
                callArgs[5] = Integer.valueOf(sourceTexture);
                callArgs[6] = target;
                dispatch(callArgs, -381587671, 381587676, width);
                int counter = stateCounter;
                int low = counter & 0x7d;
                int doubled = (counter ^ 0x7d | low) << 1;
                int negated = -((counter | 0x7d) & ~low);
                stateFlag = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                return null;
            }
            case 5: {
                FrameRenderer renderer = (GlRenderer) args[0];
                DispatchBase item = (DispatchBase) args[1];
                int[][] sizes = new int[2][];
                int[] secondSize = new int[2];
                int[] firstSize = new int[2];
                int width = firstSize[0] = ((Number) args[2]).intValue();
                int height = firstSize[1] = ((Number) args[3]).intValue();
                int[] textures = {((Number) args[4]).intValue(), ((Number) args[5]).intValue()};
                TextureFramebuffer target = (TextureFramebuffer) args[6];
                stateFlag = (stateCounter + 11) % 128;
                // The item's current value is passed to bindInputs as the program, with the input
                // and source textures and two identical width-by-height size pairs.
                int program = item.currentValue();
                secondSize[0] = width;
                secondSize[1] = height;
                sizes[0] = firstSize;
                sizes[1] = secondSize;
                renderer.bindInputs(program, textures, sizes);
                // onStart is called after the inputs are bound and before anything is cleared or
                // drawn.
                item.onStart();
                // The target is passed to TextureFramebuffer.dispatch before the clear and the
                // draw. 16384 is GL_COLOR_BUFFER_BIT, and mode 5 with four vertices is a
                // GL_TRIANGLE_STRIP quad.
                TextureFramebuffer.dispatch(new Object[]{target}, 582942353, -582942352, System.identityHashCode(target));
                GLES20.glClear(16384);
                GLES20.glDrawArrays(5, 0, 4);
                // A second TextureFramebuffer.dispatch, with no arguments, follows the draw, and
                // the color buffer is cleared once more after it.
                TextureFramebuffer.dispatch(new Object[0], 2087607792, -2087607792, (int) System.currentTimeMillis());
                GLES20.glClear(16384);
                int state = stateCounter;
                int merged = state | 0x6d;
                stateFlag = ((merged << 1) - ~-(~(state & 0x6d) & merged) - 1) % 128;
                return null;
            }
            default:
                return drawFullScene(args);
        }
    }

    /**
     * Only the newest frame set between two draws is kept. The method shares the instance lock
     * with takePendingFrame, so a frame posted from another thread is swapped in whole.
     */
    public final synchronized void setPendingFrame(TaskQueue taskQueue) {
        int state = stateFlag;
        int diff = state ^ 0xd;
        int next = ((state & 0xd | diff) << 1) - diff;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            this.pendingFrame = taskQueue;
            int i2 = 7 / 0;
            return;
        }
        this.pendingFrame = taskQueue;
    }

    /**
     * The keys sum to 2, which selects drawBackground: it draws with one texture into the
     * currently bound target and does not clear it.
     */
    private void drawLayer(DispatchBase dispatchBase, int width, int height, int texture) {
        dispatch(new Object[]{this, dispatchBase, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(texture)}, -490494372, 490494374, width);
    }

    /**
     * The keys sum to 0, so the call reaches the default case, drawFullScene.
     */
    private void drawToFramebuffer(DispatchBase dispatchBase, int width, int height, int texture, TextureFramebuffer textureFramebuffer) {
        dispatch(new Object[]{this, dispatchBase, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(texture), textureFramebuffer}, -876096218, 876096218, width);
    }

    /**
     * The float array is passed unchanged to FrameRenderer.
     */
    public GlRenderer(float[] fArr) {
        super(fArr);
    }

    /**
     * The keys sum to 5: both textures are bound and the quad is rendered into the given
     * framebuffer.
     */
    private void drawFrameNode(DispatchBase dispatchBase, int width, int height, int texture, int sourceTexture, TextureFramebuffer textureFramebuffer) {
        dispatch(new Object[]{this, dispatchBase, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(texture), Integer.valueOf(sourceTexture), textureFramebuffer}, -381587671, 381587676, width);
    }

    // Promotes the queued frame, if any, to the current one and returns the current frame.
    private synchronized TaskQueue takePendingFrame() {
        int state = (stateFlag + 47) % 128;
        stateCounter = state;
        TaskQueue pendingFrame = this.pendingFrame;
        if (pendingFrame != null) {
            this.lastFrame = pendingFrame;
            this.pendingFrame = null;
            stateFlag = ((state ^ 0x75) + ((state & 0x75) << 1)) % 128;
        }
        // lastFrame is null until a frame has been set, and traverseNodes reads its items
        // directly, so setPendingFrame must run before the first drawRange.
        TaskQueue lastFrame = this.lastFrame;
        int next = ((state | 0x55) << 1) - (state ^ 0x55);
        stateFlag = next % 128;
        if (next % 2 != 0) {
            return lastFrame;
        }
        throw null;
    }

    // Runs every queued item, alternating between the two framebuffers as render targets.
    private static Object traverseNodes(Object[] objArr) {
        // The arguments follow drawRange: renderer, source texture, width and height.
        GlRenderer glRenderer = (GlRenderer) objArr[0];
        int intValue = ((Number) objArr[1]).intValue();
        int intValue2 = ((Number) objArr[2]).intValue();
        int intValue3 = ((Number) objArr[3]).intValue();
        int state = stateFlag;
        int diff = state ^ 0x23;
        int doubled = (state & 0x23 | diff) << 1;
        int negated = -diff;
        int next = ((doubled | negated) << 1) - (doubled ^ negated);
        stateCounter = next % 128;
        int size;
        int index;
        Iterator iterator;
        if (next % 2 != 0) {
            // The frame is taken and then updateNodes runs (keys summing to 1), so both
            // framebuffers match width and height before any pass renders.
            ArrayList<DispatchBase> arrayList = glRenderer.takePendingFrame().items;
            dispatch(new Object[]{glRenderer, Integer.valueOf(intValue2), Integer.valueOf(intValue3)}, 324045854, -324045853, intValue2);
            size = arrayList.size();
            // index counts items as they are taken, and the item at which it equals size is the
            // last. With an empty list the loop is skipped and nothing is drawn after sizing.
            iterator = arrayList.iterator();
            index = 1;
        } else {
            ArrayList<DispatchBase> arrayList = glRenderer.takePendingFrame().items;
            dispatch(new Object[]{glRenderer, Integer.valueOf(intValue2), Integer.valueOf(intValue3)}, 324045854, -324045853, intValue2);
            size = arrayList.size();
            iterator = arrayList.iterator();
            index = 0;
        }
        stateFlag = (stateCounter + 87) % 128;
        // Holds the previous pass's target between iterations. null means no pass has run yet.
        TextureFramebuffer textureFramebuffer = null;
        while (iterator.hasNext()) {
            int loopState = stateFlag;
            int low = loopState & 0xf;
            int high = loopState | 0xf;
            int step = (low & high) + (high | low);
            stateCounter = step % 128;
            DispatchBase dispatchBase;
            int texture;
            selectTarget:
            {
                swapTargets:
                {
                    if (step % 2 != 0) {
                        dispatchBase = (DispatchBase) iterator.next();
                        int flipped = index & ~0x71 | ~index & 0x71;
                        int carry = (index & 0x71) << 1;
                        int sum = (flipped & carry) + (carry | flipped);
                        int left = (sum ^ 0xffffffc1 | sum & ~0x3e) << 1;
                        int right = -(sum & 0x3e | ~sum & ~0x3e);
                        index = (left & right) + (left | right);
                        if (index != 0) {
                            break swapTargets;
                        }
                    } else {
                        dispatchBase = (DispatchBase) iterator.next();
                        index = (index ^ 0xffffffba) + ((index & ~0x45) << 1) + 71;
                        if (index != 1) {
                            break swapTargets;
                        }
                    }
                    // First item: reads the source texture and renders into the first framebuffer.
                    int counter = stateCounter;
                    int flag = stateFlag = ((counter & 1) + (counter | 1)) % 128;
                    textureFramebuffer = glRenderer.firstNode;
                    stateCounter = (flag + 45) % 128;
                    texture = intValue;
                    break selectTarget;
                }
                // A later item reads what the previous pass wrote. If that pass wrote to the first
                // framebuffer, its texture (TextureFramebuffer keys summing to 3) becomes the
                // input and the second framebuffer becomes the target, and the other way round
                // otherwise. With three items: source into first, first into second, then the last
                // item reads second.
                TextureFramebuffer first = glRenderer.firstNode;
                if (textureFramebuffer == first) {
                    int counter = stateCounter;
                    int sum = (counter ^ 0x63) + ((counter & 0x63) << 1);
                    stateFlag = sum % 128;
                    if (sum % 2 == 0) {
                        textureFramebuffer = glRenderer.secondNode;
                        texture = ((Integer) TextureFramebuffer.dispatch(new Object[]{first}, 967451912, -967451909, System.identityHashCode(first))).intValue();
                        int i8 = 9 / 0;
                    } else {
                        textureFramebuffer = glRenderer.secondNode;
                        texture = ((Integer) TextureFramebuffer.dispatch(new Object[]{first}, 967451912, -967451909, System.identityHashCode(first))).intValue();
                    }
                    int flag = stateFlag;
                    stateCounter = (((flag | 0x41) << 1) - (flag ^ 0x41)) % 128;
                } else {
                    Object[] objArr2 = new Object[1];
                    texture = ((Integer) TextureFramebuffer.dispatch(objArr2, 967451912, -967451909, System.identityHashCode(objArr2[0] = glRenderer.secondNode))).intValue();
                    int counter = stateCounter;
                    int masked = counter & 0x37;
                    stateFlag = (((counter ^ 0x37 | masked) << 1) - ((counter | 0x37) & ~masked)) % 128;
                    textureFramebuffer = first;
                }
            }
            // The last item is not rendered into a framebuffer; drawLayer draws it with the input
            // texture into the bound target. A single item is first rendered into the first
            // framebuffer through applyFrame and then drawn the same way with the source texture.
            if (index == size) {
                int flag = stateFlag;
                stateCounter = ((flag & 0x13) + (flag | 0x13)) % 128;
                if (size == 1) {
                    int sum = ((flag | 0x70) << 1) - (flag ^ 0x70);
                    int check = ~sum + (sum << 1);
                    stateCounter = check % 128;
                    if (check % 2 != 0) {
                        dispatch(new Object[]{glRenderer, dispatchBase, Integer.valueOf(intValue2), Integer.valueOf(intValue3), Integer.valueOf(texture), Integer.valueOf(intValue), textureFramebuffer}, -46843193, 46843197, intValue2);
                        throw null;
                    }
                    dispatch(new Object[]{glRenderer, dispatchBase, Integer.valueOf(intValue2), Integer.valueOf(intValue3), Integer.valueOf(texture), Integer.valueOf(intValue), textureFramebuffer}, -46843193, 46843197, intValue2);
                    stateFlag = (stateCounter + 105) % 128;
                }
                dispatch(new Object[]{glRenderer, dispatchBase, Integer.valueOf(intValue2), Integer.valueOf(intValue3), Integer.valueOf(texture)}, -490494372, 490494374, intValue2);
                int counter = stateCounter;
                int flipped = counter & ~0x65 | ~counter & 0x65;
                int carry = (counter & 0x65) << 1;
                stateFlag = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
                return null;
            }
            // Every earlier item goes through applyFrame into the chosen framebuffer, which leaves
            // its output for the next item.
            Object[] callArgs = new Object[7];
            callArgs[0] = glRenderer;
            callArgs[1] = dispatchBase;
            callArgs[2] = Integer.valueOf(intValue2);
            callArgs[3] = Integer.valueOf(intValue3);
            callArgs[4] = Integer.valueOf(texture);
            callArgs[5] = Integer.valueOf(intValue);
            callArgs[6] = textureFramebuffer;
            dispatch(callArgs, -46843193, 46843197, intValue2);
            int flag = stateFlag;
            stateCounter = ((flag & 0x6d) - ~(flag | 0x6d) - 1) % 128;
        }
        int endState = stateFlag;
        int end = (endState ^ 0x57) + ((endState & 0x57) << 1);
        stateCounter = end % 128;
        if (end % 2 != 0) {
            throw null;
        }
        return null;
    }

    private static Object drawFullScene(Object[] objArr) {
        // Works like case 5 but binds only one texture. The arguments are renderer, item, width,
        // height, texture and target, as packed by case 4 or drawToFramebuffer.
        FrameRenderer renderer = (GlRenderer) objArr[0];
        DispatchBase dispatchBase = (DispatchBase) objArr[1];
        int[][] sizes = new int[2][];
        int[] secondSize = new int[2];
        int[] firstSize = new int[2];
        int width = firstSize[0] = ((Number) objArr[2]).intValue();
        int height = firstSize[1] = ((Number) objArr[3]).intValue();
        int[] textures = {((Number) objArr[4]).intValue()};
        TextureFramebuffer textureFramebuffer = (TextureFramebuffer) objArr[5];
        int state = stateCounter;
        int low = state & 0x21;
        stateFlag = (((state ^ 0x21 | low) << 1) - ~-((state | 0x21) & ~low) - 1) % 128;
        int currentValue = dispatchBase.currentValue();
        secondSize[0] = width;
        secondSize[1] = height;
        sizes[0] = firstSize;
        sizes[1] = secondSize;
        renderer.bindInputs(currentValue, textures, sizes);
        dispatchBase.onStart();
        // The target goes to TextureFramebuffer.dispatch before the clear and the quad draw, and a
        // no-argument dispatch plus a second clear follow the draw.
        TextureFramebuffer.dispatch(new Object[]{textureFramebuffer}, 582942353, -582942352, System.identityHashCode(textureFramebuffer));
        GLES20.glClear(16384);
        GLES20.glDrawArrays(5, 0, 4);
        TextureFramebuffer.dispatch(new Object[0], 2087607792, -2087607792, (int) System.currentTimeMillis());
        GLES20.glClear(16384);
        int flag = stateFlag;
        int doubled = (flag ^ 0x67 | flag & 0x67) << 1;
        int negated = -(~flag & 0x67 | flag & ~0x67);
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        stateCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return null;
    }

    private static Object drawBackground(Object[] objArr) {
        // Binds one texture and draws the quad with no framebuffer call and no clear, so the
        // output goes to whatever the caller has bound, on top of its contents.
        FrameRenderer renderer = (GlRenderer) objArr[0];
        DispatchBase dispatchBase = (DispatchBase) objArr[1];
        int[][] sizes = new int[2][];
        int[] secondSize = new int[2];
        int[] firstSize = new int[2];
        int width = firstSize[0] = ((Number) objArr[2]).intValue();
        int height = firstSize[1] = ((Number) objArr[3]).intValue();
        int[] textures = {((Number) objArr[4]).intValue()};
        int state = stateFlag;
        int low = state & 0x57;
        stateCounter = (((state ^ 0x57 | low) << 1) - ~-((state | 0x57) & ~low) - 1) % 128;
        int currentValue = dispatchBase.currentValue();
        secondSize[0] = width;
        secondSize[1] = height;
        sizes[0] = firstSize;
        sizes[1] = secondSize;
        renderer.bindInputs(currentValue, textures, sizes);
        dispatchBase.onStart();
        GLES20.glDrawArrays(5, 0, 4);
        int counter = stateCounter;
        int next = (counter ^ 0x3e) + ((counter & 0x3e) << 1) - 1;
        stateFlag = next % 128;
        if (next % 2 == 0) {
            int i4 = 45 / 0;
        }
        return null;
    }

    // Recreates either framebuffer whose size no longer matches the requested one.
    private static Object updateNodes(Object[] objArr) {
        // The arguments are renderer, width and height. TextureFramebuffer.dispatch with keys
        // summing to 4 is compared with height, and with keys summing to 2 it is compared with
        // width.
        GlRenderer glRenderer = (GlRenderer) objArr[0];
        int intValue = ((Number) objArr[1]).intValue();
        int intValue2 = ((Number) objArr[2]).intValue();
        int state = stateCounter;
        int next = (state ^ 0x27) - ~-(-((state & 0x27) << 1)) - 1;
        stateFlag = next % 128;
        if (next % 2 == 0) {
            TextureFramebuffer first = glRenderer.firstNode;
            throw null;
        }
        TextureFramebuffer textureFramebuffer = glRenderer.firstNode;
        reuseFirst:
        {
            // The first framebuffer is reused only when both sizes match. For example, after
            // 1280×720 a call with 1280×720 keeps it, while 1920×1080 rebuilds it.
            if (textureFramebuffer != null && ((Integer) TextureFramebuffer.dispatch(new Object[]{textureFramebuffer}, -645978919, 645978923, System.identityHashCode(textureFramebuffer))).intValue() == intValue2) {
                int counter = stateCounter;
                int low = counter & 0x6f;
                int sum = low + (counter ^ 0x6f | low);
                stateFlag = sum % 128;
                if (sum % 2 == 0) {
                    Object[] objArr2 = new Object[1];
                    int firstWidth = ((Integer) TextureFramebuffer.dispatch(objArr2, -917867801, 917867803, System.identityHashCode(objArr2[0] = glRenderer.firstNode))).intValue();
                    int i10 = 79 / 0;
                    if (firstWidth == intValue) {
                        break reuseFirst;
                    }
                } else {
                    Object[] objArr2 = new Object[1];
                    if (((Integer) TextureFramebuffer.dispatch(objArr2, -917867801, 917867803, System.identityHashCode(objArr2[0] = glRenderer.firstNode))).intValue() == intValue) {
                        break reuseFirst;
                    }
                }
            }
            // A new framebuffer replaces the old one, whose GL objects are released first.
            if (glRenderer.firstNode != null) {
                glRenderer.firstNode.release();
            }
            // The first framebuffer uses GL_TEXTURE4 and the second GL_TEXTURE5, so their textures
            // sit on separate units.
            glRenderer.firstNode = new TextureFramebuffer(intValue, intValue2, GLES20.GL_TEXTURE4);
            int counter = stateCounter;
            int high = counter | 0x45;
            stateFlag = ((high << 1) - ~-(~(counter & 0x45) & high) - 1) % 128;
        }
        TextureFramebuffer textureFramebuffer2 = glRenderer.secondNode;
        if (textureFramebuffer2 != null) {
            int counter = stateCounter;
            int low = counter & 0x3f;
            int merged = -(-(counter ^ 0x3f | low));
            int sum = (low & merged) + (merged | low);
            stateFlag = sum % 128;
            if (sum % 2 == 0) {
                ((Integer) TextureFramebuffer.dispatch(new Object[]{textureFramebuffer2}, -645978919, 645978923, System.identityHashCode(textureFramebuffer2))).intValue();
                throw null;
            }
            // A matching second framebuffer returns early, since the first one was already checked
            // or rebuilt above.
            if (((Integer) TextureFramebuffer.dispatch(new Object[]{textureFramebuffer2}, -645978919, 645978923, System.identityHashCode(textureFramebuffer2))).intValue() == intValue2) {
                stateFlag = (stateCounter + 41) % 128;
                Object[] objArr2 = new Object[1];
                if (((Integer) TextureFramebuffer.dispatch(objArr2, -917867801, 917867803, System.identityHashCode(objArr2[0] = glRenderer.secondNode))).intValue() == intValue) {
                    stateCounter = (stateFlag + 93) % 128;
                    return null;
                }
            }
        }
        // This is reached when the second framebuffer is missing or mismatched. The two
        // framebuffers are checked separately, so one can be rebuilt while the other is kept.
        if (glRenderer.secondNode != null) {
            glRenderer.secondNode.release();
        }
        glRenderer.secondNode = new TextureFramebuffer(intValue, intValue2, GLES20.GL_TEXTURE5);
        int counter = stateCounter;
        int low = counter & 0x2f;
        int merged = -(-(counter ^ 0x2f | low));
        stateFlag = ((low & merged) + (merged | low)) % 128;
        stateCounter = (stateFlag + 93) % 128;
        return null;
    }

    /**
     * The keys sum to 4, which selects case 4: it routes by whether the item is ready.
     */
    private void applyFrame(DispatchBase dispatchBase, int width, int height, int texture, int sourceTexture, TextureFramebuffer textureFramebuffer) {
        dispatch(new Object[]{this, dispatchBase, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(texture), Integer.valueOf(sourceTexture), textureFramebuffer}, -46843193, 46843197, width);
    }

    /**
     * The keys sum to 1, which selects updateNodes.
     */
    private void setSize(int width, int height) {
        dispatch(new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)}, 324045854, -324045853, width);
    }

    /**
     * Entry for one frame: sourceTexture feeds the first pass, and width and height size both
     * framebuffers and every pass. The keys sum to 3, which selects traverseNodes.
     */
    @Override
    public final void drawRange(int sourceTexture, int width, int height) {
        dispatch(new Object[]{this, Integer.valueOf(sourceTexture), Integer.valueOf(width), Integer.valueOf(height)}, -2040791952, 2040791955, sourceTexture);
    }
}
