package app.support;

/**
 * This hard-coded id does not follow resource regeneration, so update it alongside resources.
 */
public abstract class ViewIds
{
    // Raw generated resource id
    public static final int viewId;
    static
    {
        viewId = 2131362464;
    }

    // The views of the UI library's layouts, under the names its code uses.
    public static final int root = resources.R.id.root;
    public static final int status_bar = resources.R.id.status_bar;
    public static final int fragment_container = resources.R.id.fragment_container;
    public static final int navigation_bar = resources.R.id.navigation_bar;
    public static final int navigation_bar_divider = resources.R.id.navigation_bar_divider;
    public static final int navigation_bar_left = resources.R.id.navigation_bar_left;
    public static final int navigation_bar_left_divider = resources.R.id.navigation_bar_left_divider;
    public static final int navigation_bar_right = resources.R.id.navigation_bar_right;
    public static final int navigation_bar_right_divider = resources.R.id.navigation_bar_right_divider;
    public static final int frameContainer = resources.R.id.frameContainer;
    public static final int progressBar = resources.R.id.progressBar;
    public static final int titleText = resources.R.id.titleText;
    public static final int primaryButton = resources.R.id.primaryButton;
    public static final int closeButton = resources.R.id.closeButton;
}
