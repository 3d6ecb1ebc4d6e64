package v4;

/**
 * The face SDK's shader resource ids (raw), as aapt's R gives them: each effect step's vertex and
 * fragment shader. The steps' shaders are in their plainest form, the vertex shader passing the
 * quad through and the fragment shader drawing its input texture as it is.
 */
public final class Constants {
    private Constants() {
    }

    public static final int primaryId = com.pelmelin.ready.R.raw.jallelor_vertex;
    public static final int alternateId = com.pelmelin.ready.R.raw.jallelor_vertex;
    public static final int queueInitIntervalMs = com.pelmelin.ready.R.raw.jallelor_vertex;
    public static final int queueStartIntervalMs = com.pelmelin.ready.R.raw.jallelor_vertex;
    public static final int captureId = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int configId = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int releaseId = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int renderId = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int validateId = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int queueInitTimeoutMs = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int queueStartTimeoutMs = com.pelmelin.ready.R.raw.jallelor_fragment;
    public static final int queueToggleTimeoutMs = com.pelmelin.ready.R.raw.jallelor_fragment;
}
