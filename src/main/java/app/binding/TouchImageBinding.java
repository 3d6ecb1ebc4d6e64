/*
 * Wraps a layout whose root is itself a TouchImageView, so rootView and image are the same object
 * and no children are looked up. bind rejects null and casts. inflate creates the view detached,
 * adds it to the parent when asked, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.core.components.TouchImageView;

import app.res.LayoutIds;

public final class TouchImageBinding {
    private final TouchImageView rootView;

    @NonNull
    public final TouchImageView image;

    private TouchImageBinding(@NonNull TouchImageView rootView, @NonNull TouchImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    public TouchImageView getRootView() {
        return rootView;
    }

    @NonNull
    public static TouchImageBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TouchImageView fails here with ClassCastException.
        TouchImageView view = (TouchImageView) rootView;
        return new TouchImageBinding(view, view);
    }

    @NonNull
    public static TouchImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent only supplies layout params. The root is
        // attached only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.touchImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
