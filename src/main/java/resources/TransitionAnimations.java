package resources;

/**
 * The animations of the UI library's screen changes: a new screen slides in from the right, going
 * back slides it out to the right; switching between a screen's own views fades.
 */
public abstract class TransitionAnimations {
    public static final int enter = R.anim.readid_slide_in_right;
    public static final int exit = R.anim.readid_slide_out_left;
    public static final int enterBack = R.anim.readid_slide_in_left;
    public static final int exitBack = R.anim.readid_slide_out_right;
    public static final int slide_in_left = R.anim.readid_slide_in_left;
    public static final int slide_in_right = R.anim.readid_slide_in_right;
    public static final int slide_out_left = R.anim.readid_slide_out_left;
    public static final int slide_out_right = R.anim.readid_slide_out_right;
    public static final int to_animation_in = R.anim.readid_fade_in;
    public static final int to_animation_out = R.anim.readid_fade_out;
    public static final int to_read_in = R.anim.readid_fade_in;
    public static final int to_read_out = R.anim.readid_fade_out;
}
