package app.res;

/**
 * Drawables of the UI library, under the names its code uses.
 */
public abstract class DrawableRes {
    public static final int touchPoint = resources.R.drawable.readid_touch_point;
}
