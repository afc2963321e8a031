/*
 * Four-tab order pager that maps positions 0 to 3 to OrderFragment_1 through OrderFragment_4. Each
 * is constructed new when FragmentPagerAdapter has no stored fragment for that position, and other
 * positions return null.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.OrderFragment_1;
import com.cylatro.ykys.ui.fragment.OrderFragment_2;
import com.cylatro.ykys.ui.fragment.OrderFragment_3;
import com.cylatro.ykys.ui.fragment.OrderFragment_4;

public class MyOrderAdapter extends FragmentPagerAdapter {


    public MyOrderAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new OrderFragment_1();
        } else if (position == 1) {
            return new OrderFragment_2();
        } else if (position == 2) {
            return new OrderFragment_3();
        } else if (position == 3) {
            return new OrderFragment_4();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Four pages, one for each branch in getItem; changing one without the other leaves a page
        // null or unreachable.
        return 4;
    }
}
