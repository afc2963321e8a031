/*
 * Loads one itinerary entry (行程), identified by the "id" extra, and lets the user change its text.
 * initInfo fetches the entry with the user's token and fills the read-only school, date, time and
 * reminder views along with the editable text. The title bar's right-hand text "修改" calls
 * editStroke, which sends the new content to the server. On success it returns that content to the
 * caller as the "content" extra with RESULT_OK and closes.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.StrokeInfoBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;

import io.reactivex.functions.Consumer;

/**
 * @Description:编辑行程
 */

public class EditStrokeActivity extends BaseSwipebackActivity {
    private TitleView titleView;
    private EditText editText;
    private TextView tv_school,tv_date,tv_time,tv_prompt;
    private int id;
    private String str_content;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_stroke;
    }
    @Override
    protected void initView() {
        // Defaults to 0 when the launching intent has no "id" extra, and that 0 is then used in
        // both requests.
        id=getIntent().getIntExtra("id",0);
        titleView = findViewById(R.id.titleView);
        editText = findViewById(R.id.ed_text);
        tv_school=findViewById(R.id.tv_school);
        tv_date=findViewById(R.id.tv_date);
        tv_time=findViewById(R.id.tv_time);
        tv_prompt=findViewById(R.id.tv_prompt);
    }
    @Override
    protected void initData() {
        titleView.setRightTvVisibility(View.VISIBLE);
        titleView.setRightTv("修改");
        initInfo();
    }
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
                editStroke();
            }
        });
    }

    private void initInfo(){
        // A failed load is ignored, so the views keep their layout defaults and editing stays
        // possible.
        DataManager.getInstance().getStrokeInfo(App.getInstance().getUser_2().getToken().getToken(),id)
            .subscribe(new Consumer<StrokeInfoBean>() {
                @Override
                public void accept(StrokeInfoBean strokeInfoBean) throws Exception {
                    // Combines college name and major with a single space, for example "X Y".
                    tv_school.setText(strokeInfoBean.getCollegeName()+" "+strokeInfoBean.getMajor());
                    tv_date.setText(strokeInfoBean.getDate());
                    tv_time.setText(strokeInfoBean.getTime());
                    tv_prompt.setText(getRemind(strokeInfoBean.getRemind()));
                    editText.setText(strokeInfoBean.getContent());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
    }

    /**
     * Maps the server's reminder codes "0" to "4" to labels; for example, "3" gives "提前1天" (one
     * day ahead), and any other code gives an empty string. It calls equals on the code, so remind
     * must not be null.
     */
    private String getRemind(String remind){
        return remind.equals("0")?"不提醒":remind.equals("1")?"提前1小时":
                remind.equals("2")?"提前2小时":remind.equals("3")?"提前1天":
                        remind.equals("4")?"提前2天":"";
    }
    private void editStroke(){
        str_content=editText.getText().toString().trim();
        // Rejects text that is empty after trimming, so whitespace alone counts as no content.
        if (TextUtils.isEmpty(str_content)||str_content.equals("")){
            Toast.makeText(mContext,"请输入行程内容",Toast.LENGTH_SHORT).show();
        }else {
            // The id is sent as a string here, while the load request passes it as an int.
            DataManager.getInstance().editStroke(App.getInstance().getUser_2().getToken().getToken(),String.valueOf(id),str_content)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent();
                            intent.putExtra("content",str_content);
                            // Hands the trimmed text back so the calling screen can update its
                            // entry without reloading it.
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
