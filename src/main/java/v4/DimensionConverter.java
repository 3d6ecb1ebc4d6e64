package v4;

/**
 * The face SDK's layout resource ids, as aapt's R gives them.
 */
public final class DimensionConverter {
    private DimensionConverter() {
    }

    public static final int activityLayout = com.pelmelin.ready.R.layout.jallelor_capture_activity;
    public static final int hintText = com.pelmelin.ready.R.id.hintText;
}
