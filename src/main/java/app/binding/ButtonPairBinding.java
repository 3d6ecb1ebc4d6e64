/*
 * Binds a ConstraintLayout root that holds two required buttons, each looked up by id under that
 * root. bind is the only way to get an instance. It fills the private constructor with the found
 * views, and if either button is missing it throws rather than returning a partly filled binding.
 * InstructionScreenBinding calls bind when its optional button panel is present.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.support.ViewIds;
import app.view.ViewFinder;

public final class ButtonPairBinding {
    /**
     * Holds the same object as rootView, because bind passes the root for both.
     */
    private final ConstraintLayout rootLayout;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final ConstraintLayout rootView;

    private ButtonPairBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Button firstButton,
            @NonNull Button secondButton,
            @NonNull ConstraintLayout rootView
    ) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.rootLayout = rootLayout;
        this.rootView = rootView;
    }

    @NonNull
    public static ButtonPairBinding bind(@NonNull View rootView) {
        // Holds the id of the most recent lookup, so the error message names the view that was
        // missing. For example, if the first button is found and the second is absent, id equals
        // ViewIds.secondButton when the throw runs.
        int id;

        id = ViewIds.firstButton;
        Button firstButton = (Button) ViewFinder.findChildViewById(rootView, id);
        if (firstButton != null) {
            id = ViewIds.secondButton;
            Button secondButton = (Button) ViewFinder.findChildViewById(rootView, id);
            if (secondButton != null) {
                return new ButtonPairBinding((ConstraintLayout) rootView, firstButton,
                        secondButton, (ConstraintLayout) rootView);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
