/*
 * Binds a pager with previous and next image buttons, an indicator row and a bottom bar, all
 * required. As in the pager container, inflate places the layout directly into the parent and
 * binds from the parent, so the parent becomes rootView. bind checks the five views in a fixed
 * order and fails on the first absent one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import res.R;
import app.view.ViewFinder;

public final class PagerNavigationBinding {
    private final View rootView;
    public final RelativeLayout bottomBar;
    public final LinearLayout indicatorLayout;
    public final ImageButton nextButton;
    public final ViewPager2 pager;
    public final ImageButton previousButton;

    private PagerNavigationBinding(View view, ImageButton imageButton, ImageButton imageButton2, LinearLayout linearLayout, RelativeLayout relativeLayout, ViewPager2 viewPager2) {
        this.rootView = view;
        this.previousButton = imageButton;
        this.nextButton = imageButton2;
        this.indicatorLayout = linearLayout;
        this.bottomBar = relativeLayout;
        this.pager = viewPager2;
    }

    /**
     * Rejects a null parent up front with a NullPointerException whose message is parent, because
     * the layout is attached to the parent during inflation.
     */
    public static PagerNavigationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        layoutInflater.inflate(R.layout.pager_navigation, viewGroup);
        return PagerNavigationBinding.bind(viewGroup);
    }

    /**
     * The checks run previous button, next button, indicator row, bottom bar, then pager. n
     * carries the current id, so a layout missing both the bottom bar and the pager reports only
     * R.id.bottomBar.
     */
    public static PagerNavigationBinding bind(View view) {
        int n = R.id.previousButton;
        ImageButton imageButton = (ImageButton)ViewFinder.find(view, n);
        if (imageButton != null) {
            n = R.id.nextButton;
            ImageButton imageButton2 = (ImageButton)ViewFinder.find(view, n);
            if (imageButton2 != null) {
                n = R.id.indicatorLayout;
                LinearLayout linearLayout = (LinearLayout)ViewFinder.find(view, n);
                if (linearLayout != null) {
                    n = R.id.bottomBar;
                    RelativeLayout relativeLayout = (RelativeLayout)ViewFinder.find(view, n);
                    if (relativeLayout != null) {
                        n = R.id.pager;
                        ViewPager2 viewPager2 = (ViewPager2)ViewFinder.find(view, n);
                        if (viewPager2 != null) {
                            return new PagerNavigationBinding(view, imageButton, imageButton2, linearLayout, relativeLayout, viewPager2);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(n);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // The views under the names InstructionCarousel reads them by.
    public ImageButton getIbBack() {
        // These getters return the bound fields directly. They never search the tree and are never
        // null once bind has succeeded.
        return previousButton;
    }

    public ImageButton getIbNext() {
        return nextButton;
    }

    public LinearLayout getLlCarouselProgress() {
        return indicatorLayout;
    }
}
