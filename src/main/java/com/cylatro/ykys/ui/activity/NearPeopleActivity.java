/*
 * Shows a paged list of nearby users. Once coarse location permission is granted, a location
 * request starts; a network-type fix stores the city and coordinates and loads page 1 from the
 * nearby endpoint. Pull-to-refresh resets the page to 1 and load-more increments it; each response
 * either replaces or appends the adapter data, then the header wrapper is redrawn. A filter popup
 * writes sex and age bounds into nullable fields that later requests send, and confirming it
 * reruns the whole locate-and-load sequence. The location listener sits on a shared MapUtil
 * instance and is cleared in onDestroy.
 */
package com.cylatro.ykys.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.maning.mndialoglibrary.MProgressDialog;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.NearBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.YuekaoDialog;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.MapUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 附近的人
 */
public class NearPeopleActivity extends BaseSwipebackActivity {

    private TitleView titleView;
    private SpringView springView;
    private RecyclerView recyclerview;

    private RxPermissions rxPermissions;//地址权限
    private TextView tv_address;
    private RelativeLayout top_view;
    private TextView bt_filter;//筛选

    /**
     * Filter popup. Its callbacks write int_sex, minAge and maxAge, and any dismissal restores the
     * window brightness that was dimmed when it opened.
     */
    private YuekaoDialog dialog;

    private CommonAdapter<NearBean.ListBean> mAdapter;
    private HeaderAndFooterWrapper headAdapter;

    private View head_view;

    /**
     * Set only by a network-type location fix. lat and lng go into every list request, so they
     * stay 0 until such a fix arrives.
     */
    private String str_city;
    private double lat, lng;//经纬度

    /**
     * Page index starting at 1 for the nearby request. Page 1 replaces the list and any larger
     * value appends to it.
     */
    private int page = 1;

    /**
     * Null means no filter. int_sex becomes null when the dialog reports 3, and the age bounds
     * stay null until the seekbar reports a range.
     */
    private Integer minAge, maxAge, int_sex;

    @Override
    protected int getLayout() {
        return R.layout.activity_near_people;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        springView = findViewById(R.id.springView);
        recyclerview = findViewById(R.id.recyclerview);

        rxPermissions = new RxPermissions(this);

        // Inflated with no parent so it can be added to the HeaderAndFooterWrapper in initAdapter.
        // The address text, the top bar and the filter button all live in this header, and the top
        // bar is made visible after a successful load.
        head_view = View.inflate(mContext, R.layout.head_near_people, null);
        tv_address = head_view.findViewById(R.id.tv_address);
        top_view = head_view.findViewById(R.id.top_view);
        bt_filter = head_view.findViewById(R.id.bt_filter);

        dialog = new YuekaoDialog(mContext);

        dialog.setview_school(8);
        dialog.setLeftTv("取消");
    }

    @Override
    protected void initAdapter() {
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Binds one nearby user per row. Rows are recycled, so each branch below sets both
        // visibility states rather than only the one it shows.
        mAdapter = new CommonAdapter<NearBean.ListBean>(mContext, R.layout.item_near_people) {
            @Override
            protected void convert(ViewHolder holder, NearBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);//头像

                TextView item_name = holder.getView(R.id.item_name);//name
                TextView item_identity = holder.getView(R.id.item_identity);//身份
                LinearLayout item_man = holder.getView(R.id.item_man);//男
                LinearLayout item_gril = holder.getView(R.id.item_gril);//女
                TextView item_tv_age_man = holder.getView(R.id.item_tv_age_man);//年龄
                TextView item_tv_age_girl = holder.getView(R.id.item_tv_age_girl);//年龄
                TextView item_autograph = holder.getView(R.id.item_autograph);//签名

                TextView item_msg = holder.getView(R.id.item_msg);//时间，距离
                TextView item_bt = holder.getView(R.id.item_bt);//编辑个人信息

                ImageUtils.setRoundedCorners(mContext, item_avatar, listBean.getPortrait());

                item_name.setText(listBean.getUserName());

                // Sex 1 shows the male badge; any other value falls through to the female badge.
                // For example, age 18 with sex 2 shows the female badge reading 18岁.
                if (listBean.getSex() == 1) {
                    item_tv_age_man.setText(listBean.getAge() + "岁");
                    item_man.setVisibility(View.VISIBLE);
                    item_gril.setVisibility(View.GONE);
                } else {
                    item_tv_age_girl.setText(listBean.getAge() + "岁");
                    item_man.setVisibility(View.GONE);
                    item_gril.setVisibility(View.VISIBLE);
                }

                item_autograph.setText(listBean.getAutograph());

                Drawable drawableLeft;
                // authType 0, 1 and 2 each get their own label, and any other value is labelled as
                // official.
                if (listBean.getAuthType() == 0) {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("艺考生");
                } else if (listBean.getAuthType() == 1) {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("师哥师姐");
                } else if (listBean.getAuthType() == 2) {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("机构");
                } else {
                    drawableLeft = getResources().getDrawable(R.mipmap.img_topic_approve);
                    item_identity.setText("官方");
                }

                item_identity.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

                // The distance is followed by the unit m and a comma, so a distance of 350 with
                // time T renders as 350m,T.
                item_msg.setText(listBean.getDistance() + "m" + "," + listBean.getTime());

                // The row whose user id equals the signed-in user's id swaps the distance line for
                // an edit-profile button.
                if (listBean.getUserId() == App.getInstance().getUser_2().getId()) {
                    item_bt.setVisibility(View.VISIBLE);
                    item_msg.setVisibility(View.GONE);
                } else {
                    item_bt.setVisibility(View.GONE);
                    item_msg.setVisibility(View.VISIBLE);
                }

                // A new listener is set on every bind, replacing the one left from the row's
                // previous item.
                item_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, EditUserInfoActivity.class));
                    }
                });
            }
        };

        // The wrapper places head_view ahead of the list rows, and this wrapper, not mAdapter, is
        // what the RecyclerView displays.
        headAdapter = new HeaderAndFooterWrapper(mAdapter);
        headAdapter.addHeaderView(head_view);

        recyclerview.setAdapter(headAdapter);
    }

    @Override
    protected void initData() {
        // Besides setting the title and the spring header and footer, this asks for location
        // permission. The filter dialog's confirm calls this method again to rerun the
        // locate-and-load sequence.
        titleView.setTitleTv("附近的人");

        springView.setHeader(new DefaultHeader(mContext));//设置头部
        springView.setFooter(new DefaultFooter(mContext));//设置尾部

        initAddress();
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

            }
        });

        // Registered on the shared MapUtil instance, which outlives this Activity, so onDestroy
        // sets it back to null.
        MapUtil.getInstance(mContext).setonLocationListener(new MapUtil.OnLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.i("TAG", "定位结果：" + bdLocation.getLocType());
                // Only a network-type fix is accepted. A GPS fix, a cached fix or a failure code
                // takes the else branch, which closes the loading dialog and shows a retry toast
                // without loading the list.
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //城市
                    str_city = bdLocation.getCity();
                    lat = bdLocation.getLatitude();
                    lng = bdLocation.getLongitude();

                    tv_address.setText("当前区域: " + str_city);

                    initList();

                } else {
                    hideLoading();
                    Toast.makeText(mContext, "定位失败,请稍后重试。", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Refresh reloads page 1 and load-more asks for the next page. If that request fails,
        // initList's error handler steps the counter back.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page++;
                initList();
            }
        });

        //筛选
        dialog.setListener(new YuekaoDialog.MyClick() {
            @Override
            public void sex(int sex) {
                // The dialog reports 3 for no sex filter, which is stored as null.
                if (sex == 3) {
                    int_sex = null;
                } else {
                    int_sex = sex;
                }
            }

            @Override
            public void exam() {
                // Resets to page 1 and reruns initData, which asks for permission again and
                // restarts location. The list reloads with the chosen filters only after the new
                // network fix arrives.
                page = 1;
                initData();
                dialog.dismiss();
            }

            @Override
            public void clear() {
                dialog.dismiss();
            }

            @Override
            public void toSchool() {
                startActivity(new Intent(mContext, SchoolActivity.class).putExtra("school_type", 3));
            }

            @Override
            public void seekbar(int left, int right) {
                minAge = left;
                maxAge = right;
            }

            @Override
            public void delete_school() {
            }
        });

        // lightOff dims the window when the popup opens, and every dismissal path, including
        // clear, restores the brightness here.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.showPop(v);
                lightOff();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The lookup uses position - 1, treating position as counting the header row that
                // comes before the data.
                if (position != 1) {
                    startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id", mAdapter.getDatas().get(position - 1).getUserId()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Only a granted result shows the loading dialog and restarts MapUtil; the fix then arrives in
     * the listener set in initListener. A denial shows a toast and never loads the list.
     */
    private void initAddress() {
        /**
         * 动态申请权限
         */
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            showLoading();
                            MapUtil.getInstance(mContext).reStart();
                        } else {
                            ToastManage.s(mContext, getString(R.string.picture_location));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initList() {
        // Sends the signed-in user's token, the stored coordinates, the optional filters and the
        // current page, with a page size of 20.
        DataManager.getInstance().nearby(App.getInstance().getUser_2().getToken().getToken(), lat, lng, minAge, maxAge, int_sex, page, 20).subscribe(new Consumer<NearBean>() {
            @Override
            public void accept(NearBean bean) throws Exception {
                top_view.setVisibility(View.VISIBLE);

                // Page 1 replaces the data. It is the only success path that closes the loading
                // dialog, because initAddress opens that dialog before the first load.
                if (page == 1) {
                    mAdapter.setNewDatas(bean.getList());
                    if (MProgressDialog.isShowing()) {
                        hideLoading();
                    }
                } else {
                    mAdapter.append(bean.getList());
                }
                // The wrapper is notified because it is the adapter attached to the RecyclerView.
                headAdapter.notifyDataSetChanged();

                // Ends the refresh or load-more animation, whichever one started this request.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the dialog is hidden, the animation ends and a load-more page is undone.
                if (MProgressDialog.isShowing()) {
                    hideLoading();
                }
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Later location results from the shared MapUtil would otherwise call back into this
        // destroyed Activity's views.
        MapUtil.getInstance(mContext).setonLocationListener(null);
    }
}
