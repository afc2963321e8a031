/*
 * Five-tab search pager that maps positions 0 to 4 to SearchFragment_1 through SearchFragment_5.
 * Each page is built new when the FragmentManager holds no fragment for that position.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.SearchFragment_1;
import com.cylatro.ykys.ui.fragment.SearchFragment_2;
import com.cylatro.ykys.ui.fragment.SearchFragment_3;
import com.cylatro.ykys.ui.fragment.SearchFragment_4;
import com.cylatro.ykys.ui.fragment.SearchFragment_5;

public class SearchPagerAdapter extends FragmentPagerAdapter {


    public SearchPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

  @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new SearchFragment_1();
        } else if (position == 1) {
            return new SearchFragment_2();
        } else if (position == 2) {
            return new SearchFragment_3();
        } else if (position == 3) {
            return new SearchFragment_4();
        } else if (position == 4) {
            return new SearchFragment_5();
        }
        // A position of 5 or higher, or a negative one, gets null.
        return null;
    }

    @Override
    public int getCount() {
        // Five pages, one per branch; adding a tab means changing both this count and getItem.
        return 5;
    }
}
