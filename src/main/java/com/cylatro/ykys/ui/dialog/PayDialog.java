/*
 * Shows a full-width popup at the bottom of the screen offering two choice buttons, bt_zfb and
 * bt_wx, plus a cancel button. init inflates dialog_pay_way. initView finds the three views,
 * initDate routes the two choice buttons to this class's onClick, and initListener makes cancel
 * dismiss. onClick maps the clicked id to the zfb or wx callback of the handler given to
 * setListener. Choosing an option does not dismiss the popup by itself.
 */
package com.cylatro.ykys.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.R;

public class PayDialog extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private View view;
    private PayDialog.onClick mOnclick;
    private LinearLayout bt_zfb,bt_wx;
    private TextView bt_cancel;



    public PayDialog(Activity context) {
        mContext=context;
        init();
    }


    private void init() {
        view=View.inflate(mContext, R.layout.dialog_pay_way,null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // initView must run first, because initDate and initListener attach listeners to the
        // fields it fills.
        initView();
        initDate();
        initListener();
    }


    private void initListener() {
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        bt_cancel=view.findViewById(R.id.bt_cancel);
        bt_zfb=view.findViewById(R.id.bt_zfb);
        bt_wx=view.findViewById(R.id.bt_wx);
    }

    /**
     * Both choice buttons share this class as listener, so one switch on the view id decides which
     * callback runs.
     */
    private void initDate() {
        bt_zfb.setOnClickListener(this);
        bt_wx.setOnClickListener(this);
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showPop(View parent) {
        showAtLocation(parent,Gravity.BOTTOM,0,0);
    }


    public void setListener(PayDialog.onClick Onclick){
        mOnclick =Onclick;
    }
    public interface onClick{
        void zfb();
        void wx();
    }
    @Override
    public void onClick(View v) {
        // Only bt_zfb and bt_wx are wired to this method, so the default branch is not reached
        // through the listeners set here.
        switch (v.getId()) {
            case R.id.bt_zfb:
                mOnclick.zfb();
                break;
            case R.id.bt_wx:
                mOnclick.wx();
                break;
            default:
                break;
        }
    }
}
