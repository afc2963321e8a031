/*
 * Two-page pager that puts a TagCloudFragment at position 0 and a YiKaoManagerFragment at position
 * 1, built new whenever getItem is called.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.TagCloudFragment;
import com.cylatro.ykys.ui.fragment.YiKaoManagerFragment;

public class ExamPagerAdapter extends FragmentPagerAdapter {
    public ExamPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TagCloudFragment();
        } else if (position == 1) {
            return new YiKaoManagerFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Matches the two branches in getItem; a larger count would make the pager request a null
        // page.
        return 2;
    }

}
