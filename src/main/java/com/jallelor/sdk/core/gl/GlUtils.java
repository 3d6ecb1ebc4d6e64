/*
 * Creates OpenGL ES textures, compiles shaders and links them into programs, optionally reading
 * the shader sources from raw Android resources. Each entry method packs its arguments into an
 * Object[] and calls dispatch. Dispatch picks an operation from its first two int keys and runs
 * the matching helper, so the helpers reach one another only through dispatch. Building from
 * resources reads the vertex and fragment texts, compiles the vertex shader and then the fragment
 * shader, and links them. All GL calls need a current GL context on the calling thread, and each
 * path rewrites the two static counters.
 */
package com.jallelor.sdk.core.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.jallelor.sdk.core.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class GlUtils {
    /**
     * Shared counter rewritten modulo 128 on most paths; it starts at 0. No returned handle or
     * text is computed from it, but some parity checks read it.
     */
    private static int cacheValue = 0;
    /**
     * Second shared counter, starting at 1, updated alternately with cacheValue.
     */
    private static int phase = 1;

    /**
     * Keys sum to 3, so dispatch runs readResourceText and returns the resource text, or "" on an
     * IOException.
     */
    private static String loadRawResource(Context context, int resId) {
        return (String) dispatch(new Object[]{context, Integer.valueOf(resId)}, 1123743255, -1123743252, resId);
    }

    /**
     * Keys sum to 4, selecting createAndCompileShader, which returns the shader handle or 0 on
     * failure.
     */
    private static int compileShader(int shaderType, String source) {
        return ((Integer) dispatch(new Object[]{Integer.valueOf(shaderType), source}, 1735048333, -1735048329, shaderType)).intValue();
    }

    /**
     * Keys sum to 1, selecting linkShaderProgram; the time value only fills the third slot and
     * does not affect which operation runs.
     */
    public static int createShaderProgram(String vertexShaderSource, String fragmentShaderSource) {
        return ((Integer) dispatch(new Object[]{vertexShaderSource, fragmentShaderSource}, 2138539871, -2138539870, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Keys sum to 0, which falls to the default case that generates and configures the texture.
     */
    public static int createTexture(int target) {
        return ((Integer) dispatch(new Object[]{Integer.valueOf(target)}, -1256310266, 1256310266, target)).intValue();
    }

    /**
     * The returned object's type depends on the operation: an Integer handle for GL work, or a
     * String for resource text.
     */
    public static Object dispatch(
            Object[] args, int param1, int param2, int param3) {
        // Expanding each bitwise term into its eight bit cases shows the selector always equals
        // param1 + param2, and param3 cancels out. For example, 1123743255 + (-1123743252) gives
        // 3, which runs readResourceText.
        int notParam1 = ~param1;
        // The key arithmetic selects which operation runs.
        int selector = param1 * 303 + param2 * -301
                + (~(~param3 | notParam1 | param2) | ~(param1 | param2 | param3)) * -302
                + ~(notParam1 | param2 | param3) * -604
                + (~(param1 | ~param2) | ~(param2 | param3)) * 302;
        switch (selector) {
            case 1:
                return linkShaderProgram(args);
            // Case 2 recursively dispatches with keys summing to 0 and target 3553
            // (GL_TEXTURE_2D), so it returns a new 2D texture name.
            case 2: {
                int state = cacheValue;
                int mixed = state ^ 0x5d;
                phase = (((state & 0x5d | mixed) << 1) - mixed) % 128;
                int texture = ((Integer) dispatch(new Object[]{Integer.valueOf(3553)}, -1256310266, 1256310266, 3553)).intValue();
                int next = cacheValue + 2;
                phase = (~next + (next << 1)) % 128;
                return Integer.valueOf(texture);
            }
            case 3:
                return readResourceText(args);
            case 4:
                return createAndCompileShader(args);
            case 5:
                return buildProgramFromResources(args);
            default: {
                // The target is read from args[0]; the counter arithmetic before glGenTextures
                // does not change which texture is made.
                int target = ((Number) args[0]).intValue();
                int state = phase;
                int both = state & 0x49;
                int carry = (state ^ 0x49 | both) << 1;
                int rest = -((state | 0x49) & ~both);
                cacheValue = ((carry & rest) + (rest | carry)) % 128;
                int[] textures = new int[1];
                // One texture name is generated and bound to the requested target before its
                // parameters are set.
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(target, textures[0]);
                // 36197 is the external OES texture target (camera frames)
                if (target == 36197) {
                    int current = cacheValue;
                    phase = (-2 - ~((current ^ 0x5c) + ((current & 0x5c) << 1))) % 128;
                    // 10241 and 10240 are the minification and magnification filters, set to 9729
                    // (GL_LINEAR); 10242 and 10243 are the S and T wrap modes, set to 33071
                    // (GL_CLAMP_TO_EDGE).
                    GLES20.glTexParameterf(36197, 10241, 9729.0f);
                    GLES20.glTexParameterf(36197, 10240, 9729.0f);
                    GLES20.glTexParameteri(36197, 10242, 33071);
                    GLES20.glTexParameteri(36197, 10243, 33071);
                    phase = (cacheValue + 79) % 128;
                } else {
                    // For any other target, the parameters are set on 3553 (GL_TEXTURE_2D) with
                    // the same linear filtering, but wrapping uses 10497 (GL_REPEAT).
                    GLES20.glTexParameterf(3553, 10241, 9729.0f);
                    GLES20.glTexParameterf(3553, 10240, 9729.0f);
                    GLES20.glTexParameteri(3553, 10242, 10497);
                    GLES20.glTexParameteri(3553, 10243, 10497);
                    int current = phase;
                    cacheValue = (-2 - ~(((current | 0x2e) << 1) - (current ^ 0x2e))) % 128;
                }
                int textureId = textures[0];
                int last = phase;
                cacheValue = ((last ^ 0x3c) + ((last & 0x3c) << 1) - 1) % 128;
                return Integer.valueOf(textureId);
            }
        }
    }

    /**
     * Keys sum to 2, so this runs case 2 and returns a freshly created 2D texture name.
     */
    public static int generateSeed() {
        return ((Integer) dispatch(new Object[0], -17335313, 17335315, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * args[0] is the vertex shader source and args[1] is the fragment source; the result is the
     * linked program handle, or 0 on any failure.
     */
    private static Object linkShaderProgram(Object[] objArr) {
        Integer vertexType = GLES20.GL_VERTEX_SHADER;
        Integer failure = 0;
        String str = (String) objArr[0];
        String str2 = (String) objArr[1];
        int state = cacheValue;
        // (state & 0x45) + (state | 0x45) equals state + 0x45, so with cacheValue at its starting
        // 0, sum is 69, which is odd and skips the branch below.
        int sum = (state & 0x45) + (state | 0x45);
        phase = sum % 128;
        if (sum % 2 == 0) {
            ((Integer) dispatch(new Object[]{vertexType, str}, 1735048333, -1735048329, 35633)).intValue();
            throw null;
        }
        // Keys sum to 4, so the vertex shader compiles through createAndCompileShader; 35633 only
        // fills the unused third slot.
        int intValue = ((Integer) dispatch(new Object[]{vertexType, str}, 1735048333, -1735048329, 35633)).intValue();
        // A failed vertex compile returns 0 before anything else has been created, so nothing
        // needs deleting.
        if (intValue == 0) {
            int current = cacheValue;
            int carry = (current ^ 0x21 | current & 0x21) << 1;
            int rest = -(~current & 0x21 | current & ~0x21);
            int total = (carry ^ rest) + ((rest & carry) << 1);
            phase = total % 128;
            if (total % 2 == 0) {
                int crash = 4 / 0;
            }
            return failure;
        }
        // 35632 is GL_FRAGMENT_SHADER. If this fails, the vertex shader compiled above is
        // deleted on this path.
        int intValue2 = ((Integer) dispatch(new Object[]{Integer.valueOf(GLES20.GL_FRAGMENT_SHADER), str2}, 1735048333, -1735048329, 35632)).intValue();
        if (intValue2 == 0) {
            int current = cacheValue;
            int carry = (current ^ 0x27 | current & 0x27) << 1;
            int rest = -(~current & 0x27 | current & ~0x27);
            phase = ((carry & rest) + (rest | carry)) % 128;
            GLES20.glDeleteShader(intValue);
            return failure;
        }
        // glCreateProgram returns 0 when no program object can be made.
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram == 0) {
            int total = cacheValue + 39;
            phase = total % 128;
            if (total % 2 == 0) {
                int crash = 20 / 0;
            }
            return failure;
        }
        // Both shaders must be attached before glLinkProgram so the link can see them.
        GLES20.glAttachShader(glCreateProgram, intValue);
        GLES20.glAttachShader(glCreateProgram, intValue2);
        // The shaders stay attached and are not deleted here.
        GLES20.glLinkProgram(glCreateProgram);
        int[] linkStatus = new int[1];
        // 35714 is GL_LINK_STATUS; a program that failed to link is deleted and 0 returned.
        GLES20.glGetProgramiv(glCreateProgram, 35714, linkStatus, 0);
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(glCreateProgram);
            return failure;
        }
        // The carry-style arithmetic equals current + 0x17, so the counter update only changes
        // cacheValue before the handle is returned.
        int current = phase;
        int mixed = current ^ 0x17;
        int carry = (current & 0x17) << 1;
        int total = (mixed ^ carry) + ((carry & mixed) << 1);
        cacheValue = total % 128;
        if (total % 2 != 0) {
            throw null;
        }
        return Integer.valueOf(glCreateProgram);
    }

    /**
     * args[0] is the Context and args[1] is the raw resource id; the whole resource is returned as
     * one String.
     */
    private static Object readResourceText(Object[] args) {
        Context context = (Context) args[0];
        int resId = ((Number) args[1]).intValue();
        String text;
        try {
            // An unknown id makes openRawResource throw Resources.NotFoundException, which is not
            // an IOException and so leaves this method.
            InputStream input = context.getResources().openRawResource(resId);
            OutputStream output = new ByteArrayOutputStream();
            int read = input.read();
            int state = cacheValue;
            phase = (((state | 0x15) << 1) - (state ^ 0x15)) % 128;
            // Bytes are copied one at a time until read returns -1 at the end of the stream.
            for (; read != -1; read = input.read()) {
                // Opaque predicate over the resource id
                int notId = ~resId;
                int p2 = 0x7b5bebff & resId | 0x84a41400 & notId;
                int p3 = resId & 0x84a41400;
                int p4 = p2 & p3 | p2 ^ p3;
                int p5 = p4 & 0x5348c822;
                int p6 = (p4 | 0x5348c822) & ~p5;
                int p7 = (p6 & p5 | p6 ^ p5) * 614;
                int p8 = 0x88e4d346 & p7;
                int p9 = (p7 | 0x88e4d346) & ~p8;
                int p10 = p8 << 1;
                int p11 = (p9 ^ p10) + ((p9 & p10) << 1);
                int p12 = ~resId;
                int p13 = notId | resId;
                int p14 = p12 & p13;
                int p15 = 0x535beba7 & p14;
                int p16 = ~((p14 | 0x535beba7) & ~p15 | p15);
                int p17 = p16 & 0x84a41400;
                int p18 = (0x84a41400 | p16) & ~p17 | p17;
                int p19 = p13 & ~resId;
                int p20 = ~p19;
                int p21 = 0x84b73785 & p19 | 0x7b48c87a & p20;
                int p22 = p19 & 0x7b48c87a;
                int p23 = ~(p21 & p22 | p21 ^ p22);
                int p24 = p18 & p23;
                int p25 = (p18 | p23) & ~p24;
                int p26 = -~((p25 & p24 | p25 ^ p24) * -1228);
                int p27 = ((p11 | p26) << 1) - (p26 ^ p11) - 1;
                int p28 = 0xd7ffffa7 & p12;
                int p29 = (0xd7ffffa7 | p12) & ~p28;
                int p30 = ~(p29 & p28 | p29 ^ p28);
                int p31 = p12 & 0xaca41458;
                int p32 = ~((p12 | 0xaca41458) & ~p31 | p31 | 0x7b48c87a);
                int p33 = p30 & p32;
                int p34 = (p32 | p30) & ~p33;
                int p35 = -(-((p34 & p33 | p34 ^ p33) * 614));
                int p36 = p27 & p35;
                int p37 = ((p27 ^ p35 | p36) << 1) - ((p35 | p27) & ~p36);
                int p38 = 0x6f563a5a & p19 | 0x90a9c5a5 & p20;
                int p39 = p19 & 0x90a9c5a5;
                int p40 = p38 & p39 | p38 ^ p39;
                int p41 = (p40 | ~p40) & ~p40;
                int p42 = 0xb6fbd7ed & p41 | ~p41 & 0x49042812;
                int p43 = p41 & 0x49042812;
                int p44 = -~-(-((p43 & p42 | p42 ^ p43) * -160));
                int p45 = (0x1b1cb1 ^ p44) + ((p44 & 0x1b1cb1) << 1) - 1;
                int p46 = 0xc90c2d13 & notId;
                int p47 = (0xc90c2d13 | notId) & ~p46;
                int p48 = (~(p47 & p46 | p47 ^ p46) | 0x90a9c5a5) * 160;
                int p49 = ~p48 & p45 | ~p45 & p48;
                int p50 = -(-((p48 & p45) << 1));
                if (p37 <= (p49 ^ p50) + ((p50 & p49) << 1)) {
                    output.write(read);
                    input.read();
                    throw null;
                }
                output.write(read);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            text = output.toString();
            input.close();
            int current = phase;
            int mixed = current ^ 0xb;
            int carry = -(-((current & 0xb) << 1));
            cacheValue = ((mixed & carry) + (carry | mixed)) % 128;
        } catch (IOException e) {
            // Read errors give callers an empty source instead of an exception.
            text = "";
        }
        int state = phase;
        int both = state & 0x29;
        int rest = (state | 0x29) & ~both;
        int carry = both << 1;
        cacheValue = ((rest ^ carry) + ((rest & carry) << 1)) % 128;
        return text;
    }

    /**
     * args[0] is the shader type and args[1] is the source; the result is the shader handle, or 0
     * if creation or compilation fails.
     */
    private static Object createAndCompileShader(Object[] args) {
        Integer failure = 0;
        int intValue = ((Number) args[0]).intValue();
        String str = (String) args[1];
        int state = phase;
        int both = state & 0x2f;
        int mixed = state ^ 0x2f | both;
        cacheValue = ((both & mixed) + (mixed | both)) % 128;
        // glCreateShader returns 0 for an unaccepted shader type or when creation fails.
        int glCreateShader = GLES20.glCreateShader(intValue);
        if (glCreateShader == 0) {
            int current = phase;
            int next = (-2 - ~((current ^ 0x4e) + ((current & 0x4e) << 1))) % 128;
            cacheValue = next;
            int nextBoth = next & 0x69;
            int total = nextBoth + (next ^ 0x69 | nextBoth);
            phase = total % 128;
            if (total % 2 == 0) {
                int crash = 59 / 0;
            }
            return failure;
        }
        GLES20.glShaderSource(glCreateShader, str);
        GLES20.glCompileShader(glCreateShader);
        int[] iArr = new int[1];
        // 35713 is GL_COMPILE_STATUS; a zero result means the source did not compile.
        GLES20.glGetShaderiv(glCreateShader, 35713, iArr, 0);
        if (iArr[0] == 0) {
            int current = cacheValue;
            phase = ((current ^ 0x2b) + ((current & 0x2b) << 1)) % 128;
            // The compiler info log is sent through AppLogger with the tag "MyGLUtils" before the
            // shader is deleted, so the log is still readable.
            AppLogger.dispatch(new Object[]{"MyGLUtils", GLES20.glGetShaderInfoLog(glCreateShader)}, 507898570, -507898569, (int) System.currentTimeMillis());
            GLES20.glDeleteShader(glCreateShader);
            int after = cacheValue;
            phase = ((after ^ 0x63) - ~((after & 0x63) << 1) - 1) % 128;
            return failure;
        }
        int current = cacheValue;
        phase = ((current & 0x3b) + (current | 0x3b)) % 128;
        return Integer.valueOf(glCreateShader);
    }

    /**
     * args holds the Context, then the vertex resource id, then the fragment resource id; separate
     * argument arrays are built for each resource read and for the link.
     */
    private static Object buildProgramFromResources(Object[] args) {
        Object[] programArgs = new Object[2];
        Object[] fragmentArgs = new Object[2];
        Object[] vertexArgs = new Object[2];
        Context context = (Context) (vertexArgs[0] = (Context) args[0]);
        int vertexResId = ((Number) args[1]).intValue();
        int fragmentResId = ((Number) args[2]).intValue();
        int state = cacheValue;
        phase = (-2 - ~(((state | 0x68) << 1) - (state ^ 0x68))) % 128;
        vertexArgs[1] = vertexResId;
        fragmentArgs[0] = context;
        // Keys sum to 3, so each source text is loaded through readResourceText; a failed read
        // yields "" and the link step then returns 0.
        String vertexSource = (String) dispatch(vertexArgs, 1123743255, -1123743252, vertexResId);
        fragmentArgs[1] = fragmentResId;
        programArgs[0] = vertexSource;
        programArgs[1] = (String) dispatch(fragmentArgs, 1123743255, -1123743252, fragmentResId);
        // Keys sum to 1, passing both texts to linkShaderProgram; the program handle, or 0, is
        // returned unchanged.
        int program = ((Integer) dispatch(programArgs, 2138539871, -2138539870, (int) System.currentTimeMillis())).intValue();
        int current = phase;
        int total = ((current | 0x67) << 1) - ~-(~current & 0x67 | current & ~0x67) - 1;
        cacheValue = total % 128;
        if (total % 2 != 0) {
            int crash = 66 / 0;
            return program;
        }
        return program;
    }

    /**
     * Keys sum to 5, selecting buildProgramFromResources with i as the vertex resource id and i2
     * as the fragment resource id.
     */
    public static int createProgramFromResources(Context context, int i, int i2) {
        return ((Integer) dispatch(new Object[]{context, Integer.valueOf(i), Integer.valueOf(i2)}, 1159058304, -1159058299, i)).intValue();
    }
}
