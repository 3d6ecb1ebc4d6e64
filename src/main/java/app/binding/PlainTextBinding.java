/*
 * Wraps a layout whose root is itself a TextView, so rootView and textView are the same object and
 * there are no children to look up. bind only rejects null and casts. inflate creates the view
 * detached, adds it when asked, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.LayoutIds;

public final class PlainTextBinding {
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private PlainTextBinding(@NonNull TextView rootView,
            TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public TextView getRootView() {
        return rootView;
    }

    @NonNull
    public static PlainTextBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a TextView fails here with ClassCastException.
        TextView textView = (TextView) rootView;
        return new PlainTextBinding(textView, textView);
    }

    @NonNull
    public static PlainTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent only supplies layout params. addView
        // then runs only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.plainText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
