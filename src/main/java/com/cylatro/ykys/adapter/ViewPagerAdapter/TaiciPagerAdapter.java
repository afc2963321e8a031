/*
 * Three-page pager that maps positions 0, 1 and 2 to new TaiCiFragment_1, TaiCiFragment_2 and
 * TaiCiFragment_3 instances.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.TaiCiFragment_1;
import com.cylatro.ykys.ui.fragment.TaiCiFragment_2;
import com.cylatro.ykys.ui.fragment.TaiCiFragment_3;

public class TaiciPagerAdapter extends FragmentPagerAdapter {


    public TaiciPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new TaiCiFragment_1();
        } else if (position == 1) {
            return new TaiCiFragment_2();
        }else if(position==2){
            return new TaiCiFragment_3();
        }
        // Reached for any position outside 0 to 2.
        return null;
    }

    @Override
    public int getCount() {
        // Three pages, matching getItem's branches; a larger count would hand the pager a null
        // fragment.
        return 3;
    }
}
