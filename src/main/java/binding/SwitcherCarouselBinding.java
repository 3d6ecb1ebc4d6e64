/*
 * Binds a ViewSwitcher root holding two nested pages, the NFC instruction page and the carousel
 * info panel, each bound through its own binding class. inflate always inflates without attaching
 * and adds the view to the parent only when asked. bind then resolves both children by id and
 * delegates to their bind methods, which run their own required-view checks.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import res.R;
import app.view.ViewFinder;

public final class SwitcherCarouselBinding {
    private final ViewSwitcher rootView;
    public final InstructionCarouselBinding carousel;
    public final NfcInstructionBinding nfcInstructions;
    public final ViewSwitcher switcher;

    private SwitcherCarouselBinding(ViewSwitcher viewSwitcher, NfcInstructionBinding nfcInstructionBinding, InstructionCarouselBinding instructionCarouselBinding, ViewSwitcher viewSwitcher2) {
        this.rootView = viewSwitcher;
        this.nfcInstructions = nfcInstructionBinding;
        this.carousel = instructionCarouselBinding;
        this.switcher = viewSwitcher2;
    }

    /**
     * With bl true, the parent must be non-null because addView is called on it. With bl false,
     * the parent only supplies layout parameters and may be null.
     */
    public static SwitcherCarouselBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.switcher_carousel, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return SwitcherCarouselBinding.bind(view);
    }

    public static SwitcherCarouselBinding bind(View view) {
        int n = R.id.nfcInstructions;
        View view2 = ViewFinder.find(view, n);
        if (view2 != null) {
            NfcInstructionBinding nfcInstructionBinding = NfcInstructionBinding.bind(view2);
            n = R.id.infoPanel;
            View view3 = ViewFinder.find(view, n);
            if (view3 != null) {
                InstructionCarouselBinding instructionCarouselBinding = InstructionCarouselBinding.bind(view3);
                // The same ViewSwitcher object is stored as both rootView and switcher. The cast
                // runs only after both nested pages have bound.
                ViewSwitcher viewSwitcher = (ViewSwitcher)view;
                return new SwitcherCarouselBinding(viewSwitcher, nfcInstructionBinding, instructionCarouselBinding, viewSwitcher);
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ViewSwitcher getRoot() {
        return this.rootView;
    }
}
