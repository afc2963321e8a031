/*
 * Four-page pager that returns a new ShowFragment_1 to ShowFragment_4 for positions 0 to 3,
 * created when the FragmentManager has no stored page for that position.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.ShowFragment_1;
import com.cylatro.ykys.ui.fragment.ShowFragment_2;
import com.cylatro.ykys.ui.fragment.ShowFragment_3;
import com.cylatro.ykys.ui.fragment.ShowFragment_4;

public class ShowPagerAdapter extends FragmentPagerAdapter {


    public ShowPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new ShowFragment_1();
        } else if (position == 1) {
            return new ShowFragment_2();
        } else if (position == 2) {
            return new ShowFragment_3();
        } else if (position == 3) {
            return new ShowFragment_4();
        }
        // Any position outside 0 to 3 returns null; a getCount of 4 keeps the pager within range.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
