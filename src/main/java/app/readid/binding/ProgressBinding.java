/*
 * Inflates the progress layout directly into a required parent, then finds its message text and
 * progress bar there.
 */
package app.readid.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A message over a progress bar, merged into the parent that inflates it.
 */
public final class ProgressBinding {
    @NonNull
    public final TextView messageText;

    @NonNull
    public final ProgressBar progressBar;

    private ProgressBinding(@NonNull ViewGroup parent) {
        this.messageText = parent.findViewById(resources.R.id.messageText);
        this.progressBar = parent.findViewById(resources.R.id.progressBar);
    }

    @NonNull
    public static ProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Always attaches, so the views join parent and are looked up in parent; the binding keeps
        // no root of its own.
        inflater.inflate(resources.R.layout.readid_progress_text, parent, true);
        return new ProgressBinding(parent);
    }
}
