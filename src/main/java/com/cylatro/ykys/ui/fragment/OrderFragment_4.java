/*
 * Shows the signed-in user's completed group-buy orders as a paged, pull-to-refresh list and lets
 * the user phone an order's contact. The lifecycle hooks run in the base fragment's order: views,
 * then the adapter, then the first load, then the listeners. initList fetches a page of 10
 * "COMPLETE" orders for the current page value. The refresh and load-more callbacks change page
 * before calling it, and the response callbacks either replace or extend the adapter data. A tap
 * on an order's call panel stores its number in phone and opens the dialog, and the dialog's right
 * button runs call, which reads that field.
 */
package com.cylatro.ykys.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastManage;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.MyOrdersBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.OrderDetailsActivity;
import com.cylatro.ykys.ui.dialog.BaseDialog;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 功能：已成功
 */
public class OrderFragment_4 extends BaseSwipebacFragment {


    private RecyclerView recyclerview;
    private CommonAdapter<MyOrdersBean.ListBean> adapter;
    private SpringView springView;
    /**
     * One-based index of the most recently requested page, shared by the refresh and load-more
     * callbacks and the request callbacks in initList.
     */
    private int page = 1;
    private RxPermissions rxPermissions;
    private BaseDialog baseDialog;
    /**
     * Number dialled by call. It is set whenever a call panel is tapped, so it always holds the
     * last tapped order's contact.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        // Built from the host activity here so call can request CALL_PHONE later without creating
        // it again.
        rxPermissions = new RxPermissions(getActivity());
        recyclerview = mView.findViewById(R.id.recyclerview);
        springView = mView.findViewById(R.id.springView);

        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        // One dialog is reused for every order, and its title is replaced with the tapped order's
        // number before each show.
        baseDialog = new BaseDialog(getActivity());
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
                TextView view = holder.getView(R.id.bt_cancel);
                TextView view1 = holder.getView(R.id.bt_cancel_ok);


                item_number.setText("订单号：" + bean.getOrderNo());
                ImageUtils.setCirclecrop(mContext, item_img, bean.getHeadPicture());
                item_content.setText(bean.getTitle());
                item_name.setText(bean.getInstitutionName());
                item_order_price.setText(" ¥" + bean.getGroupbookingPrice());
                item_pay_price.setText(" ¥" + bean.getPayPrice());


                // Codes 0 and 30 both show only the call panel, 10 shows only view_20, and 20
                // shows only view_10. Any other code leaves the label and panels as a recycled row
                // had them.
                switch (bean.getStatus()) {
                    case 0:
                        item_status.setText("订单已取消");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        item_status.setText("待付款");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.VISIBLE);
                        view_30.setVisibility(View.GONE);
                        break;
                    case 20:
                        item_status.setText("拼团进行中");
                        view_10.setVisibility(View.VISIBLE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.GONE);
                        break;
                    case 30:
                        item_status.setText("拼团成功");
                        view_10.setVisibility(View.GONE);
                        view_20.setVisibility(View.GONE);
                        view_30.setVisibility(View.VISIBLE);
                        break;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row gets 10dp margins on the left, top and right, so neighbours are 10dp
                // apart. Only the last row also gets a 10dp bottom margin so it does not touch the
                // list's end. For example, with 5 orders only position 4 gets it.
                if (position == getDatas().size() - 1) {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10));
                } else {
                    layoutParams.setMargins(UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), UIUtils.dip2px(mContext, 10), 0);
                }
                root_view.setLayoutParams(layoutParams);

                view_30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // use the contact of the clicked order, not the last bound one
                        phone = bean.getContactMobile();
                        baseDialog.setTitle(bean.getContactMobile());
                        // The three dismiss paths all call lightOn, so this stays paired however
                        // the dialog closes.
                        lightOff();
                        baseDialog.showPop(v);
                    }
                });

            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        recyclerview.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        initList();
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the order from the adapter's current data at the clicked position and
                // passes its number to the detail screen as "orderNo".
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
                // A refresh always restarts from the first page, and initList then replaces the
                // list instead of appending to it.
                page = 1;
                initList();
            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request. If the request fails, the error
                // callback in initList steps it back so the next load-more asks for the same page
                // again.
                page++;
                initList();
            }
        });


        baseDialog.setOnClick(new BaseDialog.onClick() {
            @Override
            public void left() {
                lightOn();
                baseDialog.dismiss();
            }

            @Override
            public void right() {
                // The dialog is closed before the permission request starts. call uses the phone
                // field set when the dialog was opened.
                lightOn();
                baseDialog.dismiss();
                call();//拨打电话
            }
        });

        baseDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
    }


    private void initList() {
        // Capturing the page at request time lets the callbacks spot responses that a later
        // refresh has made stale.
        final int requestPage = page;
        DataManager.getInstance().myGroupList(App.getInstance().getUser_2().getToken().getToken(),
                "COMPLETE", requestPage, 10).subscribe(new Consumer<MyOrdersBean>() {
            @Override
            public void accept(MyOrdersBean myOrdersBean) throws Exception {

                if (requestPage == 1) {
                    adapter.setNewDatas(myOrdersBean.getList());
                } else if (page >= requestPage) {
                    adapter.append(myOrdersBean.getList());
                }

                // Both the success and error callbacks end the header and footer animations, so
                // the spinner never stays open.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Steps back only if no other action has moved page since. A failed page 2 turns
                // page back to 1, but if a refresh already set page to 1, it is left alone.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });

    }

    private void call() {
        // The permission request emits one Boolean. True builds a tel: call intent from phone, and
        // false shows a toast instead.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

                if (aBoolean) {
                    Intent intent = new Intent(Intent.ACTION_CALL);

                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    // Checks the grant again through the platform API before starting ACTION_CALL.
                    // If it is missing, the method returns without dialling or showing a message.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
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
}
