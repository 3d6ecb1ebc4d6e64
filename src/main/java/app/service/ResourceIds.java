package app.service;

/**
 * Android resource ids.
 */
public abstract class ResourceIds {
    /**
     * The numbers are kept exactly as the build assigned them; changing either one makes it refer
     * to a different resource.
     */
    static public final int firstResourceId = 2131166008;
    static public final int secondResourceId = 2131166032;
    static public final int filler_character = resources.R.string.filler_character;
    static public final int manual_input_field_does_not_contain_error = resources.R.string.manual_input_field_does_not_contain_error;
    static public final int manual_input_field_is_required_error = resources.R.string.manual_input_field_is_required_error;
    static public final int manual_input_date_input_field_invalid_format_error = resources.R.string.manual_input_date_input_field_invalid_format_error;
    static public final int manual_input_text_microcopy = resources.R.string.manual_input_text_microcopy;
    static public final int tablet = resources.R.bool.tablet;
}
