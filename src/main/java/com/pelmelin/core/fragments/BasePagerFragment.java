package com.pelmelin.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.pelmelin.core.configuration.UIResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.binding.TabbedPagerBinding;

/**
 * A screen of several pages under one title, with a tab per page (hidden when there is only one);
 * each page is a fragment made from its class. Turning to another page reports it as presented.
 */
@Keep
public abstract class BasePagerFragment extends ScreenFragment {

    /** A page: the tab's title, the fragment that shows it and an id its screen knows it by. */
    @Keep
    public static class Page {
        @StringRes
        public final int titleId;
        public final Class<? extends Fragment> fragmentClass;
        public final int id;

        public Page(@StringRes int titleId, Class<? extends Fragment> fragmentClass, int id) {
            this.titleId = titleId;
            this.fragmentClass = fragmentClass;
            this.id = id;
        }

        public Page(@StringRes int titleId, Class<? extends Fragment> fragmentClass) {
            this(titleId, fragmentClass, 0);
        }
    }

    private static final String CURRENT_ITEM = "currentItem";

    @Nullable
    private TabbedPagerBinding binding;
    @StringRes
    private int title;
    private List<Page> pages = Collections.emptyList();
    private int currentItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = TabbedPagerBinding.inflate(inflater, container, false);
        // The pager's title (id title) takes the title colour as the screens' titleText do in initViews.
        binding.titleText.setTextColor(getUiResources().get(inflater.getContext(), UIResources.ReadIDColor.TITLE_COLOR));
        // Its tabs take the flow's tab colours, as the Ready app's result tabs (ReadyTabRow) do.
        UIResources ui = getUiResources();
        binding.tabLayout.setBackgroundColor(ui.get(inflater.getContext(), UIResources.ReadIDColor.TAB_BACKGROUND_COLOR));
        binding.tabLayout.setTabTextColors(ui.get(inflater.getContext(), UIResources.ReadIDColor.TAB_TEXT_COLOR),
                ui.get(inflater.getContext(), UIResources.ReadIDColor.TAB_SELECTED_TEXT_COLOR));
        binding.tabLayout.setSelectedTabIndicatorColor(ui.get(inflater.getContext(), UIResources.ReadIDColor.TAB_SELECTED_COLOR));
        binding.divider.setBackgroundColor(ui.get(inflater.getContext(), UIResources.ReadIDColor.TAB_DIVIDER_COLOR));
        // A recreated screen shows the page it showed, which the pager restores.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt(CURRENT_ITEM);
        }
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                boolean turned = currentItem != position;
                currentItem = position;
                if (turned) {
                    trackScreenPresentedEvent();
                }
            }
        });
        return binding.getRootLayout();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_ITEM, currentItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    public void setTitle(@StringRes int title) {
        this.title = title;
        if (binding != null && title != 0) {
            binding.titleText.setText(title);
        }
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = new ArrayList<>(pages);
        if (binding == null) {
            return;
        }
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return getChildFragmentManager().getFragmentFactory().instantiate(
                        requireContext().getClassLoader(),
                        BasePagerFragment.this.pages.get(position).fragmentClass.getName());
            }

            @Override
            public int getItemCount() {
                return BasePagerFragment.this.pages.size();
            }
        });
        binding.tabLayout.setVisibility(this.pages.size() > 1 ? View.VISIBLE : View.GONE);
        binding.divider.setVisibility(this.pages.size() > 1 ? View.VISIBLE : View.GONE);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(this.pages.get(position).titleId)).attach();
    }

    /** The page shown. */
    public int getCurrentItem() {
        return currentItem;
    }
}
