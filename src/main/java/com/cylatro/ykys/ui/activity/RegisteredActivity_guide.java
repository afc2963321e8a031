/*
 * Runs the middle stage of sign-up as three panels shown one after another on one screen: a first
 * step with no input, then sex and birthday, then region. As soon as the screen starts, it sends
 * the registration bean from the previous screen to the server and stores the returned token back
 * into that bean. Meanwhile a worker thread parses the province, city and district JSON into three
 * parallel lists for the region picker, and a location result may fill in the region first. The
 * last button moves on only once a region is set and registration has succeeded. It then passes
 * the completed bean to one of two direction screens, chosen by people_type.
 */
package com.cylatro.ykys.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.RxPermissions;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseActivity;
import com.cylatro.ykys.bean.AreaBean;
import com.cylatro.ykys.bean.CityBean;
import com.cylatro.ykys.bean.MyCityBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostRegisterBean;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.GetJsonDataUtil;
import com.cylatro.ykys.utils.MapUtil;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class RegisteredActivity_guide extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    private RadioButton rb_man, rb_woman;
    private LinearLayout root_view_1, root_view_2, root_view_3;
    private Button root_view_1_bt, root_view_2_bt, root_view_3_bt, root_view_back_bt;
    /**
     * Registration data handed over by the previous screen; register() sends it as received, and
     * the last step adds sex, birthday, region and codes before forwarding it.
     */
    private PostRegisterBean postbean;
    /**
     * Numeric parts of the chosen birthday, parsed from the same yyyy-MM-dd string that builds
     * str_birthday.
     */
    private int mYear, mMonth, mDay;
    private TimePickerView pvTime;
    private TextView tv_data;
    /**
     * str_sex is "1" for man, "2" for woman and "" when neither is checked; str_birthday and
     * str_area use "" to mean not chosen yet, and onClick tests for that.
     */
    private String str_sex, str_birthday, str_area;
    /**
     * The picker fills all three codes; a location result fills only the city code and clears the
     * other two.
     */
    private String str_code_province, str_code_city, str_code_area;

    private BaseDialog baseDialog;//一次选择，不可修改提示
    private UserBean userBean;
    private int people_type; //1：学生，2：老师

    private RxPermissions rxPermissions;
    private MapUtil mapUtil;

    //获取地区相关
    private List<MyCityBean> provinceList = new ArrayList<>();
    /**
     * Parallel to provinceList: cityList.get(p) holds the cities of province p, and
     * areaList.get(p).get(c) holds the districts of city c in that province, so one set of picker
     * indexes addresses all three.
     */
    private List<ArrayList<CityBean>> cityList = new ArrayList<>();
    private List<ArrayList<ArrayList<AreaBean>>> areaList = new ArrayList<>();

    /**
     * MSG_LOAD_DATA starts the parsing thread and MSG_LOAD_SUCCESS marks the lists ready; both are
     * handled on the main thread by mHandler.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    private Thread thread;
    /**
     * Set only by mHandler after initNewData finishes; tv_3_city opens the picker only when this
     * is true.
     */
    private boolean isLoaded = false;
    private boolean isLoation = true;
    private boolean isFirst = false;
    private TextView tv_3_city;

    /**
     * Starts at 1, so the first press of the step-two button only shows the warning; either dialog
     * button sets 2, and later presses validate and advance.
     */
    private int type_dialog = 1;//1:默认弹窗提醒，2：可以选择

    /**
     * Kept so onDestroy can cancel the request and step three can tell whether a request is still
     * running; isRegistered turns true only in the success callback.
     */
    private Disposable registerDisposable;
    private boolean isRegistered = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_registered_guide;
    }

    @Override
    protected void initView() {
        postbean = getIntent().getParcelableExtra("postbean");
        // Defaults to 0 when the extra is missing; any value other than 1 later leads to
        // RegisteredActivity_direction2.
        people_type = getIntent().getIntExtra("people_type", 0);

        titleView = findViewById(R.id.titleView);
        root_view_1 = findViewById(R.id.root_view_1);
        root_view_2 = findViewById(R.id.root_view_2);
        root_view_3 = findViewById(R.id.root_view_3);

        root_view_1_bt = findViewById(R.id.root_view_1_bt);
        root_view_2_bt = findViewById(R.id.root_view_2_bt);
        root_view_3_bt = findViewById(R.id.root_view_3_bt);
        root_view_back_bt = findViewById(R.id.root_view_back_bt);

        tv_data = findViewById(R.id.tv_data);
        tv_3_city = findViewById(R.id.tv_3_city);

        rb_man = findViewById(R.id.rb_man);
        rb_woman = findViewById(R.id.rb_woman);

        root_view_1.setVisibility(View.VISIBLE);
        // Must start as "" rather than null, because onClick calls equals("") on both.
        str_birthday = "";
        str_area = "";

        mapUtil = MapUtil.getInstance(mContext);//首次定位
        rxPermissions = new RxPermissions(this);//权限申请

        // Builds pvTime now so that tapping tv_data can call show() on it.
        initDate();
    }

    @Override
    protected void initData() {

        baseDialog = new BaseDialog(mContext);
        baseDialog.setTitle("选择性别后不可更改");

        titleView.setLineVisibility(8);
        // Parsing is moved off the main thread: the handler starts the worker, and the worker
        // reports back with MSG_LOAD_SUCCESS.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);//解析省市区数据

        // The request uses the bean as received, before sex, birthday and region are collected;
        // those are set on the bean only when step three moves on.
        register();//注册
    }

    @Override
    protected void initListener() {
        root_view_1_bt.setOnClickListener(this);
        root_view_2_bt.setOnClickListener(this);
        root_view_3_bt.setOnClickListener(this);
        root_view_back_bt.setOnClickListener(this);

        tv_data.setOnClickListener(this);
        tv_3_city.setOnClickListener(this);

        // Only a network-type fix fills the region; any other location type shows the failure
        // hint, so the user taps to pick a region by hand.
        mapUtil.setonLocationListener(new MapUtil.OnLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                hideLoading();
                Log.i("TAG", "定位结果：" + bdLocation.getLocType());

                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    String str_addr = bdLocation.getAddrStr();//获取完整的地址（中国北京市海淀区上地十街10号）
                    String str_country = bdLocation.getCountry();//获取国家（中国）
                    String str_province = bdLocation.getProvince();//获取省（北京市）
                    String str_city = bdLocation.getCity();//获取城市（北京市）
                    String str_area = bdLocation.getDistrict();//获取区或县（海淀区）
                    String str_street = bdLocation.getStreet();//获取街道（上地十街）
                    double latitude = bdLocation.getLatitude();//获取纬度
                    double longitude = bdLocation.getLongitude();//获取经度
                    String str_city_code = bdLocation.getCityCode();//AD-code

                    // A location result carries only a city code, so the province and district
                    // codes are cleared instead of keeping values from an earlier picker choice.
                    str_code_province = "";
                    str_code_city = str_city_code;
                    str_code_area = "";

                    // Qualified with the outer this because the local str_area declared above
                    // hides the field.
                    RegisteredActivity_guide.this.str_area = str_province + " " + str_city + " " + str_area;

                    tv_3_city.setText(str_province + " " + str_city + " " + str_area);

                    isFirst = true;

                    isLoation = true;
                } else {
                    tv_3_city.setText("定位失败,点击修改");
                    isLoation = false;
                }


            }
        });

        // Both buttons do the same thing: restore the background, close the dialog and unlock step
        // two.
        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                lightOn();
                baseDialog.dismiss();
                type_dialog = 2;
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                type_dialog = 2;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_view_1_bt:
                root_view_1.setVisibility(View.GONE);
                root_view_2.setVisibility(View.VISIBLE);
                break;
            case R.id.root_view_2_bt:
                // The first press only shows the warning that sex cannot be changed later; it does
                // not advance.
                if (type_dialog == 1) {
                    lightOff();
                    baseDialog.showPop(v);
                } else {
                    if (rb_man.isChecked()) {
                        str_sex = "1";
                    } else if (rb_woman.isChecked()) {
                        str_sex = "2";
                    } else {
                        str_sex = "";
                    }

                    // Both sex and birthday are required; for example, a birthday with no radio
                    // button checked leaves str_sex as "" and shows the toast.
                    if (str_sex.equals("") || str_birthday.equals("")) {
                        Toast.makeText(mContext, "请选择性别和生日", Toast.LENGTH_SHORT).show();
                    } else {
                        root_view_2.setVisibility(View.GONE);
                        root_view_3.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.root_view_3_bt:
                if (str_area.equals("")) {
                    Toast.makeText(mContext, "请选择您的地址", Toast.LENGTH_SHORT).show();
                } else if (!isRegistered) {
                    Toast.makeText(mContext, "注册未完成，请稍候", Toast.LENGTH_SHORT).show();
                    // A new request starts only when none is active, so repeated taps do not send
                    // duplicate registrations.
                    if (registerDisposable == null || registerDisposable.isDisposed()) {
                        register();
                    }
                } else {
                    postbean.setSex(str_sex);
                    postbean.setBirthdayString(str_birthday);
                    postbean.setRegion(str_area);
                    postbean.setProvince(str_code_province);
                    postbean.setCity(str_code_city);
                    postbean.setArea(str_code_area);

                    // people_type 1 goes to RegisteredActivity_direction; every other value,
                    // including the default 0, goes to RegisteredActivity_direction2.
                    if (people_type == 1) {
                        startActivity(new Intent(mContext, RegisteredActivity_direction.class)
                                .putExtra("postbean", postbean));
                    } else {
                        startActivity(new Intent(mContext, RegisteredActivity_direction2.class)
                                .putExtra("postbean", postbean));
                    }

                    // Closing this screen means back navigation from the next step does not return
                    // to it.
                    finish();
                }
                break;
            case R.id.root_view_back_bt:
                finish();
                break;
            case R.id.tv_data:
                pvTime.show();
                break;
            case R.id.tv_3_city:
                // The picker indexes all three lists, so it opens only after initNewData has
                // finished building them.
                if (isLoaded) {
                    showPickerView();
                } else {
                    Toast.makeText(mContext, "地区数据加载中，请稍候", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initDate() {
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // getTime returns yyyy-MM-dd. For example, "2001-03-09" splits into 2001, 03 and
                // 09, which gives str_birthday "2001年03月09日" and mMonth 3.
                String[] times = getTime(date).split("-");
                str_birthday = times[0] + "年" + times[1] + "月" + times[2] + "日";
                tv_data.setText(str_birthday);

                mYear = Integer.parseInt(times[0]);
                mMonth = Integer.parseInt(times[1]);
                mDay = Integer.parseInt(times[2]);
            }
        })
                .setTitleText("选择日期")
                .build();
    }


    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // A second MSG_LOAD_DATA does nothing once the thread exists, so the lists are
                    // not built twice.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initNewData();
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

    /**
     * Runs on the worker thread. It parses the JSON, saves the province list, then fills cityList
     * and areaList in the same order as provinceList.
     */
    private void initNewData() {
        String JsonData = new GetJsonDataUtil().getJson(this, "city.json");
        ArrayList<MyCityBean> jsonBean = parsenewData(JsonData);

        provinceList = jsonBean;

        Gson gson = new Gson();
        // The parsed province list is also stored as JSON through SPUtils under the key
        // "province".
        SPUtils.saveString(mContext, "province", gson.toJson(provinceList));

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省
            ArrayList<CityBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<AreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                CityBean cityBean = jsonBean.get(i).getCityList().get(c);
                CityList.add(cityBean);

                ArrayList<AreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加一个空字符串，否则会出现该省份没有一个城市的地区数据
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city with no districts gets one placeholder with an empty name and code
                    // "0", so index 0 is always valid; picking it makes str_area end with a space
                    // and an empty district name.
                    AreaBean areaBean = new AreaBean("", "0");
                    City_AreaList.add(areaBean);
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }

                Province_AreaList.add(City_AreaList);//添加数据
            }

            cityList.add(CityList);
            areaList.add(Province_AreaList);
        }

        // Sent even when parsing returned nothing, so isLoaded becomes true with whatever lists
        // were built.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /*
     * 解析新省市区数据
     * */
    public ArrayList<MyCityBean> parsenewData(String result) {//Gson 解析
        // Each array element is mapped to MyCityBean by Gson. On any exception, the entries parsed
        // so far are returned (empty if the array itself failed) and MSG_LOAD_FAILED is posted.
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


    private void showPickerView() {
        // options1 to options3 index the parallel lists from initNewData. The picker is opened
        // only after parsing completes, so those lists are fully built.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Names are joined by single spaces into the display text; the codes are kept
                // separately for the bean.
                str_area = provinceList.get(options1).getName() + " " +
                        cityList.get(options1).get(options2).getName() + " " +
                        areaList.get(options1).get(options2).get(options3).getName();

                str_code_province = provinceList.get(options1).getCode();
                str_code_city = cityList.get(options1).get(options2).getCode();
                str_code_area = areaList.get(options1).get(options2).get(options3).getCode();

                Log.i("TAG", "str_code_province:" + str_code_province);
                Log.i("TAG", "str_code_city:" + str_code_city);
                Log.i("TAG", "str_code_area:" + str_code_area);

                tv_3_city.setText(str_area);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(provinceList, cityList, areaList);
        pvOptions.show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared so that later location callbacks do not reach this finished
        // screen.
        mapUtil.setonLocationListener(null);

        if (mHandler != null) {
            // Drops pending messages such as a late MSG_LOAD_SUCCESS from the worker.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (registerDisposable != null) {
            // Cancels an unfinished registration so its callbacks do not touch this destroyed
            // screen.
            registerDisposable.dispose();
        }
    }

    /**
     * Called from initData and again from step three after a failure. On success it copies the
     * nested token into postbean and sets isRegistered; on error it shows the message and leaves
     * isRegistered false, so the next step-three press retries.
     */
    private void register() {

        showLoading();
        registerDisposable = DataManager.getInstance().register(postbean).subscribe(new Consumer<UserBean>() {
            @Override
            public void accept(UserBean userBean) throws Exception {
                hideLoading();
                postbean.setToken(userBean.getToken().getToken());
                isRegistered = true;

                Log.i("TAG", "注册成功！！！！！！！！！！！！！！");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


}
