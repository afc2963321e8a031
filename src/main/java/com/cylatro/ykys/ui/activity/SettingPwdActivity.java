/*
 * Lets the user choose a new password by typing it twice, with an eye icon beside each field that
 * switches it between masked and plain text. The layout comes from getLayout, views are bound in
 * initView, both fields are masked in initData, and initListener wires the back arrow, the two
 * toggles and the submit button. Submitting trims both entries and requires both to be non-empty
 * and equal. It then calls setpwd, which sends the second entry with the logged-in user's token
 * and closes the screen once the server answers with status 0.
 */
package com.cylatro.ykys.ui.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

public class SettingPwdActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    private EditText ed_pwd1;
    private EditText ed_pwd2;
    private ImageView img_see1;
    private ImageView img_see2;
    private Button bt_setting;
    /**
     * Trimmed copies of the two fields, captured on each submit tap; setpwd reads str_pwd2 from
     * here rather than from the view.
     */
    private String str_pwd1;
    private String str_pwd2;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        ed_pwd1 = findViewById(R.id.ed_pwd1);
        ed_pwd2 = findViewById(R.id.ed_pwd2);
        img_see1 = findViewById(R.id.img_see1);
        img_see2 = findViewById(R.id.img_see2);
        bt_setting = findViewById(R.id.bt_setting);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv("设置密码");
        see1 = true;
        see2 = true;
        // Both fields start masked, so see1 and see2 start as true and the first tap shows the text.
        ed_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ed_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * True means the matching field is currently masked. Each toggle listener flips its own flag
     * together with the input type and icon, so the flag and the field stay in step.
     */
    private boolean see1, see2;

    @Override
    protected void initListener() {
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightImg() {

            }

            @Override
            public void rightText() {

            }
        });
        bt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means leading or trailing spaces are ignored: " abc" and "abc " both
                // become "abc" and count as a match, and a field holding only spaces counts as
                // empty.
                str_pwd1 = ed_pwd1.getText().toString().trim();
                str_pwd2 = ed_pwd2.getText().toString().trim();
                if (str_pwd1 != null && !str_pwd1.equals("")
                        && str_pwd2 != null && !str_pwd2.equals("")) {
                    // Only identical entries reach setpwd; otherwise a toast asks the user to make
                    // both passwords the same and the screen stays open.
                    if (str_pwd1.equals(str_pwd2)) {
                        setpwd();
                    } else {
                        Toast.makeText(mContext, "请确认密码相同", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_see1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A masked field switches to the visible-password variation and shows the
                // img_no_see icon; the else branch restores the password variation and the
                // img_can_see icon.
                if (see1) {
                    img_see1.setImageResource(R.mipmap.img_no_see);
                    ed_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    see1 = false;
                } else {
                    img_see1.setImageResource(R.mipmap.img_can_see);
                    ed_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    see1 = true;
                }

            }
        });
        img_see2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (see2) {
                    img_see2.setImageResource(R.mipmap.img_no_see);
                    ed_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    see2 = false;
                } else {
                    img_see2.setImageResource(R.mipmap.img_can_see);
                    ed_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    see2 = true;
                }
            }
        });
    }

    private void setpwd() {
        // str_pwd2 is sent because by this point it equals str_pwd1, and the token comes from the
        // current user held by App. Only status 0 produces the success toast and closes the
        // activity; any other outcome leaves the screen as it is.
        DataManager.getInstance()
                .setpwd(App.getInstance().getUser_2().getToken().getToken(), str_pwd2)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        if (apiBean.getStatus() == 0) {
                            Toast.makeText(mContext, "密码设置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
