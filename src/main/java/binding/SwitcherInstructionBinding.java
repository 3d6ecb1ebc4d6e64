/*
 * Binds the ViewSwitcher that flips between the NFC instruction page and the read page, each
 * resolved through its own binding. inflate creates the layout unattached and adds it to the
 * parent only when bl is true. bind finds the two child containers by id and passes each to the
 * matching bind method, whose own checks throw for ids missing inside that page.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import res.R;
import app.view.ViewFinder;

public final class SwitcherInstructionBinding {
    private final ViewSwitcher rootView;
    public final ConstraintInstructionBinding nfcInstructions;
    public final InstructionTitleBinding infoPanel;
    public final ViewSwitcher switcher;

    private SwitcherInstructionBinding(ViewSwitcher viewSwitcher, ConstraintInstructionBinding constraintInstructionBinding, InstructionTitleBinding instructionTitleBinding, ViewSwitcher viewSwitcher2) {
        this.rootView = viewSwitcher;
        this.nfcInstructions = constraintInstructionBinding;
        this.infoPanel = instructionTitleBinding;
        this.switcher = viewSwitcher2;
    }

    public static SwitcherInstructionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.switcher_instruction, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return SwitcherInstructionBinding.bind(view);
    }

    /**
     * A nested bind that fails throws from inside and names the id missing within that page, so
     * the message built here only ever names nfcInstructions or infoPanel. The root is cast to
     * ViewSwitcher last and held twice, as rootView and switcher.
     */
    public static SwitcherInstructionBinding bind(View view) {
        int n = R.id.nfcInstructions;
        View view2 = ViewFinder.find(view, n);
        if (view2 != null) {
            ConstraintInstructionBinding constraintInstructionBinding = ConstraintInstructionBinding.bind(view2);
            n = R.id.infoPanel;
            View view3 = ViewFinder.find(view, n);
            if (view3 != null) {
                InstructionTitleBinding instructionTitleBinding = InstructionTitleBinding.bind(view3);
                ViewSwitcher viewSwitcher = (ViewSwitcher)view;
                return new SwitcherInstructionBinding(viewSwitcher, constraintInstructionBinding, instructionTitleBinding, viewSwitcher);
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ViewSwitcher getRoot() {
        return this.rootView;
    }

    // The read page, under the name the NFC read screen reads it by.

    public InstructionTitleBinding getNfcRead() {
        return infoPanel;
    }
}
