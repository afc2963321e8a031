/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list, fetching 10 rows per request
 * from DataManager.myGroupList and either replacing or appending them depending on the current
 * page. Each row's numeric status picks its label and which of three action areas is visible. The
 * action areas open one of two BaseDialog popups: one dials the order's contact number once
 * CALL_PHONE is granted, the other confirms a cancel or a refund request. The chosen order, its
 * position and the action type are held in fields between the button tap and the confirmation. A
 * successful cancel or refund updates the row locally and posts an EventOrder, which this fragment
 * also receives, registering in initView and unregistering in onDestroy.
 */
package com.cylatro.ykys.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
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

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.MyOrdersBean;
import com.cylatro.ykys.bean.postbean.event.EventOrder;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.OrderDetailsActivity;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment_1 extends BaseSwipebacFragment {

    private RecyclerView recyclerview;
    private SpringView springView;
    /**
     * Page of the most recent request; 1 means the response replaces the list, any higher value
     * means it is appended.
     */
    private int page = 1;
    private CommonAdapter<MyOrdersBean.ListBean> adapter;
    /**
     * baseDialog shows a contact number and dials it on confirm; baseDialog2 asks whether to
     * cancel or refund the selected order.
     */
    private BaseDialog baseDialog, baseDialog2;

    /**
     * These three fields are written by a row's cancel or refund button and read only when
     * baseDialog2 is confirmed. They carry the selection across the popup.
     */
    private long OrderNo;
    private int order_postiton;
    /**
     * 1 selects cancel and 2 selects refund; tocancel treats every value other than 1, including
     * this initial 0, as refund.
     */
    private int tocancel_type = 0;

    private RxPermissions rxPermissions;
    /**
     * Number that call() dials; it is overwritten at bind time and again when a contact area is
     * tapped.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        // Registration is required for the @Subscribe method Event to receive EventOrder posts,
        // including the ones this fragment sends itself.
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(getActivity());

        recyclerview = mView.findViewById(R.id.recyclerview);
        springView = mView.findViewById(R.id.springView);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        baseDialog = new BaseDialog(getActivity());
        baseDialog2 = new BaseDialog(getActivity());
    }

    @Override
    protected void initAdapter() {
        adapter = new CommonAdapter<MyOrdersBean.ListBean>(mContext, R.layout.item_order) {
            @Override
            protected void convert(ViewHolder holder, final MyOrdersBean.ListBean bean, final int position) {
                LinearLayout root_view = holder.getView(R.id.root_view);
                TextView item_number = holder.getView(R.id.item_number);
                TextView item_status = holder.getView(R.id.item_status);

                ImageView item_img = holder.getView(R.id.item_img);
                TextView item_content = holder.getView(R.id.item_content);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_order_price = holder.getView(R.id.item_order_price);
                TextView item_pay_price = holder.getView(R.id.item_pay_price);

                LinearLayout view_10 = holder.getView(R.id.view_10);
                LinearLayout view_20 = holder.getView(R.id.view_20);
                RelativeLayout view_30 = holder.getView(R.id.view_30);

                TextView bt_cancel = holder.getView(R.id.bt_cancel);
                TextView bt_cancel_ok = holder.getView(R.id.bt_cancel_ok);

                item_number.setText("订单号：" + bean.getOrderNo());
                ImageUtils.setCirclecrop(mContext, item_img, bean.getHeadPicture());
                item_content.setText(bean.getTitle());
                item_name.setText(bean.getInstitutionName());
                item_order_price.setText(" ¥" + bean.getGroupbookingPrice());
                item_pay_price.setText(" ¥" + bean.getPayPrice());

                Log.i("TAG", "状态：" + bean.getStatus());
                // 0 is a closed order whose label comes from cancelReason (1 user cancel, 2 unpaid
                // timeout, 3 group not formed, anything else refund), 10 awaits payment, 20 is in
                // progress and 30 succeeded. Any other status matches no case, so the label and
                // visibilities stay as the recycled view last had them.
                switch (bean.getStatus()) {
                    case 0:
                        Log.i("TAG", "000000000000000");
                        if (bean.getCancelReason()==1){
                            item_status.setText("取消订单");
                        }else if (bean.getCancelReason()==2){
                            item_status.setText("超时未付款取消");
                        }else if (bean.getCancelReason()==3){
                            item_status.setText("超时未拼成取消");
                        }else {
                            item_status.setText("申请退款");
                        }
                        // Closed and successful orders both show only view_30, the area that opens
                        // the contact dialog.
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        Log.i("TAG", "1010101010");
                        item_status.setText("待付款");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.VISIBLE);
                        view_30.setVisibility(View.GONE);
                        break;
                    case 20:
                        Log.i("TAG", "202020202020");
                        item_status.setText("拼团进行中");
                        view_10.setVisibility(View.VISIBLE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.GONE);
                        break;
                    case 30:
                        Log.i("TAG", "30303030303030");
                        item_status.setText("拼团成功");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.VISIBLE);
                        break;
                }

                // Every row gets 10dp margins on the left, top and right; only the last row also
                // gets a 10dp bottom margin. With 3 orders, positions 0 and 1 have a bottom margin
                // of 0 and position 2 has 10dp, so the list ends with a gap below it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (position == getDatas().size() - 1) {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10)
                            , UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10));
                } else {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10)
                            , UIUtils.dip2px(mContext, 10), 0);
                }
                root_view.setLayoutParams(layoutParams);

                // These reflect whichever row was bound last, so they change as rows scroll; the
                // click listener below sets them again for the tapped row.
                phone = bean.getContactMobile();
                baseDialog.setTitle(bean.getContactMobile());


                view_30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // use the contact of the clicked order, not the last bound one
                        phone = bean.getContactMobile();
                        baseDialog.setTitle(bean.getContactMobile());
                        lightOff();
                        baseDialog.showPop(v);
                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order number and position are captured here because the dialog's
                        // confirm callback has no access to the row.
                        tocancel_type = 1;
                        OrderNo = bean.getOrderNo();
                        order_postiton = position;
                        baseDialog2.setTitle("是否取消订单?");
                        lightOff();
                        baseDialog2.showPop(v);
                    }
                });
                bt_cancel_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the cancel button, but type 2 routes the confirmation to the
                        // refund request.
                        tocancel_type = 2;
                        OrderNo = bean.getOrderNo();
                        order_postiton = position;
                        baseDialog2.setTitle("是否申请退款?");
                        lightOff();
                        baseDialog2.showPop(v);
                    }
                });
            }
        };
        // A vertical list that is not reversed.
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The first load uses the initial page value of 1, so it replaces the adapter's data.
        initList();
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Passes the tapped row's order number to the details screen under the extra
                // "orderNo".
                startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("orderNo", adapter.getDatas().get(position).getOrderNo()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes initList replace the list instead of appending to it.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // page is advanced before the request. It is rolled back if the request fails, but
                // not if it returns nothing.
                page++;
                initList();
            }
        });

        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                // lightOn undoes the lightOff done before the popup was shown.
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                // Dismisses first, then requests permission and dials the number currently in
                // phone.
                call();
            }
        });

        // Restores the dimming however the popup closes, for example by a touch outside it. After
        // left or right this runs in addition to their own lightOn call.
        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

        baseDialog2.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                lightOn();
                baseDialog2.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog2.dismiss();
                // Uses the type, order number and position stored by whichever button opened this
                // dialog.
                tocancel(tocancel_type);
            }
        });
        baseDialog2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }

    /**
     * Fetches one page of 10 orders with the current user's token, passing null for the second
     * filter argument. Both the success and the error path end the refresh or load-more animation,
     * so the SpringView never stays stuck in its loading state.
     */
    private void initList() {
        DataManager.getInstance().myGroupList(App.getInstance().getUser_2().getToken().getToken(), null, page, 10).subscribe(new Consumer<MyOrdersBean>() {
            @Override
            public void accept(MyOrdersBean myOrdersBean) throws Exception {
                // Checks the shared page field when the response arrives, so a refresh or
                // load-more started in the meantime changes which branch runs.
                if (page == 1) {
                    adapter.setNewDatas(myOrdersBean.getList());
                } else {
                    adapter.append(myOrdersBean.getList());
                }
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Rolls back the increment made by onLoadmore: loading page 3 that fails sets page
                // back to 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void tocancel(int type) {
        // Only 1 is a cancel; any other value, including the initial 0, sends a refund request.
        if (type == 1) {//取消订单
            cancelNoOrder(OrderNo, order_postiton);
        } else {//申请退款
            cancelOKOrder(OrderNo, order_postiton);
        }
    }

    //取消订单
    private void cancelNoOrder(final long orderNo, final int position) {
        // showLoading is paired with hideLoading on both the success and the error path.
        showLoading();
        DataManager.getInstance().cancelNoOrder(App.getInstance().getUser_2().getToken().getToken(), orderNo)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        // Uses the position only for logging; the row itself is found by order
                        // number below.
                        Toast.makeText(mContext, "已取消", Toast.LENGTH_SHORT).show();
                        //本地更新
                        Log.i("TAG","position:"+position);
                        // The row is looked up by order number, since a refresh before the
                        // response arrives may have changed the list.
                        MyOrdersBean.ListBean order = findOrder(orderNo);
                        if (order != null) {
                            // Status 0 with reason 1 makes convert show the user-cancelled label
                            // and only view_30.
                            order.setStatus(0);
                            order.setCancelReason(1);
                        }
                        // Redraws the whole list, since the changed row is found by order number
                        // rather than by adapter position.
                        adapter.notifyDataSetChanged();
                        //通知全部fragment
                        EventOrder eventOrder = new EventOrder();
                        // Status 1 is posted for a cancel. Event in this class reacts only to
                        // statuses 0 and 3, so here it just redraws the list again.
                        eventOrder.setStatus(1);
                        eventOrder.setOrderNo(orderNo);
                        EventBus.getDefault().post(eventOrder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //申请退款
    private void cancelOKOrder(final long orderNo, final int position) {
        showLoading();
        DataManager.getInstance().cancelOKOrder(App.getInstance().getUser_2().getToken().getToken(), orderNo)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, "申请退款并取消订单", Toast.LENGTH_SHORT).show();
                        //本地更新
                        MyOrdersBean.ListBean order = findOrder(orderNo);
                        if (order != null) {
                            order.setStatus(0);
                            // Reason 4 is not 1, 2 or 3, so convert shows the refund-requested
                            // label.
                            order.setCancelReason(4);
                        }
                        adapter.notifyDataSetChanged();
                        //通知全部fragment
                        EventOrder eventOrder = new EventOrder();
                        // Status 2 marks a refund for other subscribers; this class's own Event
                        // handler only redraws the list for it.
                        eventOrder.setStatus(2);
                        eventOrder.setOrderNo(orderNo);
                        EventBus.getDefault().post(eventOrder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Linear scan that returns the first row with a matching order number, or null when the
     * current list no longer holds it, for example after a refresh.
     */
    private MyOrdersBean.ListBean findOrder(long orderNo) {
        for (MyOrdersBean.ListBean item : adapter.getDatas()) {
            if (item.getOrderNo() == orderNo) {
                return item;
            }
        }
        return null;
    }

    private void call() {
        //拨打电话
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Uses the phone field as it is when permission is granted, not as it was when
                    // the dialog opened.
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    // ACTION_CALL needs CALL_PHONE to be held when it starts; if it is not held at
                    // this point, the method returns without dialing and without a message.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    // Runs when the user denies the permission.
                    ToastManage.s(mContext, getString(R.string.picture_call_phone));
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

    /**
     * Delivered on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventOrder eventOrder) {
        // Status 0 marks the first row with the event's order number as closed, using the reason
        // carried by the event. Status 3 moves that row back to 20, the in-progress state.
        if (eventOrder.getStatus() == 0) {
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (eventOrder.getOrderNo() == adapter.getDatas().get(i).getOrderNo()) {
                    adapter.getDatas().get(i).setStatus(0);
                    adapter.getDatas().get(i).setCancelReason(eventOrder.getCancelReason());
                    break;
                }
            }
        }else if(eventOrder.getStatus()==3){
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (eventOrder.getOrderNo() == adapter.getDatas().get(i).getOrderNo()) {
                    adapter.getDatas().get(i).setStatus(20);
                    break;
                }
            }
        }
        // Runs for every event status, even one that changed no row, such as the 1 and 2 this
        // fragment posts.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when initView never registered this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
