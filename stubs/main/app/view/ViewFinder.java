package app.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the view-binding library's child lookup (androidx.viewbinding.ViewBindings), which
 * the binding classes call and which no registry here serves: the first view with the id among the
 * root's children and their descendants, the root itself left out; null when there is none.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The same lookup, under the name the classes of the binding package call it by.
     */
    public static View find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
