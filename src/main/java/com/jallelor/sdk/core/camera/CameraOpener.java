/*
 * Opens a camera session for a request by looking up the device's cameras, choosing between the
 * Camera1 and Camera2 APIs, and picking a camera spec that matches the wanted lens facings. The
 * public openSession and the private findCamera both route through the static dispatch, which
 * sends the argument array to either buildSession or selectApi depending on the two integer keys.
 * A ModuleFactory obtained from SessionFactory builds the characteristics, the camera list and the
 * final CameraSession, in that order. Two static counters are rewritten on most paths through both
 * targets.
 */
package com.jallelor.sdk.core.camera;

import android.content.Context;

import com.jallelor.sdk.api.exception.DefaultResourceException;
import com.jallelor.sdk.core.throws_window.RequestSpec;

import java.util.Arrays;

public final class CameraOpener {

    /**
     * Request whose settings decide the API and, if it names one, the single lens facing.
     */
    private final RequestSpec device;
    private final CameraSession.FrameListener sessionConfig;
    private final Analyzer frameCallback;
    /**
     * Fallback facings, used only when the request names no facing; may be empty when none are
     * passed.
     */
    private final CameraFacing[] lensFacings;
    // State for the opaque predicates, updated on every dispatch
    private static int stateCounter;
    /**
     * Static, so both counters are shared by every instance and by both dispatch targets.
     */
    private static int stateSeed = 1;

    public CameraOpener(
            RequestSpec device,
            CameraSession.FrameListener sessionConfig,
            Analyzer frameCallback,
            CameraFacing... lensFacings) {
        this.device = device;
        this.sessionConfig = sessionConfig;
        this.frameCallback = frameCallback;
        this.lensFacings = lensFacings;
    }

    public CameraSession openSession(Context context) {
        // The keys 2080269735 and -2080269734 sum to 1, so dispatch runs buildSession with this
        // opener and the context.
        return (CameraSession) dispatch(new Object[]{this, context}, 2080269735, -2080269734, System.identityHashCode(this));
    }

    private static Object buildSession(Object[] args) {
        try {
            CameraOpener arg0 = (CameraOpener) args[0];
            Context context = (Context) args[1];
            int seed = stateSeed;
            stateCounter = (-2 - ~(((seed | 0x2c) << 1) - (seed ^ 0x2c))) % 128;
            // The factory is fetched once per call and then used for every later creation step.
            ModuleFactory factory = (ModuleFactory) SessionFactory.dispatch(new Object[0], 655799243, -655799243, (int) System.currentTimeMillis());
            try {
                CameraFacing[] cameraFacingArr;
                CameraCharacteristics2 characteristics = factory.createSessionManager(context);
                // A null result means the device reports no cameras, which is surfaced as a
                // resource error with that context.
                if (characteristics == null) {
                    throw new DefaultResourceException(context, "No cameras available");
                }
                // The API chosen by findCamera decides which camera list the factory builds.
                CameraSpecs available = factory.createCameraSession(context, findCamera(arg0.device, characteristics));
                Object[] objArr = new Object[1];
                // A facing on the request takes priority: it becomes the only entry, and the
                // constructor's facings are ignored.
                if ((CameraFacing) RequestSpec.dispatch(objArr, 1568607520, -1568607514, System.identityHashCode(objArr[0] = arg0.device)) != null) {
                    cameraFacingArr = new CameraFacing[1];
                    Object[] objArr2 = new Object[1];
                    cameraFacingArr[0] = (CameraFacing) RequestSpec.dispatch(objArr2, 1568607520, -1568607514, System.identityHashCode(objArr2[0] = arg0.device));
                    int current = stateSeed;
                    int shared = current & 0x45;
                    int combined = current ^ 0x45 | shared;
                    stateCounter = (((shared | combined) << 1) - (combined ^ shared)) % 128;
                } else {
                    int current = stateSeed;
                    int next = (current & ~0x59 | ~current & 0x59) + ((current & 0x59) << 1);
                    stateCounter = next % 128;
                    cameraFacingArr = arg0.lensFacings;
                    if (next % 2 != 0) {
                        int length = 47 / 0;
                    }
                }
                if (available == null) {
                    throw new DefaultResourceException(context, "No cameras available");
                }
                // Selects from the available cameras a spec matching one of the wanted facings.
                CameraSpec selectedSpec = (CameraSpec) CameraSpecs.dispatch(new Object[]{available, cameraFacingArr}, -390268902, 390268903, System.identityHashCode(available));
                if (selectedSpec == null) {
                    // The message includes both the wanted facings and the available list.
                    throw new DefaultResourceException(context, "No cameras available for lensFacing: " + Arrays.toString(cameraFacingArr) + " from: " + available.toString());
                }
                // The preview size is always chosen by a new PreviewSizeSelector, and frames go to
                // the stored Analyzer.
                CameraSession session = factory.createFrameProcessor(context, selectedSpec, arg0.sessionConfig, new PreviewSizeSelector(), arg0.frameCallback);
                int counter = stateCounter;
                int next = (counter & ~0xf | ~counter & 0xf) - ~((counter & 0xf) << 1) - 1;
                stateSeed = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return session;
            } catch (CameraException e22) {
                e22.printStackTrace();
                throw new DefaultResourceException(context, e22.getLocalizedMessage());
            }
        } catch (Throwable thrown) {
            // Any other throwable, checked ones included, leaves this method unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Picks the camera API: an API set on the request wins, otherwise Camera2 when the hardware
     * supports at least the limited level, else Camera1.
     */
    private static Object selectApi(Object[] args) {
        Object[] objArr = new Object[1];
        RequestSpec request = (RequestSpec) args[0];
        objArr[0] = request;
        CameraCharacteristics2 characteristics = (CameraCharacteristics2) args[1];
        int counter = stateCounter;
        int sum = (counter & 0x28) + (counter | 0x28);
        stateSeed = (~sum + (sum << 1)) % 128;
        // This RequestSpec call answers whether the request fixes an API itself; if so, a second
        // call reads that API.
        if (((Boolean) RequestSpec.dispatch(objArr, -1670622428, 1670622431, System.identityHashCode(request))).booleanValue()) {
            int current = stateCounter;
            int next = (current & 0x45) + (current | 0x45);
            stateSeed = next % 128;
            if (next % 2 == 0) {
                CameraApi api = (CameraApi) RequestSpec.dispatch(new Object[]{request}, 1525070494, -1525070486, System.identityHashCode(request));
                int trap = 32 / 0;
                return api;
            }
            return (CameraApi) RequestSpec.dispatch(new Object[]{request}, 1525070494, -1525070486, System.identityHashCode(request));
        } else if (characteristics.supportsLevel(CameraCharacteristics2.CAMERA2_LIMITED)) {
            int next = stateSeed + 51;
            stateCounter = next % 128;
            if (next % 2 != 0) {
                CameraApi cameraApi = CameraApi.CAMERA2;
                int trap = 94 / 0;
                return cameraApi;
            }
            return CameraApi.CAMERA2;
        } else {
            stateSeed = (stateCounter + 21) % 128;
            return CameraApi.CAMERA1;
        }
    }

    private static CameraApi findCamera(RequestSpec deviceVerificationRequest, CameraCharacteristics2 characteristics) {
        // The keys -1618699871 and 1618699871 sum to 0, not 1, so dispatch runs selectApi.
        return (CameraApi) dispatch(new Object[]{deviceVerificationRequest, characteristics}, -1618699871, 1618699871, (int) System.currentTimeMillis());
    }

    /**
     * Only the sum of negmask and dispatcherId picks the target; mask is passed as an identity
     * hash or the clock and only feeds the expression.
     */
    public static Object dispatch(Object[] objArr, int negmask, int dispatcherId, int mask) {
        int notId = ~dispatcherId;
        int cleared = ~(dispatcherId | (~mask | negmask));
        // Opaque form of negmask + dispatcherId: 1 builds the session, any other value selects the API
        if (negmask * 471 + dispatcherId * 471 + (negmask | dispatcherId) * -470
                + (~(~negmask | notId) | ~(notId | mask) | cleared) * -470
                + (~(negmask | notId | mask) | cleared) * 470 != 1) {
            return selectApi(objArr);
        }
        return buildSession(objArr);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is; the
        // RuntimeException return type just lets callers write throw.
        throw (T) thrown;
    }
}
