/*
 * Collects a name, phone, WeChat and QQ contact, a picked region and a picked institution
 * category, and submits them as a request for help finding an institution. initData fills two
 * pickers: a province/city/district picker parsed from city.json through GetJsonDataUtil, and a
 * one-level picker filled from DataManager.getSpecialty. Picker callbacks store the chosen region
 * text in str_area and the chosen category code in str_institution, and post() reads those fields
 * together with the four text inputs. The one-level picker pvOptions is built in initListener, so
 * both the getSpecialty success callback and the institution button depend on it already existing.
 */
package com.cylatro.ykys.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.AreaBean;
import com.cylatro.ykys.bean.CityBean;
import com.cylatro.ykys.bean.HomeNewsBean;
import com.cylatro.ykys.bean.Minute;
import com.cylatro.ykys.bean.MyCityBean;
import com.cylatro.ykys.bean.postbean.PostInsitutionBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.GetJsonDataUtil;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * work：查找机构
 */

public class FindInstitutionActivity extends BaseSwipebackActivity implements View.OnClickListener {

    //标题栏
    private TitleView titleView;
    //姓名
    private EditText ed_name;
    //手机号
    private EditText ed_phone;
    //微信
    private EditText ed_weixin;
    //qq
    private EditText ed_qq;
    //城市
    private TextView tv_city;
    //机构
    private TextView tv_institution;
    //提交
    private TextView tv_post;
    /**
     * Code of the category chosen in pvOptions; it stays null until a choice is confirmed, and
     * post() sends it as it is.
     */
    private String str_institution;

    //机构
    private LinearLayout bt_institution;
    //选择城市
    private LinearLayout bt_city;
    //整体
    private RelativeLayout foot_view;
    //城市
    private String str_area;
    /**
     * Province, city and district codes are set together by the region picker; here they are only
     * written to the log, while str_area carries the region into the request.
     */
    private String str_code_area;
    private String str_code_city;
    private String str_code_province;


    @Override
    protected int getLayout() {
        return R.layout.activity_institution_find;
    }

    @Override
    protected void initView() {
        foot_view = findViewById(R.id.foot_view);
        titleView = findViewById(R.id.titleView);
        ed_name = findViewById(R.id.ed_name);
        ed_phone = findViewById(R.id.ed_phone);
        ed_weixin = findViewById(R.id.ed_weixin);
        ed_qq = findViewById(R.id.ed_qq);
        tv_city = findViewById(R.id.tv_city);
        tv_institution = findViewById(R.id.tv_institution);
        tv_post = findViewById(R.id.tv_post);
        bt_institution = findViewById(R.id.bt_institution);
        bt_city = findViewById(R.id.bt_city);
        titleView.setTitleTv("帮你找机构");
    }

    @Override
    protected void initData() {
        //省市区选择器数据
        initCity();
        //机构
        initSpecialty();
    }

    /**
     * Message codes for mHandler: MSG_LOAD_DATA starts a parse thread, initCity sends
     * MSG_LOAD_SUCCESS when it finishes, and parsenewData sends MSG_LOAD_FAILED on a parse error.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Institution categories in picker order; the index the picker returns is looked up here, so
     * this must be the same list passed to pvOptions.setPicker.
     */
    private List<Minute> mlist1 = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作，解析省市区数据
                                initCity();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

            }
        }
    };

    private Thread thread;

    /**
     * Requests the category list with "0" and a null second argument, turns each HomeNewsBean into
     * a Minute and hands the list to pvOptions with the first entry preselected; on error only a
     * toast is shown and the picker keeps whatever mlist1 holds.
     */
    private void initSpecialty() {

        DataManager.getInstance().getSpecialty("0", null)
                .subscribe(new Consumer<List<HomeNewsBean>>() {
                    @Override
                    public void accept(List<HomeNewsBean> BeenList) throws Exception {

                        for (HomeNewsBean homeNewsBeen : BeenList) {
                            mlist1.add(new Minute(homeNewsBeen.getValue(), homeNewsBeen.getKey(), 0));
                        }

                        // pvOptions is assigned in initListener, so it must be set before this
                        // response arrives.
                        pvOptions.setPicker(mlist1);//一级选择器
                        pvOptions.setSelectOptions(0);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "机构列表加载失败,请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                });


    }

    @Override
    protected void initListener() {

        bt_city.setOnClickListener(this);
        bt_institution.setOnClickListener(this);
        tv_post.setOnClickListener(this);

        pvOptions = new OptionsPickerBuilder(FindInstitutionActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // Guards against an index outside mlist1, for example when the picker is confirmed
                // while mlist1 is still empty because the request failed.
                if (options1 < 0 || options1 >= mlist1.size()) {
                    return;
                }
                Minute areaBean = mlist1.get(options1);
                tv_institution.setText(areaBean.getName());
                str_institution = areaBean.getCode();

            }
        }).build();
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

    }

    private OptionsPickerView pvOptions;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_post:
                post();
                break;

            case R.id.bt_city:

                // Hides the soft keyboard first so it does not cover the picker that opens next.
                hideKeyboard(foot_view);
                showPickerView();
                break;

            case R.id.bt_institution:
                hideKeyboard(foot_view);
                pvOptions.show();
                break;
        }
    }

    //提交
    private void post() {

        // No field is checked here: blank strings are sent, and str_area or str_institution go out
        // as null if their picker was never confirmed.
        String name = ed_name.getText().toString().trim();
        String phone = ed_phone.getText().toString().trim();
        String qq = ed_qq.getText().toString().trim();
        String wx = ed_weixin.getText().toString().trim();

        PostInsitutionBean postInsitutionBean = new PostInsitutionBean();
        postInsitutionBean.setRealName(name);
        postInsitutionBean.setCity(str_area);
        postInsitutionBean.setSpecialityId(str_institution);
        postInsitutionBean.setMobile(phone);
        postInsitutionBean.setWx(wx);
        postInsitutionBean.setQq(qq);


        // The token comes from App.getInstance().getUser_2(); status 0 shows a success toast and
        // closes the screen, and any other status shows the server's msg.
        DataManager.getInstance().findInstitution(postInsitutionBean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {


                        if (apiBean.getStatus() == 0) {

                            Toast.makeText(mContext, "提交成功,请耐心等待工作人员联系您", Toast
                                    .LENGTH_SHORT).show();
                            finish();

                        } else {

                            Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();


                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "提交失败,请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                });


    }

    //显示选择省市区
    private void showPickerView() {

        // A new picker is built on every click and kept in a local variable that shares the
        // field's name but is separate from it, so each opening starts from the default selection.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(FindInstitutionActivity.this, new OnOptionsSelectListener() {
            // The three wheel indices address provinceList, cityList and areaList in parallel:
            // options (2, 0, 3) takes province 2, its city 0 and that city's district 3. str_area
            // joins the three names with single spaces, so for a city with only the blank padding
            // district it ends in a trailing space.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                str_area = provinceList.get(options1).getName() +
                        " " + cityList.get(options1).get(options2).getName() +
                        " " + areaList.get(options1).get(options2).get(options3).getName();
                str_code_province = provinceList.get(options1).getCode();
                str_code_city = cityList.get(options1).get(options2).getCode();
                str_code_area = areaList.get(options1).get(options2).get(options3).getCode();

                Log.i("TAG", "str_code_province:" + str_code_province);
                Log.i("TAG", "str_code_city:" + str_code_city);
                Log.i("TAG", "str_code_area:" + str_code_area);
                tv_city.setText(str_area);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // The three lists must line up index by index, which initCity ensures by padding cities
        // that have no districts.
        pvOptions.setPicker(provinceList, cityList, areaList);//三级选择器
        pvOptions.show();
    }

    //城市集合
    private List<MyCityBean> provinceList = new ArrayList<>();
    private List<ArrayList<CityBean>> cityList = new ArrayList<>();
    private List<ArrayList<ArrayList<AreaBean>>> areaList = new ArrayList<>();

    /**
     * Set to true by mHandler once initCity has sent MSG_LOAD_SUCCESS.
     */
    private boolean isLoaded = false;

    /**
     * Parses city.json, saves the province list as JSON under the key "province" through SPUtils,
     * then builds the second- and third-level lists so that they mirror provinceList by index. It
     * runs on whichever thread calls it; initData calls it directly.
     */
    private void initCity() {
        String JsonData = new GetJsonDataUtil().getJson(FindInstitutionActivity.this, "city.json");//获取json文件数据

        ArrayList<MyCityBean> jsonBean = parsenewData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        provinceList = jsonBean;
        Gson gson = new Gson();
        SPUtils.saveString(mContext, "province", gson.toJson(provinceList));
        /**
         * 添加城市数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<CityBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<AreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有市
                CityBean cityBean = jsonBean.get(i).getCityList().get(c);
                CityList.add(cityBean);//添加城市
                ArrayList<AreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时添加一个空地区，保持三级选项长度一致
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // The placeholder has name "" and code "0", so picking it gives str_code_area
                    // "0".
                    AreaBean areaBean = new AreaBean("", "0");
                    City_AreaList.add(areaBean);
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }//添加该城市所有地区数据
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            // cityList and areaList are only appended to, so they line up with provinceList only
            // when this loop has run once.
            cityList.add(CityList);//添加城市数据
            areaList.add(Province_AreaList);//添加地区数据
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * Parses the JSON array one element at a time with Gson. On any exception it prints the stack
     * trace, sends MSG_LOAD_FAILED and returns the entries parsed so far, possibly none, in which
     * case initCity builds empty lists.
     */
    public ArrayList<MyCityBean> parsenewData(String result) {//Gson 解析
        ArrayList<MyCityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                MyCityBean entity = gson.fromJson(data.optJSONObject(i).toString(), MyCityBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Asks the input method service to hide the keyboard for the window holding the given view; if
     * the service is null, nothing happens.
     */
    public static void hideKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }


}
