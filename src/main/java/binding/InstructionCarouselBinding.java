/*
 * Binds the legacy carousel page: a RelativeLayout root holding a header, an instruction carousel,
 * an image, a progress bar, an included footer, a scroll area, several texts and a button, all
 * required. bind walks the ids one after another and builds the instance only when every lookup
 * succeeds. The getters then expose the views under other names, and four of them look views up
 * again on each call instead of reading a bound field.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmelin.nfc.legacy.components.InstructionCarousel;

import app.binding.FrameBinding;
import app.binding.ProgressBinding;
import res.R;
import app.view.ViewFinder;

public final class InstructionCarouselBinding {
    private final RelativeLayout rootView;
    public final Button actionButton;
    public final InstructionCarousel carousel;
    public final TextView bodyText;
    public final FrameBinding header;
    public final ProgressBinding footerInfo;
    public final ImageView illustration;
    public final TextView pageIndicatorText;
    public final ProgressBar progressBar;
    public final ScrollView scrollContent;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Arguments arrive in lookup order and are stored into fields by position. As a result,
     * titleText holds the view found under headingText, and pageIndicatorText holds the one found
     * under titleView.
     */
    private InstructionCarouselBinding(RelativeLayout relativeLayout, FrameBinding frameBinding, InstructionCarousel instructionCarousel, ImageView imageView, ProgressBar progressBar, ProgressBinding progressBinding, ScrollView scrollView, TextView textView, TextView textView2, TextView textView3, Button button, TextView textView4) {
        this.rootView = relativeLayout;
        this.header = frameBinding;
        this.carousel = instructionCarousel;
        this.illustration = imageView;
        this.progressBar = progressBar;
        this.footerInfo = progressBinding;
        this.scrollContent = scrollView;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.bodyText = textView3;
        this.actionButton = button;
        this.pageIndicatorText = textView4;
    }

    /**
     * Each nested check overwrites n with the next id before its lookup, so when a check fails n
     * still names the missing view and no later lookup runs. For instance, a missing progress bar
     * leaves n at R.id.progressBar. The header and footer are found as plain views and handed to
     * FrameBinding.bind and ProgressBinding.bind.
     */
    public static InstructionCarouselBinding bind(View view) {
        int n = R.id.header;
        View view3 = ViewFinder.find(view, n);
        if (view3 != null) {
            FrameBinding frameBinding = FrameBinding.bind(view3);
            n = R.id.carousel;
            InstructionCarousel instructionCarousel = (InstructionCarousel)ViewFinder.find(view, n);
            if (instructionCarousel != null) {
                n = R.id.illustration;
                ImageView imageView = (ImageView)ViewFinder.find(view, n);
                if (imageView != null) {
                    n = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar)ViewFinder.find(view, n);
                    if (progressBar != null) {
                        n = R.id.footerInfo;
                        View view4 = ViewFinder.find(view, n);
                        if (view4 != null) {
                            ProgressBinding progressBinding = ProgressBinding.bind(view4);
                            n = R.id.scrollContent;
                            ScrollView scrollView = (ScrollView)ViewFinder.find(view, n);
                            if (scrollView != null) {
                                n = R.id.headingText;
                                TextView textView = (TextView)ViewFinder.find(view, n);
                                if (textView != null) {
                                    n = R.id.subtitleText;
                                    TextView textView2 = (TextView)ViewFinder.find(view, n);
                                    if (textView2 != null) {
                                        n = R.id.bodyText;
                                        TextView textView3 = (TextView)ViewFinder.find(view, n);
                                        if (textView3 != null) {
                                            n = R.id.actionButton;
                                            Button button = (Button)ViewFinder.find(view, n);
                                            if (button != null) {
                                                n = R.id.titleView;
                                                TextView textView4 = (TextView)ViewFinder.find(view, n);
                                                if (textView4 != null) {
                                                    // The root is cast to RelativeLayout only here,
                                                    // after all eleven lookups succeed, so a wrong root
                                                    // type surfaces as ClassCastException rather than as
                                                    // the missing-view message.
                                                    return new InstructionCarouselBinding((RelativeLayout)view, frameBinding, instructionCarousel, imageView, progressBar, progressBinding, scrollView, textView, textView2, textView3, button, textView4);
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
        // Reached from any failed check. getResourceName turns the numeric id into its full
        // package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // The read page's views under the names the legacy NFC read screen reads them by: the carousel, the success
    // image, the read progress, the waiting spinner and the skip button bound above, and the texts by their own ids.

    public InstructionCarousel getInstructionCarousel() {
        return carousel;
    }

    public ImageView getIvSuccess() {
        return illustration;
    }

    public ProgressBar getPbReadProgress() {
        return progressBar;
    }

    public ProgressBinding getWaitProgress() {
        return footerInfo;
    }

    public Button getTvSkipReading() {
        return actionButton;
    }

    public TextView getTvTitle() {
        // bind never checks tvTitle, tvDescription, tvStatus or tvError. These getters therefore
        // return whatever findViewById yields at call time, which is null when the root has no
        // such descendant, and they search the view tree again on every call.
        return rootView.findViewById(R.id.tvTitle);
    }

    public TextView getTvDescription() {
        return rootView.findViewById(R.id.tvDescription);
    }

    public TextView getTvStatus() {
        return rootView.findViewById(R.id.tvStatus);
    }

    public TextView getTvError() {
        return rootView.findViewById(R.id.tvError);
    }
}
