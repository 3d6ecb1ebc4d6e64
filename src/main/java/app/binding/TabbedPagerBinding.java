/*
 * Binds a RelativeLayout screen holding a frame container, a ViewPager2, a NestedScrollView, tabs,
 * a divider and a title. All six are required and are looked up in that order. The frame container
 * is wrapped through FrameBinding right after it is found, before the other lookups run. inflate
 * creates the root detached, adds it when asked, and binds it. A missing view makes bind throw
 * with that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelmelin.core.components.ReadIDTitleTextView;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class TabbedPagerBinding {
    /**
     * This is the root passed to bind, cast to RelativeLayout only after all six lookups succeed.
     */
    private final RelativeLayout rootLayout;

    @NonNull
    public final FrameBinding containerLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final ReadIDTitleTextView titleText;

    private TabbedPagerBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull FrameBinding containerLayout,
            @NonNull ViewPager2 viewPager,
            @NonNull NestedScrollView scrollView,
            @NonNull TabLayout tabLayout,
            @NonNull View divider,
            @NonNull ReadIDTitleTextView titleText
    ) {
        this.containerLayout = containerLayout;
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
        this.scrollView = scrollView;
        this.tabLayout = tabLayout;
        this.divider = divider;
        this.titleText = titleText;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static TabbedPagerBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup. For example, if the frame, pager and scroll view are
        // found but the tabs are missing, id equals ViewIds.tabLayout and the message names it.
        int id;

        id = ViewIds.frameContainer;
        View containerLayout = ViewFinder.findChildViewById(rootView, id);
        if (containerLayout != null) {
            // FrameBinding.bind casts to FrameLayout. A frame of another type therefore throws
            // ClassCastException here, before any later view is looked up.
            FrameBinding container = FrameBinding.bind(containerLayout);
            id = ViewIds.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewFinder.findChildViewById(rootView, id);
            if (viewPager != null) {
                id = ViewIds.scrollView;
                // This lookup uses ViewIds.scrollView, the id InstructionScreenBinding casts to
                // ScrollView. Here it must be a NestedScrollView.
                NestedScrollView scroll = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
                if (scroll != null) {
                    id = ViewIds.tabLayout;
                    TabLayout mainTabs = (TabLayout) ViewFinder.findChildViewById(rootView, id);
                    if (mainTabs != null) {
                        // This lookup uses ViewIds.tabDivider, not the ViewIds.divider id that the
                        // other bindings look up.
                        id = ViewIds.tabDivider;
                        View mainDivider = ViewFinder.findChildViewById(rootView, id);
                        if (mainDivider != null) {
                            // This lookup uses ViewIds.title, the same id InstructionScreenBinding
                            // requires as a ReadIDTitleTextView.
                            id = ViewIds.title;
                            ReadIDTitleTextView mainTitle =
                                    (ReadIDTitleTextView) ViewFinder.findChildViewById(rootView, id);
                            if (mainTitle != null) {
                                return new TabbedPagerBinding((RelativeLayout) rootView, container,
                                        viewPager, scroll, mainTabs, mainDivider, mainTitle);
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a required lookup returns null. getResourceName turns id into a
        // readable name and throws Resources.NotFoundException for a non-resource id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent only supplies layout params. addView
        // runs only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.tabbedPager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
