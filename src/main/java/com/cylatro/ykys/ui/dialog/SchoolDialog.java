/*
 * Drops one of two fixed filter lists below an anchor view and reports the tapped TypeBean.
 * Construction inflates dialog_school and builds a vertical RecyclerView whose CommonAdapter shows
 * each bean's name in item_text. It then fills both lists and makes view_bg and root_view close
 * the popup. showPop picks a list by its type argument, loads it into the adapter and shows the
 * popup. A row tap passes its bean to the handler set with setListener.
 */
package com.cylatro.ykys.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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
import com.cylatro.ykys.base.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolDialog extends PopupWindow {
    private Activity mContext;
    private View view;
    private RecyclerView recyclerview;//菜单列表
    private View view_bg;
    private LinearLayout root_view;

    private CommonAdapter<TypeBean> mAdapter;//列表适配器
    private SchoolDialog.onClick mOnclick;

    /**
     * Both lists are filled once in initDate, each with an id-0 entry first followed by three
     * others.
     */
    private List<TypeBean> mList_1=new ArrayList<>();//批次type集合
    private List<TypeBean> mList_2=new ArrayList<>();//类别type集合


    public SchoolDialog(Activity context) {
        mContext=context;
        init();
    }


    private void init() {
        view=View.inflate(mContext, R.layout.dialog_school,null);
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
        mAdapter=new CommonAdapter<TypeBean>(mContext,R.layout.item_text) {
            @Override
            protected void convert(ViewHolder holder, TypeBean typeBean, int position) {
                TextView text=holder.getView(R.id.item_text);
                text.setText(typeBean.getName());
                // The listener captures this row's bean and reads mOnclick at tap time, so
                // setListener only has to be called before the first tap.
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
     * The first list uses ids 1 to 3, the second 100, 200 and 300. The two sets of ids therefore
     * overlap only at the shared 0 entry.
     */
    private void initDate() {
        mList_1.add(new TypeBean(0,"全部"));
        mList_1.add(new TypeBean(1,"提前批"));
        mList_1.add(new TypeBean(2,"第一批"));
        mList_1.add(new TypeBean(3,"第二批"));


        mList_2.add(new TypeBean(0,"全部"));
        mList_2.add(new TypeBean(100,"传媒"));
        mList_2.add(new TypeBean(200,"音乐"));
        mList_2.add(new TypeBean(300,"美术"));
    }

    /**
     * A type of 1 loads mList_1; any other value, 0 or 2 included, loads mList_2.
     */
    public void showPop(int type,View parent) {
        if (type==1){
            mAdapter.setNewDatas(mList_1);
        }else {
            mAdapter.setNewDatas(mList_2);
        }
        // The Gravity overload of showAsDropDown exists only from API 19.
        showAsDropDown(parent,0,0,Gravity.LEFT);
    }


    public void setListener(SchoolDialog.onClick Onclick){
        mOnclick =Onclick;
    }
    public interface onClick{
        void Click(TypeBean bean);

    }
}
