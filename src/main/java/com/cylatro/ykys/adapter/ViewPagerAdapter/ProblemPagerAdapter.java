/*
 * Two-page pager that places ProblemFragment_hot at position 0 and ProblemFragment_new at position
 * 1, each constructed new by getItem.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.ProblemFragment_hot;
import com.cylatro.ykys.ui.fragment.ProblemFragment_new;

//问问界面的适配器
public class ProblemPagerAdapter extends FragmentPagerAdapter {


    public ProblemPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new ProblemFragment_hot();
        } else if (position == 1) {
            return new ProblemFragment_new();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Kept at 2 to match getItem's branches; a higher value would make the pager request a
        // null page.
        return 2;
    }
}
