/*
 * Shows four full-screen welcome images in a pager and reveals an enter button only on the last
 * one. The "type" extra read in initView decides what the button does. With the default 0 it saves
 * the "isFrist" flag and goes to LoginActivity_one; any other value just closes the screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.WelViewPagerAdapter;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private ViewPager viewPage;
    private List<View> list;
    /**
     * One pager page is built per resource, in this order.
     */
    private int[] imageView = {R.mipmap.img_wel_1, R.mipmap.img_wel_2, R.mipmap.img_wel_3, R.mipmap.img_wel_4};
    private TextView bt_in;
    /**
     * Stays 0 when the launching intent carries no "type" extra.
     */
    private int type = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        viewPage = findViewById(R.id.viewpage);
        bt_in = findViewById(R.id.bt_in);
    }

    @Override
    protected void initData() {
        addView();
    }

    @Override
    protected void initListener() {
        // onPageSelected is not fired for the page shown at start, so the button's visibility
        // before the first swipe comes from the layout.
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 3 is the index of the fourth and last image; if images are added or removed,
                // this check has to track imageView.length - 1.
                if (position == 3) {
                    bt_in.setVisibility(View.VISIBLE);
                } else {
                    bt_in.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bt_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0){
                    SPUtils.saveInt(mContext, "isFrist", 1);
                    startActivity(new Intent(mContext, LoginActivity_one.class));
                    // finish() removes the welcome screen from the back stack, so pressing back on
                    // the login screen does not return here.
                    finish();
                }else {
                    finish();
                }
            }
        });
    }

    private void addView() {
        list = new ArrayList<View>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < imageView.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(imageView[i]);
            list.add(iv);

        }

        // The cast holds because list was created as an ArrayList above.
        viewPage.setAdapter(new WelViewPagerAdapter((ArrayList<View>) list));
    }
}
