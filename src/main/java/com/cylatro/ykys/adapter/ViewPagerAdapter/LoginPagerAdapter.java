/*
 * Supplies the two fragments of the login pager: a new LoginFragment_1 for page 0 and a new
 * LoginFragment_2 for page 1. FragmentPagerAdapter keeps created fragments in the FragmentManager,
 * so getItem normally runs once per page.
 */
package com.cylatro.ykys.adapter.ViewPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylatro.ykys.ui.fragment.LoginFragment_1;
import com.cylatro.ykys.ui.fragment.LoginFragment_2;

/**
 * 登录页的两个频道：密码登陆、验证码登陆（顺序与 LoginActivity 的 CHANNELS 一致）
 */
public class LoginPagerAdapter extends FragmentPagerAdapter {

    public LoginPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new LoginFragment_1();
        } else if (position == 1) {
            return new LoginFragment_2();
        }
        // Any position other than 0 or 1 yields null; getCount of 2 keeps the pager from asking
        // for one.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
