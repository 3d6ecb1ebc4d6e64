/*
 * Wraps a view that must itself be a FrameLayout and binds no children. bind rejects null and then
 * casts, so any other view type throws ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public final class FrameBinding {
    private final FrameLayout rootLayout;

    private FrameBinding(@NonNull FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static FrameBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FrameBinding((FrameLayout) rootView);
    }
}
