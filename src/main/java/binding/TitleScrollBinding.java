/*
 * Binds a ScrollView root that holds a header view, a frame container, a description text and a
 * title view, all required. inflate inflates unattached and adds the result to the parent only
 * when bl is true. bind checks the four children in order before building the instance. The root
 * stays private, with no getter.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmelin.core.components.ReadIDTitleTextView;

import res.R;
import app.view.ViewFinder;

public final class TitleScrollBinding {
    private final ScrollView rootView;
    public final FrameLayout container;
    public final View headerView;
    public final TextView bodyText;
    public final ScrollView scrollView;
    public final ReadIDTitleTextView titleView;

    private TitleScrollBinding(ScrollView scrollView, View view, FrameLayout frameLayout, ScrollView scrollView2, TextView textView, ReadIDTitleTextView readIDTitleTextView) {
        this.rootView = scrollView;
        this.headerView = view;
        this.container = frameLayout;
        this.scrollView = scrollView2;
        this.bodyText = textView;
        this.titleView = readIDTitleTextView;
    }

    public static TitleScrollBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.title_scroll, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return TitleScrollBinding.bind(view);
    }

    /**
     * The header is kept as a plain View with no type check. n tracks the id being sought, so a
     * missing description text yields a message naming R.id.descriptionText.
     */
    public static TitleScrollBinding bind(View view) {
        int n = R.id.headerView;
        View view2 = ViewFinder.find(view, n);
        if (view2 != null) {
            n = R.id.container;
            FrameLayout frameLayout = (FrameLayout)ViewFinder.find(view, n);
            if (frameLayout != null) {
                // The root is cast to ScrollView after the header and container are found but
                // before the last two lookups. A root of the wrong type therefore fails with
                // ClassCastException even if those later views are missing. The same object
                // becomes both rootView and scrollView.
                ScrollView scrollView = (ScrollView)view;
                n = R.id.descriptionText;
                TextView textView = (TextView)ViewFinder.find(view, n);
                if (textView != null) {
                    n = R.id.titleView;
                    ReadIDTitleTextView readIDTitleTextView = (ReadIDTitleTextView)ViewFinder.find(view, n);
                    if (readIDTitleTextView != null) {
                        return new TitleScrollBinding(scrollView, view2, frameLayout, scrollView, textView, readIDTitleTextView);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
