/*
 * Two-step pager with RegisteredNewOneFragment at position 0 and RegisteredNewTwoFragment at
 * position 1, each created new by getItem.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.RegisteredNewOneFragment;
import com.cylatro.ykys.ui.fragment.RegisteredNewTwoFragment;

/**
 * 注册碎片的适配器
 */
public class RegisteredrAdapter extends FragmentPagerAdapter {
    public RegisteredrAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new RegisteredNewOneFragment();
        } else if (position == 1) {
            return new RegisteredNewTwoFragment();
        }
        // Positions other than 0 and 1 fall through to null.
        return null;
    }

    @Override
    public int getCount() {
        // Two pages, so the pager never asks getItem for a position beyond 1.
        return 2;
    }
}
