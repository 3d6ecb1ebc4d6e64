/*
 * Wraps a view that is itself a ProgressBar. Both fields and getPbWaitProgress return that one
 * view. There is no inflate method, so the caller must pass a view that is already inflated.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class ProgressBinding {
    private final ProgressBar rootView;

    @NonNull
    public final ProgressBar progressBar;

    private ProgressBinding(@NonNull ProgressBar rootView,
            ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a ProgressBar fails here with ClassCastException.
        ProgressBar progressBar = (ProgressBar) rootView;
        return new ProgressBinding(progressBar, progressBar);
    }

    /**
     * The spinner, under the name the NFC read screens read it by.
     */
    public ProgressBar getPbWaitProgress() {
        return progressBar;
    }
}
