/*
 * Wraps a layout whose root is itself a RecyclerView, so rootView and recyclerView are the same
 * object and no children are looked up. bind rejects null and casts. inflate creates the view
 * detached, adds it when asked, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;

public final class RecyclerBinding {
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerBinding(@NonNull RecyclerView rootView,
            RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRootView() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a RecyclerView fails here with ClassCastException.
        RecyclerView recyclerView = (RecyclerView) rootView;
        return new RecyclerBinding(recyclerView, recyclerView);
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches only when attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(LayoutIds.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
