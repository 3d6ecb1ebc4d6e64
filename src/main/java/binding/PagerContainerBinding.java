/*
 * Binds a layout holding an indicator row and a ViewPager2. inflate puts the layout's views
 * straight into the given parent and then binds the parent itself. As a result, rootView is that
 * parent rather than a view created by this layout, and contentLayout holds the view found under
 * the indicatorLayout id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import res.R;
import app.view.ViewFinder;

public final class PagerContainerBinding {
    private final View rootView;
    public final LinearLayout contentLayout;
    public final ViewPager2 pager;

    private PagerContainerBinding(View view, LinearLayout linearLayout, ViewPager2 viewPager2) {
        this.rootView = view;
        this.contentLayout = linearLayout;
        this.pager = viewPager2;
    }

    /**
     * The parent is checked first because the two-argument inflate attaches the inflated views to
     * it. A null parent throws NullPointerException with the message parent before anything is
     * inflated.
     */
    public static PagerContainerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        layoutInflater.inflate(R.layout.pager_container, viewGroup);
        return PagerContainerBinding.bind(viewGroup);
    }

    /**
     * Both views are required, and n names whichever one is missing first. The view passed in is
     * stored as the root as it is, with no cast.
     */
    public static PagerContainerBinding bind(View view) {
        int n = R.id.indicatorLayout;
        LinearLayout linearLayout = (LinearLayout)ViewFinder.find(view, n);
        if (linearLayout != null) {
            n = R.id.pager;
            ViewPager2 viewPager2 = (ViewPager2)ViewFinder.find(view, n);
            if (viewPager2 != null) {
                return new PagerContainerBinding(view, linearLayout, viewPager2);
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The indicator row, under the name NfcCarouselView reads it by.
     */
    public LinearLayout getLlCarouselProgress() {
        return contentLayout;
    }
}
