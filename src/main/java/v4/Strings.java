/*
 * Collects string resource ids from the app's R so code in v4 reads them from one place; each
 * field copies one id and nothing else happens here.
 */
package v4;

/**
 * The face SDK's string resource ids, as aapt's R gives them.
 */
public final class Strings {
    /**
     * Private, so the class is never instantiated and only carries its static fields.
     */
    private Strings() {
    }

    /**
     * Each field keeps the name of the resource it copies, so a string renamed in the resources
     * must be renamed here too, or this class stops compiling.
     */
    public static final int default_message = com.pelmelin.ready.R.string.default_message;
    public static final int default_resource_error = com.pelmelin.ready.R.string.default_resource_error;
    public static final int detailed_exception_reason = com.pelmelin.ready.R.string.detailed_exception_reason;
    public static final int resource_cause_message = com.pelmelin.ready.R.string.resource_cause_message;
    public static final int resource_cause_reason = com.pelmelin.ready.R.string.resource_cause_reason;
    public static final int resource_detail_message = com.pelmelin.ready.R.string.resource_detail_message;
    public static final int resource_fallback_message = com.pelmelin.ready.R.string.resource_fallback_message;
    public static final int resource_message_message = com.pelmelin.ready.R.string.resource_message_message;
    public static final int resource_no_cause_message = com.pelmelin.ready.R.string.resource_no_cause_message;
    public static final int resource_only_message = com.pelmelin.ready.R.string.resource_only_message;
    public static final int resource_string_message = com.pelmelin.ready.R.string.resource_string_message;
    public static final int resource_wrapped_message = com.pelmelin.ready.R.string.resource_wrapped_message;
    /**
     * The five hint_ ids follow the message and error ids; each is read by name from R, so their
     * order here carries no meaning.
     */
    public static final int hint_no_face = com.pelmelin.ready.R.string.hint_no_face;
    public static final int hint_move_closer = com.pelmelin.ready.R.string.hint_move_closer;
    public static final int hint_move_further = com.pelmelin.ready.R.string.hint_move_further;
    public static final int hint_too_bright = com.pelmelin.ready.R.string.hint_too_bright;
    public static final int hint_ready = com.pelmelin.ready.R.string.hint_ready;
}
