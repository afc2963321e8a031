/*
 * Shows the payment outcome passed in the "type" extra, along with the order number passed as
 * "pay_num". Its buttons either reopen that order in OrderDetailsActivity or simply close this
 * screen. Type 1 selects the success view and title; any other value, including a missing extra
 * read as 0, selects the failure view.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.ui.widget.TitleView;

public class PayResultActivity extends BaseSwipebackActivity implements View.OnClickListener 
{
    private TitleView titleView;
    private int type;
    private RelativeLayout view_success, view_fail;
    private TextView bt1_1, bt1_2, bt2_1, bt2_2;
    /**
     * Order number from the "pay_num" extra. It is 0 when the extra is absent or was stored as an
     * int rather than a long.
     */
    private long OrderNo;

    @Override
    protected int getLayout() 
    {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initIntent() 
    {
        type = getIntent ().getIntExtra ( "type" , 0 );
        OrderNo = getIntent ().getLongExtra ( "pay_num" , 0 );
    }

    @Override
    protected void initView() 
    {
        titleView = (TitleView) findViewById ( R.id.titleView );
        view_success = (RelativeLayout) findViewById ( R.id.view_success );
        view_fail = (RelativeLayout) findViewById ( R.id.view_fail );

        titleView.setLineVisibility ( View.GONE );
    }

    @Override
    protected void initData() 
    {
        if (type == 1) 
        {
            view_success.setVisibility ( View.VISIBLE );
            titleView.setTitleTv ( "支付成功" );
        } else 
        {
            view_fail.setVisibility ( View.VISIBLE );
            titleView.setTitleTv ( "支付失败" );
        }

        // The buttons are looked up here rather than in initView. initListener attaches click
        // listeners to them, so this lookup must run before initListener.
        bt1_1 = (TextView) findViewById ( R.id.bt1_1 );
        bt1_2 = (TextView) findViewById ( R.id.bt1_2 );
        bt2_1 = (TextView) findViewById ( R.id.bt2_1 );
        bt2_2 = (TextView) findViewById ( R.id.bt2_2 );
    }

    @Override
    protected void initListener() 
    {
        titleView.setonClickTitleListener ( new TitleView.onClickTitleListener() 
        {
            @Override
            public void leftImg() 
            {
                finish ();
            }

            @Override
            public void rightImg() 
            {

            }

            @Override
            public void rightText() 
            {

            }
        } );

        bt1_1.setOnClickListener ( this );
        bt1_2.setOnClickListener ( this );
        bt2_1.setOnClickListener ( this );
        bt2_2.setOnClickListener ( this );
    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId ()) 
        {
            case R.id.bt1_1:
                // bt1_1 and bt2_1 both reopen the order screen for OrderNo and close this one,
                // while bt1_2 and bt2_2 only close it. An OrderNo of 0 makes OrderDetailsActivity
                // request order 0.
                startActivity ( new Intent ( mContext , OrderDetailsActivity.class ).putExtra ( "orderNo" , OrderNo ) );
                finish ();
                break;
            case R.id.bt1_2:
                finish ();
                break;
            case R.id.bt2_1:
                startActivity ( new Intent ( mContext , OrderDetailsActivity.class ).putExtra ( "orderNo" , OrderNo ) );
                finish ();
                break;
            case R.id.bt2_2:
                finish ();
                break;
        }
    }
}
