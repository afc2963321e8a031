/*
 * Four-tab news pager that returns a new NewsFragment_1 to NewsFragment_4 for positions 0 to 3.
 * The FragmentManager keeps created pages, so getItem is not called again for a position whose
 * fragment it still holds.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.NewsFragment_1;
import com.cylatro.ykys.ui.fragment.NewsFragment_2;
import com.cylatro.ykys.ui.fragment.NewsFragment_3;
import com.cylatro.ykys.ui.fragment.NewsFragment_4;

public class NewsPagerAdapter extends FragmentPagerAdapter {


    public NewsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new NewsFragment_1();
        } else if (position == 1) {
            return new NewsFragment_2();
        } else if (position == 2) {
            return new NewsFragment_3();
        } else if (position == 3) {
            return new NewsFragment_4();
        }
        // Any position past 3 yields null, and a getCount of 4 keeps the pager from requesting
        // one.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
