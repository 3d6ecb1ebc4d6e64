package com.pelmelin.core.repositories;

import androidx.annotation.Keep;

import com.pelmelin.core.fragments.BaseFragment;
import com.pelmelin.core.utils.ReflectionUtils;

/**
 * The fragment class that shows a VIZ or NFC screen, from that part's navigation helper; null when
 * the part is not in the build, and callers then don't navigate.
 */
@Keep
public class FragmentClassRepository {

    public Class<? extends BaseFragment> getFragmentClass(ReflectionUtils.VIZ viz) {
        return ReflectionUtils.getFragmentClass(viz);
    }

    public Class<? extends BaseFragment> getFragmentClass(ReflectionUtils.NFC nfc) {
        return ReflectionUtils.getFragmentClass(nfc);
    }
}
