/*
 * Shows a two-button prompt as a full-width popup centred over a parent view, built from
 * dialog_base. The constructor inflates the layout and caches the message text and both buttons.
 * Callers then set the texts with setTitle and setTV, register a handler with setOnClick so the
 * left and right buttons forward to it, and call showPop.
 */
package com.cylatro.ykys.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatro.ykys.R;

public class BaseDialog extends PopupWindow {
    private Activity mContext;
    private View view;
    private onClick Onclick;
    private TextView tv_left,tv_content;
    private TextView tv_right;



    public BaseDialog(Activity context) {
        mContext=context;
        init();
    }


    private void init() {
        view=View.inflate(mContext, R.layout.dialog_base,null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setContentView(view);
        // A background must be set for PopupWindow to close on taps outside; a fully transparent
        // one draws nothing behind the layout.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        tv_content=view.findViewById(R.id.tv_content);
        tv_left=view.findViewById(R.id.bt_left);
        tv_right=view.findViewById(R.id.bt_right);
    }






    public void showPop(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Both listeners read the Onclick field at click time, so a later call replaces the handler
     * for both buttons at once.
     */
    public void setOnClick(onClick mOnclick){
        Onclick = mOnclick;
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Onclick.left();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Onclick.right();
            }
        });
    }
    public interface onClick{
        void left();
        void right();
    }

    public void setTitle(String title){
        tv_content.setText(title);
    }
    public void setTV(String left_tv,String right_tv){
        tv_left.setText(left_tv);
        tv_right.setText(right_tv);
    }

}
