/*
 * Unlike the library, which shows linked scrolling wheels (in a bottom popup by default), this
 * opens an AlertDialog with one ListView per level, where a tap selects an item and resets the
 * levels below it to 0.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served here):
 * show() opens a dialog with one list per level (1 to 3 levels, as given to setPicker); an item
 * shows its getPickerViewText() when it is an IPickerViewData, else its toString(). Picking an
 * item of a level refills the levels under it; 确定 hands the chosen indexes (0 for unused levels)
 * to the OnOptionsSelectListener and keeps them as the picker's selection. With no options, 确定
 * only closes the dialog.
 */
public class OptionsPickerView {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitle;
    private final int mDividerColor;
    private final int mTextColorCenter;
    private final int mContentTextSize;
    private List<?> mOptions1 = Collections.emptyList();
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;
    private final int[] mSelected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        mContext = context;
        mListener = listener;
        mTitle = title;
        mDividerColor = dividerColor;
        mTextColorCenter = textColorCenter;
        mContentTextSize = contentTextSize;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        mOptions1 = options1 == null ? Collections.emptyList() : options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mSelected[0] = mSelected[1] = mSelected[2] = 0;
    }

    public void setSelectOptions(int option1) {
        mSelected[0] = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected[0] = option1;
        mSelected[1] = option2;
    }

    /** 第 level 级在当前选择下的可选项 */
    private List<?> items(int level, int[] sel) {
        if (level == 0) return mOptions1;
        if (level == 1 && mOptions2 != null && sel[0] < mOptions2.size()) {
            List<?> list = mOptions2.get(sel[0]);
            if (list != null) return list;
        }
        if (level == 2 && mOptions3 != null && sel[0] < mOptions3.size()) {
            List<? extends List<?>> lists = mOptions3.get(sel[0]);
            if (lists != null && sel[1] < lists.size() && lists.get(sel[1]) != null) return lists.get(sel[1]);
        }
        return Collections.emptyList();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public void show() {
        int levels = mOptions3 != null ? 3 : mOptions2 != null ? 2 : 1;
        final int[] sel = mSelected.clone();
        final LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final Column[] columns = new Column[levels];
        for (int i = 0; i < levels; i++) {
            final int level = i;
            final ListView listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(mDividerColor));
            // Here the divider colour lines every row, whereas the library uses it for the lines
            // framing the centre item.
            listView.setDividerHeight(1);
            listView.setVerticalScrollBarEnabled(false);
            columns[i] = new Column(level, sel);
            listView.setAdapter(columns[i]);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sel[level] = position;
                    for (int j = level + 1; j < sel.length; j++) sel[j] = 0;
                    refresh(columns, sel);
                }
            });
            row.addView(listView, new LinearLayout.LayoutParams(0, dp(200), 1f));
        }
        refresh(columns, sel);
        for (int i = 0; i < levels; i++) ((ListView) row.getChildAt(i)).setSelection(sel[i]);
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOptions1.isEmpty()) return;
                        System.arraycopy(sel, 0, mSelected, 0, sel.length);
                        if (mListener != null) mListener.onOptionsSelect(sel[0], sel[1], sel[2], row);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void refresh(Column[] columns, int[] sel) {
        for (Column column : columns) {
            column.items = items(column.level, sel);
            if (sel[column.level] >= column.items.size() || sel[column.level] < 0) sel[column.level] = 0;
            column.notifyDataSetChanged();
        }
    }

    /** 一级选项的列表，选中项用 textColorCenter 显示 */
    private class Column extends BaseAdapter {
        final int level;
        final int[] sel;
        List<?> items = Collections.emptyList();

        Column(int level, int[] sel) {
            this.level = level;
            this.sel = sel;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            Object item = items.get(position);
            tv.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            tv.setTextSize(mContentTextSize);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            tv.setPadding(dp(4), dp(8), dp(4), dp(8));
            // The library draws unselected items in its textColorOut colour; here they are always
            // gray, and the selected row also gets a faint shaded background.
            tv.setTextColor(position == sel[level] ? mTextColorCenter : Color.GRAY);
            tv.setBackgroundColor(position == sel[level] ? 0x11000000 : Color.TRANSPARENT);
            return tv;
        }
    }
}
