/*
 * Wraps an inflated ConstraintLayout that must contain a header and an NFC instruction animation
 * view, and holds references to five further views that the layout may leave out. The static bind
 * method looks up views under the given root, wraps the header in its own FrameBinding and passes
 * everything to the private constructor. bind is the only way an instance is created.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelmelin.nfc.animations.InstructionViewNFC;

import app.binding.FrameBinding;
import res.R;
import app.view.ViewFinder;

public final class ConstraintInstructionBinding {
    private final ConstraintLayout rootView;
    public final Button actionButton;
    public final LinearLayout contentLayout;
    public final FrameBinding header;
    public final InstructionViewNFC instructionView;
    public final TextView messageText;
    public final ProgressBar progressBar;
    public final ScrollView scrollView;

    private ConstraintInstructionBinding(ConstraintLayout constraintLayout, FrameBinding frameBinding, InstructionViewNFC instructionViewNFC, ProgressBar progressBar, ScrollView scrollView, LinearLayout linearLayout, Button button, TextView textView) {
        this.rootView = constraintLayout;
        this.header = frameBinding;
        this.instructionView = instructionViewNFC;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.contentLayout = linearLayout;
        this.actionButton = button;
        this.messageText = textView;
    }

    /**
     * Looks up the two required views in order and keeps the id being sought in n, so the failure
     * path can name it. For example, with the header present but no instruction view, n is
     * R.id.instructionView and the message ends with that id's resource name. The root is cast to
     * ConstraintLayout, so a root of another type fails with ClassCastException instead.
     */
    public static ConstraintInstructionBinding bind(View view) {
        int n = R.id.header;
        View view3 = ViewFinder.find(view, n);
        if (view3 != null) {
            FrameBinding frameBinding = FrameBinding.bind(view3);
            n = R.id.instructionView;
            InstructionViewNFC instructionViewNFC = (InstructionViewNFC)ViewFinder.find(view, n);
            if (instructionViewNFC != null) {
                // The remaining views are optional in this layout and may be null
                ProgressBar progressBar = (ProgressBar)ViewFinder.find(view, R.id.loadingBar);
                ScrollView scrollView = (ScrollView)ViewFinder.find(view, R.id.scrollContent);
                LinearLayout linearLayout = (LinearLayout)ViewFinder.find(view, R.id.contentLayout);
                Button button = (Button)ViewFinder.find(view, R.id.actionButton);
                TextView textView = (TextView)ViewFinder.find(view, R.id.messageText);
                return new ConstraintInstructionBinding((ConstraintLayout)view, frameBinding, instructionViewNFC, progressBar, scrollView, linearLayout, button, textView);
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
