/*
 * Wraps a layout whose root is itself a ReadIDTitleTextView, so rootView and titleText are the
 * same object and nothing else is looked up. bind rejects null and casts. inflate uses
 * LayoutIds.titleText, adds the view when asked, and binds it. TitleViewBinding has the same shape
 * but inflates LayoutIds.titleView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.core.components.ReadIDTitleTextView;

import app.res.LayoutIds;

public final class TitleTextBinding {
    private final ReadIDTitleTextView rootView;

    @NonNull
    public final ReadIDTitleTextView titleText;

    private TitleTextBinding(@NonNull ReadIDTitleTextView rootView,
            ReadIDTitleTextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    public ReadIDTitleTextView getRootView() {
        return rootView;
    }

    @NonNull
    public static TitleTextBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException.
        ReadIDTitleTextView titleText = (ReadIDTitleTextView) rootView;
        return new TitleTextBinding(titleText, titleText);
    }

    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root to the parent only when attachToParent is true,
        // which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.titleText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
