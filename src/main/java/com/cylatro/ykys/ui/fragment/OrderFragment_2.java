/*
 * Lists the signed-in user's group-buy orders fetched with the "WAIT_PAY" filter, ten per page,
 * and lets the user cancel one. initView wires the views and the confirm popup, and initAdapter
 * binds each order to an item_order row. initListener links row taps to the detail screen,
 * pull-down and pull-up to initList, and the popup buttons to cancelNoOrder. The cancel button
 * stores the chosen order in OrderNo and order_postiton, and the popup's confirm button reads them
 * later. A successful cancel removes the row and posts an EventOrder on EventBus, and incoming
 * EventOrder posts with status 1 or 3 also remove matching rows.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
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

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团订单（待付款）
 *
 */

public class OrderFragment_2 extends BaseSwipebacFragment {
    private RecyclerView recyclerview;
    private SpringView springView;
    /**
     * getDatas() is the live backing list: cancelNoOrder and Event remove from it directly and
     * then call notifyDataSetChanged themselves.
     */
    private CommonAdapter<MyOrdersBean.ListBean> adapter;
    private BaseDialog baseDialog;            //底部弹框
    /**
     * Set together with OrderNo by a row's cancel button and read only when the popup is
     * confirmed, so one order is pending at a time and a second tap before confirming overwrites
     * both.
     */
    private int order_postiton;             //待取消的 订单位置
    private long OrderNo;               //待取消的 订单号
    /**
     * Last page asked for, starting at 1: onRefresh resets it, onLoadmore raises it, and a failed
     * load-more lowers it again.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Registers with EventBus as soon as the view exists, so Event can fire from then on until
     * onDestroy unregisters. The popup is built once here and reused for every cancel, so
     * initListener must run after this to attach its handlers.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        recyclerview = mView.findViewById(R.id.recyclerview);
        springView = mView.findViewById(R.id.springView);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        baseDialog = new BaseDialog(getActivity());
        baseDialog.setTitle("是否取消订单");
    }

    @Override
    protected void initAdapter() {
        // convert runs every time a row is bound, and holders are recycled, so every view state it
        // sets must be set again for each row.
        adapter = new CommonAdapter<MyOrdersBean.ListBean>(mContext, R.layout.item_order) {
            @Override
            protected void convert(ViewHolder holder, MyOrdersBean.ListBean bean, int position) {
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

                item_number.setText("订单号：" + bean.getOrderNo());
                ImageUtils.setCirclecrop(mContext, item_img, bean.getHeadPicture());
                item_content.setText(bean.getTitle());
                item_name.setText(bean.getInstitutionName());
                item_order_price.setText(" ¥" + bean.getGroupbookingPrice());
                item_pay_price.setText(" ¥" + bean.getPayPrice());


                //STATUS //订单状态; 0:订单已取消；10:待付款；20：拼团进行中；30：拼团成功
                switch (bean.getStatus()) {
                    // Each known status shows exactly one of view_10, view_20 and view_30. A
                    // status other than 0, 10, 20 or 30 leaves the label and all three views as
                    // the recycled holder last set them.
                    case 0: //0:订单已取消；
                        item_status.setText("订单已取消");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.VISIBLE);
                        break;
                    case 10://10:待付款；
                        item_status.setText("待付款");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.VISIBLE);
                        view_30.setVisibility(View.GONE);
                        break;
                    case 20: //20：拼团进行中
                        item_status.setText("拼团进行中");
                        view_10.setVisibility(View.VISIBLE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.GONE);
                        break;
                    case 30: //30：拼团成功
                        item_status.setText("拼团成功");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.VISIBLE);
                        break;
                }

                // Every card gets 10dp left, top and right margins. Only the last row also gets a
                // 10dp bottom margin: with three rows, positions 0 and 1 get 0 and position 2 gets
                // 10dp, so gaps stay 10dp and the list ends with space below it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (position == getDatas().size() - 1) {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10));
                } else {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), 0);
                }
                root_view.setLayoutParams(layoutParams);

                //取消订单
                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only remembers the order here; the server call waits for the popup's
                        // right button. The screen is dimmed before the popup opens.
                        OrderNo = bean.getOrderNo();
                        order_postiton = position;
                        lightOff();
                        baseDialog.showPop(v);
                    }
                });

            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Loads the first page once at start, while page is still 1.
        initList();
    }


    @Override
    protected void initListener() {
        // position indexes adapter.getDatas() directly, and the order number goes to the detail
        // screen as a long extra named "orderNo".
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //订单详情页面
                startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("orderNo", adapter.getDatas().get(position).getOrderNo()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        //下拉刷新、上拉加载
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, and initList then replaces the whole list rather
                // than appending.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // page is raised before the request so initList asks for the next page; if that
                // request fails, initList lowers it again.
                page++;
                initList();
            }
        });

        //弹窗按钮
        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                // The left button only closes the popup; nothing is sent to the server.
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                lightOn();
                baseDialog.dismiss();
                // The row is found again by order number inside cancelNoOrder, not by this stored
                // position, so the right row is removed even if the list changed while the popup
                // was open.
                cancelNoOrder(OrderNo, order_postiton);//取消订单
            }
        });

        //弹框消失事件监听
        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the screen dimmed by lightOff whenever the popup closes, not only
                // through its two buttons.
                lightOn();
            }
        });

    }

    //待付款拼团订单列表
    private void initList() {
        // Captured so each answer knows which page it asked for, since page can change while the
        // request is in flight.
        final int requestPage = page;
        DataManager.getInstance()
                .myGroupList(App.getInstance().getUser_2().getToken().getToken(), "WAIT_PAY", requestPage, 10)
                .subscribe(new Consumer<MyOrdersBean>() {
                    @Override
                    public void accept(MyOrdersBean myOrdersBean) throws Exception {
                        // The page sent with the request decides; a later page is dropped if a
                        // refresh has restarted the list meanwhile.
                        if (requestPage == 1) {
                            adapter.setNewDatas(myOrdersBean.getList());
                        } else if (page == requestPage) {
                            // Only the newest load-more is appended: if page has already moved on
                            // to 3, a late answer for page 2 fails page == requestPage and is
                            // dropped.
                            adapter.append(myOrdersBean.getList());
                        }
                        // Ends the header or footer animation, whichever one started this load, on
                        // success and on error alike.
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls back a failed load-more only if it is still the latest one: page 3
                        // fails while page is 3, so page becomes 2 and the next pull-up asks for 3
                        // again. If a refresh has set page to 1 in the meantime, page stays at 1.
                        if (requestPage > 1 && page == requestPage) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    //待付款订单取消
    private void cancelNoOrder(final long orderNo, final int position) {
        // The loading indicator is hidden in both the success and the error callback.
        showLoading();
        DataManager.getInstance()
                .cancelNoOrder(App.getInstance().getUser_2().getToken().getToken(), orderNo)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        hideLoading();
                        Toast.makeText(mContext, "已取消", Toast.LENGTH_SHORT).show();
                        // Removes the row with the cancelled order number, then redraws the
                        // whole list.
                        for (int i = 0; i < adapter.getDatas().size(); i++) {
                            if (orderNo == adapter.getDatas().get(i).getOrderNo()) {
                                adapter.getDatas().remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        //eventBus 通知其他页面该订单已取消
                        EventOrder eventOrder = new EventOrder();
                        // Status 0 is not one that this fragment's Event handles, so this post,
                        // which also reaches this registered fragment, does not try to remove the
                        // row a second time.
                        eventOrder.setStatus(0);
                        eventOrder.setCancelReason(1);
                        eventOrder.setOrderNo(orderNo);
                        EventBus.getDefault().post(eventOrder);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // Only shows the error's message; the list and the stored order stay as
                        // they were.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //订单状态变化（状态 1、3 时从列表移除该订单）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventOrder eventOrder) {
        // Statuses 1 and 3 take the same path: the first row with a matching order number is
        // removed, and the list is redrawn even if no row matched.
        if (eventOrder.getStatus() == 1) {
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (eventOrder.getOrderNo() == adapter.getDatas().get(i).getOrderNo()) {
                    adapter.getDatas().remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (eventOrder.getStatus() == 3) {
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (eventOrder.getOrderNo() == adapter.getDatas().get(i).getOrderNo()) {
                    adapter.getDatas().remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard makes the unregister run only while this fragment is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
