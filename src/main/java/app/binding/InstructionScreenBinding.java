/*
 * Binds the full instruction screen. bind checks nine required views in a fixed order and throws
 * on the first one missing. Between those checks it looks up seven optional views that may be
 * null. When a button panel view exists, it is bound through ButtonPairBinding, which makes that
 * panel's two buttons required. inflate adds the layout into the given parent and binds the
 * parent, and the tip and button getters search the root again on every call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import com.pelmelin.core.animations.InstructionViewCanvas;
import com.pelmelin.core.components.ReadIDTitleTextView;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class InstructionScreenBinding {
    /**
     * Holds either the parent given to inflate or the view given to bind. It is never cast, so any
     * View type works as the root.
     */
    private final View rootView;

    /**
     * Null when the layout has no view with this id, since bind never checks it.
     */
    @Nullable
    public final Guideline guideline;

    @NonNull
    public final TextView captionText;

    /**
     * Found under ViewIds.instructionCanvas, the same id InstructionCanvasBinding binds.
     */
    @NonNull
    public final InstructionViewCanvas canvas;

    @NonNull
    public final View divider;

    /**
     * Found under ViewIds.instructionImage; getIvAnimation returns this field.
     */
    @NonNull
    public final ImageView iconImage;

    /**
     * Null when no panel view exists. When it is non-null, both of its buttons were found, because
     * ButtonPairBinding.bind throws otherwise.
     */
    @Nullable
    public final ButtonPairBinding buttonPanel;

    @Nullable
    public final ProgressBar loadingBar;

    @NonNull
    public final Button primaryButton;

    @Nullable
    public final ScrollView scrollContainer;

    @Nullable
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView footerText;

    @Nullable
    public final Button secondaryButton;

    @Nullable
    public final TextView subtitleText;

    /**
     * Found under ViewIds.title. The cast fails if that view is not a ReadIDTitleTextView.
     */
    @NonNull
    public final ReadIDTitleTextView titleText;

    @NonNull
    public final TextView footnoteText;

    private InstructionScreenBinding(
            @NonNull View rootView,
            @Nullable Guideline guideline,
            @NonNull TextView captionText,
            @NonNull InstructionViewCanvas canvas,
            @NonNull View divider,
            @NonNull ImageView iconImage,
            @Nullable ButtonPairBinding buttonPanel,
            @Nullable ProgressBar loadingBar,
            @NonNull Button primaryButton,
            @Nullable ScrollView scrollContainer,
            @Nullable LinearLayout contentLayout,
            @NonNull TextView bodyText,
            @NonNull TextView footerText,
            @Nullable Button secondaryButton,
            @Nullable TextView subtitleText,
            @NonNull ReadIDTitleTextView titleText,
            @NonNull TextView footnoteText
    ) {
        this.guideline = guideline;
        this.captionText = captionText;
        this.canvas = canvas;
        this.divider = divider;
        this.iconImage = iconImage;
        this.buttonPanel = buttonPanel;
        this.loadingBar = loadingBar;
        this.primaryButton = primaryButton;
        this.scrollContainer = scrollContainer;
        this.contentLayout = contentLayout;
        this.bodyText = bodyText;
        this.footerText = footerText;
        this.secondaryButton = secondaryButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.footnoteText = footnoteText;
        this.rootView = rootView;
    }

    /**
     * getRootView and getRoot return the same stored view.
     */
    public View getRootView() {
        return rootView;
    }

    public View getRoot() {
        return rootView;
    }

    // The views under the names InstructionView reads them by: the canvas and the static image bound above, and the
    // tips and buttons looked up by their own ids.
    public InstructionViewCanvas getInstructionCanvas() {
        return canvas;
    }

    public ImageView getIvAnimation() {
        return iconImage;
    }

    public TextView getTvTopTip() {
        // Looked up again on each call. bind never checks this id, so the result is null if the
        // layout lacks it; the next three getters work the same way.
        return rootView.findViewById(ViewIds.tvTopTip);
    }

    public TextView getTvBottomTip() {
        return rootView.findViewById(ViewIds.tvBottomTip);
    }

    public Button getReplay() {
        return rootView.findViewById(ViewIds.replay);
    }

    public Button getHelp() {
        return rootView.findViewById(ViewIds.help);
    }

    @NonNull
    public static InstructionScreenBinding bind(@NonNull View rootView) {
        // Only required lookups assign id. Optional lookups pass their id directly, so the error
        // message can only ever name a required view.
        int id;

        // Optional views are looked up without a null check.
        Guideline guideline = (Guideline) ViewFinder.findChildViewById(rootView, ViewIds.guideline);

        // Each required lookup runs only after the previous one succeeds, so lookup order decides
        // which view is reported. For example, with the caption and the canvas both missing, the
        // message names ViewIds.captionText.
        id = ViewIds.captionText;
        TextView caption = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (caption != null) {

            id = ViewIds.instructionCanvas;
            InstructionViewCanvas canvas = (InstructionViewCanvas) ViewFinder.findChildViewById(rootView, id);
            if (canvas != null) {

                id = ViewIds.contentDivider;
                View divider = ViewFinder.findChildViewById(rootView, id);
                if (divider != null) {

                    id = ViewIds.instructionImage;
                    ImageView icon = (ImageView) ViewFinder.findChildViewById(rootView, id);
                    if (icon != null) {
                        View buttonPanelV;
                        // If the panel exists but lacks either button, ButtonPairBinding.bind
                        // throws its own missing-view error from here and names that button, even
                        // though the panel itself is optional.
                        buttonPanelV = ViewFinder.findChildViewById(rootView, ViewIds.buttonPanel);
                        ButtonPairBinding buttonPanel =
                                buttonPanelV != null ? ButtonPairBinding.bind(buttonPanelV) : null;
                        // Casting a null lookup result gives null without an exception, so an
                        // absent loading bar stays null.
                        ProgressBar loading =
                                (ProgressBar) ViewFinder.findChildViewById(rootView, ViewIds.loadingBar);

                        // Required buttons start here. primaryButton must exist, while
                        // secondaryButton further down may be null.
                        id = ViewIds.primaryButton;
                        Button primaryButton = (Button) ViewFinder.findChildViewById(rootView, id);
                        if (primaryButton != null) {

                            // Looked up under ViewIds.scrollView, the same id TabbedPagerBinding
                            // requires as a NestedScrollView. Here it is cast to ScrollView.
                            ScrollView scrollContainer =
                                    (ScrollView) ViewFinder.findChildViewById(rootView, ViewIds.scrollView);

                            LinearLayout contentLayout =
                                    (LinearLayout) ViewFinder.findChildViewById(rootView, ViewIds.contentLayout);

                            id = ViewIds.bodyText;
                            TextView body = (TextView) ViewFinder.findChildViewById(rootView, id);
                            if (body != null) {

                                id = ViewIds.footerText;
                                TextView footer = (TextView) ViewFinder.findChildViewById(rootView, id);
                                if (footer != null) {

                                    Button secondaryButton =
                                            (Button) ViewFinder.findChildViewById(rootView, ViewIds.secondaryButton);

                                    TextView subtitle =
                                            (TextView) ViewFinder.findChildViewById(rootView, ViewIds.subtitleText);

                                    // Uses ViewIds.title, the same id TabbedPagerBinding requires.
                                    id = ViewIds.title;
                                    ReadIDTitleTextView title =
                                            (ReadIDTitleTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (title != null) {

                                        id = ViewIds.footnoteText;
                                        TextView footnote = (TextView) ViewFinder.findChildViewById(rootView, id);
                                        if (footnote != null) {

                                            // Reached only when all nine required views are
                                            // non-null. The seven optional ones are passed as
                                            // found, so they may be null.
                                            return new InstructionScreenBinding(rootView, guideline,
                                                    caption, canvas, divider, icon, buttonPanel,
                                                    loading, primaryButton, scrollContainer,
                                                    contentLayout, body, footer, secondaryButton,
                                                    subtitle, title, footnote);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a required lookup returned null. At that point id holds the id of
        // that lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static InstructionScreenBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the layout's views into parent. bind(parent) then makes parent the root that
        // getRoot and the tip getters search.
        inflater.inflate(LayoutIds.instructionScreen, parent);
        return bind(parent);
    }
}
