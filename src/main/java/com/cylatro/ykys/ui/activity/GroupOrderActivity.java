/*
 * Shows a group-buy course order screen and takes a deposit payment for joining the group. A
 * five-column grid of member slots sits between an inflated header (banner, prices, countdown) and
 * footer (course text, notice, completed groups), all inside one HeaderAndFooterWrapper. initMsg
 * loads course details and a notice, and only a successful detail load calls initList, which fills
 * the grid padded to the course's numberOfPeople. Tapping the deposit button opens PayDialog,
 * whose choice goes to startOrder, then WxPay or ZFBPay. Those save a "pay_status" record in
 * shared preferences, which the Alipay success callback reads back to query the server before
 * opening PayResultActivity.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.stx.xmarqueeview.XMarqueeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.FullyGridLayoutManager;
import com.cylatro.ykys.adapter.MarqueeViewAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.OrderDetailsBean;
import com.cylatro.ykys.bean.OrderGroupListBean;
import com.cylatro.ykys.bean.ParticipationBean;
import com.cylatro.ykys.bean.PayResult;
import com.cylatro.ykys.bean.PayStatusBean;
import com.cylatro.ykys.bean.PayWXBean;
import com.cylatro.ykys.bean.postbean.PostOrderBean;
import com.cylatro.ykys.bean.postbean.PostPayWXBean;
import com.cylatro.ykys.bean.postbean.event.EventOrder;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.PayDialog;
import com.cylatro.ykys.utils.CountDownUtil;
import com.cylatro.ykys.utils.GlideImageLoader;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.utils.TimeUtil;
import com.cylatro.ykys.utils.UITools;
import com.cylatro.ykys.utils.ZFBPayUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 拼团订单
 */
public class GroupOrderActivity extends BaseSwipebackActivity implements View.OnClickListener {

    /**
     * Read from the intent in initView, defaulting to 0 when the extra is missing. It is sent as
     * the course id in orderDetails, groupList and PostOrderBean, and is appended to the share
     * link.
     */
    private int order_id;//商品id
    private PayDialog payDialog;
    /**
     * Started in initMsg once the course end date is known, and stopped in onDestroy.
     */
    private CountDownUtil countDownUtil;
    /**
     * Inflated without a parent and added to headerAdapter, so their child views must be looked up
     * through these views rather than through the activity.
     */
    private View head_view, foot_view;
    /**
     * Wraps mAdapter with the header and footer views. Every network callback calls
     * notifyDataSetChanged on it after changing header, footer or member data.
     */
    private HeaderAndFooterWrapper headerAdapter;
    private TextView tv_notice;
    /**
     * Taken from the intent like order_id and used only as the institution id in the participation
     * order.
     */
    private int institution_id;
    private RelativeLayout root_top;
    /**
     * Status-bar-aware height from UITools, applied to root_top in initView.
     */
    private int topHeight = 0;


    private RecyclerView recyclerview, recyclerview_marquee;
    /**
     * Reassigned each time marquee_adapter binds a row, so it holds only the most recently bound
     * row's avatar adapter.
     */
    private CommonAdapter<OrderGroupListBean.CompleteGroupListBean.EntityBeanX> adapter;
    /**
     * Slots of the current unfinished group, including placeholder entries added by initList for
     * places not yet taken.
     */
    private CommonAdapter<OrderGroupListBean.UnfinishGroupBean.EntityBean> mAdapter;
    /**
     * Static list of completed groups, used only when there are one or two of them.
     */
    private CommonAdapter<OrderGroupListBean.CompleteGroupListBean> marquee_adapter;
    private Banner banner;
    private TextView tv_time, tv_originalPrice, tv_name, tv_price, tv_subscriptioPrice, tv_courseContent;
    private ImageView img_back;
    private ImageView img_share;
    /**
     * Scrolling view used instead of marquee_adapter when more than two completed groups come
     * back.
     */
    private XMarqueeView marqueeviewtwo;
    private View view_line_1;
    private LinearLayout view_line_2;
    /**
     * Created in initView and used by WxPay to hand the payment request to WeChat.
     */
    private IWXAPI api;

    @Override
    protected int getLayout() {
        return R.layout.activity_group_order;
    }

    @Override
    protected void initView() {
        // getIntExtra returns 0 when the caller did not supply the id.
        order_id = getIntent().getIntExtra("order_id", 0);
        institution_id = getIntent().getIntExtra("institution_id", 0);
        head_view = View.inflate(mContext, R.layout.headview_group_order, null);
        foot_view = View.inflate(mContext, R.layout.footview_group_order, null);
        recyclerview = findViewById(R.id.recyclerview);
        root_top = findViewById(R.id.root_top);

        // Resizes the top bar to the height UITools reports, so its height follows the device
        // instead of the layout file.
        topHeight = UITools.getTopHeight(mContext);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) root_top.getLayoutParams();
        mLayoutParams.height = topHeight;
        root_top.setLayoutParams(mLayoutParams);

        tv_subscriptioPrice = findViewById(R.id.tv_subscriptioPrice);
        banner = head_view.findViewById(R.id.banner);
        tv_time = head_view.findViewById(R.id.tv_time);
        view_line_1 = head_view.findViewById(R.id.view_line_1);
        view_line_2 = foot_view.findViewById(R.id.view_line_2);
        marqueeviewtwo = foot_view.findViewById(R.id.marquee2);
        recyclerview_marquee = foot_view.findViewById(R.id.recyclerview_marquee);
        tv_originalPrice = head_view.findViewById(R.id.tv_originalPrice);
        tv_price = head_view.findViewById(R.id.tv_price);
        tv_name = head_view.findViewById(R.id.tv_name);
        tv_courseContent = foot_view.findViewById(R.id.tv_courseContent);
        tv_notice = foot_view.findViewById(R.id.tv_notice);
        // tv_price shows the original price and is drawn struck through. setFlags replaces every
        // paint flag, so anti-aliasing is set again here.
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        countDownUtil = new CountDownUtil();
        payDialog = new PayDialog(mContext);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Builds mShareAction now, so it exists before any tap on img_share calls open on it.
        initShare();
    }

    @Override
    protected void initData() {
        // All loading starts here. The group list waits on initMsg because it needs the course's
        // head count.
        initMsg();

    }

    @Override
    protected void initAdapter() {

        // Each row is one completed group: a horizontal strip of member avatars and the completion
        // time.
        marquee_adapter = new CommonAdapter<OrderGroupListBean.CompleteGroupListBean>(mContext, R.layout.marqueeview_item) {
            @Override
            protected void convert(ViewHolder holder, OrderGroupListBean.CompleteGroupListBean completeGroupListBean, int position) {
                RecyclerView recyclerView = holder.getView(R.id.item_recyclerview);
                TextView item_time = holder.getView(R.id.item_time);
                View item_line = holder.getView(R.id.item_line);
                // A fresh avatar adapter is made for every bind, because each row's nested
                // RecyclerView needs its own data.
                adapter = new CommonAdapter<OrderGroupListBean.CompleteGroupListBean.EntityBeanX>(mContext, R.layout.item_marqueeview_avatar) {
                    @Override
                    protected void convert(ViewHolder holder, OrderGroupListBean.CompleteGroupListBean.EntityBeanX entityBeanX, int position) {
                        ImageView imageView = holder.getView(R.id.item_avatar);
                        ImageUtils.setCirclecrop(mContext, imageView, entityBeanX.getValue());

                    }
                };
                // The divider shows on even rows only: rows 0 and 2 show it, row 1 hides it.
                item_line.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(adapter);
                adapter.setNewDatas(mDatas.get(position).getEntity());

                // getCompleteDate is taken as epoch milliseconds through Date.setTime, then
                // formatted by TimeUtil.
                Date date = new Date();
                date.setTime(mDatas.get(position).getCompleteDate());
                item_time.setText(TimeUtil.getTimeFormatText(date));

            }
        };
        recyclerview_marquee.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_marquee.setAdapter(marquee_adapter);


        // Binds one member slot. A placeholder flagged by isNull shows the default avatar and
        // "待加入". A real member shows its value as the avatar and its key as the name.
        mAdapter = new CommonAdapter<OrderGroupListBean.UnfinishGroupBean.EntityBean>(mContext, R.layout.item_group_order_user) {
            @Override
            protected void convert(ViewHolder holder, OrderGroupListBean.UnfinishGroupBean.EntityBean entityBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                if (entityBean.isNull()) {
                    ImageUtils.setImageRes(mContext, item_avatar, R.mipmap.img_avatar_null);
                    item_name.setText("待加入");
                } else {
                    ImageUtils.setCirclecrop(mContext, item_avatar, entityBean.getValue());
                    item_name.setText(entityBean.getKey());
                }

            }
        };

        // Five columns, so a seven-person group fills one row of five and a second row of two.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false);
        // The header is added before the footer, so the grid appears between the banner section
        // and the course text.
        headerAdapter = new HeaderAndFooterWrapper(mAdapter);
        headerAdapter.addHeaderView(head_view);
        headerAdapter.addFootView(foot_view);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(headerAdapter);

    }

    /**
     * Configures the banner and hands it the image list. The caller in initMsg calls
     * banner.start() afterwards.
     */
    private void initBanner(List<String> mList) {
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(true);
        banner.setImages(mList);
    }

    @Override
    protected void initListener() {
        tv_subscriptioPrice.setOnClickListener(this);

        // Restores full window opacity when the dialog closes, undoing the 0.5 set when it opened.
        payDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The Alipay choice passes 2 and WeChat passes 1. startOrder treats 1 as WeChat and any
        // other value as Alipay.
        payDialog.setListener(new PayDialog.onClick() {
            @Override
            public void zfb() {
                startOrder(2);
            }

            @Override
            public void wx() {
                startOrder(1);
            }
        });

        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
    }

    private void initMsg() {
        // Fetches the course details with the current user's token. On success it fills the header
        // and footer, then loads the group list.
        DataManager.getInstance().orderDetails(order_id, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<OrderDetailsBean>() {
                    @Override
                    public void accept(OrderDetailsBean orderDetailsBean) throws Exception {
                        initBanner(orderDetailsBean.getCourseInfo().getPictures());
                        banner.start();

                        // tv_originalPrice receives the group-buy price and tv_price the original
                        // price, which is the struck-through one.
                        tv_originalPrice.setText("¥" + orderDetailsBean.getCourseInfo().getGroupbookingPrice());
                        tv_price.setText("原价¥" + orderDetailsBean.getCourseInfo().getOriginalPrice());
                        // Kept for the share title, so it stays null if details never load.
                        share_name = orderDetailsBean.getCourseInfo().getCourseName();
                        tv_name.setText(orderDetailsBean.getCourseInfo().getCourseName());
                        // Counts down to the course end date and rewrites tv_time on every tick,
                        // then shows "已经结束" when time runs out.
                        countDownUtil.start(orderDetailsBean.getCourseInfo().getEndDate(), new CountDownUtil.OnCountDownCallBack() {
                            @Override
                            public void onProcess(int day, int hour, int minute, int second) {
                                tv_time.setText("拼团倒计时: " + day + "天" + hour + "时" + minute + "分" + second + "秒");
                            }

                            @Override
                            public void onFinish() {
                                tv_time.setText("已经结束");
                            }
                        });

                        // The course content arrives as HTML and is rendered into the footer text
                        // view.
                        tv_courseContent.setText(Html.fromHtml(orderDetailsBean.getCourseInfo().getCourseContent()));
                        tv_subscriptioPrice.setText("定金¥" + orderDetailsBean.getSubscriptioPrice() + " 参与拼团");
                        headerAdapter.notifyDataSetChanged();
                        // The group list is requested only from here, because the slot count comes
                        // from numberOfPeople. If the detail request fails, the grid stays empty.
                        initList(orderDetailsBean.getCourseInfo().getNumberOfPeople());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error is only logged. The adapter is still refreshed, so
                        // whatever views exist are redrawn.
                        Log.i("TAG", "error:" + throwable.toString());
                        headerAdapter.notifyDataSetChanged();
                    }
                });


        // Runs in parallel with the detail request. Its data is cast to String and rendered as
        // HTML, and errors are ignored.
        DataManager.getInstance().getParticipationNotice()
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        tv_notice.setText(Html.fromHtml((String) apiBean.getData()));
                        headerAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Pads the unfinished group to size slots. Example: size 5 with 2 members adds 3 placeholders,
     * giving 5 cells. If the server already returns exactly size entries, the list is shown as is.
     * In that case view_line_1 shows only when the list is non-empty. If there are more entries
     * than size, the loop runs zero times.
     */
    private void initList(int size) {
        // Requests the group list for this course, passing 10 as the second argument.
        DataManager.getInstance().groupList(order_id, 10)
                .subscribe(new Consumer<OrderGroupListBean>() {
                    @Override
                    public void accept(OrderGroupListBean orderGroupListBean) throws Exception {
                        if (orderGroupListBean.getUnfinishGroup().getEntity().size() == size) {
                            view_line_1.setVisibility(orderGroupListBean.getUnfinishGroup().getEntity().size() > 0 ? View.VISIBLE : View.GONE);
                            mAdapter.setNewDatas(orderGroupListBean.getUnfinishGroup().getEntity());
                        } else {
                            List<OrderGroupListBean.UnfinishGroupBean.EntityBean> list = new ArrayList<>();
                            for (int i = 0; i < size - orderGroupListBean.getUnfinishGroup().getEntity().size(); i++) {
                                OrderGroupListBean.UnfinishGroupBean.EntityBean entityBean = new OrderGroupListBean.UnfinishGroupBean.EntityBean();
                                entityBean.setNull(true);
                                list.add(entityBean);
                            }
                            // Placeholders are appended to the response's own entity list, which
                            // then goes to the adapter.
                            orderGroupListBean.getUnfinishGroup().getEntity().addAll(list);
                            mAdapter.setNewDatas(orderGroupListBean.getUnfinishGroup().getEntity());
                        }

                        // More than two completed groups use the scrolling marquee, one or two use
                        // the static list, and none hides the footer divider.
                        if (orderGroupListBean.getCompleteGroupList().size() > 0) {
                            if (orderGroupListBean.getCompleteGroupList().size() > 2) {
                                marqueeviewtwo.setAdapter(new MarqueeViewAdapter(orderGroupListBean.getCompleteGroupList(), mContext));
                            } else {
                                marquee_adapter.setNewDatas(orderGroupListBean.getCompleteGroupList());
                            }

                        } else {
                            view_line_2.setVisibility(View.GONE);
                        }
                        // Refreshes the wrapper so the footer changes and the new member slots are
                        // drawn together.
                        headerAdapter.notifyDataSetChanged();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        headerAdapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callback no longer writes to tv_time after the screen is
        // gone.
        countDownUtil.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subscriptioPrice:
                // Shows the payment dialog anchored to the button and dims the window to half
                // opacity until onDismiss restores it.
                payDialog.showPop(v);
                backgroundAlpha(.5f);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                // Opens the share board built in initShare.
                mShareAction.open();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the participation order and then starts payment. The loading indicator shown here is
     * hidden by WxPay or ZFBPay, or by the error handler below.
     */
    private void startOrder(final int pay_way) {
        PostOrderBean mOrderBean = new PostOrderBean();
        mOrderBean.setCourseId(order_id);
        mOrderBean.setInstitutionId(institution_id);

        showLoading();
        DataManager.getInstance().participation(App.getInstance().getUser_2().getToken().getToken(), mOrderBean)
                .subscribe(new Consumer<ParticipationBean>() {
                    @Override
                    public void accept(ParticipationBean participationBean) throws Exception {
                        // Both payment paths use the order number that the participation call
                        // returns.
                        if (pay_way == 1)
                            WxPay(participationBean.getOrderNo());
                        else
                            ZFBPay(participationBean.getOrderNo());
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
     * 微信支付
     */
    private void WxPay(long orderNo) {

        // Saves the order number and channel "WX" as JSON under "pay_status" before asking for
        // prepay data. A later status check reads that key back.
        PayStatusBean payStatusBean = new PayStatusBean();
        payStatusBean.setOrderNo(orderNo);
        payStatusBean.setPayChannel("WX");

        Gson gson = new Gson();
        SPUtils.saveString(mContext, "pay_status", gson.toJson(payStatusBean));

        PostPayWXBean postPayWXBean = new PostPayWXBean();
        postPayWXBean.setOrderNo(orderNo);
        postPayWXBean.setPayChannel("WX");
        DataManager.getInstance().WXPay(postPayWXBean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<PayWXBean>() {
                    @Override
                    public void accept(PayWXBean payWXBean) throws Exception {
                        // Copies the server's prepay fields into a WeChat PayReq. The package
                        // value is a fixed string instead of coming from the response.
                        PayReq request = new PayReq();
                        request.appId = payWXBean.getAppid();
                        request.partnerId = payWXBean.getPartnerid();
                        request.prepayId = payWXBean.getPrepayid();
                        request.nonceStr = payWXBean.getNoncestr();
                        request.timeStamp = payWXBean.getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = payWXBean.getSign();
                        // Hands the request to the WeChat app. The dialog is dismissed straight
                        // away, and the payment result is not handled in this class.
                        api.sendReq(request);
                        hideLoading();
                        payDialog.dismiss();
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
     * 支付宝支付
     */
    private void ZFBPay(long orderNo) {
        // Same preference record as WxPay, with channel "ALI". onPaySuccessListener reads it back
        // after Alipay reports success.
        PayStatusBean payStatusBean = new PayStatusBean();
        payStatusBean.setOrderNo(orderNo);
        payStatusBean.setPayChannel("ALI");

        Gson gson = new Gson();
        SPUtils.saveString(mContext, "pay_status", gson.toJson(payStatusBean));

        PostPayWXBean postPayWXBean = new PostPayWXBean();
        postPayWXBean.setOrderNo(orderNo);
        postPayWXBean.setPayChannel("ALI");
        DataManager.getInstance().ZFBPay(postPayWXBean, App.getInstance().getUser_2().getToken().getToken())
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        // The response data is cast to String and passed as the Alipay order
                        // string, with onPaySuccessListener receiving the success callback.
                        ZFBPayUtils.getInstance(mContext).pay((String) apiBean.getData(), onPaySuccessListener);
                        hideLoading();
                        payDialog.dismiss();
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
     * Order number read back from "pay_status", held in a field so the nested query callbacks can
     * pass it on.
     */
    private long pay_num;
    /**
     * After Alipay reports success, checks the order with the server rather than trusting the
     * client result. An empty or missing record opens the result page with type 2 and number 0.
     * Server status 0 posts an EventOrder with status 3 and opens type 1. Any other status or a
     * query error opens type 2 with the saved number.
     */
    private ZFBPayUtils.OnPaySuccessListener onPaySuccessListener = new ZFBPayUtils.OnPaySuccessListener() {
        @Override
        public void onSuccess(PayResult payResult) {
            Gson gson = new Gson();

            String info = SPUtils.getString(mContext, "pay_status");
            if (info == null || info.equals("")) {
                toPayResult(2, 0);
            } else {
                PayStatusBean payStatusBean = gson.fromJson(info, PayStatusBean.class);
                pay_num = payStatusBean.getOrderNo();
                Log.i("TAG", "查询的订单：" + payStatusBean.getOrderNo());
                DataManager.getInstance().queryPayStatus(App.getInstance().getUser_2().getToken().getToken(), payStatusBean.getOrderNo()
                        , payStatusBean.getPayChannel())
                        .subscribe(new Consumer<ApiBean>() {
                            @Override
                            public void accept(ApiBean apiBean) throws Exception {
                                if (apiBean.getStatus() == 0) {

                                    EventOrder eventOrder = new EventOrder();
                                    eventOrder.setStatus(3);
                                    eventOrder.setOrderNo(pay_num);
                                    EventBus.getDefault().post(eventOrder);

                                    toPayResult(1, pay_num);
                                } else

                                    toPayResult(2, pay_num);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                //查询异常
                                toPayResult(2, pay_num);
                            }
                        });
            }
        }
    };


    /**
     * Clears "pay_status" first, so a later callback cannot reuse this order. Both branches open
     * PayResultActivity with the result type and order number.
     */
    private void toPayResult(int type, long pay_num) {
        SPUtils.saveString(this, "pay_status", "");
        if (pay_num == 0) {
            startActivity(new Intent(this, PayResultActivity.class).putExtra("type", type).putExtra("pay_num", 0));
        } else {
            startActivity(new Intent(this, PayResultActivity.class).putExtra("type", type).putExtra("pay_num", pay_num));
        }

    }

    /**
     * Changes the whole window's opacity: 0.5 while the pay dialog is open, 1 after it closes. The
     * dim-behind flag is added on every call.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Built once in initShare and reused for every tap on the share button.
     */
    private ShareAction mShareAction;
    private String share_name;

    private void initShare() {

        // The board lists five platforms. A tap on a copy-text or copy-link entry only shows a
        // toast. Any other entry shares a web page for this order_id, titled share_name, with the
        // user's name in the description and a fixed thumbnail.
        mShareAction = new ShareAction(mContext).setDisplayList(SHARE_MEDIA.QQ
                , SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            UMWeb web = new UMWeb("http://share.example/html/share/groupbookingInfo.html?groupbookingId=" + order_id);
                            web.setTitle(share_name);//标题
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                            UMImage thumb = new UMImage(mContext, R.mipmap.img_share_icon);
                            web.setThumb(thumb);  //缩略图
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(shareMedia)
                                    .setCallback(shareListener)
                                    .share();
                        }

                    }
                });
    }

    /**
     * Receives share outcomes. Success and failure toasts are suppressed for the listed platforms,
     * while a cancel always shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("TAG", "开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API, so platform share flows can finish and
        // report to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
