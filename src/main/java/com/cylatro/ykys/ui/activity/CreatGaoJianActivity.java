/*
 * A form that sends a title and body through uploadmanuscript after checking their lengths, plus a
 * popup that the img_what icon opens over the form. initView inflates the popup content and builds
 * the PopupWindow first, because initListener attaches the close listener to a view inside that
 * popup. Opening the popup calls lightOff, and every way it is dismissed calls lightOn through the
 * dismiss listener.
 */
package com.cylatro.ykys.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;

import io.reactivex.functions.Consumer;

public class CreatGaoJianActivity extends BaseSwipebackActivity {

    /**
     * Created in initView with wrap-content size and focusable set to true, and shown centred over
     * root_view.
     */
    private PopupWindow popupWindow;
    private View view;

    private LinearLayout root_view;
    private ImageView img_what;
    private TextView title_right_tv;

    private ImageView img_close;
    private EditText ed_title;
    private EditText ed_content;
    private ImageView title_left_img;

    @Override
    protected int getLayout() {
        return R.layout.activity_creat_gaojian;
    }

    @Override
    protected void initView() {
        view = View.inflate(mContext, R.layout.dialog_gaojian, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        root_view = findViewById(R.id.root_view);
        img_what = findViewById(R.id.img_what);
        title_right_tv = findViewById(R.id.title_right_tv);
        // img_close is found in the inflated popup view, not in the activity layout.
        img_close = view.findViewById(R.id.img_close);
        ed_title = findViewById(R.id.ed_title);
        ed_content = findViewById(R.id.ed_content);
        title_left_img = findViewById(R.id.title_left_img);

    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListener() {
        img_what.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            lightOff();
                                            popupWindow.showAtLocation(root_view, Gravity.CENTER, 0, 0);
                                        }
                                    }
        );
        // Putting lightOn in the dismiss listener, rather than in the close button, restores the
        // screen however the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        title_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The title is checked before the body, so with both invalid only the title message appears,
     * and no request is sent unless both pass.
     */
    private void post() {
        String title = ed_title.getText().toString().trim();
        String content = ed_content.getText().toString().trim();
        // Length is measured after trim. Example: " a " becomes "a", length 1, so it is rejected,
        // while a 15-character title passes and a 16-character title fails.
        if (title.length()>=2 && title.length()<=15){
            // The body must be 2 to 500 characters after trimming; the bounds are inclusive.
            if (content.length()>=2&&content.length()<=500){
                DataManager.getInstance().uploadmanuscript(App.getInstance().getUser_2().getToken().getToken(),
                        title,content)
                        .subscribe(new Consumer<ApiBean>() {
                            @Override
                            public void accept(ApiBean apiBean) throws Exception {
                                // Only status 0 shows the toast and closes the screen. Any other
                                // status leaves the form open with no message.
                                if (apiBean.getStatus()==0){
                                    Toast.makeText(mContext, "上传成功，请等待管理员审核!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A network or parse error shows a retry toast and keeps the form
                                // open with its text.
                                Toast.makeText(mContext, "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });


            }else{
                Toast.makeText(mContext, "正文不可小于2字或者大于500字", Toast.LENGTH_SHORT).show();
            }


        }else {
            Toast.makeText(mContext, "标题不可小于2字或者大于15字", Toast.LENGTH_SHORT).show();

        }





    }
}
