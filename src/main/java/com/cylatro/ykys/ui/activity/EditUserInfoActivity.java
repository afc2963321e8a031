/*
 * Shows the signed-in user's profile, read from App.getInstance().getUser_2(), and lets each field
 * be edited through option pickers, a date picker, the PictureSelector gallery or child
 * activities. Every edit sends one field through setUserInfo with all other arguments null. When
 * the server replies, the returned UserBean is stored in SPUtils and App, and initUser redraws the
 * rows. Region data is parsed from "city.json" on a worker thread started by an MSG_LOAD_DATA
 * message, and MSG_LOAD_SUCCESS then builds the region picker on the handler's thread. Grade and
 * direction are held as numeric codes, which helper methods map to labels and picker positions.
 */
package com.cylatro.ykys.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.suke.widget.SwitchButton;
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.AreaBean;
import com.cylatro.ykys.bean.CityBean;
import com.cylatro.ykys.bean.ClassBean;
import com.cylatro.ykys.bean.MyCityBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.config.OssManager;
import com.cylatro.ykys.ease.utils.DemoHelper;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.GetJsonDataUtil;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements View.OnClickListener so that all nine row buttons are routed through the single
 * onClick switch, keyed on view id.
 */
public class EditUserInfoActivity extends BaseSwipebackActivity implements View.OnClickListener {

    private TitleView titleView;
    private ImageView user_avatar;
    private TextView user_name, user_sex, user_birthday, user_region, user_grade, user_direction, user_academy, user_autograph;
    private RelativeLayout bt_avatar, bt_name, bt_sex, bt_birthday, bt_region, bt_grade, bt_direction, bt_academy, bt_autograph;
    /**
     * pickerView_are stays null until showPickerView runs after the region parse finishes, which
     * is why the region click checks it first.
     */
    private OptionsPickerView pickerView_sex, pickerView_are, pickerView_direction, pickerView_class;
    private TimePickerView pvTime;
    private List<LocalMedia> selectList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * str_avatar receives the uploaded path, or "" on upload error; str_name mirrors the current
     * username so it can be handed to the name editor.
     */
    private String str_avatar, str_area, str_birthday, str_name, autograph;
    /**
     * These hold the codes picked last and are only passed to setUserInfo; the visible row text is
     * refreshed from the server reply in initUser.
     */
    private int int_sex, int_grade, int_direction, int_academy, int_gradeDetails;
    /**
     * Message codes for mHandler: MSG_LOAD_DATA starts the parse thread, MSG_LOAD_SUCCESS builds
     * the region picker, and MSG_LOAD_FAILED is posted by parsenewData when parsing throws.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * provinceList, cityList and areaList are parallel: index i in each refers to the same
     * province, and cityList.get(i).get(c) lines up with areaList.get(i).get(c), so the three
     * picker columns stay aligned.
     */
    private List<MyCityBean> provinceList = new ArrayList<>();
    private List<ArrayList<CityBean>> cityList = new ArrayList<>();//地区集合
    private List<ArrayList<ArrayList<AreaBean>>> areaList = new ArrayList<>();//地区集合

    /**
     * classList and nianjiList are parallel: nianjiList.get(i) holds the grades of
     * classList.get(i), and the grade picker relies on that pairing for its second column.
     */
    private List<ClassBean> classList = new ArrayList<>();//学段
    private List<ArrayList<AreaBean>> nianjiList = new ArrayList<>();//学校年级
    private SwitchButton switch_button;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    protected void initView() {

        titleView = findViewById(R.id.titleView);
        user_avatar = findViewById(R.id.user_avatar);
        user_name = findViewById(R.id.user_name);
        user_sex = findViewById(R.id.user_sex);
        user_birthday = findViewById(R.id.user_birthday);
        user_region = findViewById(R.id.user_region);
        user_grade = findViewById(R.id.user_grade);
        user_direction = findViewById(R.id.user_direction);
        user_academy = findViewById(R.id.user_academy);
        user_autograph = findViewById(R.id.user_autograph);
        bt_avatar = findViewById(R.id.bt_avatar);
        bt_name = findViewById(R.id.bt_name);
        bt_sex = findViewById(R.id.bt_sex);
        bt_birthday = findViewById(R.id.bt_birthday);
        bt_region = findViewById(R.id.bt_region);
        bt_grade = findViewById(R.id.bt_grade);
        bt_direction = findViewById(R.id.bt_direction);
        bt_academy = findViewById(R.id.bt_academy);
        bt_autograph = findViewById(R.id.bt_autograph);
        switch_button = findViewById(R.id.switch_button);

    }

    @Override
    protected void initData() {
        titleView.setTitleTv("个人资料");

        // Queues the region parse first; the handler then starts the worker thread while the rest
        // of initData runs.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        initUser();
        initPickerView();
    }

    /**
     * 初始化picker
     */
    private void initPickerView() {
        // The codes "1" and "2" match the test in initUser, where sex 1 shows 男 and every other
        // value shows 女.
        final List<AreaBean> mlist1 = new ArrayList<>();
        mlist1.add(new AreaBean("男", "1"));
        mlist1.add(new AreaBean("女", "2"));

        pickerView_sex = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                AreaBean bean = mlist1.get(options1);
                // The picked code is parsed to an int; for example, choosing 女 gives int_sex = 2,
                // which is then sent as the sex field.
                int_sex = Integer.parseInt(bean.getCode());
                // The label is set at once; initUser rewrites it from the server reply if the
                // update succeeds.
                user_sex.setText(bean.getName());

                setUserInfo(null, null, int_sex, null, null, null, null, null, null,null,null);
            }
        })
                .setTitleText("性别")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pickerView_sex.setPicker(mlist1);

        // 时间选择器
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // getTime formats as "yyyy-MM-dd", so splitting on "-" yields year, month and day,
                // and these are rejoined as yyyy年MM月dd日.
                String[] times = getTime(date).split("-");
                str_birthday = times[0] + "年" + times[1] + "月" + times[2] + "日";
                setUserInfo(null, null, null, str_birthday, null, null, null, null, null,null,null);
            }
        })
                .setTitleText("选择日期").build();


        //艺考方向
        final List<AreaBean> mlist2 = new ArrayList<>();
        // The codes 100, 200 and 300 are the same values that getdirection and
        // getdirectionPosition map back to these labels.
        mlist2.add(new AreaBean("传媒", "100"));
        mlist2.add(new AreaBean("音乐", "200"));
        mlist2.add(new AreaBean("美术", "300"));

        pickerView_direction = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                AreaBean bean = mlist2.get(options1);
                // For example, choosing 音乐 gives int_direction = 200; the row text is not set here
                // and changes only when initUser runs after success.
                int_direction = Integer.parseInt(bean.getCode());

                setUserInfo(null, null, null, null, null, null, null, int_direction, null,null,null);
            }
        })
                .setTitleText("艺考方向")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pickerView_direction.setPicker(mlist2);

        //年级
        initClass();
    }


    @Override
    protected void initListener() {
        bt_avatar.setOnClickListener(this);
        bt_name.setOnClickListener(this);
        bt_sex.setOnClickListener(this);
        bt_birthday.setOnClickListener(this);
        bt_region.setOnClickListener(this);
        bt_grade.setOnClickListener(this);
        bt_direction.setOnClickListener(this);
        bt_academy.setOnClickListener(this);
        bt_autograph.setOnClickListener(this);

        // Only the left icon acts, closing the screen; the right text and image handlers do
        // nothing.
        titleView.setonClickTitleListener(new TitleView.onClickTitleListener() {
            @Override
            public void leftImg() {
                finish();
            }

            @Override
            public void rightText() {
            }

            @Override
            public void rightImg() {
            }
        });

        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setNearby(isChecked);
            }
        });

    }

    /**
     * 是否允许附近的人发现
     */
    private void setNearby(final boolean isChecked) {
        // The loading indicator is hidden on both success and error, but the in-memory nearby flag
        // changes only on success.
        showLoading();
        DataManager.getInstance().setNearby(App.getInstance().getUser_2().getToken().getToken(),isChecked)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        // Only the cached user object in App is updated here; nothing is written
                        // to SPUtils.
                        App.getInstance().getUser_2().setNearby(isChecked);
                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_avatar:
                toPhoto();
                break;
            case R.id.bt_name:
                // Request code 111 is matched in onActivityResult, which reads the edited value
                // from the "name" extra.
                startActivityForResult(new Intent(mContext, EditUserNameActivity.class).putExtra("name", str_name), 111);
                break;
            case R.id.bt_sex:
                pickerView_sex.show();
                break;
            case R.id.bt_birthday:
                // When a birthday is stored, it is parsed with the "yyyy-MM-dd" pattern so that
                // the date picker opens on that day.
                if (App.getInstance().getUser_2().getBirthday()!=null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar=null ;
                    try {
                        Date date=sdf.parse(App.getInstance().getUser_2().getBirthday());
                        calendar= Calendar.getInstance();
                        calendar.setTime(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    pvTime.setDate(calendar);

                }

                pvTime.show();
                break;
            case R.id.bt_region:
                // While the worker thread is still parsing "city.json", a toast is shown instead
                // of the picker.
                if (pickerView_are != null) {
                    pickerView_are.show();
                } else {
                    Toast.makeText(mContext, "地区数据加载中，请稍候", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_grade:
                // Preselects the current grade by mapping code to label to index; for example,
                // grade 20 with details 22 gives "高中" → 1 and "高二" → 1. Unknown codes become ""
                // and fall back to 0.
                pickerView_class.setSelectOptions(getClassPosition(getClass(App.getInstance().getUser_2().getGrade())),
                        getgradePosition(gradeDetails(App.getInstance().getUser_2().getGradeDetails())));
                pickerView_class.show();
                break;
            case R.id.bt_direction:
                // The null check is required because getdirection compares an Integer with int
                // literals, and unboxing null would throw a NullPointerException.
                if (App.getInstance().getUser_2().getDirection()!=null){
                    pickerView_direction.setSelectOptions(getdirectionPosition(getdirection(App.getInstance().getUser_2().getDirection())));
                }
                pickerView_direction.show();
                break;
            case R.id.bt_academy:
                // Opens the school list with school_type 0; the result comes back under request
                // code 222 with "name" and "id" extras.
                startActivityForResult(new Intent(mContext,SchoolActivity.class).putExtra("school_type",0),222);
                break;
            case R.id.bt_autograph:
                // The current autograph is passed under the "name" key, but the result is read
                // back from the "autograph" extra under code 333.
                startActivityForResult(new Intent(mContext, EditUserAutographActivity.class)
                        .putExtra("name", App.getInstance().getUser_2().getAutograph()),333);
                break;
        }
    }

    /**
     * 初始化用户数据
     */
    private void initUser() {
        // Every row is drawn from the cached user, and this runs again after each successful
        // update so the screen matches the server's reply.
        ImageUtils.setCirclecrop(mContext, user_avatar, App.getInstance().getUser_2().getPortrait());
        str_name = App.getInstance().getUser_2().getUsername();
        user_name.setText(str_name);
        // Only a sex value of 1 shows 男; 2, 0 or any other value shows 女.
        user_sex.setText(App.getInstance().getUser_2().getSex() == 1 ? "男" : "女");
        user_birthday.setText(App.getInstance().getUser_2().getBirthday());
        user_region.setText(App.getInstance().getUser_2().getRegion());
        // For example, grade 30 with details 33 displays "大学 大三"; unrecognised codes map to empty
        // strings, leaving just the separating space.
        user_grade.setText(getClass(App.getInstance().getUser_2().getGrade()) + " " + gradeDetails(App.getInstance().getUser_2().getGradeDetails()));
        user_direction.setText(App.getInstance().getUser_2().getDirection() != null ?
                getdirection(App.getInstance().getUser_2().getDirection()) : "");

        user_academy.setText(App.getInstance().getUser_2().getAcademyName());
        user_autograph.setText(App.getInstance().getUser_2().getAutograph()!=null?App.getInstance().getUser_2().getAutograph():"");
        switch_button.setChecked(App.getInstance().getUser_2().isNearby());
    }

    //启动相册
    private void toPhoto() {
        // Opens the gallery for a single image, with the camera allowed and compression on, so
        // onActivityResult can upload the compressed path.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Uploads the local file through OssManager; on success the returned path becomes the new
     * portrait via setUserInfo, while on error only str_avatar is cleared and no request is sent.
     */
    private void upData(String path) {
        OssManager.getInstance().upload(path, new OssManager.OnUpListener() {
            @Override
            public void onSuccess(String filePath) {
                str_avatar = filePath;
                Log.i("TAG", "图片地址:" + str_avatar);
                setUserInfo(str_avatar, null, null, null, null, null, null, null, null,null,null);
            }

            @Override
            public void onError() {
                str_avatar = "";
            }
        });
    }

    /**
     * 修改用户资料，为null的字段不修改
     */
    private void setUserInfo(String portrait, String username, Integer sex, String birthday, String region,
                             Integer grade, Integer gradeDetails, Integer direction, Integer academy, Double score,String autograph) {
        // Every update is authorised with the current user's token and sends all eleven fields,
        // null meaning unchanged.
        DataManager.getInstance().setUserInfo(App.getInstance().getUser_2().getToken().getToken(), portrait, username,
                sex, birthday, region, grade, gradeDetails, direction, academy, score,autograph)
                .subscribe(new Consumer<UserBean>() {
                    @Override
                    public void accept(UserBean apiBean) throws Exception {


                        // Stores the updated user as JSON under "user" and sets the "isFrist" flag
                        // to 1 in SPUtils.
                        SPUtils.saveString(mContext, "user", gson.toJson(apiBean));
                        SPUtils.saveInt(mContext, "isFrist", 1);


                        App.getInstance().setUser(apiBean);
                        // Pushes the new portrait to DemoHelper's user profile manager so that it
                        // sees the same avatar.
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(App.getInstance().getUser_2().getPortrait());

                        initUser();
                        // The PictureSelector cache directory is cleared after every successful
                        // update, not only after an avatar change.
                        PictureFileUtils.deleteCacheDirFile(mContext);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a toast is shown; the cached user and rows stay as they
                        // were, though a row set directly, such as sex or school, keeps its new
                        // text.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen or gallery changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    String name = data.getStringExtra("name");
                    setUserInfo(null, name, null, null, null, null, null, null, null,null,null);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // Only the first selected item is used, and it is uploaded only when it was
                    // compressed; an uncompressed pick is not uploaded.
                    if (selectList.get(0).isCompressed()) {
                        upData(selectList.get(0).getCompressPath());
                    }

                    break;
                case 222:
                    String school = data.getStringExtra("name");
                    // The school id arrives as a String and is parsed to an int; a non-numeric
                    // value would throw NumberFormatException here.
                    int_academy = Integer.parseInt(data.getStringExtra("id"));
                    user_academy.setText(school);
                    setUserInfo(null, null, null, null, null, null, null, null, int_academy,null,null);

                    break;
                case 333:
                    String autograph = data.getStringExtra("autograph");
                    setUserInfo(null, null, null, null, null, null, null, null, null,null,autograph);
                    break;
            }
        }
    }

    /**
     * Formats the picked date as "yyyy-MM-dd" and logs its epoch millis; the onTimeSelect callback
     * splits this string.
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Holds the parse thread so that a repeated MSG_LOAD_DATA does not start a second parse.
     */
    private Thread thread;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        // initNewData runs on this worker thread, so the region lists are filled
                        // off the handler's thread and the picker is built only after
                        // MSG_LOAD_SUCCESS.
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
                    showPickerView();
                    break;
            }
        }
    };

    /**
     * Reads "city.json", parses it, saves the province list as JSON under "province", and then
     * builds the city and area levels by appending to cityList and areaList.
     */
    private void initNewData() {
        String JsonData = new GetJsonDataUtil().getJson(this, "city.json");
        ArrayList<MyCityBean> jsonBean = parsenewData(JsonData);
        provinceList = jsonBean;
        Gson gson = new Gson();
        SPUtils.saveString(mContext, "province", gson.toJson(provinceList));


        // For each province, builds that province's city list and the matching list of area lists,
        // one area list per city.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<CityBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<AreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的城市
                CityBean cityBean = jsonBean.get(i).getCityList().get(c);
                CityList.add(cityBean);//添加城市
                ArrayList<AreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃

                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city with a null or empty area list gets one ("", "0") placeholder so
                    // every city has a third-column entry; picking it leaves a trailing space in
                    // str_area.
                    AreaBean areaBean = new AreaBean("", "0");
                    City_AreaList.add(areaBean);
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }

                Province_AreaList.add(City_AreaList);//添加该省所有地区数据

            }

            /**
             * 添加城市数据
             */
            cityList.add(CityList);

            /**
             * 添加地区数据
             */
            areaList.add(Province_AreaList);
        }

        // Signals completion so that showPickerView runs on the handler's thread rather than the
        // worker thread.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Each array element is turned into a MyCityBean with Gson; if an exception occurs, the beans
     * parsed so far are returned and MSG_LOAD_FAILED is posted.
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
     * Builds the three-column region picker from the parallel lists; it is called only through
     * MSG_LOAD_SUCCESS.
     */
    private void showPickerView() {// 弹出选择器
        pickerView_are = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                str_area = provinceList.get(options1).getName()
                        + " " + cityList.get(options1).get(options2).getName()
                        + " " + areaList.get(options1).get(options2).get(options3).getName();
                setUserInfo(null, null, null, null, str_area, null, null, null, null,null,null);


            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pickerView_are.setPicker(provinceList, cityList, areaList);//三级选择器
    }


    /**
     * 初始化年级数据
     */
    private void initClass() {
        List<AreaBean> mlist1 = new ArrayList<>();
        mlist1.add(new AreaBean("初一", "11"));
        mlist1.add(new AreaBean("初二", "12"));
        mlist1.add(new AreaBean("初三", "13"));

        List<AreaBean> mlist2 = new ArrayList<>();
        mlist2.add(new AreaBean("高一", "21"));
        mlist2.add(new AreaBean("高二", "22"));
        mlist2.add(new AreaBean("高三", "23"));

        List<AreaBean> mlist3 = new ArrayList<>();
        mlist3.add(new AreaBean("大一", "31"));
        mlist3.add(new AreaBean("大二", "32"));
        mlist3.add(new AreaBean("大三", "33"));
        mlist3.add(new AreaBean("大四", "34"));

        classList.add(new ClassBean("初中", "10", mlist1));
        classList.add(new ClassBean("高中", "20", mlist2));
        classList.add(new ClassBean("大学", "30", mlist3));

        // The casts hold because mlist1, mlist2 and mlist3 were created as ArrayList instances.
        nianjiList.add(0, (ArrayList<AreaBean>) mlist1);//初中
        nianjiList.add(1, (ArrayList<AreaBean>) mlist2);//高中
        nianjiList.add(2, (ArrayList<AreaBean>) mlist3);//大学


        pickerView_class = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                int_grade = Integer.parseInt(classList.get(options1).getCode());
                // For example, options (1, 1) give int_grade 20 and int_gradeDetails 22, and both
                // are sent in one update.
                int_gradeDetails = Integer.parseInt(nianjiList.get(options1).get(options2).getCode());


                setUserInfo(null, null, null, null, null, int_grade, int_gradeDetails, null, null,null, null);
            }
        })
                .setTitleText("选择年级")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pickerView_class.setPicker(classList, nianjiList);
    }

    /**
     * Takes an int and so overloads rather than replaces Object.getClass(); it maps stage codes to
     * labels and returns "" for any other value.
     */
    private String getClass(int MyClass) {
        if (MyClass == 10) {
            return "初中";
        } else if (MyClass == 20) {
            return "高中";
        } else if (MyClass == 30) {
            return "大学";
        }
        return "";
    }

    /**
     * Turns a stage label into its column index; "" and unknown labels fall back to 0.
     */
    private int getClassPosition(String content) {
        switch (content) {
            case "初中":
                return 0;
            case "高中":
                return 1;
            case "大学":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Picks the group by the label's first character and then the row within it; "" or any
     * unmatched label gives 0.
     */
    private int getgradePosition(String content) {

        if (content.contains("初")) {
            switch (content) {
                case "初一":
                    return 0;
                case "初二":
                    return 1;
                case "初三":
                    return 2;
                default:
                    return 0;
            }

        } else if (content.contains("高")) {
            switch (content) {
                case "高一":
                    return 0;
                case "高二":
                    return 1;
                case "高三":
                    return 2;
                default:
                    return 0;
            }

        } else if (content.contains("大")) {
            switch (content) {
                case "大一":
                    return 0;
                case "大二":
                    return 1;
                case "大三":
                    return 2;
                case "大四":
                    return 3;
                default:
                    return 0;
            }

        } else {
            return 0;
        }
    }


    /**
     * Maps a direction label to its picker row, with "" or any unknown label giving 0.
     */
    private int getdirectionPosition(String content) {
        switch (content) {
            case "传媒":
                return 0;
            case "音乐":
                return 1;
            case "美术":
                return 2;
            default:
                return 0;
        }
    }


    /**
     * Maps a grade code to its label, for example 23 → 高三; any other value gives "".
     */
    private String gradeDetails(int MyClass) {
        if (MyClass == 11) {
            return "初一";
        } else if (MyClass == 12) {
            return "初二";
        } else if (MyClass == 13) {
            return "初三";
        } else if (MyClass == 21) {
            return "高一";
        } else if (MyClass == 22) {
            return "高二";
        } else if (MyClass == 23) {
            return "高三";
        } else if (MyClass == 31) {
            return "大一";
        } else if (MyClass == 32) {
            return "大二";
        } else if (MyClass == 33) {
            return "大三";
        } else if (MyClass == 34) {
            return "大四";
        }
        return "";
    }

    /**
     * 艺考方向
     */
    private String getdirection(Integer user_direction) {
        if (user_direction == 100) {
            return "传媒";
        } else if (user_direction == 200) {
            return "音乐";
        } else if (user_direction == 300) {
            return "美术";
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing all pending messages keeps queued handler work from running against a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
