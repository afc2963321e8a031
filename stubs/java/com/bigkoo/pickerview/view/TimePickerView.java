package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served here):
 * show() opens a dialog with a DatePicker at the set date (today if none); 确定 hands the chosen
 * day (at 00:00) to the OnTimeSelectListener and keeps it as the picker's date.
 */
public class TimePickerView {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final String mTitle;
    private final Calendar mDate = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, String title) {
        mContext = context;
        mListener = listener;
        mTitle = title;
    }

    public void setDate(Calendar date) {
        if (date != null) mDate.setTimeInMillis(date.getTimeInMillis());
    }

    public void show() {
        final DatePicker picker = new DatePicker(mContext);
        picker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.clearFocus();
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        mDate.setTimeInMillis(chosen.getTimeInMillis());
                        if (mListener != null) mListener.onTimeSelect(chosen.getTime(), picker);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
