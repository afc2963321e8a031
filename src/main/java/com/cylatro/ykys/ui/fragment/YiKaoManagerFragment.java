/*
 * Gives two buttons in its layout their actions: one opens StrokeActivity, the other opens
 * HtmlTaiciActivity with a web page address. initView finds the buttons and initListener attaches
 * this fragment as their click handler, so initView must come first.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.HtmlTaiciActivity;
import com.cylatro.ykys.ui.activity.StrokeActivity;

public class YiKaoManagerFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bt_stroke,bt_taici;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yikao_manager;
    }

    @Override
    protected void initView() {
        bt_stroke = mView.findViewById(R.id.bt_stroke);
        bt_taici = mView.findViewById(R.id.bt_taici);
    }

    @Override
    protected void initListener() {
        bt_stroke.setOnClickListener(this);
        bt_taici.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_stroke:
                getActivity().startActivity(new Intent(mContext, StrokeActivity.class));
                break;
            case R.id.bt_taici:
                // Builds the page address by appending the current user's token unencoded as a
                // query parameter and passes it under the key WebUrl.
                getActivity().startActivity(new Intent(mContext, HtmlTaiciActivity.class).putExtra("WebUrl", "https://app.example/html/manuscript.html?token=" + App.getInstance().getUser_2().getToken().getToken()));
                break;
        }
    }
}
