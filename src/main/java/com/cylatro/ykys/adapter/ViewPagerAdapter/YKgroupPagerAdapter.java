/*
 * Two-page pager with YKGroupFragment at position 0 and ProblemFragment at position 1, each
 * constructed new by getItem.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.ProblemFragment;
import com.cylatro.ykys.ui.fragment.YKGroupFragment;

//YK群的适配器
public class YKgroupPagerAdapter extends FragmentPagerAdapter {


    public YKgroupPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new YKGroupFragment();
        } else if (position == 1) {
            return new ProblemFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Two pages; position 2 or higher would get null from getItem.
        return 2;
    }
}
