/*
 * Binds the read page shown during NFC reading: a RelativeLayout root whose header, texts, image,
 * progress bar, included footer, scroll area, button and title view are all required. bind
 * resolves them in a fixed order and stops at the first missing one. The instance then hands them
 * out under the names its callers use, with four texts and a help button fetched on demand by id.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmelin.core.components.ReadIDTitleTextView;

import app.binding.FrameBinding;
import app.binding.ProgressBinding;
import res.R;
import app.view.ViewFinder;

public final class InstructionTitleBinding {
    private final RelativeLayout rootView;
    public final Button actionButton;
    public final TextView detailText;
    public final TextView titleText;
    public final FrameBinding header;
    public final TextView hintText;
    public final ImageView illustration;
    public final ProgressBinding footerInfo;
    public final ProgressBar progressBar;
    public final ScrollView scrollView;
    public final TextView subtitleText;
    public final ReadIDTitleTextView titleView;

    /**
     * Fields take their arguments by position, so several texts sit under names that differ from
     * their ids. subtitleText holds the view found under headingText, detailText the one under
     * subtitleText, and hintText the one under bodyText. Among the texts, only titleText matches
     * the id it was bound from.
     */
    private InstructionTitleBinding(RelativeLayout relativeLayout, FrameBinding frameBinding, TextView textView, ImageView imageView, ProgressBar progressBar, ProgressBinding progressBinding, ScrollView scrollView, TextView textView2, TextView textView3, TextView textView4, Button button, ReadIDTitleTextView readIDTitleTextView) {
        this.rootView = relativeLayout;
        this.header = frameBinding;
        this.titleText = textView;
        this.illustration = imageView;
        this.progressBar = progressBar;
        this.footerInfo = progressBinding;
        this.scrollView = scrollView;
        this.subtitleText = textView2;
        this.detailText = textView3;
        this.hintText = textView4;
        this.actionButton = button;
        this.titleView = readIDTitleTextView;
    }

    /**
     * n is reassigned before every lookup, so the exception built below names the first id that
     * came back null. For example, with every view up to the button present but no title view, the
     * message ends with the resource name of R.id.titleView. Once one lookup fails, no later id is
     * looked up.
     */
    public static InstructionTitleBinding bind(View view) {
        int n = R.id.header;
        View view3 = ViewFinder.find(view, n);
        if (view3 != null) {
            FrameBinding frameBinding = FrameBinding.bind(view3);
            n = R.id.titleText;
            TextView textView = (TextView)ViewFinder.find(view, n);
            if (textView != null) {
                n = R.id.illustration;
                ImageView imageView = (ImageView)ViewFinder.find(view, n);
                if (imageView != null) {
                    n = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar)ViewFinder.find(view, n);
                    if (progressBar != null) {
                        n = R.id.footerInfo;
                        View view4 = ViewFinder.find(view, n);
                        if (view4 != null) {
                            // Like the header, the footer is found as a plain view and wrapped in
                            // its own binding, so footerInfo is a ProgressBinding rather than the
                            // container view itself.
                            ProgressBinding progressBinding = ProgressBinding.bind(view4);
                            n = R.id.scrollContent;
                            ScrollView scrollView = (ScrollView)ViewFinder.find(view, n);
                            if (scrollView != null) {
                                n = R.id.headingText;
                                TextView textView2 = (TextView)ViewFinder.find(view, n);
                                if (textView2 != null) {
                                    n = R.id.subtitleText;
                                    TextView textView3 = (TextView)ViewFinder.find(view, n);
                                    if (textView3 != null) {
                                        n = R.id.bodyText;
                                        TextView textView4 = (TextView)ViewFinder.find(view, n);
                                        if (textView4 != null) {
                                            n = R.id.actionButton;
                                            Button button = (Button)ViewFinder.find(view, n);
                                            if (button != null) {
                                                n = R.id.titleView;
                                                ReadIDTitleTextView readIDTitleTextView = (ReadIDTitleTextView)ViewFinder.find(view, n);
                                                if (readIDTitleTextView != null) {
                                                    // The root is cast only once all eleven required
                                                    // views exist, so a root that is not a
                                                    // RelativeLayout fails here with ClassCastException.
                                                    return new InstructionTitleBinding((RelativeLayout)view, frameBinding, textView, imageView, progressBar, progressBinding, scrollView, textView2, textView3, textView4, button, readIDTitleTextView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // The read page's views under the names the NFC read screen reads them by: the success image, the read
    // progress, the waiting spinner and the skip button bound above, and the texts and help button by their own ids.

    public ImageView getIvSuccess() {
        return illustration;
    }

    public ProgressBar getLoadingProgress() {
        return progressBar;
    }

    public ProgressBinding getWaitLayout() {
        return footerInfo;
    }

    public Button getTvSkipReading() {
        return actionButton;
    }

    public TextView getTvTitle() {
        // The ids tvTitle, tvInstruction, tvProgress, tvError and help lie outside bind's checks.
        // Each of these getters searches the root again on every call and yields null when no
        // descendant has that id.
        return rootView.findViewById(R.id.tvTitle);
    }

    public TextView getTvInstruction() {
        return rootView.findViewById(R.id.tvInstruction);
    }

    public TextView getTvProgress() {
        return rootView.findViewById(R.id.tvProgress);
    }

    public TextView getTvError() {
        return rootView.findViewById(R.id.tvError);
    }

    public Button getHelp() {
        // findViewById's generic result is assigned to Button here, so a view under help that is
        // not a Button fails with ClassCastException at this call.
        return rootView.findViewById(R.id.help);
    }
}
