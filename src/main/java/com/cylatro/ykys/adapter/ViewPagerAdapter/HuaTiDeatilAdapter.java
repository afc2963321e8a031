/*
 * Three-page pager for the HuaTiDeatil fragments, each created through getInstance with the
 * CustomViewpager passed in. getItem hands out the prebuilt instances. instantiateItem overwrites
 * the fields with whichever fragment the base class returns, so callers reach the pages actually
 * shown through the getters.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cylatro.ykys.ui.fragment.HuaTiDeatilFragment_one;
import com.cylatro.ykys.ui.fragment.HuaTiDeatilFragment_three;
import com.cylatro.ykys.ui.fragment.HuaTiDeatilFragment_two;
import com.cylatro.ykys.ui.widget.CustomViewpager;

/**
 * The three fragments are made once, and getItem returns those same instances. The getters return
 * the instances the pager actually holds, which may be ones restored by the fragment manager.
 */
public class HuaTiDeatilAdapter extends FragmentPagerAdapter {
    private HuaTiDeatilFragment_one fragment_one;
    private HuaTiDeatilFragment_two fragment_two;
    private HuaTiDeatilFragment_three fragment_three;
    /**
     * Kept so it can be handed to each fragment's getInstance during construction.
     */
    private CustomViewpager customViewpager;

    public HuaTiDeatilAdapter(FragmentManager fragmentManager, CustomViewpager vp) {
        super(fragmentManager);
        customViewpager = vp;
        fragment_one = HuaTiDeatilFragment_one.getInstance(customViewpager);
        fragment_two = HuaTiDeatilFragment_two.getInstance(customViewpager);
        fragment_three = HuaTiDeatilFragment_three.getInstance(customViewpager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return fragment_one;
        } else if (position == 1) {
            return fragment_two;
        } else if (position == 2) {
            return fragment_three;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class looks up a fragment already added for this position and calls getItem
        // only when none is found.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Each cast assumes the fragment at that position is of the matching class; a mismatch
        // would throw ClassCastException.
        if (position == 0) {
            fragment_one = (HuaTiDeatilFragment_one) fragment;
        } else if (position == 1) {
            fragment_two = (HuaTiDeatilFragment_two) fragment;
        } else if (position == 2) {
            fragment_three = (HuaTiDeatilFragment_three) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Three pages, matching the three fields and the three getItem branches.
        return 3;
    }


    public HuaTiDeatilFragment_one getFragment_one() {
        return fragment_one;
    }

    public HuaTiDeatilFragment_two getFragment_two() {
        return fragment_two;
    }

    public HuaTiDeatilFragment_three getFragment_three() {
        return fragment_three;
    }
}
