/*
 * Gives the library's layout resource ids short constant names, so inflating code names a layout
 * through this abstract class. Each constant is copied from the generated R class, and the class
 * holds no other state.
 */
package app.res;

/**
 * The layouts the UI library inflates, under the names its code uses.
 */
public abstract class LayoutIds {
    /**
     * The names follow the callers' usage, not the resource names: some are in snake case and
     * others in camel case.
     */
    public static final int activity_content = resources.R.layout.readid_activity_content;
    public static final int container = resources.R.layout.readid_container;
    public static final int card = resources.R.layout.readid_card;
    public static final int itemDetail = resources.R.layout.readid_item_detail;
    public static final int plainText = resources.R.layout.readid_plain_text;
    public static final int recycler = resources.R.layout.readid_recycler;
    public static final int tabbedPager = resources.R.layout.readid_tabbed_pager;
    public static final int titleText = resources.R.layout.readid_title_text;
    public static final int titleView = resources.R.layout.readid_title_view;
    public static final int twoImage = resources.R.layout.readid_two_image;
    public static final int twoText = resources.R.layout.readid_two_text;
    public static final int instructionScreen = resources.R.layout.readid_instruction_screen;
    public static final int help_bottom_sheet = resources.R.layout.readid_help_bottom_sheet;
    public static final int instructionCanvas = resources.R.layout.readid_instruction_canvas;
}
