/*
 * Binds a small RelativeLayout page with a header, an NFC instruction animation view and a scroll
 * area, all required. bind looks them up in that order, wraps the header in FrameBinding, and
 * builds the instance only when all three are found.
 */
package binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelmelin.nfc.animations.InstructionViewNFC;

import app.binding.FrameBinding;
import res.R;
import app.view.ViewFinder;

public final class NfcInstructionBinding {
    private final RelativeLayout rootView;
    public final FrameBinding header;
    public final InstructionViewNFC instructionView;
    public final ScrollView scrollContent;

    private NfcInstructionBinding(RelativeLayout relativeLayout, FrameBinding frameBinding, InstructionViewNFC instructionViewNFC, ScrollView scrollView) {
        this.rootView = relativeLayout;
        this.header = frameBinding;
        this.instructionView = instructionViewNFC;
        this.scrollContent = scrollView;
    }

    /**
     * n always holds the id of the lookup in progress, so if only the scroll area is absent the
     * exception names R.id.scrollContent. The RelativeLayout cast on the root happens after all
     * lookups succeed.
     */
    public static NfcInstructionBinding bind(View view) {
        int n = R.id.header;
        View view3 = ViewFinder.find(view, n);
        if (view3 != null) {
            FrameBinding frameBinding = FrameBinding.bind(view3);
            n = R.id.instructionView;
            InstructionViewNFC instructionViewNFC = (InstructionViewNFC)ViewFinder.find(view, n);
            if (instructionViewNFC != null) {
                n = R.id.scrollContent;
                ScrollView scrollView = (ScrollView)ViewFinder.find(view, n);
                if (scrollView != null) {
                    return new NfcInstructionBinding((RelativeLayout)view, frameBinding, instructionViewNFC, scrollView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
