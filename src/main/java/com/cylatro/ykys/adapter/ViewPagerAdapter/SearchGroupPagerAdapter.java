/*
 * Two-page pager that returns a new SearchGroupFragment1 for position 0 and a new
 * SearchGroupFragment2 for position 1.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.SearchGroupFragment1;
import com.cylatro.ykys.ui.fragment.SearchGroupFragment2;

public class SearchGroupPagerAdapter extends FragmentPagerAdapter {


    public SearchGroupPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new SearchGroupFragment1();
        } else if (position == 1) {
            return new SearchGroupFragment2();
        }
        // Positions outside 0 and 1 fall through to null; a getCount of 2 bounds the pager.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
