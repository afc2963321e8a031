/*
 * Five-tab pager of collection fragments, each created through its newInstance with the user id
 * given to the constructor. FragmentPagerAdapter calls getItem only when the FragmentManager does
 * not already hold a fragment for that position.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.CollectFragment_1;
import com.cylatro.ykys.ui.fragment.CollectFragment_2;
import com.cylatro.ykys.ui.fragment.CollectFragment_3;
import com.cylatro.ykys.ui.fragment.CollectFragment_4;
import com.cylatro.ykys.ui.fragment.CollectFragment_5;

public class CollectPagerAdapter extends FragmentPagerAdapter {
    /**
     * Passed unchanged to every page's newInstance.
     */
    private int user_id;

    public CollectPagerAdapter(FragmentManager fm, int id) {
        super(fm);
        user_id = id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new CollectFragment_1();
            fragment = CollectFragment_1.newInstance(user_id);
        } else if (position == 1) {
            fragment = new CollectFragment_2();
            fragment = CollectFragment_2.newInstance(user_id);
        } else if (position == 2) {
            fragment = new CollectFragment_3();
            fragment = CollectFragment_3.newInstance(user_id);
        } else if (position == 3) {
            fragment = new CollectFragment_4();
            fragment = CollectFragment_4.newInstance(user_id);
        } else if (position == 4) {
            fragment = new CollectFragment_5();
            fragment = CollectFragment_5.newInstance(user_id);
        }
        // Positions outside 0 to 4 return null; getCount keeps the pager inside that range.
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of branches in getItem; a larger count makes the pager ask for a
        // position that returns null.
        return 5;
    }
}
