/*
 * Wraps the compiled RenderScript script "viz" so Java code can set its globals, call its
 * invokable functions and launch its forEach kernels, each addressed by a fixed slot number.
 * Scalar, allocation, sampler and matrix setters upload a value with setVar and keep a Java-side
 * copy. Pointer globals are attached with bindAllocation instead. Each kernel launcher checks the
 * element type of its allocation, and for two-allocation kernels also the shape, before calling
 * forEach. The one-argument variants pass null launch options so the kernel covers the whole
 * allocation. Values set here live in the script context, so they apply to every later invoke or
 * launch until overwritten.
 */
package app.valvono;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Matrix3f;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Sampler;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Short4;
import android.renderscript.Type;

/**
 * Java binding for the "viz" RenderScript script: global setters, invokable
 * functions and forEach kernel launchers.
 */
public class VizScript extends ScriptC {
    private static boolean is64Bit = android.os.Process.is64Bit();
    /**
     * Holds the last value passed to a setter; the setter for each slot writes it next to the
     * upload, so it reflects what the Java side sent rather than anything read back from the
     * script.
     */
    private Allocation inputFrame;
    private int saturation;
    private Allocation maskAlloc;
    private int colorB;
    private Allocation lutAlloc;
    private int contrastLevel;
    private Sampler sampler;
    private int channelMode;
    private Allocation depthMap;
    private float gainValue;
    private Allocation histogram;
    private Allocation weightMap;
    private Allocation gradientMap;
    private int offsetX;
    private Allocation edgeMap;
    private int threshold;
    private Allocation tempBuffer;
    private int blurRadius;
    private Allocation normalMap;
    private Allocation lookupTable;
    private Allocation shadowMap;
    private Allocation paletteMap;
    private Allocation tileMap;
    private Allocation overlayMap;
    private Allocation sourceAlpha;
    private Allocation sourceDepth;
    private Allocation resultImage;
    private Allocation sourceAlphaMap;
    private int exposure;
    private int bias;
    private int sharpness;
    private int pixelFormat;
    private Short4 tintColor;
    private Allocation ambientMap;
    private Allocation rowData;
    private Allocation reflectionMap;
    private int contrast;
    private Allocation colorCurve;
    private int brightness;
    private Allocation colorLut;
    private int kernelSize;
    private short levelIndex;
    private Allocation specularMap;
    private Allocation visibilityMap;
    private float opacity;
    private Allocation hueMap;
    private Allocation outputImage;
    private int rowPitch;
    private Allocation pixelBuffer;
    private int tileSize;
    private int passCount;
    private Allocation blendMap;
    private long timestamp;
    private long seed;
    private Allocation heightMap;
    private Allocation rowBuffer;
    private int iterations;
    private int channelIndex;
    private Matrix3f transformMatrix;
    private Matrix3f projectionMatrix;
    private int flags;
    /**
     * Two-byte packer shared by the setters of 16-bit globals in slots 3, 2, 4 and 39; it is
     * created on first use and reset before each reuse, so one buffer serves all four without
     * growing.
     */
    private FieldPacker packedU16Buffer;
    private int viewport;
    /**
     * Four-byte packer shared by the 32-bit unsigned setters for slots 42 and 41, used the same
     * way as the 16-bit packer.
     */
    private FieldPacker packedU32Buffer;
    private Allocation auxBuffer;
    /**
     * One-byte packer used only by the unsigned 8-bit global in slot 86.
     */
    private FieldPacker packedU8Buffer;
    private int levelCount;
    private int maxValue;
    private int minValue;
    private Allocation inputA;
    private Allocation inputB;
    private int sizeA;
    private int sizeB;
    private int offsetA;
    private int offsetB;
    private int rowStride;
    private float gamma;
    private Allocation maskA;
    private Allocation maskB;
    private Allocation auxA;
    private int auxLevel;
    private Allocation auxB;
    private int auxMode;
    private Allocation colorA;
    private int colorMode;
    private Allocation colorBuffer;
    private Matrix3f inverseMatrix;
    private Allocation depthA;
    private float depthScale;
    private Allocation depthB;
    private int depthMode;
    private Allocation outA;
    private Allocation outB;
    /**
     * Element descriptors built once in the constructor; the launchers compare an allocation's
     * element against these with isCompatible before any kernel runs.
     */
    private Element i32Element;
    private Element allocationElement;
    private Element u16Element;
    private Element samplerElement;
    private Element u8x4Element;
    private Element f32Element;
    private Element u32Element;
    private Element u8Element;
    private Element f32x2Element;
    private Element f32x4Element;

    /**
     * Creates the script object in the given context and caches the element descriptors the
     * launchers need; it must run before any setter or launcher, since they all use the underlying
     * script.
     */
    public VizScript(RenderScript rs) {
        // Both 32-bit and 64-bit bitcode arrays are handed to ScriptC, which loads the one that
        // matches the process word size.
        super(rs, "viz", VizScriptBitcode.getBitcode32(), VizScriptBitcode.getBitcode64());
        // Elements belong to the RenderScript context rs, so they are made here, where rs is
        // available, rather than in static fields.
        i32Element = Element.I32(rs);
        allocationElement = Element.ALLOCATION(rs);
        u16Element = Element.U16(rs);
        samplerElement = Element.SAMPLER(rs);
        u8x4Element = Element.U8_4(rs);
        f32Element = Element.F32(rs);
        u32Element = Element.U32(rs);
        u8Element = Element.U8(rs);
        f32x2Element = Element.F32_2(rs);
        f32x4Element = Element.F32_4(rs);
    }

    public synchronized void setOutA(Allocation v) {
        // Slot 12 is the script global index; writing to the wrong index would silently target
        // another global, so each setter's number must match the script's layout.
        setVar(12, v);
        outA = v;
    }

    public synchronized void setBias(int v) {
        setVar(80, v);
        bias = v;
    }

    /**
     * Runs kernel 31 with ain as the input allocation and no output; passing null options means
     * the whole allocation is processed.
     */
    public void processI32(Allocation ain, Script.LaunchOptions sc) {
        // An element that is not I32-compatible throws RSRuntimeException here, before any work is
        // queued.
        if (!ain.getType().getElement().isCompatible(i32Element)) {
            throw new RSRuntimeException("Type mismatch with I32!");
        }
        forEach(31, ain, null, null, sc);
    }

    public synchronized void setTileMap(Allocation v) {
        setVar(25, v);
        tileMap = v;
    }

    /**
     * Unlike the setVar setters, this attaches v to pointer global 9 with bindAllocation so the
     * script can index it directly; this method is not synchronized.
     */
    public void setColorBuffer(Allocation v) {
        colorBuffer = v;
        // Passing null detaches the pointer global, so a kernel that reads it afterwards has no
        // allocation behind it.
        if (v == null) bindAllocation(null, 9);
        else bindAllocation(v, 9);
    }

    public synchronized void setAuxMode(int v) {
        setVar(60, v);
        auxMode = v;
    }

    public synchronized void setNormalMap(Allocation v) {
        setVar(23, v);
        normalMap = v;
    }

    /**
     * Runs kernel 29 with ain passed as the output argument and no input, so the kernel writes
     * into ain.
     */
    public void processU8(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(29, (Allocation) null, ain, null, sc);
    }

    /**
     * Delegates to processU8Scatter, which launches kernel 1 rather than kernel 29, with null
     * options for the full extent.
     */
    public void processU8Default(Allocation ain) {
        processU8Scatter(ain, null);
    }

    public synchronized void setShadowMap(Allocation v) {
        setVar(24, v);
        shadowMap = v;
    }

    public synchronized void setWeightMap(Allocation v) {
        setVar(71, v);
        weightMap = v;
    }

    /**
     * Same pattern as the U8 output-only launcher: ain goes to kernel 24 as the output argument.
     */
    public void processU16(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(24, (Allocation) null, ain, null, sc);
    }

    public synchronized void setAuxBuffer(Allocation v) {
        setVar(51, v);
        auxBuffer = v;
    }

    public synchronized void setOffsetB(int v) {
        setVar(56, v);
        offsetB = v;
    }

    public synchronized void setChannelIndex(int v) {
        setVar(46, v);
        channelIndex = v;
    }

    public synchronized void setMaskB(Allocation v) {
        setVar(58, v);
        maskB = v;
    }

    public void setOutB(Allocation v) {
        outB = v;
        if (v == null) bindAllocation(null, 65);
        else bindAllocation(v, 65);
    }

    /**
     * Full-extent form of processU16, launching kernel 24 on ain.
     */
    public void processU16Default(Allocation ain) {
        processU16(ain, null);
    }

    public synchronized void setHeightMap(Allocation v) {
        setVar(43, v);
        heightMap = v;
    }

    /**
     * Kernel 18 reads ain as its input allocation; the element must be U16-compatible.
     */
    public void processU16Input(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(18, ain, null, null, sc);
    }

    /**
     * Kernel 34 writes into aout; only the element type is checked because there is no second
     * allocation to match.
     */
    public void processU16Output(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(34, (Allocation) null, aout, null, sc);
    }

    /**
     * Calls invokable function 1 with no arguments; invokable slots 1 to 5 are each reached
     * through one method of this class.
     */
    public void runInit() {
        invoke(1);
    }

    public synchronized void setOverlayMap(Allocation v) {
        setVar(77, v);
        overlayMap = v;
    }

    public synchronized void setIterations(int v) {
        setVar(45, v);
        iterations = v;
    }

    public synchronized void setGainValue(float v) {
        setVar(70, v);
        gainValue = v;
    }

    public synchronized void setSizeB(int v) {
        setVar(55, v);
        sizeB = v;
    }

    public void processU16OutputDefault(Allocation aout) {
        processU16Output(aout, null);
    }

    public synchronized void setMaxValue(int v) {
        setVar(0, v);
        maxValue = v;
    }

    public void processU8Simple(Allocation aout) {
        processU8Pass(aout, null);
    }

    public void processF32(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        forEach(35, (Allocation) null, aout, null, sc);
    }

    /**
     * Packs v as an unsigned 32-bit value, so a long is accepted to carry the full range; for
     * example 4000000000 exceeds int but fits in four bytes.
     */
    public synchronized void setSeed(long v) {
        // Reset rewinds the shared packer so the new value is written at offset zero instead of
        // after the previous one.
        if (packedU32Buffer != null) {
            packedU32Buffer.reset();
        } else {
            packedU32Buffer = new FieldPacker(4);
        }
        packedU32Buffer.addU32(v);
        // Slot 42 receives the four packed bytes.
        setVar(42, packedU32Buffer);
        seed = v;
    }

    public void processU16Mid(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(19, ain, null, null, sc);
    }

    /**
     * Plain int globals go through setVar directly, with no packer.
     */
    public synchronized void setKernelSize(int v) {
        setVar(34, v);
        kernelSize = v;
    }

    /**
     * Binds pointer global 38 rather than setting a value slot.
     */
    public void setPixelBuffer(Allocation v) {
        pixelBuffer = v;
        if (v == null) bindAllocation(null, 38);
        else bindAllocation(v, 38);
    }

    public synchronized void setPaletteMap(Allocation v) {
        setVar(76, v);
        paletteMap = v;
    }

    /**
     * Full-extent form of processF32, launching kernel 35 on aout.
     */
    public void processF32Default(Allocation aout) {
        processF32(aout, null);
    }

    /**
     * Delegates to processU16Pair with null options, so both allocations must be U16 and have
     * identical shapes.
     */
    public void processU16Blend(Allocation ain, Allocation aout) {
        processU16Pair(ain, aout, null);
    }

    /**
     * Sent as an unsigned 16-bit global, so v must lie in 0..65535 to be represented in the two
     * packed bytes.
     */
    public synchronized void setOffsetA(int v) {
        if (packedU16Buffer != null) {
            packedU16Buffer.reset();
        } else {
            packedU16Buffer = new FieldPacker(2);
        }
        packedU16Buffer.addU16(v);
        setVar(3, packedU16Buffer);
        offsetA = v;
    }

    /**
     * Runs kernel 33 over ain and aout together; both elements must be U8-compatible and both
     * allocations must have the same shape.
     */
    public void processU8Pair(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type ainType = ain.getType();
        Type aoutType = aout.getType();
        // Compares element count, X, Y, Z, faces and mipmaps; for example a 640x480 input with a
        // 640x240 output fails on Y and throws before launch.
        if ((ainType.getCount() != aoutType.getCount()) || (ainType.getX() != aoutType.getX()) || (ainType.getY() != aoutType.getY()) || (ainType.getZ() != aoutType.getZ()) || (ainType.hasFaces() != aoutType.hasFaces()) || (ainType.hasMipmaps() != aoutType.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(33, ain, aout, null, sc);
    }

    /**
     * Delegates to processU8Region, launching kernel 38 with null options.
     */
    public void processU8Batch(Allocation aout) {
        processU8Region(aout, null);
    }

    /**
     * Kernel 37 takes aout in the input position of forEach, so it reads from the allocation
     * rather than writing to it.
     */
    public void processU8Pass(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(37, aout, null, null, sc);
    }

    /**
     * Kernel 3 writes into aout, whose element must be F32-compatible.
     */
    public void processF32Pass(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        forEach(3, (Allocation) null, aout, null, sc);
    }

    /**
     * A 3x3 float matrix takes 9 floats of 4 bytes, hence the 36-byte packer; a fresh packer is
     * made on each call, so no state is shared with other setters.
     */
    public synchronized void setProjectionMatrix(Matrix3f v) {
        projectionMatrix = v;
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(v);
        setVar(48, fp);
    }

    public synchronized void setSourceDepth(Allocation v) {
        setVar(78, v);
        sourceDepth = v;
    }

    /**
     * Samplers are uploaded with setVar like allocations and scalars.
     */
    public synchronized void setSampler(Sampler v) {
        setVar(17, v);
        sampler = v;
    }

    /**
     * Uses the shared 16-bit packer and writes slot 2; v must fit 0..65535.
     */
    public synchronized void setSizeA(int v) {
        if (packedU16Buffer != null) {
            packedU16Buffer.reset();
        } else {
            packedU16Buffer = new FieldPacker(2);
        }
        packedU16Buffer.addU16(v);
        setVar(2, packedU16Buffer);
        sizeA = v;
    }

    /**
     * Short4 carries four components packed as unsigned bytes, one byte each, four bytes total.
     */
    public synchronized void setTintColor(Short4 v) {
        tintColor = v;
        FieldPacker fp = new FieldPacker(4);
        fp.addU8(v);
        // Passing the U8_4 element and dimension array {1} tells the runtime the global is a
        // single uchar4 rather than raw bytes.
        setVar(30, fp, u8x4Element, new int[]{1});
    }

    public void processU8LastDefault(Allocation aout) {
        processU8Last(aout, null);
    }

    /**
     * Stored as one unsigned byte, so a short is accepted and only 0..255 can be represented.
     */
    public synchronized void setLevelIndex(short v) {
        if (packedU8Buffer != null) {
            packedU8Buffer.reset();
        } else {
            packedU8Buffer = new FieldPacker(1);
        }
        packedU8Buffer.addU8(v);
        setVar(86, packedU8Buffer);
        levelIndex = v;
    }

    /**
     * Kernel 5 receives aout in the input position.
     */
    public void processU8Quick(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(5, aout, null, null, sc);
    }

    /**
     * Packs seven arguments into one 28-byte block and calls invokable 3; the layout must match
     * the script function's parameter layout exactly.
     */
    public void invokeWithParams(boolean p0, Short4 p1, boolean p2, Short4 p3, boolean p4, Short4 p5, int p6) {
        FieldPacker __p = new FieldPacker(28);
        __p.addBoolean(p0);
        // A boolean takes one byte, so three padding bytes align the following uchar4 to a
        // four-byte boundary: 1 + 3 + 4 = 8 bytes per boolean and Short4 pair.
        __p.skip(3);
        __p.addU8(p1);
        __p.addBoolean(p2);
        __p.skip(3);
        __p.addU8(p3);
        __p.addBoolean(p4);
        __p.skip(3);
        __p.addU8(p5);
        // After three pairs (3 * 8 = 24 bytes) the int adds 4, reaching the 28 bytes allocated.
        __p.addI32(p6);
        invoke(3, __p);
    }

    public synchronized void setHueMap(Allocation v) {
        setVar(88, v);
        hueMap = v;
    }

    /**
     * Slot 44 is set by value through setVar.
     */
    public synchronized void setDownsampled(Allocation v) {
        setVar(44, v);
        rowBuffer = v;
    }

    /**
     * Writes slot 4 through the shared 16-bit packer; v must fit 0..65535.
     */
    public synchronized void setPackedRowStride(int v) {
        if (packedU16Buffer != null) {
            packedU16Buffer.reset();
        } else {
            packedU16Buffer = new FieldPacker(2);
        }
        packedU16Buffer.addU16(v);
        setVar(4, packedU16Buffer);
        rowStride = v;
    }

    /**
     * Calls invokable function 2 with no arguments.
     */
    public void runFinish() {
        invoke(2);
    }

    /**
     * Delegates to processU16Final, launching kernel 22 with aout as output.
     */
    public void processU16Sub(Allocation aout) {
        processU16Final(aout, null);
    }

    public synchronized void setOpacity(float v) {
        setVar(57, v);
        gamma = v;
    }

    /**
     * Kernel 28 receives aout in the input position.
     */
    public void processU8Fast(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(28, aout, null, null, sc);
    }

    public synchronized void setFrameIndex(int v) {
        setVar(67, v);
        colorB = v;
    }

    public synchronized void setViewport(int v) {
        setVar(64, v);
        depthMode = v;
    }

    /**
     * Shares the 32-bit packer with setSeed; because both methods are synchronized on this object,
     * one cannot reset the buffer while the other is filling it.
     */
    public synchronized void setTimestamp(long v) {
        if (packedU32Buffer != null) {
            packedU32Buffer.reset();
        } else {
            packedU32Buffer = new FieldPacker(4);
        }
        packedU32Buffer.addU32(v);
        setVar(41, packedU32Buffer);
        timestamp = v;
    }

    /**
     * Delegates to processU8Gather, which requires a U8_4 element, not plain U8.
     */
    public void processU8GatherDefault(Allocation aout) {
        processU8Gather(aout, null);
    }

    /**
     * Binds pointer global 37; null detaches it.
     */
    public void setPassInput(Allocation v) {
        outputImage = v;
        if (v == null) bindAllocation(null, 37);
        else bindAllocation(v, 37);
    }

    /**
     * Kernel 27 receives aout in the input position.
     */
    public void processU8Tiled(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(27, aout, null, null, sc);
    }

    public synchronized void setStrideA(int v) {
        setVar(33, v);
        brightness = v;
    }

    /**
     * Runs kernel 23 over ain and aout, checking U16 elements on both and then the same six shape
     * properties as the other two-allocation launchers.
     */
    public void processU16Pair(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        if (!aout.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        Type ainType = ain.getType();
        Type aoutType = aout.getType();
        if ((ainType.getCount() != aoutType.getCount()) || (ainType.getX() != aoutType.getX()) || (ainType.getY() != aoutType.getY()) || (ainType.getZ() != aoutType.getZ()) || (ainType.hasFaces() != aoutType.hasFaces()) || (ainType.hasMipmaps() != aoutType.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(23, ain, aout, null, sc);
    }

    public synchronized void setScaleFactor(int v) {
        setVar(29, v);
        sharpness = v;
    }

    public synchronized void setBlendMap(Allocation v) {
        setVar(22, v);
        tempBuffer = v;
    }

    /**
     * Kernel 38 receives aout in the input position.
     */
    public void processU8Region(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(38, aout, null, null, sc);
    }

    /**
     * Delegates to processU16Input, so ain is read by kernel 18 over its full extent.
     */
    public void processU16Region(Allocation ain) {
        processU16Input(ain, null);
    }

    public synchronized void setStrideB(int v) {
        setVar(32, v);
        contrast = v;
    }

    /**
     * Same 36-byte matrix packing as the other matrix setters, sent to slot 62.
     */
    public synchronized void setInverseMatrixTransform(Matrix3f v) {
        inverseMatrix = v;
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(v);
        setVar(62, fp);
    }

    /**
     * Kernel 26 writes into aout.
     */
    public void processU8Row(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(26, (Allocation) null, aout, null, sc);
    }

    public synchronized void setGradientMap(Allocation v) {
        setVar(20, v);
        gradientMap = v;
    }

    public synchronized void setRowBuffer(Allocation v) {
        setVar(31, v);
        rowData = v;
    }

    public synchronized void setOffsetY(int v) {
        setVar(28, v);
        exposure = v;
    }

    public synchronized void setBlurRadius(int v) {
        setVar(74, v);
        blurRadius = v;
    }

    /**
     * Calls invokable function 5 with no arguments.
     */
    public void runPostProcess() {
        invoke(5);
    }

    /**
     * Delegates to processU16Mid, so aout must have a U16-compatible element and is passed as the
     * input of kernel 19.
     */
    public void processU8Post(Allocation aout) {
        processU16Mid(aout, null);
    }

    public synchronized void setEdgeMap(Allocation v) {
        setVar(21, v);
        edgeMap = v;
    }

    public synchronized void setBrightnessScale(float v) {
        setVar(36, v);
        opacity = v;
    }

    /**
     * Requires a four-channel unsigned byte element; a single-channel U8 allocation is rejected
     * even though its base type matches.
     */
    public void processU8Vec4(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(25, (Allocation) null, aout, null, sc);
    }

    public synchronized void setThreshold(int v) {
        setVar(73, v);
        threshold = v;
    }

    public synchronized void setChannelMode(int v) {
        setVar(69, v);
        channelMode = v;
    }

    public synchronized void setFlags(int v) {
        setVar(49, v);
        flags = v;
    }

    /**
     * Slot 18 is set by value through setVar.
     */
    public synchronized void setTempOut(Allocation v) {
        setVar(18, v);
        depthMap = v;
    }

    /**
     * Binds pointer global 13; null detaches it.
     */
    public void setInputFrame(Allocation v) {
        inputFrame = v;
        if (v == null) bindAllocation(null, 13);
        else bindAllocation(v, 13);
    }

    /**
     * Delegates to processU8Fast, so aout must have a U8-compatible element and goes to kernel 28.
     */
    public void processU16Stage(Allocation aout) {
        processU8Fast(aout, null);
    }

    public synchronized void setOffsetX(int v) {
        setVar(72, v);
        offsetX = v;
    }

    /**
     * Mixed-type pair: the input must be F32 and the output U8, with matching shapes, before
     * kernel 4 runs.
     */
    public void processF32U8(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type ainType = ain.getType();
        Type aoutType = aout.getType();
        if ((ainType.getCount() != aoutType.getCount()) || (ainType.getX() != aoutType.getX()) || (ainType.getY() != aoutType.getY()) || (ainType.getZ() != aoutType.getZ()) || (ainType.hasFaces() != aoutType.hasFaces()) || (ainType.hasMipmaps() != aoutType.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(4, ain, aout, null, sc);
    }

    /**
     * Kernel 6 writes into aout.
     */
    public void processU8Final(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(6, (Allocation) null, aout, null, sc);
    }

    public synchronized void setHistogram(Allocation v) {
        setVar(19, v);
        histogram = v;
    }

    /**
     * Kernel 17 writes into aout.
     */
    public void processU8Last(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(17, (Allocation) null, aout, null, sc);
    }

    public synchronized void setLevelCount(int v) {
        setVar(53, v);
        minValue = v;
    }

    public synchronized void setTileSize(int v) {
        setVar(90, v);
        tileSize = v;
    }

    /**
     * Sends the matrix to slot 47 as nine packed floats.
     */
    public synchronized void setTransformMatrix(Matrix3f v) {
        transformMatrix = v;
        FieldPacker fp = new FieldPacker(36);
        fp.addMatrix(v);
        setVar(47, fp);
    }

    /**
     * Delegates to processU8Tiled, launching kernel 27 with null options.
     */
    public void processU8Init(Allocation aout) {
        processU8Tiled(aout, null);
    }

    public synchronized void setAuxTemp(Allocation v) {
        setVar(40, v);
        blendMap = v;
    }

    public synchronized void setVisibilityMap(Allocation v) {
        setVar(87, v);
        visibilityMap = v;
    }

    /**
     * Kernel 40 writes into aout, whose element must be U32-compatible.
     */
    public void processU32(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u32Element)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        forEach(40, (Allocation) null, aout, null, sc);
    }

    public synchronized void setRowStride(int v) {
        setVar(89, v);
        rowPitch = v;
    }

    /**
     * Calls invokable function 4 with no arguments.
     */
    public void runCleanup() {
        invoke(4);
    }

    public synchronized void setLevelIndexB(int v) {
        setVar(52, v);
        levelCount = v;
    }

    public synchronized void setAmbientMap(Allocation v) {
        setVar(82, v);
        ambientMap = v;
    }

    public synchronized void setGamma(float v) {
        setVar(63, v);
        depthScale = v;
    }

    /**
     * Delegates to processU8Vec4, so aout needs a U8_4 element and is written by kernel 25.
     */
    public void processF32Alt(Allocation aout) {
        processU8Vec4(aout, null);
    }

    public synchronized void setColorCurve(Allocation v) {
        setVar(84, v);
        colorCurve = v;
    }

    public synchronized void setSaturation(int v) {
        setVar(66, v);
        saturation = v;
    }

    /**
     * Kernel 39 receives a U8_4 allocation in the input position.
     */
    public void processU8Strided(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(39, aout, null, null, sc);
    }

    public synchronized void setSourceAlpha(Allocation v) {
        setVar(79, v);
        sourceAlphaMap = v;
    }

    /**
     * Binds pointer global 11; null detaches it.
     */
    public void setInputB(Allocation v) {
        depthB = v;
        if (v == null) bindAllocation(null, 11);
        else bindAllocation(v, 11);
    }

    public synchronized void setMinValue(int v) {
        setVar(50, v);
        viewport = v;
    }

    public synchronized void setReflectionMap(Allocation v) {
        setVar(83, v);
        reflectionMap = v;
    }

    /**
     * Kernel 22 writes into aout.
     */
    public void processU16Final(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u16Element)) {
            throw new RSRuntimeException("Type mismatch with U16!");
        }
        forEach(22, (Allocation) null, aout, null, sc);
    }

    /**
     * Delegates to processU8Final, launching kernel 6 with null options.
     */
    public void processU8Wrap(Allocation aout) {
        processU8Final(aout, null);
    }

    public synchronized void setColorLut(Allocation v) {
        setVar(85, v);
        colorLut = v;
    }

    public synchronized void setResultTemp(Allocation v) {
        setVar(27, v);
        resultImage = v;
    }

    /**
     * Kernel 2 writes into a U8_4 allocation.
     */
    public void processU8Vector(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(2, (Allocation) null, aout, null, sc);
    }

    public synchronized void setDepthMapB(Allocation v) {
        setVar(15, v);
        lutAlloc = v;
    }

    public synchronized void setContrastLevel(int v) {
        setVar(68, v);
        contrastLevel = v;
    }

    /**
     * Writes slot 39 through the shared 16-bit packer; v must fit 0..65535.
     */
    public synchronized void setPackedOffset(int v) {
        if (packedU16Buffer != null) {
            packedU16Buffer.reset();
        } else {
            packedU16Buffer = new FieldPacker(2);
        }
        packedU16Buffer.addU16(v);
        setVar(39, packedU16Buffer);
        passCount = v;
    }

    public synchronized void setMaskAlloc(Allocation v) {
        setVar(14, v);
        maskAlloc = v;
    }

    /**
     * Binds pointer global 10; null detaches it.
     */
    public void setInputX(Allocation v) {
        depthA = v;
        if (v == null) bindAllocation(null, 10);
        else bindAllocation(v, 10);
    }

    /**
     * Full-extent form of processU32, launching kernel 40.
     */
    public void processU32Default(Allocation aout) {
        processU32(aout, null);
    }

    public synchronized void setAuxOut(Allocation v) {
        setVar(54, v);
        inputB = v;
    }

    /**
     * Kernel 16 writes into aout, whose element must be U8_4.
     */
    public void processU8Gather(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(16, (Allocation) null, aout, null, sc);
    }

    /**
     * Kernel 1 writes into aout; this is the launcher behind processU8Default.
     */
    public void processU8Scatter(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(1, (Allocation) null, aout, null, sc);
    }

    public synchronized void setAuxA(Allocation v) {
        setVar(5, v);
        maskA = v;
    }

    public synchronized void setAlphaSource(Allocation v) {
        setVar(26, v);
        sourceAlpha = v;
    }

    public synchronized void setAuxLevel(int v) {
        setVar(61, v);
        colorMode = v;
    }

    public synchronized void setAuxB(Allocation v) {
        setVar(7, v);
        auxB = v;
    }

    public synchronized void setPixelFormat(int v) {
        setVar(81, v);
        pixelFormat = v;
    }

    /**
     * Delegates to processU8Strided, launching kernel 39 with a U8_4 allocation.
     */
    public void processU8Wide(Allocation aout) {
        processU8Strided(aout, null);
    }

    public synchronized void setDepthA(Allocation v) {
        setVar(1, v);
        inputA = v;
    }

    /**
     * Binds pointer global 8; null detaches it.
     */
    public void setDepthInput(Allocation v) {
        colorA = v;
        if (v == null) bindAllocation(null, 8);
        else bindAllocation(v, 8);
    }

    /**
     * Kernel 32 receives aout in the input position and requires an I32 element.
     */
    public void processI32Pass(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(i32Element)) {
            throw new RSRuntimeException("Type mismatch with I32!");
        }
        forEach(32, aout, null, null, sc);
    }

    public synchronized void setDepthB(Allocation v) {
        setVar(6, v);
        auxA = v;
    }

    /**
     * Kernel 30 writes into aout.
     */
    public void processU8Output(Allocation aout, Script.LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(30, (Allocation) null, aout, null, sc);
    }

    public synchronized void setBias2(int v) {
        setVar(59, v);
        auxLevel = v;
    }

    public synchronized void setVertexMap(Allocation v) {
        setVar(35, v);
        specularMap = v;
    }

    public synchronized void setLookupTable(Allocation v) {
        setVar(75, v);
        lookupTable = v;
    }

    /**
     * Delegates to processU8Vector, so aout must have a U8_4 element and is written by kernel 2.
     */
    public void processU16Wide(Allocation aout) {
        processU8Vector(aout, null);
    }

}
