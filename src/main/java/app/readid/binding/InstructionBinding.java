/*
 * Inflates the VIZ instruction layout, finds its instruction animation view, and passes both to a
 * private constructor, so a binding comes only from inflate.
 */
package app.readid.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.mrz.animations.InstructionViewVIZ;

/**
 * The VIZ instruction screen: the instruction animation view under a root that holds it.
 */
public final class InstructionBinding {
    private final View root;

    @NonNull
    public final InstructionViewVIZ instructionView;

    private InstructionBinding(@NonNull View root, @NonNull InstructionViewVIZ instructionView) {
        this.root = root;
        this.instructionView = instructionView;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static InstructionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(resources.R.layout.readid_viz_instruction, parent, attachToParent);
        // The view is looked up after inflating; with attachToParent true, root is the parent, so
        // the lookup searches all of the parent's views.
        return new InstructionBinding(root, root.findViewById(resources.R.id.instructionView));
    }
}
