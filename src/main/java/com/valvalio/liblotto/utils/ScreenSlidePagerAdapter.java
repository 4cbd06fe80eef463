/*
 * Pager adapter whose page count follows ResType. It also tracks the fragment alive at each
 * position, so callers can reach the pages through getRegisteredFragment.
 */
package com.valvalio.liblotto.utils;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valvalio.liblotto.app.ResultsActivity;

/**
 * One page per ResType, made by the activity's newInstance. On a data set change every page but
 * the latest results is made anew, so that it is built for the current choice.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only pages that the pager has instantiated and not yet destroyed. Other positions give
     * null.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private final ResultsActivity activity;

    public ScreenSlidePagerAdapter(FragmentManager fragmentManager, ResultsActivity activity) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.newInstance(position);
    }

    @Override
    public int getCount() {
        return ResultsActivity.ResType.values().length;
    }

    @Override
    public int getItemPosition(Object object) {
        // On notifyDataSetChanged, POSITION_NONE makes the pager drop a page and ask getItem
        // again. Only the instance registered at the latest results' position is kept, so its
        // fetched list is not lost. Before that page exists the lookup is null, so no page matches
        // it.
        return object == registeredFragments.get(ResultsActivity.ResType.RES_LATEST.ordinal()) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
