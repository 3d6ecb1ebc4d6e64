/*
 * Constant table of view ids: one raw id literal, plus fields that each copy an id from
 * resources.R.id so other code can refer to views through this class. Field names follow the
 * resource names as written, which mixes camelCase and snake_case. Apart from the literal, each
 * value comes from R, so renaming or removing a resource breaks compilation here rather than at
 * runtime.
 */
package app.support;

public abstract class ViewIds
{
    // Raw generated resource id
    public static final int viewId;
    /**
     * viewId is a blank final assigned in a static block, so it is not a compile-time constant: it
     * can't be a switch case label and isn't inlined into classes that read it.
     */
    static
    {
        // A literal id does not follow resource regeneration; if the generated ids shift, this
        // value keeps the old number.
        viewId = 2131362464;
    }

    // The views of the UI library's layouts, under the names its code uses.
    public static final int root = resources.R.id.root;
    /**
     * These snake_case names match the resource names directly, so renaming a resource means
     * renaming its line here too, or the line stops compiling.
     */
    public static final int status_bar = resources.R.id.status_bar;
    public static final int fragment_container = resources.R.id.fragment_container;
    public static final int navigation_bar = resources.R.id.navigation_bar;
    public static final int navigation_bar_divider = resources.R.id.navigation_bar_divider;
    public static final int navigation_bar_left = resources.R.id.navigation_bar_left;
    public static final int navigation_bar_left_divider = resources.R.id.navigation_bar_left_divider;
    public static final int navigation_bar_right = resources.R.id.navigation_bar_right;
    public static final int navigation_bar_right_divider = resources.R.id.navigation_bar_right_divider;
    /**
     * frameContainer, fragment_container, container and contentFrame each read their own R field,
     * so they are four different ids despite similar names.
     */
    public static final int frameContainer = resources.R.id.frameContainer;
    public static final int progressBar = resources.R.id.progressBar;
    public static final int titleText = resources.R.id.titleText;
    public static final int primaryButton = resources.R.id.primaryButton;
    public static final int closeButton = resources.R.id.closeButton;
    public static final int secondImage = resources.R.id.secondImage;
    public static final int divider = resources.R.id.divider;
    public static final int arrowImage = resources.R.id.arrowImage;
    public static final int cardTitleText = resources.R.id.cardTitleText;
    public static final int cardSubtitleText = resources.R.id.cardSubtitleText;
    public static final int cardValueText = resources.R.id.cardValueText;
    public static final int footerLayout = resources.R.id.footerLayout;
    public static final int detailIcon = resources.R.id.detailIcon;
    public static final int firstText = resources.R.id.firstText;
    public static final int secondText = resources.R.id.secondText;
    public static final int thirdText = resources.R.id.thirdText;
    public static final int fourthText = resources.R.id.fourthText;
    public static final int fifthText = resources.R.id.fifthText;
    public static final int sixthText = resources.R.id.sixthText;
    public static final int viewPager = resources.R.id.viewPager;
    public static final int scrollView = resources.R.id.scrollView;
    public static final int tabLayout = resources.R.id.tabLayout;
    public static final int tabDivider = resources.R.id.tabDivider;
    /**
     * title and titleText read different R fields and hold different ids, so one cannot stand in
     * for the other.
     */
    public static final int title = resources.R.id.title;
    public static final int firstImage = resources.R.id.firstImage;
    public static final int ivEnlargeIcon = resources.R.id.ivEnlargeIcon;
    public static final int ivImage = resources.R.id.ivImage;
    /**
     * Reads the same R field as primaryButton, so both fields always hold the same id and either
     * one finds the same view.
     */
    public static final int primaryButtonId = resources.R.id.primaryButton;
    public static final int labelText = resources.R.id.labelText;
    public static final int valueText = resources.R.id.valueText;
    public static final int firstButton = resources.R.id.firstButton;
    public static final int secondButton = resources.R.id.secondButton;
    public static final int guideline = resources.R.id.guideline;
    public static final int captionText = resources.R.id.captionText;
    public static final int instructionCanvas = resources.R.id.instructionCanvas;
    public static final int contentDivider = resources.R.id.contentDivider;
    public static final int instructionImage = resources.R.id.instructionImage;
    public static final int buttonPanel = resources.R.id.buttonPanel;
    /**
     * loadingBar and progressBar are separate ids; code that shows or hides one does not affect
     * the other.
     */
    public static final int loadingBar = resources.R.id.loadingBar;
    public static final int contentLayout = resources.R.id.contentLayout;
    public static final int bodyText = resources.R.id.bodyText;
    public static final int footerText = resources.R.id.footerText;
    public static final int secondaryButton = resources.R.id.secondaryButton;
    public static final int subtitleText = resources.R.id.subtitleText;
    public static final int footnoteText = resources.R.id.footnoteText;
    public static final int footer = resources.R.id.footer;
    public static final int tvTopTip = resources.R.id.tvTopTip;
    public static final int tvBottomTip = resources.R.id.tvBottomTip;
    public static final int replay = resources.R.id.replay;
    public static final int help = resources.R.id.help;
    public static final int instructionView = resources.R.id.instructionView;
    public static final int start_button = resources.R.id.start_button;
    public static final int start_button_text = resources.R.id.start_button_text;
    public static final int start_button_progress = resources.R.id.start_button_progress;
    public static final int skip_button = resources.R.id.skip_button;
    public static final int bottom_sheet_root = resources.R.id.bottom_sheet_root;
    /**
     * close_button and closeButton read different R fields, so they are distinct ids even though
     * the names differ only in style.
     */
    public static final int close_button = resources.R.id.close_button;
    public static final int drag_handle = resources.R.id.drag_handle;
    public static final int animation_container = resources.R.id.animation_container;
    public static final int tvInstruction = resources.R.id.tvInstruction;
    public static final int tvProgress = resources.R.id.tvProgress;
    public static final int tvError = resources.R.id.tvError;
    public static final int tvTitle = resources.R.id.tvTitle;
    public static final int tvDescription = resources.R.id.tvDescription;
    public static final int tvStatus = resources.R.id.tvStatus;

    // The face SDK's capture screen (com.jallelor.sdk.core.databinding.ActivityBinding).
    public static final int statusIcon = resources.R.id.statusIcon;
    /**
     * These come from the same resources.R.id class as the fields above, and R.id names are
     * unique, so any name shared with another layout resolves to the same id.
     */
    public static final int container = resources.R.id.container;
    public static final int contentFrame = resources.R.id.contentFrame;
    public static final int headerView = resources.R.id.headerView;
    public static final int logoView = resources.R.id.logoView;
    public static final int ringView = resources.R.id.ringView;
    public static final int footerView = resources.R.id.footerView;
    public static final int hintText = resources.R.id.hintText;
}
