/*
 * Full-screen filter popup shown from the bottom, combining an age range bar, a school field and
 * three sex options with clear and confirm buttons. init inflates dialog_yuekao, sets the
 * RangeSeekBar to 0–40 with 18–23 selected, and finds the views. initListener then routes every
 * tappable view to this class's onClick and the bar to an OnRangeChangedListener. Each control
 * updates its own views and reports to the MyClick handler from setListener. Callers also set the
 * school text, the left button's label and the visibility of the delete icon and school row.
 */
package com.cylatro.ykys.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.cylatro.ykys.R;

public class YuekaoDialog extends PopupWindow implements View.OnClickListener {

    private RangeSeekBar seekbar;
    private TextView tv_left;//范围-左
    private TextView tv_right;//范围-右
    private TextView tv_school;//院校
    private TextView tv_man,tv_girl,tv_all;//性别
    private TextView bt_left,bt_right;//清空，确认按钮
    /**
     * Set to the initial 18 and 23 in init; range changes are reported through MyClick.seekbar and
     * are not written back into these fields.
     */
    private int minAge,maxAge;
    private MyClick myclick;
    private LinearLayout view_school;

    private ImageView item_img_delete;
    private View view_root;

    private Context mContext;

    public YuekaoDialog(Context context){
        mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.dialog_yuekao, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽度，全屏
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//设置高度，全屏
        setFocusable(true);//参数表示当前PopupWindow是否可获取焦点，true表示可获取焦点。
        setBackgroundDrawable(new ColorDrawable(0x00000000));//要实现PopupWindow对话框外部点击的时候自动关闭，需要给这个对话框设置一个背景。
        setContentView(view);
        seekbar=view.findViewById(R.id.seekbar);
        // The bar spans 0 to 40 with 18–23 preselected. The bt_left reset returns to the same
        // 18–23, so both places must change together.
        seekbar.setRange(0,40);//设置范围
        seekbar.setValue(18,23);
        minAge = 18;
        maxAge = 23;

        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);

        tv_school = view.findViewById(R.id.tv_school);
        tv_man = view.findViewById(R.id.tv_man);
        tv_girl = view.findViewById(R.id.tv_girl);
        tv_all = view.findViewById(R.id.tv_all);

        bt_right = view.findViewById(R.id.bt_right);
        bt_left = view.findViewById(R.id.bt_left);

        item_img_delete = view.findViewById(R.id.item_img_delete);
        view_root = view.findViewById(R.id.view_root);
        view_school = view.findViewById(R.id.view_school);

        initListener();
    }


    public void showPop(View parent) {
        showAtLocation(parent,Gravity.BOTTOM,0, 0);
    }

    public void setListener(MyClick _myclick){
        myclick = _myclick;
    }
    public void setText(String school_name){
        tv_school.setText(school_name);
    }
    /**
     * Takes a View visibility constant such as View.GONE; bt_left and item_img_delete taps also
     * hide the icon themselves.
     */
    public void setDelete(int Visibility){
        item_img_delete.setVisibility(Visibility);
    }
    public void setview_school(int visibility){
        view_school.setVisibility(visibility);
    }
    public void setLeftTv(String str){
        bt_left.setText(str);
    }


    @Override
    public void onClick(View v) {
        // With no handler every tap is ignored, view_root included, so that tap cannot close the
        // popup until setListener has been called.
        if (myclick==null) return;
        switch (v.getId()) {
            case R.id.tv_school:
                myclick.toSchool();
                break;
            case R.id.bt_left:
                //清空筛选条件
                //1、uI置初始值
                tv_man.setTextColor(Color.parseColor("#999999"));
                // All three options go to #999999, the unselected colour used by the sex cases
                // below, so none looks chosen after clearing.
                tv_girl.setTextColor(Color.parseColor("#999999"));
                tv_all.setTextColor(Color.parseColor("#999999"));
                tv_school.setText(null);
                item_img_delete.setVisibility(View.GONE);
                seekbar.setValue(18,23);
                //2、回调置初始值
                myclick.clear();
                break;
            case R.id.bt_right:
                //确认筛选
                myclick.exam();
                break;
            // Clears only the school: the handler is told first, then the icon hides and the text
            // empties, while the other filters stay as they are.
            case R.id.item_img_delete:
                myclick.delete_school();
                item_img_delete.setVisibility(View.GONE);
                tv_school.setText(null);
                break;
            case R.id.tv_man:
                // Sex codes: tv_man reports 1, tv_girl 2 and tv_all 3. The tapped option turns
                // #333333 and the other two #999999, so exactly one looks selected.
                myclick.sex(1);
                tv_man.setTextColor(Color.parseColor("#333333"));
                tv_girl.setTextColor(Color.parseColor("#999999"));
                tv_all.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.tv_girl:
                myclick.sex(2);
                tv_man.setTextColor(Color.parseColor("#999999"));
                tv_girl.setTextColor(Color.parseColor("#333333"));
                tv_all.setTextColor(Color.parseColor("#999999"));
                break;
            case R.id.tv_all:
                myclick.sex(3);
                tv_man.setTextColor(Color.parseColor("#999999"));
                tv_girl.setTextColor(Color.parseColor("#999999"));
                tv_all.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.view_root:
                dismiss();
                break;
            default:
        }
    }


    private void initListener() {

        seekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The float thumb values are truncated to int, so 22.8 is shown and reported as
                // 22.
                tv_left.setText(String.valueOf((int)leftValue));
                tv_right.setText(String.valueOf((int)rightValue));
                // The labels update even with no handler; the callback fires only once setListener
                // has been called.
                if (myclick !=null){
                    myclick.seekbar((int)leftValue,(int)rightValue);

                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // Every tappable view shares this class's onClick, which tells them apart by view id.
        tv_school.setOnClickListener(this);
        tv_man.setOnClickListener(this);
        tv_girl.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        bt_left.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        view_root.setOnClickListener(this);
        item_img_delete.setOnClickListener(this);
    }

    /**
     * seekbar fires on every range change, not only at confirm. exam carries no values, so the
     * handler must keep what the earlier calls reported.
     */
    public interface MyClick{
        void seekbar(int minage,int maxage);//单独回调范围
        void delete_school();
        void toSchool();//跳转院校页面
        void exam();//确认筛选
        void sex(int sex);//设置性别
        void clear();//清除筛选
    }

  

}
