/*
 * Inflates the CAN entry layout and looks up its four views once, keeping them in public final
 * fields so callers need no lookups of their own. The constructor is private, so inflate is the
 * only way to get a binding.
 */
package app.readid.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The CAN entry page: the field's label, the field, its microcopy or error, and the text about
 * where the number is found.
 */
public final class InputFormBinding {
    private final View root;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final EditText etCAN;

    @NonNull
    public final TextView tvCANError;

    @NonNull
    public final TextView firstText;

    private InputFormBinding(@NonNull View root) {
        this.root = root;
        // The NonNull fields require the layout to hold all four ids, because findViewById gives
        // null for an id it does not find.
        this.secondText = root.findViewById(resources.R.id.secondText);
        this.etCAN = root.findViewById(resources.R.id.etCAN);
        this.tvCANError = root.findViewById(resources.R.id.tvCANError);
        this.firstText = root.findViewById(resources.R.id.firstText);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static InputFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, inflate returns the parent instead of the layout, so the root
        // and its lookups are then the parent's.
        return new InputFormBinding(inflater.inflate(resources.R.layout.readid_input_form, parent, attachToParent));
    }
}
