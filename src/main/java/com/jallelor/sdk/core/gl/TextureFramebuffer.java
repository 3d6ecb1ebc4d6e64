/*
 * Creates an offscreen render target: a width-by-height texture with zeroed pixels, a framebuffer,
 * and a renderbuffer sized to match. The constructor needs a current GL context, allocates all
 * three objects and ends by binding framebuffer 0; bind later sets the viewport and attaches the
 * texture and renderbuffer to the framebuffer, and unbind restores framebuffer 0. Getters and bind
 * go through dispatch, which picks a branch from selector plus offset, and each branch advances
 * the flowState and flowCounter statics shared by every instance.
 */
package com.jallelor.sdk.core.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextureFramebuffer {
    // Counters mixed into every call; their parity picks the branches below.
    private static int flowState;
    private static int flowCounter = 1;
    /**
     * GL object names; zero means not yet allocated or already released.
     */
    private int texture = 0;
    private int renderbuffer = 0;
    private int framebuffer = 0;
    private int width;
    private int height;
    private int textureUnit;

    public TextureFramebuffer(int width, int height, int textureUnit) {
        this.width = width;
        this.height = height;
        this.textureUnit = textureUnit;
        int[] ids = new int[1];
        // textureUnit goes straight to glActiveTexture, so callers pass the GL unit constant
        // rather than a zero-based index.
        GLES20.glActiveTexture(textureUnit);
        // The texture name comes from GlUtils.dispatch, whose selector and offset sum to 2; the
        // texture calls after it act on whichever texture is bound to that target at this point.
        this.texture = ((Integer) GlUtils.dispatch(new Object[0], -17335313, 17335315, (int) System.currentTimeMillis())).intValue();
        // allocateDirect zero-fills, so the texture starts fully zeroed; at 4 bytes per pixel a
        // 1280 by 720 target needs 3,686,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, pixels.asIntBuffer());
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        // ids is reused for both gen calls, so each name is copied into its field before the next
        // call overwrites ids[0].
        GLES20.glGenFramebuffers(1, ids, 0);
        this.framebuffer = ids[0];
        GLES20.glBindFramebuffer(36160, ids[0]);
        GLES20.glGenRenderbuffers(1, ids, 0);
        this.renderbuffer = ids[0];
        GLES20.glBindRenderbuffer(36161, ids[0]);
        // Storage uses the same width and height as the texture so the two match once bind
        // attaches them; the renderbuffer is left bound.
        GLES20.glRenderbufferStorage(36161, 33189, this.width, this.height);
        // The constants sum to 0, the default branch, which binds framebuffer 0 so the constructor
        // leaves its own framebuffer unbound.
        dispatch(new Object[0], 2087607792, -2087607792, (int) System.currentTimeMillis());
    }

    // The branch index works out to selector + offset; noise does not change it.
    public static Object dispatch(Object[] args, int selector, int offset, int noise) {
        int notSelector = ~selector;
        int notOffset = ~offset;
        // Branch 1 is the inline bind below; 2, 3 and 4 read width, texture and height, and any
        // other value, including the 0 from unbind and the constructor, unbinds.
        int branch = selector * 284 + offset * -282 + (~(notSelector | offset) | ~(notSelector | noise)) * -283 + ~(selector | notOffset) * 283 + ~(notSelector | notOffset | noise) * 283;
        if (branch != 1) {
            if (branch != 2) {
                if (branch != 3) {
                    if (branch != 4) {
                        return unbindFramebuffer(args);
                    }
                    return readHeight(args);
                }
                return readTexture(args);
            }
            return readWidth(args);
        }
        TextureFramebuffer target = (TextureFramebuffer) args[0];
        int counter = flowCounter;
        // (c ^ 0x5b) + ((c & 0x5b) << 1) is c + 91, so from a counter of 1 next is 92, even, and
        // the else path attaches the texture at level 0.
        int next = (counter ^ 0x5b) + ((counter & 0x5b) << 1);
        flowState = next % 128;
        if (next % 2 != 0) {
            target.applyViewport();
            GLES20.glBindFramebuffer(36160, target.framebuffer);
            GLES20.glFramebufferTexture2D(36160, 36064, 27479, target.texture, 1);
        } else {
            target.applyViewport();
            GLES20.glBindFramebuffer(36160, target.framebuffer);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, target.texture, 0);
        }
        // The renderbuffer is attached on every bind, together with the texture, not only once at
        // construction.
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, target.renderbuffer);
        // flowCounter here is the value applyViewport just wrote; mixed is counterAfter + 8 and
        // ~mixed + (mixed << 1) is mixed - 1, so flowState ends at counterAfter + 7 mod 128.
        int counterAfter = flowCounter;
        int mixed = ((counterAfter | 8) << 1) - (counterAfter ^ 8);
        flowState = (~mixed + (mixed << 1)) % 128;
        return null;
    }

    /**
     * Static, so it binds framebuffer 0 on the current context whichever instance was bound.
     */
    public static void unbind() {
        dispatch(new Object[0], 2087607792, -2087607792, (int) System.currentTimeMillis());
    }

    private static Object unbindFramebuffer(Object[] args) {
        int counter = flowCounter;
        // (c & 0xf) + (c | 0xf) is c + 15, and the lines below add 0x51 to that, so flowCounter
        // becomes c + 96 mod 128, which is 97 from a starting counter of 1.
        flowState = ((counter & 0xf) + (counter | 0xf)) % 128;
        GLES20.glBindFramebuffer(36160, 0);
        int state = flowState;
        int doubled = (state ^ 0x51 | state & 0x51) << 1;
        int negated = -(~state & 0x51 | state & ~0x51);
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        flowCounter = next % 128;
        if (next % 2 == 0) {
            int unused = 57 / 0;
        }
        return null;
    }

    private static Object readWidth(Object[] args) {
        TextureFramebuffer target = (TextureFramebuffer) args[0];
        int counter = flowCounter;
        int common = counter & 0x41;
        int differing = ~common & (counter | 0x41);
        int carry = -(-(common << 1));
        flowState = ((differing ^ carry) + ((carry & differing) << 1)) % 128;
        int width = target.width;
        // next is counter + 107, and this is the value left in flowState; readWidth, like
        // readTexture and readHeight, never writes flowCounter.
        int next = (counter ^ 0x6b) + ((counter & 0x6b) << 1);
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return width;
    }

    private static Object readTexture(Object[] args) {
        TextureFramebuffer target = (TextureFramebuffer) args[0];
        int counter = flowCounter;
        int xored = counter & ~0x6d | ~counter & 0x6d;
        int carry = (counter & 0x6d) << 1;
        // xored plus carry is counter + 0x6d, and the 2(a | b) - (a ^ b) form keeps that sum, so
        // next is counter + 109.
        int next = ((xored | carry) << 1) - (carry ^ xored);
        flowState = next % 128;
        int parity = next % 2;
        int texture = target.texture;
        if (parity != 0) {
            throw null;
        }
        return texture;
    }

    private static Object readHeight(Object[] args) {
        TextureFramebuffer target = (TextureFramebuffer) args[0];
        int counter = flowCounter;
        flowState = (counter + 67) % 128;
        int height = target.height;
        // 2(c | 0x69) - (c ^ 0x69) is c + 105, and it replaces the c + 67 stored just before.
        int next = ((counter | 0x69) << 1) - (counter ^ 0x69);
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return height;
    }

    /**
     * Sets the viewport to the whole target; flowState becomes counter + 21 and flowCounter that
     * plus 0x35, so a counter of 1 gives 22 and then 75.
     */
    public void applyViewport() {
        int counter = flowCounter;
        flowState = ((counter & 0x15) + (counter | 0x15)) % 128;
        GLES20.glViewport(0, 0, this.width, this.height);
        int state = flowState;
        int next = ((state | 0x35) << 1) - ~-(~state & 0x35 | state & ~0x35) - 1;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public final void bind() {
        // The constants sum to 1, the inline bind branch.
        dispatch(new Object[]{this}, 582942353, -582942352, System.identityHashCode(this));
    }

    public final int getHeight() {
        // The constants sum to 4, which reads the height.
        return ((Integer) dispatch(new Object[]{this}, -645978919, 645978923, System.identityHashCode(this))).intValue();
    }

    public final int getTextureId() {
        // The constants sum to 3, which reads the texture name.
        return ((Integer) dispatch(new Object[]{this}, 967451912, -967451909, System.identityHashCode(this))).intValue();
    }

    public final int getWidth() {
        // The constants sum to 2, which reads the width.
        return ((Integer) dispatch(new Object[]{this}, -917867801, 917867803, System.identityHashCode(this))).intValue();
    }

    /**
     * Deletes the texture, framebuffer and renderbuffer. Needs a current context on the calling
     * thread; ids already released are zero and ignored by GL.
     */
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{this.texture}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
        GLES20.glDeleteRenderbuffers(1, new int[]{this.renderbuffer}, 0);
        // width and height are not cleared, so getWidth and getHeight still report the old size
        // after release.
        this.texture = 0;
        this.framebuffer = 0;
        this.renderbuffer = 0;
    }
}
