/*
 * Binds the instruction canvas and its two texts. inflate adds the layout straight into the given
 * parent and then binds the parent itself. As a result the three views are searched for under the
 * parent, and the stored root is the parent rather than a new view. bind throws on the first of
 * the three that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelmelin.core.animations.InstructionViewCanvas;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class InstructionCanvasBinding {
    /**
     * No method of this class exposes this field. It holds the parent when the binding comes from
     * inflate.
     */
    private final View rootView;

    @NonNull
    public final InstructionViewCanvas canvas;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    private InstructionCanvasBinding(
            @NonNull View rootView,
            @NonNull InstructionViewCanvas canvas,
            @NonNull TextView primaryText,
            @NonNull TextView secondaryText
    ) {
        this.canvas = canvas;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.rootView = rootView;
    }

    @NonNull
    public static InstructionCanvasBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so a missing text is reported by its own id. For example,
        // if the canvas and body text are found, the message names ViewIds.footnoteText.
        int id;

        id = ViewIds.instructionCanvas;
        // Uses the same id that InstructionScreenBinding uses for its canvas.
        InstructionViewCanvas canvas = (InstructionViewCanvas) ViewFinder.findChildViewById(rootView, id);
        if (canvas != null) {
            id = ViewIds.bodyText;
            TextView primary = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (primary != null) {
                id = ViewIds.footnoteText;
                TextView secondary = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (secondary != null) {
                    return new InstructionCanvasBinding(rootView, canvas, primary, secondary);
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static InstructionCanvasBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the new views to parent and returns parent. That
        // return value is ignored because bind runs on parent directly.
        inflater.inflate(LayoutIds.instructionCanvas, parent);
        return bind(parent);
    }
}
