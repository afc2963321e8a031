/*
 * Drops a list of MyCityBean names below an anchor view and reports the tapped item. init inflates
 * dialog_institution. initView then sets up a vertical RecyclerView whose CommonAdapter binds each
 * name into item_text, and initListener makes view_bg and root_view close the popup. The list
 * contents come only from showPop, which replaces the adapter data before showing. A tap on a row
 * passes its bean to the handler stored by setListener.
 */
package com.cylatro.ykys.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.bean.MyCityBean;

import java.util.List;

public class InstitutionDialog extends PopupWindow {
    private Activity mContext;
    private View view;
    private RecyclerView recyclerview;//菜单列表
    private View view_bg;
    private LinearLayout root_view;

    private CommonAdapter<MyCityBean> mAdapter;//列表适配器
    private InstitutionDialog.onClick mOnclick;



    public InstitutionDialog(Activity context) {
        mContext=context;
        init();
    }


    private void init() {
        view=View.inflate(mContext, R.layout.dialog_institution,null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        initView();
        initDate();
        initListener();

    }


    private void initListener() {
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on view_bg or root_view closes the popup; a row's text has its own listener, so
        // its taps reach the handler instead.
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        recyclerview=view.findViewById(R.id.recyclerview);
        view_bg=view.findViewById(R.id.view_bg);
        root_view=view.findViewById(R.id.root_view);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // convert runs for each bound row. Its click listener captures that row's bean and reads
        // mOnclick at tap time, so a handler set after construction is the one called.
        mAdapter=new CommonAdapter<MyCityBean>(mContext,R.layout.item_text) {
            @Override
            protected void convert(ViewHolder holder, MyCityBean typeBean, int position) {
                TextView text=holder.getView(R.id.item_text);
                text.setText(typeBean.getName());
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclick.Click(typeBean);
                    }
                });
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Left empty because the items arrive through showPop rather than being built here.
     */
    private void initDate() {

    }


    /**
     * showAsDropDown with a Gravity argument exists only from API 19, which the annotation records
     * for callers.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showPop(View parent, List<MyCityBean> list) {
        // The data is swapped before showing, so the popup opens with the new rows rather than the
        // previous list.
        mAdapter.setNewDatas(list);
        showAsDropDown(parent,0,0,Gravity.LEFT);
    }


    public void setListener(InstitutionDialog.onClick Onclick){
        mOnclick =Onclick;
    }
    public interface onClick{
        void Click(MyCityBean bean);

    }
}
