/*
 * Wraps a layout whose root is itself a ReadIDTitleTextView, so rootView and titleView are the
 * same object and no children are looked up. bind rejects null and casts. inflate uses
 * LayoutIds.titleView, adds the view when asked, and binds it. TitleTextBinding has the same shape
 * but inflates LayoutIds.titleText.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.core.components.ReadIDTitleTextView;

import app.res.LayoutIds;

public final class TitleViewBinding {
    private final ReadIDTitleTextView rootView;

    @NonNull
    public final ReadIDTitleTextView titleView;

    private TitleViewBinding(@NonNull ReadIDTitleTextView rootView,
            ReadIDTitleTextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    public ReadIDTitleTextView getRootView() {
        return rootView;
    }

    @NonNull
    public static TitleViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type fails here with ClassCastException.
        ReadIDTitleTextView titleView = (ReadIDTitleTextView) rootView;
        return new TitleViewBinding(titleView, titleView);
    }

    @NonNull
    public static TitleViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, then attaches only when attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(LayoutIds.titleView, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
