/*
 * Three-page pager with RecommendFragment, ProblemFragment and ShowFragment at positions 0, 1 and
 * 2, each created new when getItem runs. Any other position yields null.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.ProblemFragment;
import com.cylatro.ykys.ui.fragment.RecommendFragment;
import com.cylatro.ykys.ui.fragment.ShowFragment;

/**
 * 样题界面的适配器
 */
public class ExamplePagerAdapter extends FragmentPagerAdapter {

    public ExamplePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new RecommendFragment();
        } else if (position == 1) {
            return new ProblemFragment();
        } else if (position == 2) {
            return new ShowFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Equals the number of positions getItem handles, so every page index the pager requests
        // has a fragment.
        return 3;
    }
}
