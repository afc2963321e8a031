/*
 * Lets the user pick one of three identity types, highlighting the chosen tile by giving it the
 * "in" image and the other two the "no" image. The continue button forwards the registration bean.
 * Types 1 and 2 set the matching identity on the bean and open the guide screen with the same
 * people_type, while type 3 opens the institution screen with the bean as received. Each path
 * closes this screen.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylatro.ykys.R;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;

public class RegisteredActivity_type extends BaseActivity implements View.OnClickListener {

    private PostRegisterBean postbean;
    private Button bt_post;

    private RelativeLayout bt_1, bt_2, bt_3;
    private ImageView title_left_img, img_1, img_2, img_3;
    /**
     * Starts at 1 to match initData, which highlights the first tile, so continuing without a tap
     * chooses type 1.
     */
    private int type = 1;   //1：在读学生，2：执业医生，3：机构用户

    @Override
    protected int getLayout() {
        return R.layout.activity_registered_type;
    }

    @Override
    protected void initView() {
        // Must be present, because the continue button calls setters on it for types 1 and 2.
        postbean = getIntent().getParcelableExtra("postbean");

        title_left_img = findViewById(R.id.title_left_img);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);

        bt_1 = findViewById(R.id.bt_1);
        bt_2 = findViewById(R.id.bt_2);
        bt_3 = findViewById(R.id.bt_3);
        bt_post = findViewById(R.id.bt_post);
    }

    @Override
    protected void initData() {
        img_1.setImageResource(R.mipmap.img_type_bt_in);
        img_2.setImageResource(R.mipmap.img_type_bt_no);
        img_3.setImageResource(R.mipmap.img_type_bt_no);
    }

    @Override
    protected void initListener() {

        title_left_img.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_post.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_1:
                // Each tile case sets type and highlights exactly that tile while resetting the
                // other two.
                type = 1;
                img_1.setImageResource(R.mipmap.img_type_bt_in);
                img_2.setImageResource(R.mipmap.img_type_bt_no);
                img_3.setImageResource(R.mipmap.img_type_bt_no);
                break;
            case R.id.bt_2:
                type = 2;
                img_1.setImageResource(R.mipmap.img_type_bt_no);
                img_2.setImageResource(R.mipmap.img_type_bt_in);
                img_3.setImageResource(R.mipmap.img_type_bt_no);
                break;
            case R.id.bt_3:
                type = 3;
                img_1.setImageResource(R.mipmap.img_type_bt_no);
                img_2.setImageResource(R.mipmap.img_type_bt_no);
                img_3.setImageResource(R.mipmap.img_type_bt_in);
                break;
            case R.id.title_left_img:
                finish();
                break;
            case R.id.bt_post:

                // The guide screen uses people_type to choose the next step: 1 leads to
                // RegisteredActivity_direction, and 2 to RegisteredActivity_direction2.
                switch (type) {
                    case 1:
                        //学生信息
                        postbean.setIdentity(1);
                        startActivity(new Intent(mContext, RegisteredActivity_guide.class)
                                .putExtra("postbean", postbean)
                                .putExtra("people_type", 1));
                        finish();


                        break;
                    case 2:
                        //老师信息
                        postbean.setIdentity(2);
                        startActivity(new Intent(mContext, RegisteredActivity_guide.class)
                                .putExtra("postbean", postbean)
                                .putExtra("people_type", 2));
                        finish();

                        break;
                    case 3:
                        //机构信息
                        startActivity(new Intent(mContext, ImInstitutionActivity.class)
                                .putExtra("postbean", postbean));
                        finish();
                        break;
                }
                break;
        }
    }
}
