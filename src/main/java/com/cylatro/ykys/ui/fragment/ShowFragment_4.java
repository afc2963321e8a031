/*
 * Shows a two-column staggered grid of nearby show items once the device location is known.
 * initData asks for the coarse location permission and restarts MapUtil when it is granted. The
 * listener set in initListener accepts only network fixes: it stores the adcode and coordinates
 * both here and on the app's user, then initUser fetches nearby users as head data before initList
 * loads the list. When the permission is refused or no network fix arrives, the first load never
 * starts. Pulling down or up moves the shared page counter and reloads, and type 7 EventBus events
 * delete an item by id.
 */
package com.cylatro.ykys.ui.fragment;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.LayoutAdapter;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.NearUserBean;
import com.cylatro.ykys.bean.YsShowBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.MapUtil;
import com.cylatro.ykys.utils.SpacesItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowFragment_4 extends BaseFragment {

    private SpringView springView;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LayoutAdapter adapter;

    private DisplayMetrics metrics;

    /**
     * City and district joined as "City, District", passed to the adapter head together with the
     * nearby users.
     */
    private String str_address;

    /**
     * Values from the last network fix, sent with every list request. Before any fix arrives, a
     * request carries a null adcode and zero coordinates.
     */
    private String adcode;
    private double lat, lng;

    private RxPermissions rxPermissions;

    /**
     * Page number for the next list request: refresh sets it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_4;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        rxPermissions = new RxPermissions(getActivity());

        springView = mView.findViewById(R.id.springView);

        mRecyclerView = mView.findViewById(R.id.recyclerview);

        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));

    }

    @Override
    protected void initListener() {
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

        //接口回调传值
        MapUtil.getInstance(mContext).setonLocationListener(new MapUtil.OnLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.i("TAG", "定位结果：" + location.getLocType());
                // Only TypeNetWorkLocation results are used, and every other result is only
                // logged.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //获取到地址
                    adcode = location.getAdCode();
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    str_address = location.getCity() + ", " + location.getDistrict();

                    // The same values are also stored on the user object that App holds.
                    App.getInstance().getUser_2().setAdcode(adcode);
                    App.getInstance().getUser_2().setLat(lat);
                    App.getInstance().getUser_2().setLng(lng);


                    // Each accepted fix starts a new near-user request, and that request then
                    // calls initList.
                    initUser();
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        adapter = new LayoutAdapter(mContext, metrics, 2);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(15));

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On grant, MapUtil is restarted, and the list loads only after the
                        // listener from initListener receives a network fix. On refusal, a toast
                        // is shown and nothing is requested.
                        if (aBoolean) {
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

    private void initUser() {
        DataManager.getInstance().getNearUser(adcode, lat, lng).subscribe(new Consumer<NearUserBean>() {
            @Override
            public void accept(NearUserBean nearUserBean) throws Exception {
                // Head data is set before the list request, and when the near-user request fails
                // the list still loads without it.
                adapter.setHead2Data(nearUserBean, str_address);
                initList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                initList();
            }
        });
    }

    private void initList() {
        DataManager.getInstance().getShowList(App.getInstance().getUser_2().getToken().getToken(), 4, adcode, lat, lng, page).subscribe(new Consumer<YsShowBean>() {
            @Override
            public void accept(YsShowBean ysShowBean) throws Exception {
                // page is read when the response arrives, not when the request was sent. A value
                // of 1 replaces the adapter's data and any later page appends to it.
                if (page == 1) {
                    adapter.setNewData(ysShowBean.getList());
                } else {
                    adapter.addData(ysShowBean.getList());
                }
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load-more steps page back, so a failed page 4 leaves page at 3 and the
                // next pull-up asks for 4 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case 7:
                //删除秀
                int id = messageEvent.getId();
                // Removes only the first item with the event's id and stops there. A missing id or
                // another event type changes nothing.
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    if (adapter.getDatas().get(i).getId() == id) {
                        adapter.getDatas().remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }

}
