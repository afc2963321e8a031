/*
 * Two-page pager: position 0 shows ContestFragment_1 and position 1 shows ContestFragment_2. Each
 * is created new when the FragmentManager holds none for that position.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.ContestFragment_1;
import com.cylatro.ykys.ui.fragment.ContestFragment_2;

public class ContestPagerAdapter extends FragmentPagerAdapter {


    public ContestPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new ContestFragment_1();
        } else if (position == 1) {
            return new ContestFragment_2();
        }
        // Positions beyond the two counted by getCount get null.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
