package com.jallelor.sdk.core.gl;

import android.opengl.GLES20;

import com.jallelor.sdk.core.throw_graphics.Viewport;
import com.jallelor.sdk.core.throw_graphics.ViewportRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external-OES texture, with the texture coordinates of the screen's
 * orientation, into a framebuffer of the view's size and hands that texture to drawRange, where
 * the effect steps draw it on. The target size is shared by all renderers, as the preview has one.
 */
public abstract class FrameRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDINATES = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final String[] SAMPLERS = {"inputImageTexture", "inputImageTexture2"};

    private static int targetWidth;
    private static int targetHeight;

    private final FloatBuffer positions = floats(POSITIONS);
    private final FloatBuffer textureCoordinates = floats(TEXTURE_COORDINATES);
    private final FloatBuffer cameraCoordinates;
    private int program;
    private TextureFramebuffer frame;
    private Viewport frameLayout;

    /**
     * The camera quad's texture coordinates, four (s, t) pairs in the order of the quad's corners.
     */
    protected FrameRenderer(float[] cameraCoordinates) {
        this.cameraCoordinates = floats(cameraCoordinates);
    }

    /**
     * The pair's sum picks the work: 2 sets the target size (width, height), 4 builds the
     * renderer's program on the GL thread, 5 and 8 read the target width and height, 7 says
     * whether no target size is set yet.
     */
    public static Object dispatch(Object[] args, int a, int b, int c) {
        switch (a + b) {
            case 2:
                targetWidth = ((Number) args[0]).intValue();
                targetHeight = ((Number) args[1]).intValue();
                return null;
            case 4:
                FrameRenderer renderer = (FrameRenderer) args[0];
                renderer.program = GlUtils.createShaderProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
                return null;
            case 5:
                return targetWidth;
            case 7:
                return targetWidth == 0 || targetHeight == 0;
            case 8:
                return targetHeight;
            default:
                throw new IllegalArgumentException("no FrameRenderer operation " + (a + b));
        }
    }

    /**
     * Draws the camera texture into the frame's framebuffer, within the layout's viewport, then
     * the steps from it.
     */
    public final void drawFrame(int textureId, int width, int height, Viewport layout) {
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height || frameLayout != layout) {
            if (frame != null) {
                frame.release();
            }
            frame = new ViewportRenderer(width, height, layout);
            frameLayout = layout;
        }
        TextureFramebuffer.dispatch(new Object[]{frame}, 582942353, -582942352, System.identityHashCode(frame));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        bindAttribute(program, "position", positions);
        bindAttribute(program, "inputTextureCoordinate", cameraCoordinates);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(36197, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, SAMPLERS[0]), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        TextureFramebuffer.unbind();
        GLES20.glViewport(0, 0, width, height);
        drawRange(frame.getTextureId(), width, height);
    }

    /**
     * Draws the steps from the source texture at width x height.
     */
    public abstract void drawRange(int sourceTexture, int width, int height);

    /**
     * Makes a step's program current with the full-view quad and its input textures, each on a
     * texture unit of its own, and the inputs' sizes as inputSize, inputSize2.
     */
    public final void bindInputs(int stepProgram, int[] textures, int[][] sizes) {
        GLES20.glUseProgram(stepProgram);
        bindAttribute(stepProgram, "position", positions);
        bindAttribute(stepProgram, "inputTextureCoordinate", textureCoordinates);
        for (int i = 0; i < textures.length && i < SAMPLERS.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(stepProgram, SAMPLERS[i]), i);
        }
        for (int i = 0; i < sizes.length; i++) {
            GLES20.glUniform2f(GLES20.glGetUniformLocation(stepProgram, i == 0 ? "inputSize" : "inputSize" + (i + 1)),
                    sizes[i][0], sizes[i][1]);
        }
    }

    /**
     * Drops the frame's framebuffer and the program, so a renderer that starts again builds them
     * anew.
     */
    public final void clearPending() {
        frame = null;
        frameLayout = null;
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static void bindAttribute(int program, String name, FloatBuffer values) {
        int location = GLES20.glGetAttribLocation(program, name);
        if (location < 0) {
            return;
        }
        values.position(0);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, values);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
