/*
 * Shows a camera preview through OpenGL ES with a chain of image effects, and acts as its own
 * GLSurfaceView renderer. Every private helper and public entry point goes through the static
 * dispatch method, which picks a case from the sum of its first two int keys and works on the view
 * passed as args[0]. setupPipeline connects the camera session to a SurfaceTexture and builds a
 * renderer with a starting effect chain. Each new camera frame then queues a render request onto
 * the GL thread, and onDrawFrame keeps drawing until the count of drawn frames matches the count
 * of requests. stop clears both counts and leaves the texture release to a callback it hands to
 * the camera session.
 */
package com.jallelor.sdk.core.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.camera.CameraSession;
import com.jallelor.sdk.core.camera.NativeBridge;
import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.gl.FrameRenderer;
import com.jallelor.sdk.core.gl.GlUtils;
import com.jallelor.sdk.core.imaging.FrameGeometry;
import com.jallelor.sdk.core.imaging.FrameTimer;
import com.jallelor.sdk.core.imaging.RenderState;
import com.jallelor.sdk.core.logging.Diagnostics;
import com.jallelor.sdk.core.queue.CaptureStep;
import com.jallelor.sdk.core.queue.ConfigStep;
import com.jallelor.sdk.core.queue.Initializer;
import com.jallelor.sdk.core.queue.GlRenderer;
import com.jallelor.sdk.core.queue.ReleaseStep;
import com.jallelor.sdk.core.queue.RenderStep;
import com.jallelor.sdk.core.queue.Starter;
import com.jallelor.sdk.core.queue.TaskQueue;
import com.jallelor.sdk.core.queue.Toggler;
import com.jallelor.sdk.core.queue.ValidateStep;
import com.jallelor.sdk.core.curves.PreviewController;
import com.jallelor.sdk.core.curves.ScreenController;
import com.jallelor.sdk.core.session3.ClassRegistry;
import com.jallelor.sdk.core.session3.CodecType;
import com.jallelor.sdk.core.state2.FlagSet;
import com.jallelor.sdk.core.state2.SessionHost;
import com.jallelor.sdk.core.throw_graphics.Viewport;
import com.jallelor.sdk.core.util.FlowStates;
import com.jallelor.sdk.core.util.OrientationMatrices;

import java.lang.reflect.Method;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * Implements GLSurfaceView.Renderer itself, so onSurfaceCreated, onSurfaceChanged and onDrawFrame
 * run on the GLSurfaceView render thread, while the public setters run on whichever thread calls
 * them.
 */
public class EffectsSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Static, so all instances share them; every write reduces the new value % 128, and many
     * methods branch on its parity to pick one of two paired paths. statePhase starts at 1 and
     * dispatchState at 0.
     */
    private static int dispatchState;
    private static int statePhase = 1;
    /**
     * Stored by case 5 and passed to EffectFactory for every effect step that initEffects creates.
     */
    private Context context;
    /**
     * Viewport stored by case 20 from the camera size, the surface values in viewState and the
     * native bridge; it is null until applyCameraSize runs, and both the translation and every
     * drawFrame call read it.
     */
    private Viewport layout;
    /**
     * Written by onSurfaceCreated on the GL thread and cleared by stop on the caller's thread,
     * hence volatile; while it is false, case 13 requests no render and onDrawFrame draws nothing.
     */
    private volatile boolean ready;
    /**
     * Optional; case 8 calls it from onSurfaceChanged and skips the call when it is null.
     */
    private PermissionsDelegate permissionsDelegate;
    /**
     * Camera session stored by setupPipeline; it is given the SurfaceTexture and, in stop, the
     * callback that releases that texture.
     */
    private CameraSession callbacks;
    /**
     * This and the following effect steps are all created in initEffects by one EffectFactory and
     * then combined into TaskQueue chains by cases 0, 9 and 18; cropFilter comes first in each of
     * those chains.
     */
    private Initializer cropFilter;
    /**
     * Passed to renderController.applyFrameSize together with the sizes and the layout.
     */
    private boolean mirrored;
    /**
     * Built by initEffects during setupPipeline; startEffects replaces its pending chain,
     * onDrawFrame draws through it and stop clears its pending work.
     */
    private GlRenderer renderer;
    /**
     * Supplies the orientation, the Boolean that chooses between chain variants, the aspect mode
     * and the bridge whose isEnabled chooses the translation axis.
     */
    private SessionConfig.IconHolder settings;
    /**
     * Used only in the case 18 chain that startEffects installs.
     */
    private ValidateStep flashFilter;
    /**
     * Added to the case 0 and case 9 chains, but only when the settings Boolean is false.
     */
    private RenderStep blurFilter;
    /**
     * Used in the case 0 and case 18 chains, always directly after the crop step.
     */
    private Toggler edgeFilter;
    /**
     * Used only in the case 0 chain, and only when the settings Boolean is true.
     */
    private ConfigStep colorAdjustment;
    /**
     * Used only in the case 0 chain, as its third step.
     */
    private ReleaseStep composedFilter;
    /**
     * Set on the first updateClock call, so that renderController.reset runs once; nothing in this
     * class clears it again.
     */
    private boolean started;
    /**
     * GL texture name created in setupPipeline; the SurfaceTexture wraps it, and every drawFrame
     * call receives it.
     */
    private int textureId;
    /**
     * Used only as the last step of the case 9 chain.
     */
    private CaptureStep overlayFilter;
    /**
     * Receives camera frames, and its frame listener starts the render-request path; once it is
     * released, onDrawFrame returns early.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Added to the case 0 chain, before blur, when the settings Boolean is false.
     */
    private Starter vignetteFilter;
    /**
     * Holds the surface size that onSurfaceChanged stores and the native bridge that setupPipeline
     * stores; both are read back through RenderState.dispatch.
     */
    private final RenderState viewState = new RenderState();
    /**
     * Counts render requests: case 13 increases it for each new frame, and onDrawFrame increases
     * renderedFrames until the two are equal; stop sets both back to 0.
     */
    private int renderRequest = 0;
    private int renderedFrames = 0;
    /**
     * Sampled after each frame that onDrawFrame draws; getFrame returns its measure.
     */
    private final FrameTimer frameClock = new FrameTimer();
    /**
     * Becomes true at the end of applyCameraSize; until then, incoming camera frames queue no
     * render request.
     */
    private boolean hasRendered = false;
    /**
     * Receives all the geometry, timing and effect parameters set here, and is given to each
     * effect step the factory creates.
     */
    private ScreenController renderController = new PreviewController();
    /**
     * Stays -1 until startEffects stores the current time; updateClock works out its timestamps
     * from it.
     */
    private long timeOffset = -1L;
    /**
     * Optional; when set, its snapshot flow decides isPreviewing, and every frame drawn emits a
     * value to its status flow.
     */
    private SessionHost uiStrategy = null;

    public EffectsSurfaceView(Context context) {
        super(context);
        // The keys sum to 5, so case 5 runs: it stores the context, makes this view its own
        // renderer and sets the EGL version, context preservation and render mode.
        EffectsSurfaceView.dispatch(new Object[]{this, context}, -537693437, 537693442, System.identityHashCode(this));
    }

    public EffectsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs case 5, the same as the single-argument constructor; only the superclass uses the
        // attributes.
        EffectsSurfaceView.dispatch(new Object[]{this, context}, -537693437, 537693442, System.identityHashCode(this));
    }

    private void setViewSize(Size size) {
        // The keys sum to 20, so computeLayout recomputes layout for this camera size.
        EffectsSurfaceView.dispatch(new Object[]{this, size}, 1457639881, -1457639861, System.identityHashCode(this));
    }

    private Size fitSize(Size sensorSize) {
        // The keys sum to 16, so computeFitSize returns the size either unchanged or with width
        // and height swapped.
        return (Size) EffectsSurfaceView.dispatch(new Object[]{this, sensorSize}, -272295434, 272295450, System.identityHashCode(this));
    }

    private void onNewFrame(SurfaceTexture surfaceTexture) {
        // The keys sum to 7 (handleNewFrame); the frame listener that setupPipeline installs calls
        // this once per available frame.
        EffectsSurfaceView.dispatch(new Object[]{this, surfaceTexture}, 623656967, -623656960, System.identityHashCode(this));
    }

    private void askForPermissions() {
        // The keys sum to 8 (requestPermissions); onSurfaceChanged calls this after it stores the
        // new size.
        EffectsSurfaceView.dispatch(new Object[]{this}, -482732124, 482732132, System.identityHashCode(this));
    }

    private void configureView(Context context) {
        // The keys sum to 5, the same case the constructors run.
        EffectsSurfaceView.dispatch(new Object[]{this, context}, -537693437, 537693442, System.identityHashCode(this));
    }

    // The case is selected by the sum of the two keys.
    public static Object dispatch(Object[] args, int i, int i1, int i2) {
        int i3 = ~i2;
        int i4 = i | i1;
        // Checking every bit combination of i, i1 and i2, the bitwise terms add up to exactly the
        // bits of i plus i1. So 829(i + i1) − 828(i + i1) leaves the plain sum, and the third key
        // never affects the case. For example, 1801729836 and -1801729825 give 11.
        switch (i * 829 + i1 * 829 + (~(~i | ~i1) | ~(i3 | i | i1)) * -828 + (i4 | i3) * -828 + ~i4 * 828) {
            case 1:
                return checkUiStrategy(args);
            case 2: {
                // updateClock: on every call, pushes a timestamp built from the current time and
                // timeOffset into renderController. On the odd-phase path it is the milliseconds
                // since startEffects: stored 1000, now 1250, gives 250. Only the first call goes
                // on to set started and reset the controller.
                EffectsSurfaceView view = (EffectsSurfaceView) args[0];
                int i5 = dispatchState;
                // (i5 ^ 1) plus twice (i5 & 1) equals i5 + 1, so i8 is dispatchState plus one, and
                // its parity picks the timestamp formula.
                int i6 = i5 & ~1 | ~i5 & 1;
                int i7 = -(-((i5 & 1) << 1));
                int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
                statePhase = i8 % 128;
                if (i8 % 2 == 0) {
                    long l = System.currentTimeMillis() + view.timeOffset;
                    view.renderController.setTimestamp(l);
                    if (view.started) {
                        dispatchState = (statePhase + 73) % 128;
                        return null;
                    }
                } else {
                    long l = System.currentTimeMillis() - view.timeOffset;
                    view.renderController.setTimestamp(l);
                    if (view.started) {
                        dispatchState = (statePhase + 73) % 128;
                        return null;
                    }
                }
                int i9 = statePhase + 42;
                dispatchState = (~i9 + (i9 << 1)) % 128;
                // Reached only once per view, because started is never set back to false.
                view.started = true;
                view.renderController.reset();
                int i10 = dispatchState;
                int i11 = i10 | 0x21;
                statePhase = ((i11 << 1) - (~(i10 & 0x21) & i11)) % 128;
                dispatchState = (statePhase + 73) % 128;
                return null;
            }
            case 3:
                return initEffects(args);
            case 4:
                return readFrameMeasure(args);
            case 5: {
                // Either parity branch makes the view its own renderer; the branches differ only
                // in the EGL version, the context preservation and the render mode.
                EffectsSurfaceView view = (EffectsSurfaceView) args[0];
                Context context = (Context) args[1];
                int i5 = dispatchState;
                int i6 = i5 ^ 0x51;
                int i7 = ((i5 & 0x51 | i6) << 1) - i6;
                statePhase = i7 % 128;
                if (i7 % 2 == 0) {
                    view.context = context;
                    view.setEGLContextClientVersion(5);
                    view.setPreserveEGLContextOnPause(false);
                    view.setRenderer(view);
                    view.setRenderMode(RENDERMODE_CONTINUOUSLY);
                } else {
                    view.context = context;
                    // GLSurfaceView requires the client version to be set before setRenderer, and
                    // setRenderMode to come after it, so this order must be kept.
                    view.setEGLContextClientVersion(2);
                    view.setPreserveEGLContextOnPause(true);
                    view.setRenderer(view);
                    // With RENDERMODE_WHEN_DIRTY, onDrawFrame runs only after requestRender, which
                    // case 13 calls once for each camera frame it accepts.
                    view.setRenderMode(RENDERMODE_WHEN_DIRTY);
                }
                return null;
            }
            case 6:
                return startEffectsInternal(args);
            case 7:
                return handleNewFrame(args);
            case 8:
                return requestPermissions(args);
            case 9:
                return createPostChain(args);
            case 10:
                return layoutPreviewInternal(args);
            case 11:
                return applyCameraSizeInternal(args);
            case 12:
                return applyRotation(args);
            case 13: {
                // markReady, run on the GL thread through queueEvent: while ready is false the
                // request is dropped; otherwise renderRequest goes up by one and a render is
                // requested.
                EffectsSurfaceView view = (EffectsSurfaceView) args[0];
                dispatchState = (statePhase + 51) % 128;
                if (!view.ready) {
                    int i5 = statePhase;
                    int i6 = (i5 ^ 0x1f | i5 & 0x1f) << 1;
                    int i7 = -(~i5 & 0x1f | i5 & ~0x1f);
                    dispatchState = ((i6 & i7) + (i7 | i6)) % 128;
                    return null;
                }
                int renderRequest = view.renderRequest;
                // (r ^ 1) + ((r & 1) << 1) combined by the and/or sum rule equals r + 1, so a
                // renderRequest of 4 becomes 5.
                int i5 = renderRequest ^ 1;
                int i6 = (renderRequest & 1) << 1;
                view.renderRequest = (i5 & i6) + (i6 | i5);
                view.requestRender();
                int i7 = statePhase;
                int i8 = i7 ^ 0x2f;
                dispatchState = (((i7 & 0x2f | i8) << 1) - i8) % 128;
                return null;
            }
            case 14:
                return releaseSurfaceTexture(args);
            case 15: {
                // setupPipeline: stores the session, settings and mirroring, gives the bridge to
                // viewState, and builds the renderer with case 3, all before the texture exists,
                // so every effect step is ready before the listener can fire.
                EffectsSurfaceView view = (EffectsSurfaceView) args[0];
                CameraSession cameraSession = (CameraSession) args[1];
                SessionConfig.IconHolder settings = (SessionConfig.IconHolder) args[2];
                NativeBridge nativeBridge = (NativeBridge) args[3];
                boolean mirrored = (Boolean) args[4];
                view.callbacks = cameraSession;
                view.settings = settings;
                view.mirrored = mirrored;
                RenderState.dispatch(new Object[]{view.viewState, nativeBridge}, -1016893796, 1016893798,
                        System.identityHashCode(view.viewState));
                GlRenderer glRenderer = (GlRenderer) EffectsSurfaceView.dispatch(new Object[]{view}, -1070448985,
                        1070448988, System.identityHashCode(view));
                view.renderer = glRenderer;
                // The renderer just built is passed to FrameRenderer.dispatch before any texture
                // or frame exists.
                FrameRenderer.dispatch(new Object[]{glRenderer}, -1448527349, 1448527353, System.identityHashCode(glRenderer));
                // The Integer returned becomes the texture name that the SurfaceTexture on the
                // next line wraps, and that onDrawFrame passes to drawFrame.
                view.textureId = ((Integer) GlUtils.dispatch(new Object[]{36197}, -1256310266, 1256310266, 36197)).intValue();
                int textureId = view.textureId;
                (view.surfaceTexture = new SurfaceTexture(textureId)).setOnFrameAvailableListener(texture -> view.onNewFrame(texture));
                cameraSession.setPreviewTexture(view.surfaceTexture);
                int i5 = statePhase;
                int i6 = i5 ^ 0xd;
                int i7 = (i5 & 0xd | i6) << 1;
                int i8 = -i6;
                dispatchState = ((i7 & i8) + (i7 | i8)) % 128;
                return null;
            }
            case 16:
                return computeFitSize(args);
            case 17:
                return queueRenderRequest(args);
            case 18:
                return createFrameChain(args);
            case 19: {
                // getPreviewSize: builds a Size from the two viewState values that onDrawFrame
                // passes to drawFrame as width and height; before onSurfaceChanged runs, these are
                // whatever viewState holds at the start.
                EffectsSurfaceView view = (EffectsSurfaceView) args[0];
                int width = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280, 1037248283,
                        System.identityHashCode(view.viewState))).intValue();
                int height = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, 530912736, -530912736,
                        System.identityHashCode(view.viewState))).intValue();
                Size size = new Size(width, height);
                int i5 = statePhase;
                int i6 = i5 & ~3 | ~i5 & 3;
                int i7 = -(-((i5 & 3) << 1));
                dispatchState = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
                return size;
            }
            case 20:
                return computeLayout(args);
            default: {
                // buildCameraChain (case 0): crop, edge and composed steps, followed by vignette
                // then blur when the settings Boolean is false, or by color adjustment when it is
                // true. Example: a false Boolean yields crop, edge, composed, vignette, blur.
                EffectsSurfaceView view = (EffectsSurfaceView) args[0];
                TaskQueue chain = new TaskQueue();
                TaskQueue.dispatch(new Object[]{chain, view.cropFilter}, 963388758, -963388758, System.identityHashCode(chain));
                TaskQueue.dispatch(new Object[]{chain, view.edgeFilter}, 963388758, -963388758, System.identityHashCode(chain));
                TaskQueue.dispatch(new Object[]{chain, view.composedFilter}, 963388758, -963388758, System.identityHashCode(chain));
                if (!(Boolean) SessionConfig.IconHolder.dispatch(new Object[]{view.settings}, -466633074, 466633074,
                        System.identityHashCode(view.settings))) {
                    int i5 = statePhase;
                    dispatchState = (((i5 | 0x4b) << 1) - (~i5 & 0x4b | i5 & ~0x4b)) % 128;
                    TaskQueue.dispatch(new Object[]{chain, view.vignetteFilter}, 963388758, -963388758, System.identityHashCode(chain));
                    TaskQueue.dispatch(new Object[]{chain, view.blurFilter}, 963388758, -963388758, System.identityHashCode(chain));
                    int i6 = dispatchState;
                    statePhase = ((i6 ^ 0x5d) + ((i6 & 0x5d) << 1)) % 128;
                } else {
                    TaskQueue.dispatch(new Object[]{chain, view.colorAdjustment}, 963388758, -963388758, System.identityHashCode(chain));
                    int i5 = statePhase;
                    int i6 = (i5 ^ 0x6c) + ((i5 & 0x6c) << 1);
                    dispatchState = (~i6 + (i6 << 1)) % 128;
                }
                int i5 = statePhase;
                int i6 = i5 & 0x1f;
                dispatchState = (i6 - ~(i5 ^ 0x1f | i6) - 1) % 128;
                return chain;
            }
        }
    }

    private static Object checkUiStrategy(Object[] args) {
        // isPreviewing (case 1): TRUE only when uiStrategy is set and the FlagSet check on its
        // snapshot flow returns true; a null uiStrategy gives FALSE.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        int i = statePhase;
        int i1 = i & 0x6b;
        dispatchState = (i1 - ~(i ^ 0x6b | i1) - 1) % 128;
        SessionHost uiStrategy = view.uiStrategy;
        if (uiStrategy != null) {
            i += 71;
            dispatchState = i % 128;
            Object snapshot = uiStrategy.getSnapshotFlow();
            if ((Boolean) FlagSet.dispatch(new Object[]{snapshot}, 395765365, -395765363, System.identityHashCode(snapshot))) {
                int i2 = statePhase;
                int i3 = i2 & 0x23;
                int i4 = ((i2 | 0x23) & ~i3) - ~-(-(i3 << 1)) - 1;
                dispatchState = i4 % 128;
                if (i4 % 2 != 0) {
                    throw null;
                }
                return Boolean.TRUE;
            }
        }
        int i2 = dispatchState;
        int i3 = ((i2 | 1) << 1) - (i2 ^ 1);
        statePhase = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return Boolean.FALSE;
    }

    private static Object startEffectsInternal(Object[] args) {
        // startEffects (case 6): records the current time for updateClock and replaces the
        // renderer's pending chain with the case 18 chain (crop, edge, flash). renderer is
        // dereferenced here, so setupPipeline must have run first.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        int i = dispatchState + 45;
        statePhase = i % 128;
        if (i % 2 == 0) {
            view.timeOffset = System.currentTimeMillis();
            view.renderer.setPendingFrame((TaskQueue) EffectsSurfaceView.dispatch(new Object[]{view}, 1882479358, -1882479340,
                    System.identityHashCode(view)));
            throw null;
        }
        view.timeOffset = System.currentTimeMillis();
        view.renderer.setPendingFrame((TaskQueue) EffectsSurfaceView.dispatch(new Object[]{view}, 1882479358, -1882479340,
                System.identityHashCode(view)));
        return null;
    }

    private static Object initEffects(Object[] args) {
        // Case 3, reached from setupPipeline: creates the effect steps from one EffectFactory
        // built on the settings orientation, builds a GlRenderer from the matrix that
        // OrientationMatrices derives from the bridge in viewState, and gives it a starting chain.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        SessionConfig.OrientationState orientation = (SessionConfig.OrientationState) SessionConfig.IconHolder.dispatch(
                new Object[]{view.settings}, 1766653092, -1766653085, System.identityHashCode(view.settings));
        // One factory creates all eight steps, so they share its orientation and the view's
        // renderController.
        EffectFactory factory = new EffectFactory(orientation);
        view.cropFilter = (Initializer) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.CROP, view.renderController}, 651322619, -651322616, System.identityHashCode(factory));
        view.colorAdjustment = (ConfigStep) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.COLOR_ADJUSTMENT_LITE, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        view.edgeFilter = (Toggler) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.SOBEL_LITE, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        view.composedFilter = (ReleaseStep) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.COMPOSED_LITE, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        view.flashFilter = (ValidateStep) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.FLASHING_LITE, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        view.vignetteFilter = (Starter) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.VIGNETTE, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        view.blurFilter = (RenderStep) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.BLUR_WITH_HOVAL, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        view.overlayFilter = (CaptureStep) EffectFactory.dispatch(new Object[]{factory, view.context,
                EffectFactory.EffectType.ROUND_CORNERS_MASK, view.renderController}, 651322619, -651322616,
                System.identityHashCode(factory));
        RenderState viewState = view.viewState;
        NativeBridge nativeBridge = (NativeBridge) RenderState.dispatch(new Object[]{viewState}, -724533941, 724533942,
                System.identityHashCode(viewState));
        GlRenderer glRenderer = new GlRenderer((float[]) OrientationMatrices.dispatch(new Object[]{nativeBridge},
                -1027664600, 1027664601, (int) System.currentTimeMillis()));
        l1: {
            // When isPreviewing is true, the whole block is skipped and the case 9 chain is
            // installed below; when it is false, the branches below choose by orientation.
            if (!(Boolean) EffectsSurfaceView.dispatch(new Object[]{view}, -716338165, 716338166, System.identityHashCode(view))) {
                int identityHashCode = System.identityHashCode(view);
                int i = 0x1716beaf ^ identityHashCode | 0x1716beaf & identityHashCode;
                int i1 = -1124716049 - ~((i & 0x1badff02 | i ^ 0x1badff02) * -627);
                int i2 = 0xe8e94150 & identityHashCode;
                int i3 = (0xe8e94150 | identityHashCode) & ~i2;
                int i4 = (~(i3 & i2 | i3 ^ i2) | 0xe45200fd) * -627;
                int i5 = i1 ^ i4;
                int i6 = ((i4 & i1 | i5) << 1) - i5;
                int i7 = ~identityHashCode;
                int i8 = i7 ^ 0x1716beaf;
                int i9 = 0x1716beaf & i7;
                int i10 = ~(i9 & i8 | i8 ^ i9);
                int i11 = ~(identityHashCode | 0xe45200fd);
                int i12 = ~i11 & i10 | ~i10 & i11;
                int i13 = i11 & i10;
                int i14 = -(-((i13 & i12 | i12 ^ i13) * 627));
                int i15 = ((i6 | i14) << 1) - (i14 ^ i6);
                int identityHashCode1 = System.identityHashCode(view);
                int i16 = ~identityHashCode1;
                int i17 = ~i16 & 0x2d604b85 | i16 & 0xd29fb47a;
                int i18 = 0x2d604b85 & i16;
                int i19 = ~(i17 & i18 | i17 ^ i18);
                int i20 = 0xc219a438 ^ i19;
                int i21 = i19 & 0xc219a438;
                int i22 = i21 & i20 | i20 ^ i21;
                int i23 = ~0x400084 & i16 | identityHashCode1 & 0x400084;
                int i24 = ~0x400084 & identityHashCode1;
                int i25 = ~(i23 & i24 | i23 ^ i24);
                int i26 = i22 & i25;
                int i27 = (i22 | i25) & ~i26;
                int i28 = -1810446362 - ~-(-((i27 & i26 | i27 ^ i26) * -252));
                int i29 = i28 & 0x3f0082ec;
                int i30 = 0x3f0082ec ^ i28 | i29;
                int i31 = (i29 & i30) + (i30 | i29);
                int i32 = ~i16 & 0x2d604b85 | 0xd29fb47a & i16;
                int i33 = 0x2d604b85 & i16;
                int i34 = i32 & i33 | i32 ^ i33;
                int i35 = i34 & 0xef39ef39;
                int i36 = ~((i34 | 0xef39ef39) & ~i35 | i35);
                int i37 = identityHashCode1 & ~0x400084 | (i16 & ~0x400084 | identityHashCode1 & 0x400084);
                int i38 = (i37 | ~i37) & ~i37;
                int i39 = i36 & i38;
                int i40 = (i38 | i36) & ~i39;
                int i41 = (i40 & i39 | i40 ^ i39) * 252;
                int i42 = i31 & i41;
                int i43 = -(-(i41 ^ i31 | i42));
                if (i15 <= (i42 & i43) + (i43 | i42)) {
                    boolean landscape = orientation instanceof SessionConfig.OrientationState.InLandscapeOrientation;
                    int i44 = 14 / 0;
                    if (landscape) {
                        glRenderer.setPendingFrame((TaskQueue) EffectsSurfaceView.dispatch(new Object[]{view}, 244405112,
                                -244405112, System.identityHashCode(view)));
                        dispatchState = (statePhase + 91) % 128;
                        break l1;
                    }
                } else if (orientation instanceof SessionConfig.OrientationState.InLandscapeOrientation) {
                    glRenderer.setPendingFrame((TaskQueue) EffectsSurfaceView.dispatch(new Object[]{view}, 244405112,
                            -244405112, System.identityHashCode(view)));
                    dispatchState = (statePhase + 91) % 128;
                    break l1;
                }
            }
            // Reached in preview mode, or when the orientation is not landscape: installs the case
            // 9 chain of crop, blur when the settings Boolean is false, and overlay.
            glRenderer.setPendingFrame((TaskQueue) EffectsSurfaceView.dispatch(new Object[]{view}, -668943956, 668943965,
                    System.identityHashCode(view)));
            int i = statePhase;
            int i1 = (i ^ 0x4b | i & 0x4b) << 1;
            int i2 = -(~i & 0x4b | i & ~0x4b);
            dispatchState = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        }
        int i = statePhase;
        int i1 = i & ~1 | ~i & 1;
        int i2 = -(-((i & 1) << 1));
        int i3 = (i1 & i2) + (i2 | i1);
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return glRenderer;
    }

    private static Object requestPermissions(Object[] args) {
        // Case 8, called from onSurfaceChanged on the GL thread: forwards to the delegate when one
        // is set; with none, it only updates the counters.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        int i = dispatchState;
        int i1 = i & 0x41;
        int i2 = ((i ^ 0x41 | i1) << 1) - ((i | 0x41) & ~i1);
        statePhase = i2 % 128;
        if (i2 % 2 == 0) {
            PermissionsDelegate permissionsDelegate = view.permissionsDelegate;
            throw null;
        }
        PermissionsDelegate permissionsDelegate = view.permissionsDelegate;
        if (permissionsDelegate != null) {
            permissionsDelegate.askForPermissions();
            int i3 = statePhase;
            dispatchState = ((i3 ^ 0x1a) + ((i3 & 0x1a) << 1) - 1) % 128;
        }
        int i3 = statePhase;
        int i4 = i3 & 0x2b;
        int i5 = (i3 ^ 0x2b | i4) << 1;
        int i6 = -((i3 | 0x2b) & ~i4);
        dispatchState = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
        return null;
    }

    private static Object readFrameMeasure(Object[] args) {
        // getFrame (case 4): returns the FlowStates measure from frameClock, which onDrawFrame
        // samples after each frame it draws.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        int i = statePhase;
        int i1 = (i & 0x4f) + (i | 0x4f);
        dispatchState = i1 % 128;
        int i2 = i1 % 2;
        FrameTimer frameClock = view.frameClock;
        FlowStates measure;
        if (i2 != 0) {
            measure = (FlowStates) FrameTimer.dispatch(new Object[]{frameClock}, 497321283, -497321283, System.identityHashCode(frameClock));
            int i3 = 47 / 0;
        } else {
            measure = (FlowStates) FrameTimer.dispatch(new Object[]{frameClock}, 497321283, -497321283, System.identityHashCode(frameClock));
        }
        int i3 = statePhase + 9;
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 62 / 0;
        }
        return measure;
    }

    private static Object handleNewFrame(Object[] args) {
        // Case 7, run for each frame the SurfaceTexture reports: it first calls a static method
        // named new that takes a CodecType, on a class resolved through ClassRegistry, and then,
        // once hasRendered is set, queues a render request through case 17.
        try {
            // The resolved Method is stored in ClassRegistry.methodCache under this key, so the
            // class is resolved only on the first frame, or whenever the cache lacks the key.
            Integer cacheKey = 221543399;
            EffectsSurfaceView view = (EffectsSurfaceView) args[0];
            SurfaceTexture texture = (SurfaceTexture) args[1];
            int i = dispatchState;
            int i1 = i & 0x3d;
            int i2 = i ^ 0x3d | i1;
            statePhase = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
            CodecType codecType = CodecType.AND4;
            // Resolves the target method once, caches it and invokes it reflectively.
            try {
                Object[] invokeArgs = {codecType};
                Map map = ClassRegistry.methodCache;
                Object method = map.get(cacheKey);
                if (method == null) {
                    int i3 = 35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    char c = (char) (29592 - TextUtils.indexOf("", "", 0));
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    method = ((Class) ClassRegistry.resolveClass(i3, c,
                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 180))
                            .getMethod("new", CodecType.class);
                    map.put(cacheKey, method);
                }
                ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable e) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException, so
                // the cause is rethrown to bring back the original; a failure with no cause is
                // rethrown as it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Frames that arrive before applyCameraSize has set hasRendered queue no render, and
            // so are not drawn.
            if (view.hasRendered) {
                int i3 = dispatchState + 95;
                statePhase = i3 % 128;
                if (i3 % 2 == 0) {
                    EffectsSurfaceView.dispatch(new Object[]{view}, 1614928574, -1614928557, System.identityHashCode(view));
                    throw null;
                }
                EffectsSurfaceView.dispatch(new Object[]{view}, 1614928574, -1614928557, System.identityHashCode(view));
                int i4 = statePhase;
                dispatchState = (((i4 ^ 0x79 | i4 & 0x79) << 1) - ~-(~i4 & 0x79 | i4 & ~0x79) - 1) % 128;
            }
            int i3 = statePhase + 40;
            dispatchState = (~i3 + (i3 << 1)) % 128;
            return null;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the Throwable unchanged; the throw keyword here only tells the
            // compiler the path ends.
            throw sneakyThrow(thrown);
        }
    }

    private static Object applyCameraSizeInternal(Object[] args) {
        // applyCameraSize (case 11): recomputes layout, gives renderController the surface size,
        // camera size, layout and mirroring, sets a half-margin translation along one axis, and
        // finally sets hasRendered so frames start queuing renders.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        Size size = (Size) args[1];
        int i = dispatchState;
        statePhase = ((i & 0x68) + (i | 0x68) - 1) % 128;
        // Case 20 has to run first, because applyFrameSize and both translation formulas below
        // read the layout it stores.
        EffectsSurfaceView.dispatch(new Object[]{view, size}, 1457639881, -1457639861, System.identityHashCode(view));
        view.renderController.applyFrameSize(((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280,
                1037248283, System.identityHashCode(view.viewState))).intValue(),
                ((Integer) RenderState.dispatch(new Object[]{view.viewState}, 530912736, -530912736,
                System.identityHashCode(view.viewState))).intValue(), size, view.layout, view.mirrored);
        int width = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280, 1037248283,
                System.identityHashCode(view.viewState))).intValue();
        int height = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, 530912736, -530912736,
                System.identityHashCode(view.viewState))).intValue();
        FrameRenderer.dispatch(new Object[]{width, height}, -1408283524, 1408283526, width);
        boolean enabled = ((NativeBridge) SessionConfig.IconHolder.dispatch(new Object[]{view.settings}, -1407553768,
                1407553782, System.identityHashCode(view.settings))).isEnabled();
        float f = 0.0F;
        float f1;
        // The bridge in settings chooses the axis: when enabled, the shift is vertical, otherwise
        // horizontal; the other component stays 0.
        if (enabled) {
            int i1 = statePhase;
            int i2 = i1 & 3;
            dispatchState = (i2 + (i1 ^ 3 | i2)) % 128;
            int viewHeight = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, 530912736, -530912736,
                    System.identityHashCode(view.viewState))).intValue();
            // The bit terms reduce to viewHeight − layout.height, which is then divided by the
            // height as a float and halved: height 2000 with a layout height of 1600 gives 400 /
            // 2000 × 0.5 = 0.1. Because the division is in float, a height of 0 gives an infinite
            // or NaN offset.
            int i3 = -view.layout.height;
            int i4 = viewHeight & i3;
            int i5 = (viewHeight | i3) & ~i4;
            int i6 = -(-(i4 << 1));
            f1 = (float) (((i5 | i6) << 1) - (i5 ^ i6)) / ((Integer) RenderState.dispatch(new Object[]{view.viewState},
                    530912736, -530912736, System.identityHashCode(view.viewState))).intValue() * 0.5F;
            int i7 = statePhase;
            dispatchState = ((i7 ^ 0x46) + ((i7 & 0x46) << 1) - 1) % 128;
        } else {
            int viewWidth = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280, 1037248283,
                    System.identityHashCode(view.viewState))).intValue();
            // The same reduction applies to width: 1080 with a layout width of 900 gives 180 /
            // 1080 × 0.5 ≈ 0.083.
            int i1 = -view.layout.width;
            f = (float) (((viewWidth ^ i1 | viewWidth & i1) << 1) - (~viewWidth & i1 | ~i1 & viewWidth))
                    / ((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280, 1037248283,
                    System.identityHashCode(view.viewState))).intValue() * 0.5F;
            int i2 = statePhase;
            int i3 = i2 & ~0x6f | ~i2 & 0x6f;
            int i4 = -(-((i2 & 0x6f) << 1));
            dispatchState = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
            f1 = 0.0F;
        }
        SessionConfig.OrientationState orientation = (SessionConfig.OrientationState) SessionConfig.IconHolder.dispatch(
                new Object[]{view.settings}, 1766653092, -1766653085, System.identityHashCode(view.settings));
        view.renderController.setTranslation(f, f1);
        view.renderController.refresh();
        // In preview mode the controller is released after the translation and refresh have been
        // applied.
        if ((Boolean) EffectsSurfaceView.dispatch(new Object[]{view}, -716338165, 716338166, System.identityHashCode(view))) {
            int i1 = dispatchState + 7;
            statePhase = i1 % 128;
            if (i1 % 2 == 0) {
                view.renderController.release();
                throw null;
            }
            view.renderController.release();
            int i2 = dispatchState;
            int i3 = (i2 ^ 0x45 | i2 & 0x45) << 1;
            int i4 = -(~i2 & 0x45 | i2 & ~0x45);
            statePhase = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
        }
        // Only the InputStyle orientation takes an aspect mode from settings.
        if (orientation instanceof SessionConfig.OrientationState.InputStyle) {
            int i1 = statePhase;
            dispatchState = ((i1 & ~0x43 | ~i1 & 0x43) - ~-(-((i1 & 0x43) << 1)) - 1) % 128;
            ScreenController renderController = view.renderController;
            renderController.setAspectMode(((Integer) SessionConfig.IconHolder.dispatch(new Object[]{view.settings},
                    -54668914, 54668931, System.identityHashCode(view.settings))).intValue());
            int i2 = statePhase;
            int i3 = i2 & 0x53;
            int i4 = (i2 | 0x53) & ~i3;
            int i5 = -(-(i3 << 1));
            dispatchState = ((i4 & i5) + (i4 | i5)) % 128;
        }
        // From this point, new camera frames queue render requests through case 7.
        view.hasRendered = true;
        dispatchState = (-2 - ~(statePhase + 78)) % 128;
        return null;
    }

    private static Object layoutPreviewInternal(Object[] args) {
        // layoutPreview (case 10): when the Boolean from FrameRenderer.dispatch is true it returns
        // without change; when false, it passes the rect and the size from computeFitSize to
        // renderController.updateBounds.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        Rect rect = (Rect) args[1];
        Size size = (Size) args[2];
        int i = dispatchState + 3;
        statePhase = i % 128;
        l1: {
            if (i % 2 == 0) {
                GlRenderer renderer = view.renderer;
                boolean booleanValue = (Boolean) FrameRenderer.dispatch(new Object[0], 662618100, -662618093,
                        (int) System.currentTimeMillis());
                int i1 = 71 / 0;
                if (!booleanValue) {
                    break l1;
                }
            } else {
                GlRenderer renderer = view.renderer;
                if (!(Boolean) FrameRenderer.dispatch(new Object[0], 662618100, -662618093, (int) System.currentTimeMillis())) {
                    break l1;
                }
            }
            int i1 = dispatchState + 81;
            statePhase = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 92 / 0;
            }
            return null;
        }
        view.renderController.updateBounds(rect, (Size) EffectsSurfaceView.dispatch(new Object[]{view, size}, -272295434,
                272295450, System.identityHashCode(view)));
        int i1 = statePhase;
        int i2 = (i1 ^ 0x58) + ((i1 & 0x58) << 1) - 1;
        dispatchState = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 22 / 0;
        }
        return null;
    }

    private static Object releaseSurfaceTexture(Object[] args) {
        // handleStop (case 14), run through the callback that stop registers with the camera
        // session: releases the SurfaceTexture if one was created; after that, onDrawFrame sees
        // isReleased and returns early.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        int i = statePhase;
        int i1 = i & 0x11;
        int i2 = i ^ 0x11 | i1;
        dispatchState = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        if (view.surfaceTexture != null) {
            int identityHashCode = System.identityHashCode(view);
            int i3 = 0x8dbaedaa & identityHashCode;
            int i4 = ~i3 & (0x8dbaedaa | identityHashCode);
            int i5 = ~identityHashCode;
            int i6 = -(-((i3 & i4 | i4 ^ i3) * 140));
            int i7 = (0xa81ff12f ^ i6) - ~((i6 & 0xa81ff12f) << 1) - 1;
            int i8 = i5 ^ 0x8dbaedaa;
            int i9 = 0x8dbaedaa & i5;
            int i10 = ~(i9 & i8 | i8 ^ i9);
            int i11 = -~((i10 & 0x32011201 | 0x32011201 ^ i10) * -280);
            int i12 = (i7 ^ i11) + ((i11 & i7) << 1);
            int i13 = ~i12 + (i12 << 1);
            int i14 = ~identityHashCode & (i5 | identityHashCode);
            int i15 = i14 ^ 0xbb39d289;
            int i16 = i14 & 0xbb39d289;
            int i17 = i16 & i15 | i15 ^ i16;
            int i18 = (i17 | ~i17) & ~i17;
            int i19 = ~i18 & 0x4822d22 | 0xfb7dd2dd & i18;
            int i20 = i18 & 0x4822d22;
            int i21 = 0x32011201 & identityHashCode | i5 & 0xcdfeedfe;
            int i22 = identityHashCode & 0xcdfeedfe;
            int i23 = -~-(-((~(i22 & i21 | i21 ^ i22) | (i20 & i19 | i19 ^ i20)) * 140));
            int i24 = ((i13 | i23) << 1) - (i23 ^ i13) - 1;
            int identityHashCode1 = System.identityHashCode(view);
            int i25 = 0xe57fb7f7 & identityHashCode1;
            int i26 = ~((0xe57fb7f7 | identityHashCode1) & ~i25 | i25);
            int i27 = ~identityHashCode1;
            int i28 = 0xc55bb535 ^ i27;
            int i29 = i27 & 0xc55bb535;
            int i30 = i29 & i28 | i28 ^ i29;
            int i31 = i30 & 0x5f915d3c;
            int i32 = (i30 | 0x5f915d3c) & ~i31;
            int i33 = ~(i32 & i31 | i32 ^ i31);
            int i34 = ~i33 & i26 | ~i26 & i33;
            int i35 = i26 & i33;
            int i36 = -1424602136 + (i35 & i34 | i34 ^ i35) * 497;
            int i37 = ~identityHashCode1;
            int i38 = 0xa06ea2c3 ^ i37;
            int i39 = i37 & 0xa06ea2c3;
            int i40 = ~(i39 & i38 | i38 ^ i39);
            int i41 = i40 & 0x45111534 | i40 ^ 0x45111534;
            int i42 = identityHashCode1 & 0xdfdbfd3d | 0xdfdbfd3d ^ identityHashCode1;
            int i43 = (i42 | ~i42) & ~i42;
            int i44 = ~i43 & i41 | ~i41 & i43;
            int i45 = i43 & i41;
            int i46 = -(-((i45 & i44 | i44 ^ i45) * 497));
            int i47 = i36 & i46;
            int i48 = (i36 ^ i46 | i47) << 1;
            int i49 = -((i46 | i36) & ~i47);
            if (i24 <= (i48 & i49) + (i49 | i48)) {
                view.surfaceTexture.release();
                throw null;
            }
            view.surfaceTexture.release();
        }
        int i3 = statePhase;
        int i4 = i3 & 0x43;
        int i5 = -(-(i3 ^ 0x43 | i4));
        int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
        dispatchState = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 14 / 0;
        }
        return null;
    }

    private static Object createPostChain(Object[] args) {
        // buildPostChain (case 9): crop first, blur only when the settings Boolean is false, and
        // the overlay step always last.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        TaskQueue chain = new TaskQueue();
        TaskQueue.dispatch(new Object[]{chain, view.cropFilter}, 963388758, -963388758, System.identityHashCode(chain));
        if (!(Boolean) SessionConfig.IconHolder.dispatch(new Object[]{view.settings}, -466633074, 466633074,
                System.identityHashCode(view.settings))) {
            int i = statePhase;
            int i1 = i | 0x2f;
            int i2 = i1 << 1;
            int i3 = -(~(i & 0x2f) & i1);
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            dispatchState = i4 % 128;
            if (i4 % 2 != 0) {
                TaskQueue.dispatch(new Object[]{chain, view.blurFilter}, 963388758, -963388758, System.identityHashCode(chain));
                int i5 = 41 / 0;
            } else {
                TaskQueue.dispatch(new Object[]{chain, view.blurFilter}, 963388758, -963388758, System.identityHashCode(chain));
            }
            int i5 = dispatchState;
            statePhase = ((i5 & ~0x27 | ~i5 & 0x27) - ~-(-((i5 & 0x27) << 1)) - 1) % 128;
        }
        TaskQueue.dispatch(new Object[]{chain, view.overlayFilter}, 963388758, -963388758, System.identityHashCode(chain));
        int i = dispatchState;
        int i1 = (i & 0x20) + (i | 0x20);
        int i2 = ~i1 + (i1 << 1);
        statePhase = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return chain;
    }

    private static Object applyRotation(Object[] args) {
        // setFrameInterval (case 12): FrameGeometry maps the value to a second value, and the
        // matrices FrameGeometry derives for the original and the mapped value go to
        // renderController.applyMatrix in that order.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        int value = ((Number) args[1]).intValue();
        int i = dispatchState;
        int i1 = (i & 0x6b) + (i | 0x6b);
        statePhase = i1 % 128;
        if (i1 % 2 != 0) {
            int mappedValue = ((Integer) FrameGeometry.dispatch(new Object[]{value}, 1363969920, -1363969918, value)).intValue();
            ScreenController renderController = view.renderController;
            float[] matrix = (float[]) FrameGeometry.dispatch(new Object[]{value}, 128187770, -128187770, value);
            renderController.applyMatrix(matrix, (float[]) FrameGeometry.dispatch(new Object[]{mappedValue}, 128187770,
                    -128187770, mappedValue));
            return null;
        }
        int mappedValue = ((Integer) FrameGeometry.dispatch(new Object[]{value}, 1363969920, -1363969918, value)).intValue();
        ScreenController renderController = view.renderController;
        float[] matrix = (float[]) FrameGeometry.dispatch(new Object[]{value}, 128187770, -128187770, value);
        renderController.applyMatrix(matrix, (float[]) FrameGeometry.dispatch(new Object[]{mappedValue}, 128187770,
                -128187770, mappedValue));
        throw null;
    }

    private void releaseResources() {
        // The keys sum to 17, so this queues markReady on the GL thread rather than releasing
        // anything; case 7 calls it.
        EffectsSurfaceView.dispatch(new Object[]{this}, 1614928574, -1614928557, System.identityHashCode(this));
    }

    private TaskQueue buildFrameChain() {
        // The keys sum to 18 (createFrameChain).
        return (TaskQueue) EffectsSurfaceView.dispatch(new Object[]{this}, 1882479358, -1882479340, System.identityHashCode(this));
    }

    private TaskQueue buildCameraChain() {
        // The keys sum to 0, which falls through to the default case.
        return (TaskQueue) EffectsSurfaceView.dispatch(new Object[]{this}, 244405112, -244405112, System.identityHashCode(this));
    }

    private GlRenderer getTransform() {
        // The keys sum to 3 (initEffects), which builds a new renderer each time it is called.
        return (GlRenderer) EffectsSurfaceView.dispatch(new Object[]{this}, -1070448985, 1070448988, System.identityHashCode(this));
    }

    private TaskQueue buildPostChain() {
        // The keys sum to 9 (createPostChain).
        return (TaskQueue) EffectsSurfaceView.dispatch(new Object[]{this}, -668943956, 668943965, System.identityHashCode(this));
    }

    private boolean isPreviewing() {
        // The keys sum to 1 (checkUiStrategy).
        return (Boolean) EffectsSurfaceView.dispatch(new Object[]{this}, -716338165, 716338166, System.identityHashCode(this));
    }

    private void markReady() {
        // The keys sum to 13; case 17 runs this on the GL thread.
        EffectsSurfaceView.dispatch(new Object[]{this}, -1889981683, 1889981696, System.identityHashCode(this));
    }

    private void handleStop() {
        // The keys sum to 14 (releaseSurfaceTexture); stop runs this through the session's
        // whenStopped callback.
        EffectsSurfaceView.dispatch(new Object[]{this}, -408853465, 408853479, System.identityHashCode(this));
    }

    private static Object computeFitSize(Object[] args) {
        // fitSize (case 16): when the bridge in viewState is not enabled, width and height are
        // swapped, so 1920×1080 becomes 1080×1920; otherwise the size is returned as given.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        Size size = (Size) args[1];
        int i = statePhase;
        int i1 = i & ~0x49 | ~i & 0x49;
        int i2 = -(-((i & 0x49) << 1));
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            ((NativeBridge) RenderState.dispatch(new Object[]{view.viewState}, -724533941, 724533942,
                    System.identityHashCode(view.viewState))).isEnabled();
            throw null;
        }
        if (!((NativeBridge) RenderState.dispatch(new Object[]{view.viewState}, -724533941, 724533942,
                System.identityHashCode(view.viewState))).isEnabled()) {
            Size rotated = new Size(size.getHeight(), size.getWidth());
            int i4 = statePhase;
            int i5 = i4 & 0x2b;
            int i6 = ((i4 ^ 0x2b | i5) << 1) - ((i4 | 0x2b) & ~i5);
            dispatchState = i6 % 128;
            if (i6 % 2 != 0) {
                throw null;
            }
            return rotated;
        }
        System.identityHashCode(view);
        System.identityHashCode(view);
        return size;
    }

    private static Object computeLayout(Object[] args) {
        // setViewSize (case 20): stores in layout the Viewport that FrameGeometry computes from
        // the camera size, the two surface values and the bridge in viewState.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        Size size = (Size) args[1];
        int i = statePhase;
        int i1 = i & 0x43;
        int i2 = -(-(i ^ 0x43 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        dispatchState = i3 % 128;
        if (i3 % 2 == 0) {
            int width = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280, 1037248283,
                    System.identityHashCode(view.viewState))).intValue();
            int height = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, 530912736, -530912736,
                    System.identityHashCode(view.viewState))).intValue();
            NativeBridge nativeBridge = (NativeBridge) RenderState.dispatch(new Object[]{view.viewState}, -724533941,
                    724533942, System.identityHashCode(view.viewState));
            view.layout = (Viewport) FrameGeometry.dispatch(new Object[]{size, width, height, nativeBridge}, 726212917,
                    -726212916, width);
            int i4 = statePhase + 119;
            dispatchState = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
            return null;
        }
        int width = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, -1037248280, 1037248283,
                System.identityHashCode(view.viewState))).intValue();
        int height = ((Integer) RenderState.dispatch(new Object[]{view.viewState}, 530912736, -530912736,
                System.identityHashCode(view.viewState))).intValue();
        NativeBridge nativeBridge = (NativeBridge) RenderState.dispatch(new Object[]{view.viewState}, -724533941,
                724533942, System.identityHashCode(view.viewState));
        view.layout = (Viewport) FrameGeometry.dispatch(new Object[]{size, width, height, nativeBridge}, 726212917,
                -726212916, width);
        throw null;
    }

    private static Object queueRenderRequest(Object[] args) {
        // Case 17: hands markReady to queueEvent, so renderRequest is increased on the GL thread,
        // the same thread on which onDrawFrame compares it with renderedFrames.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        dispatchState = (statePhase + 109) % 128;
        view.queueEvent(() -> view.markReady());
        int i = statePhase;
        int i1 = i & 0x4f;
        int i2 = -(-(i ^ 0x4f | i1));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return null;
    }

    private static Object createFrameChain(Object[] args) {
        // buildFrameChain (case 18): crop, edge and flash steps; startEffects installs this chain.
        EffectsSurfaceView view = (EffectsSurfaceView) args[0];
        TaskQueue chain = new TaskQueue();
        TaskQueue.dispatch(new Object[]{chain, view.cropFilter}, 963388758, -963388758, System.identityHashCode(chain));
        TaskQueue.dispatch(new Object[]{chain, view.edgeFilter}, 963388758, -963388758, System.identityHashCode(chain));
        TaskQueue.dispatch(new Object[]{chain, view.flashFilter}, 963388758, -963388758, System.identityHashCode(chain));
        int i = dispatchState + 67;
        statePhase = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return chain;
    }

    /**
     * Case 11; it reads settings and renderController state, so call it after setupPipeline, and
     * until it has run no camera frame is drawn.
     */
    public final void applyCameraSize(Size size) {
        EffectsSurfaceView.dispatch(new Object[]{this, size}, 1801729836, -1801729825, System.identityHashCode(this));
    }

    /**
     * Case 19; the size reflects the last onSurfaceChanged.
     */
    public final Size getPreviewSize() {
        return (Size) EffectsSurfaceView.dispatch(new Object[]{this}, -146636684, 146636703, System.identityHashCode(this));
    }

    /**
     * Case 10; the size goes through fitSize before it reaches renderController.
     */
    public final void layoutPreview(Rect rect, Size size) {
        EffectsSurfaceView.dispatch(new Object[]{this, rect, size}, -1602261036, 1602261046, System.identityHashCode(this));
    }

    /**
     * Case 15; it must run before startEffects, applyCameraSize and stop's texture release, since
     * those use the renderer, settings, session and texture it sets up.
     */
    public final void setupPipeline(CameraSession session, SessionConfig.IconHolder iconHolder, NativeBridge bridge, boolean z) {
        EffectsSurfaceView.dispatch(new Object[]{this, session, iconHolder, bridge, z}, 1125468275, -1125468260,
                System.identityHashCode(this));
    }

    /**
     * Case 12; the int is also passed as the third key, which has no effect on the chosen case.
     */
    public final void setFrameInterval(int i) {
        EffectsSurfaceView.dispatch(new Object[]{this, i}, 252897421, -252897409, i);
    }

    public final FlowStates getFrame() {
        // Case 4.
        return (FlowStates) EffectsSurfaceView.dispatch(new Object[]{this}, 1040931357, -1040931353, System.identityHashCode(this));
    }

    public final void startEffects() {
        // Case 6; call it after setupPipeline so that renderer exists.
        EffectsSurfaceView.dispatch(new Object[]{this}, -1814646522, 1814646528, System.identityHashCode(this));
    }

    public final void updateClock() {
        // Case 2; the first call also resets renderController.
        EffectsSurfaceView.dispatch(new Object[]{this}, -1686431729, 1686431731, System.identityHashCode(this));
    }

    /**
     * Draws pending frames on the GL thread. While ready is true and renderedFrames is below
     * renderRequest, each pass latches the newest camera image, counts it, draws it through the
     * renderer with the surface size and layout, emits to the UI strategy if one is set, then
     * flushes and samples frameClock. Example: requests at 5 and drawn at 3 gives two passes in
     * one call.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl10) {
        int i = dispatchState;
        int i1 = i | 9;
        int i2 = i1 << 1;
        int i3 = -(~(i & 9) & i1);
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        statePhase = i4 % 128;
        if (i4 % 2 == 0) {
            try {
                int i5 = 93 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        while (true) {
            l2: {
                if (ready) {
                    int i5 = statePhase;
                    int i6 = i5 ^ 0x73;
                    int i7 = ((i5 & 0x73 | i6) << 1) - ~-i6 - 1;
                    dispatchState = i7 % 128;
                    if (i7 % 2 != 0) {
                        int renderedFrames = this.renderedFrames;
                        int renderRequest = this.renderRequest;
                        try {
                            int i8 = 20 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (renderedFrames == renderRequest) {
                            break l2;
                        }
                    } else if (this.renderedFrames == this.renderRequest) {
                        break l2;
                    }
                    int i8 = i5 ^ 0xf;
                    int i9 = (i5 & 0xf | i8) << 1;
                    int i10 = -i8;
                    dispatchState = ((i9 ^ i10) + ((i9 & i10) << 1)) % 128;
                    // A texture already released by handleStop ends the draw before any GL work.
                    if (surfaceTexture.isReleased()) {
                        statePhase = (dispatchState + 17) % 128;
                        return;
                    }
                    GLES20.glClear(16384);
                    try {
                        // If updateTexImage throws, the failure is logged and the draw ends
                        // without counting a frame, so the request stays pending for the next
                        // onDrawFrame.
                        surfaceTexture.updateTexImage();
                    } catch (Exception e) {
                        Diagnostics.dispatch(new Object[]{"OpenGLRenderer", "updateTexImage() issue caught and handled"},
                                -1824975489, 1824975492, (int) System.currentTimeMillis());
                        return;
                    }
                    int i11 = dispatchState + 25;
                    statePhase = i11 % 128;
                    l3: {
                        if (i11 % 2 == 0) {
                            this.renderedFrames = -3 - ~-~this.renderedFrames;
                            FrameRenderer renderer = this.renderer;
                            int textureId = this.textureId;
                            int width = ((Integer) RenderState.dispatch(new Object[]{viewState}, -1037248280,
                                    1037248283, System.identityHashCode(viewState))).intValue();
                            renderer.drawFrame(textureId, width,
                                    ((Integer) RenderState.dispatch(new Object[]{viewState}, 530912736, -530912736,
                                    System.identityHashCode(viewState))).intValue(), layout);
                            if (uiStrategy == null) {
                                break l3;
                            }
                        } else {
                            int renderedFrames = this.renderedFrames;
                            // (r ^ 1) + 2(r & 1) equals r + 1, so a renderedFrames of 3 becomes 4,
                            // and the frame is counted before it is drawn.
                            int i12 = renderedFrames & ~1 | ~renderedFrames & 1;
                            int i13 = (renderedFrames & 1) << 1;
                            this.renderedFrames = (i12 ^ i13) + ((i13 & i12) << 1);
                            FrameRenderer renderer = this.renderer;
                            int textureId = this.textureId;
                            int width = ((Integer) RenderState.dispatch(new Object[]{viewState}, -1037248280,
                                    1037248283, System.identityHashCode(viewState))).intValue();
                            renderer.drawFrame(textureId, width,
                                    ((Integer) RenderState.dispatch(new Object[]{viewState}, 530912736, -530912736,
                                    System.identityHashCode(viewState))).intValue(), layout);
                            if (uiStrategy == null) {
                                break l3;
                            }
                        }
                        // The value emitted is the same viewState value passed to drawFrame as its
                        // height; tryEmit never suspends the GL thread and simply returns false
                        // when the flow does not take the value.
                        MutableSharedFlow statusFlow = uiStrategy.getStatusFlow();
                        statusFlow.tryEmit(((Integer) RenderState.dispatch(new Object[]{viewState}, 530912736, -530912736,
                                System.identityHashCode(viewState))).intValue());
                        int i12 = statePhase;
                        dispatchState = (((i12 | 0x20) << 1) - (i12 ^ 0x20) - 1) % 128;
                    }
                    GLES20.glFlush();
                    // Sampled only after a successful draw and flush, so a failed updateTexImage
                    // adds no sample.
                    frameClock.sample();
                    dispatchState = (statePhase + 95) % 128;
                    continue;
                }
            }
            int i5 = dispatchState;
            int i6 = ((i5 ^ 0x27 | i5 & 0x27) << 1) - ~-(~i5 & 0x27 | i5 & ~0x27) - 1;
            statePhase = i6 % 128;
            if (i6 % 2 != 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Runs on the GL thread after surface creation and on every size change: stores the new width
     * and height in viewState, then calls the permissions delegate through case 8.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        int i2 = dispatchState;
        int i3 = (i2 ^ 0x13) + ((i2 & 0x13) << 1);
        statePhase = i3 % 128;
        if (i3 % 2 == 0) {
            RenderState.dispatch(new Object[]{viewState, width, height}, 1911647149, -1911647145, width);
            EffectsSurfaceView.dispatch(new Object[]{this}, -482732124, 482732132, System.identityHashCode(this));
            throw null;
        }
        RenderState.dispatch(new Object[]{viewState, width, height}, 1911647149, -1911647145, width);
        EffectsSurfaceView.dispatch(new Object[]{this}, -482732124, 482732132, System.identityHashCode(this));
        statePhase = (dispatchState + 99) % 128;
    }

    /**
     * Under the view lock, reads a GL string and passes it to a static method named do, resolved
     * through ClassRegistry and cached under its own key; on success, ready is set, to true on one
     * parity path and false on the other. If that call fails, ready stays unchanged and the error
     * is rethrown with its cause unwrapped.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        try {
            Integer cacheKey = -183290905;
            // Locks the same monitor as onDrawFrame and stop, so ready cannot change partway
            // through a draw.
            synchronized (this) {
                int i = statePhase + 85;
                dispatchState = i % 128;
                l1: {
                    Throwable e;
                    l2: {
                        if (i % 2 != 0) {
                            String glString = GLES20.glGetString(29637);
                            try {
                                Object[] invokeArgs = {glString};
                                Map map = ClassRegistry.methodCache;
                                Object method = map.get(cacheKey);
                                if (method == null) {
                                    method = ((Class) ClassRegistry.resolveClass(35 - (KeyEvent.getMaxKeyCode() >> 16),
                                            (char) (62981 - android.os.Process.getGidForName("")),
                                            ImageFormat.getBitsPerPixel(0) + 35)).getMethod("do", String.class);
                                    map.put(cacheKey, method);
                                }
                                ((Method) method).invoke(null, invokeArgs);
                            } catch (Throwable e1) {
                                e = e1;
                                break l2;
                            }
                            ready = false;
                            break l1;
                        }
                        String glString = GLES20.glGetString(7937);
                        try {
                            Object[] invokeArgs = {glString};
                            Map map = ClassRegistry.methodCache;
                            Object method = map.get(cacheKey);
                            if (method == null) {
                                method = ((Class) ClassRegistry.resolveClass(34 - TextUtils.indexOf("", '0', 0, 0),
                                        (char) (62982 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                                        34 - Color.blue(0))).getMethod("do", String.class);
                                map.put(cacheKey, method);
                            }
                            ((Method) method).invoke(null, invokeArgs);
                        } catch (Throwable e1) {
                            e = e1;
                            break l2;
                        }
                        ready = true;
                        break l1;
                    }
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Forwards the factor to renderController.setScale; only the counters change besides that.
     */
    public void setHovalScaleFactor(float f) {
        int i = statePhase;
        int i1 = i ^ 0x31;
        int i2 = (i & 0x31) << 1;
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        dispatchState = i3 % 128;
        if (i3 % 2 != 0) {
            renderController.setScale(f);
            throw null;
        }
        renderController.setScale(f);
        int i4 = statePhase;
        int i5 = i4 ^ 3;
        dispatchState = (((i4 & 3 | i5) << 1) - i5) % 128;
    }

    /**
     * Forwards the progress value to renderController.setBlurProgress.
     */
    public void setInnerBlurProgress(float f) {
        int i = dispatchState;
        int i1 = i & ~0x3d | ~i & 0x3d;
        int i2 = -(-((i & 0x3d) << 1));
        int i3 = (i1 & i2) + (i2 | i1);
        statePhase = i3 % 128;
        if (i3 % 2 == 0) {
            renderController.setBlurProgress(f);
            throw null;
        }
        renderController.setBlurProgress(f);
        int i4 = dispatchState;
        int i5 = ((i4 | 5) << 1) - (i4 ^ 5);
        statePhase = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Forwards the flag to renderController.setVisible.
     */
    public void setLAEndAnimationFlag(boolean bl) {
        int i = statePhase;
        int i1 = (i & 3) - ~-(-(i | 3)) - 1;
        dispatchState = i1 % 128;
        if (i1 % 2 != 0) {
            renderController.setVisible(bl);
            throw null;
        }
        renderController.setVisible(bl);
    }

    /**
     * In preview mode (isPreviewing true) the argument is ignored and CLEAR is applied instead;
     * otherwise the given effect goes straight to renderController.
     */
    public void setNaturalFilterStyle(SessionConfig.BackgroundEffect backgroundEffect) {
        statePhase = (dispatchState + 63) % 128;
        if ((Boolean) EffectsSurfaceView.dispatch(new Object[]{this}, -716338165, 716338166, System.identityHashCode(this))) {
            int i = statePhase;
            int i1 = i & 0x57;
            int i2 = i1 - ~(i ^ 0x57 | i1) - 1;
            dispatchState = i2 % 128;
            if (i2 % 2 != 0) {
                renderController.applyConfig(SessionConfig.BackgroundEffect.CLEAR);
                int i3 = 21 / 0;
            } else {
                renderController.applyConfig(SessionConfig.BackgroundEffect.CLEAR);
            }
            int i3 = dispatchState + 125;
            statePhase = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 35 / 0;
            }
            return;
        }
        renderController.applyConfig(backgroundEffect);
        int i = dispatchState;
        int i1 = (i & 0x11) + (i | 0x11);
        statePhase = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Null is allowed; case 8 then skips the callback.
     */
    public void setPermissionsDelegate(PermissionsDelegate permissionsDelegate) {
        int i = dispatchState;
        this.permissionsDelegate = permissionsDelegate;
        statePhase = ((i ^ 0x51) + ((i & 0x51) << 1)) % 128;
    }

    /**
     * Changes what isPreviewing reports and whether onDrawFrame emits to a status flow; null turns
     * both off.
     */
    public void setUiStrategy(SessionHost uiStrategy) {
        int i = dispatchState;
        int i1 = i ^ 9;
        int i2 = (i & 9) << 1;
        int i3 = (i1 & i2) + (i1 | i2);
        statePhase = i3 % 128;
        if (i3 % 2 == 0) {
            this.uiStrategy = uiStrategy;
            int i4 = 23 / 0;
        } else {
            this.uiStrategy = uiStrategy;
        }
        int i4 = i & ~0x45 | ~i & 0x45;
        int i5 = (i & 0x45) << 1;
        int i6 = (i4 ^ i5) + ((i4 & i5) << 1);
        statePhase = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 27 / 0;
        }
    }

    /**
     * Stops drawing and schedules the texture release. Clearing ready and zeroing both counters
     * makes onDrawFrame and case 13 do nothing, the renderer's pending work is cleared, and
     * handleStop is registered through whenStopped instead of releasing the texture here. It holds
     * the same lock as onDrawFrame, so it never resets the counters partway through a draw.
     */
    public final synchronized void stop() {
        try {
            int i = dispatchState;
            int i1 = i & 0x6b;
            statePhase = (((i ^ 0x6b | i1) << 1) - ((i | 0x6b) & ~i1)) % 128;
            this.ready = false;
            // Zeroing both keeps them equal, so a request left over from before stop cannot cause
            // a draw after a restart.
            this.renderedFrames = 0;
            this.renderRequest = 0;
            FrameRenderer renderer = this.renderer;
            if (renderer != null) {
                int i2 = statePhase;
                int i3 = i2 & 0x17;
                int i4 = i2 ^ 0x17 | i3;
                dispatchState = ((i3 ^ i4) + ((i4 & i3) << 1)) % 128;
                renderer.clearPending();
                int i5 = dispatchState;
                int i6 = i5 & 0x67;
                statePhase = (i6 + (i5 ^ 0x67 | i6)) % 128;
            }
            // Without a session, no release is scheduled and the texture is left as it is.
            CameraSession cameraSession = this.callbacks;
            Throwable e;
            if (cameraSession != null) {
                int i2 = dispatchState;
                int i3 = i2 & 0x61;
                int i4 = (i2 | 0x61) & ~i3;
                int i5 = i3 << 1;
                int i6 = (i4 & i5) + (i4 | i5);
                statePhase = i6 % 128;
                if (i6 % 2 == 0) {
                    final EffectsSurfaceView effectsSurfaceView = this;
                    cameraSession.whenStopped(() -> effectsSurfaceView.handleStop());
                    try {
                        int i7 = 82 / 0;
                    } catch (Throwable e1) {
                        e = e1;
                        throw e;
                    }
                } else {
                    final EffectsSurfaceView effectsSurfaceView = this;
                    cameraSession.whenStopped(() -> effectsSurfaceView.handleStop());
                }
                int i7 = statePhase;
                int i8 = i7 & 0x59;
                dispatchState = (i8 + (i7 ^ 0x59 | i8)) % 128;
            }
            int i2 = statePhase;
            int i3 = i2 & 0x27;
            int i4 = -(-(i2 ^ 0x27 | i3));
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            dispatchState = i5 % 128;
            if (i5 % 2 == 0) {
                return;
            }
            try {
                int i6 = 7 / 0;
                return;
            } catch (Throwable e1) {
                e = e1;
            }
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so any Throwable, checked or not, is thrown
     * as it is without a throws clause at the caller. It never returns normally; callers write
     * throw sneakyThrow(...) only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callback for permission requests; askForPermissions runs on the GL thread, from
     * onSurfaceChanged through case 8, so any UI work it does needs to be posted to the main
     * thread.
     */
    public interface PermissionsDelegate {
        void askForPermissions();
    }
}
