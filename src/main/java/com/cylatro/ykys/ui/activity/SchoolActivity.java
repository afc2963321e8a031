/*
 * Shows a two-pane school picker: the left list holds regions, plus "为你推荐" and "我的收藏" entries when
 * a user is logged in, and the right list holds schools fetched page by page from
 * DataManager.getCollegeList. The batch and major filters come from SchoolDialog, and every filter
 * change, region tap or pull-to-refresh restarts the list at page 1. The region list is read as
 * JSON stored under "province" in SPUtils. When that string is empty, the city.json asset is
 * parsed on a background thread and saved, and a Handler message reruns initData on the main
 * thread. What a school tap does depends on the school_type extra, and EventBus keeps each row's
 * collect flag in step with MessageEvent posts.
 */
package com.cylatro.ykys.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.base.TypeBean;
import com.cylatro.ykys.bean.EventYuekaoBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.MyCityBean;
import com.cylatro.ykys.bean.SchoolBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.SchoolDialog;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.GetJsonDataUtil;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class SchoolActivity extends BaseSwipebackActivity implements View.OnClickListener {
    private SpringView springView;
    private TitleView titleView;
    private RecyclerView school_recycleView, zhuanye_recycleView;
    private boolean isLoaded = false;
    /**
     * Current 1-based page of the school list. It is reset to 1 on refresh, region tap or filter
     * change, incremented before a load-more request, and rolled back by one when that request
     * fails.
     */
    private int page = 1;
    private int school_type = 0; //school_type 0 返回所选学校 1 进入学校详情 2 进入专业 3 通过EventBus发送所选学校

    private RelativeLayout bt_1, bt_2;
    private TextView tv_1, tv_2;
    private CommonAdapter<MyCityBean> SchoolmAdaper;
    private CommonAdapter<SchoolBean.ListBean> zYmAdapter;
    /**
     * 1.招生日期 2.专业
     */
    private int type;

    private SchoolDialog schoolDialog;
    /**
     * A null str_batch or str_major means no filter on that field. str_cityCode holds the selected
     * region's code, where "1" and "2" mark the favorites and recommended entries.
     */
    private String str_batch, str_major, str_cityCode, mToken, str_citys;
    @Override
    protected int getLayout() {
        return R.layout.activity_school;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // A missing extra gives mode 0, where the tapped school is returned to the caller as the
        // activity result.
        school_type = getIntent().getIntExtra("school_type",0);
        titleView = findViewById(R.id.titleView);
        school_recycleView = findViewById(R.id.school_recyclerview);
        zhuanye_recycleView = findViewById(R.id.zhuanye_recyclerview);
        springView = findViewById(R.id.springView);
        schoolDialog = new SchoolDialog(mContext);

        bt_1 = findViewById(R.id.bt_1);
        bt_2 = findViewById(R.id.bt_2);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);

        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        titleView.setTitleTv("院校");
        titleView.setRightResource(R.mipmap.img_school_search);

        str_batch = null;
        str_major = null;

        // mToken stays null for a guest and is still passed to every request.
        if (App.getInstance().getUser_2() != null) mToken = App.getInstance().getUser_2().getToken().getToken();
    }

    @Override
    protected void initAdapter() {
        // Highlighting follows each bean's isSelected flag, so only one row is highlighted because
        // the item click handler clears the flag on all other rows.
        SchoolmAdaper = new CommonAdapter<MyCityBean>(mContext, R.layout.item_school) {
            @Override
            protected void convert(com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder holder, MyCityBean schoolBean, int position) {
                TextView tv_school = holder.getView(R.id.item_tv_school);
                if (schoolBean.isSelected()) {
                    tv_school.setBackgroundResource(R.drawable.bt_school_in);
                    tv_school.setTextColor(Color.WHITE);
                } else {
                    tv_school.setBackgroundResource(R.drawable.bt_school_no);
                    tv_school.setTextColor(Color.BLACK);
                }
                tv_school.setText(schoolBean.getName());
            }
        };
        // A school whose number is 0 shows the 2018 label and any other number shows 2019. The
        // score text is set but the view is then hidden.
        zYmAdapter = new CommonAdapter<SchoolBean.ListBean>(mContext, R.layout.item_zhuanye) {
            @Override
            protected void convert(com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder holder, SchoolBean.ListBean zyBean, int position) {
                ImageView img_logo = holder.getView(R.id.item_logo);
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView item_tv1 = holder.getView(R.id.item_tv1);
                TextView item_tv2 = holder.getView(R.id.item_tv2);

                tv_title.setText(zyBean.getName());
                ImageUtils.setCirclecrop(mContext, img_logo, zyBean.getLogo());
                item_tv1.setText(zyBean.getNumber() == 0? "2018简章" : "2019简章");
                item_tv2.setText(zyBean.isScore() ? "已发布成绩" : "未发布成绩");
                item_tv2.setVisibility(View.GONE);
            }
        };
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
                // In mode 0 the search screen is started with request code 188, so its pick comes
                // back through onActivityResult and is passed on to this screen's caller. Mode 1
                // starts it plainly, and other modes do nothing.
                if (school_type == 0){
                    startActivityForResult(new Intent(mContext, SearchSchoolActivity.class).putExtra("school_type",0),188);
                }else if (school_type == 1){
                    startActivity(new Intent(mContext, SearchSchoolActivity.class).putExtra("school_type",school_type));
                }else if (school_type == 2){

                }
            }

            @Override
            public void rightText() {
            }
        });

        SchoolmAdaper.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears every other row's flag so the tapped region is the only one selected.
                for (int i = 0; i < SchoolmAdaper.getDatas().size(); i++) {
                    MyCityBean schoolBean = SchoolmAdaper.getDatas().get(i);
                    schoolBean.setSelected(i == position);
                }
                SchoolmAdaper.notifyDataSetChanged();
                str_cityCode = SchoolmAdaper.getDatas().get(position).getCode();
                page = 1;
                // Pseudo regions are sent with an empty cityCode and their code as the type
                // argument, while real regions go as cityCode with a null type. For example,
                // tapping "我的收藏" calls chooseSchool("", batch, "", major, 1, 20, token, "1").
                if (str_cityCode.equals("1") || str_cityCode.equals("2")) {
                    chooseSchool("", str_batch, "", str_major, page, 20, mToken,str_cityCode);
                } else {
                    chooseSchool(str_cityCode, str_batch, "", str_major, page, 20, mToken,null);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        zYmAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Mode 0 returns name and id as the result, mode 1 opens the school details, mode
                // 2 picks a major, and mode 3 posts an EventYuekaoBean and closes.
                if (school_type == 0){
                    SchoolBean.ListBean bean = zYmAdapter.getDatas().get(position);
                    String school_name = bean.getName();
                    String school_id = bean.getId();
                    setResult(RESULT_OK,new Intent().putExtra("name",school_name).putExtra("id",school_id));
                    finish();
                }else if (school_type == 1){
                    startActivity(new Intent(mContext,SchoolDetailsActivity.class).putExtra("id",zYmAdapter.getDatas().get(position).getId())
                            .putExtra("collect",zYmAdapter.getDatas().get(position).isCollect())
                        .putExtra("share_logo",String.valueOf(zYmAdapter.getDatas().get(position).getLogo())).
                                    putExtra("share_title",zYmAdapter.getDatas().get(position).getName()));
                }else if (school_type == 2){
                    // The school id must be numeric text for parseInt. Request code 0 routes the
                    // major screen's result to case 0 of onActivityResult.
                    startActivityForResult(new Intent(mContext, MajorActivity.class).putExtra("school_id",Integer.parseInt(zYmAdapter.getDatas()
                            .get(position).getId()))
                            .putExtra("college",zYmAdapter.getDatas().get(position).getName()),0);
                }else if (school_type == 3){
                    SchoolBean.ListBean bean = zYmAdapter.getDatas().get(position);
                    String school_name = bean.getName();
                    String school_id = bean.getId();
                    EventYuekaoBean eventbean = new EventYuekaoBean();
                    eventbean.setSchool_name(school_name);
                    // As in mode 2, the id has to parse as an int before it can be posted.
                    eventbean.setSchool_id(Integer.parseInt(school_id));
                    EventBus.getDefault().post(eventbean);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });

        schoolDialog.setListener(new SchoolDialog.onClick() {
            @Override
            public void Click(TypeBean typeBean) {
                // type is set in onClick just before the popup opens, so it decides whether this
                // pick updates the batch filter or the major filter.
                if (type == 1) {
                    tv_1.setText(typeBean.getName());
                    // A TypeBean with school_type 0 stands for "all" and clears the filter.
                    // Otherwise batch keeps the item's name while major keeps its school_type
                    // number as text, so an item with school_type 5 gives str_major "5".
                    if (typeBean.getSchool_type() == 0) {
                        str_batch = null;
                    } else {
                        str_batch = typeBean.getName();
                    }
                } else {
                    tv_2.setText(typeBean.getName());
                    if (typeBean.getSchool_type() == 0) {
                        str_major = null;
                    } else {
                        str_major = typeBean.getSchool_type() + "";
                    }
                }
                schoolDialog.dismiss();
                page = 1;
                // Writing "1".equals(...) keeps this safe while str_cityCode is still null before
                // the regions load. In that case the request goes out with a null cityCode.
                if ("1".equals(str_cityCode) || "2".equals(str_cityCode)) {
                    chooseSchool("", str_batch, "", str_major, page, 20, mToken,str_cityCode);
                } else {
                    chooseSchool(str_cityCode, str_batch, "", str_major, page, 20, mToken,null);
                }
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if ("1".equals(str_cityCode) || "2".equals(str_cityCode)) {
                    chooseSchool("", str_batch, "", str_major, page, 20, mToken,str_cityCode);
                } else {
                    chooseSchool(str_cityCode, str_batch, "", str_major, page, 20, mToken,null);
                }
            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request, and the error consumer in chooseSchool
                // steps it back if the request fails.
                page++;
                if ("1".equals(str_cityCode) || "2".equals(str_cityCode)) {
                    chooseSchool("", str_batch, "", str_major, page, 20, mToken,str_cityCode);
                } else {
                    chooseSchool(str_cityCode, str_batch, "", str_major, page, 20, mToken,null);
                }
            }
        });
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        Gson gson = new Gson();
        // The stored region JSON is either the saved city.json parse or empty text when nothing
        // has been cached.
        str_citys = SPUtils.getString(mContext, "province");

        if (!str_citys.equals("")) {
           cityList = gson.fromJson(str_citys, new TypeToken<List<MyCityBean>>() {
            }.getType());
            //添加到集合顶部
            if (App.getInstance().getUser_2() != null){
                // Both entries are inserted at index 0, so the final order is 为你推荐 ("2"), then
                // 我的收藏 ("1"), then the provinces.
                cityList.add(0, new MyCityBean("我的收藏", "1"));
                cityList.add(0, new MyCityBean("为你推荐", "2"));
            }
            // The first entry starts selected. For a logged-in user that is the recommended entry,
            // which matches the "2" type sent by the first request below.
            str_cityCode = cityList.get(0).getCode();
            cityList.get(0).setSelected(true);

            school_recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            school_recycleView.setAdapter(SchoolmAdaper);
            SchoolmAdaper.setNewDatas(cityList);

            zhuanye_recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            zhuanye_recycleView.setAdapter(zYmAdapter);

            if (App.getInstance().getUser_2() != null) {
                Log.i("TAG","AAAtoken");
                // A logged-in user first gets the recommended list, while a guest gets the schools
                // of the first province by its code.
                chooseSchool("", str_batch, "", str_major, page, 20, mToken,"2");
            } else {
                Log.i("TAG","BBBtoken");
                chooseSchool(str_cityCode, str_batch, "", str_major, page, 20, mToken,null);
            }
        } else {
            // With no cached regions, parsing is handed to a worker thread. initData runs again
            // through MSG_LOAD_SUCCESS once the cache has been written.
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_1:  //弹出招生时间
                type = 1;
                schoolDialog.showPop(1, v);
                break;
            case R.id.bt_2:  //弹出专业
                type = 2;
                schoolDialog.showPop(2, v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are acted on only when they come back as RESULT_OK. Either pick is passed on to
        // this screen's caller and the screen closes.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 0:
                    String major = data.getStringExtra("major");
                    String college = data.getStringExtra("college");
                    Intent intent = new Intent();
                    intent.putExtra("major",major);
                    intent.putExtra("college",college);
                    setResult(0,intent);
                    finish();
                    break;
                // Request 188 is the search screen started in mode 0, and its name and id are
                // returned just as a direct tap would return them.
                case 188:
                    String school = data.getStringExtra("name");
                    String school_id = data.getStringExtra("id");
                    setResult(RESULT_OK,new Intent().putExtra("name",school).putExtra("id",school_id));
                    finish();
                    break;
            }
        }
    }

    /**
     * 获取学校列表
     */
    private void chooseSchool(String cityCode, String batch, String name, String major, final int page, int limit, String token, String type) {
        // page is the final parameter, not the field, so each callback checks the page it actually
        // requested. That still holds if the field changes before the response arrives.
        DataManager.getInstance().getCollegeList(cityCode, batch, name, major, page, limit, token,type).subscribe(new Consumer<SchoolBean>() {
            @Override
            public void accept(SchoolBean schoolBeen) throws Exception {
                // A first-page response replaces the list, and later pages are appended to it.
                if (page == 1) {
                    zYmAdapter.setNewDatas(schoolBeen.getList());
                } else {
                    zYmAdapter.append(schoolBeen.getList());
                }
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load-more steps the field back, so if loading page 4 fails, page
                // returns to 3 and the next load-more asks for page 4 again. A failed page 1
                // leaves page at 1.
                if (page > 1) {
                    SchoolActivity.this.page = page - 1;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registration check means unregister is only called while this activity is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent){
       // Type 2 carries a school id and its new collect state. The first row whose id text matches
       // is updated and redrawn, and the loop stops there. If no row matches, the list is left
       // unchanged.
       if (messageEvent.getType() == 2){  //收藏状态变化
           int id = messageEvent.getId();
           boolean type_true = messageEvent.isType_true();
           for (int i = 0; i < zYmAdapter.getDatas().size(); i++) {
               if (zYmAdapter.getDatas().get(i).getId().equals(String.valueOf(id))){
                   zYmAdapter.getDatas().get(i).setCollect(type_true);
                   zYmAdapter.notifyDataSetChanged();
                   return;
               }
           }
       }
    }

    /**
     * These are the message codes handled by mHandler. The load codes tie the background parse to
     * the main-thread reload.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Holds the single parse thread. It is never reset, so a later MSG_LOAD_DATA cannot start a
     * second parse.
     */
    private Thread thread;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {
                        //如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 在子线程中解析省市数据
                                initNewData();

                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:

                    // By now the parsed list has been saved under "province", so initData takes
                    // the non-empty branch and builds both lists on the main thread.
                    initData();
                    isLoaded = true;
                    break;

            }
        }
    };

    private List<MyCityBean> provinceList = new ArrayList<>();
    private List<MyCityBean> cityList;
    private void initNewData() {
        // Runs on the worker thread and reads the bundled city.json asset as text.
        String JsonData = new GetJsonDataUtil().getJson(this, "city.json");//读取city.json数据
        ArrayList<MyCityBean> jsonBean = parsenewData(JsonData);
        provinceList = jsonBean;
        Gson gson = new Gson();
        // The list is serialized back to JSON so initData can read it through the same SPUtils and
        // TypeToken path that a later launch uses.
        str_citys = gson.toJson(provinceList);
        SPUtils.saveString(mContext,"province", str_citys );

        // Posting to the handler moves the adapter and request setup back onto the main thread.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * Turns each element of the JSON array into a MyCityBean with Gson. If any step throws, the
     * error is printed, MSG_LOAD_FAILED is posted, and the beans parsed so far are returned, which
     * may be an empty list.
     */
    public ArrayList<MyCityBean> parsenewData(String result) {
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
}
