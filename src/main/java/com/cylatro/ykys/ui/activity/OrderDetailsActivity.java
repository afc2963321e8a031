/*
 * Shows one order, fetched by the "orderNo" extra, and lets the user pay for it by WeChat or
 * Alipay or share its group-buy link. The lifecycle hooks build the views, the pay dialog, the
 * WeChat API and the share board. Then initInfo loads the order, and initStatus decides which
 * action button to reveal. Paying runs from the dialog through startOrder to WxPay or ZFBPay. Both
 * save the order number and channel as JSON under the key pay_status through SPUtils before asking
 * the server to create the payment. After Alipay returns, onPaySuccessListener reads that key
 * back, asks the server for the result and hands off to PayResultActivity through toPayResult,
 * which resets the key.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.OrderInfoBean;
import com.cylatro.ykys.bean.PayResult;
import com.cylatro.ykys.bean.PayStatusBean;
import com.cylatro.ykys.bean.PayWXBean;
import com.cylatro.ykys.bean.postbean.PostPayWXBean;
import com.cylatro.ykys.bean.postbean.event.EventOrder;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.PayDialog;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.utils.ZFBPayUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener 
{

	private TitleView titleView;
	/**
	 * Order to show and pay. It is 0 when the launching intent has no "orderNo" extra, and that 0
	 * is passed unchanged to orderInfo and to the payment calls.
	 */
	private long orderNo;
	private TextView tv_status, tv_title, tv_name, bt_pay, bt_share;
	private TextView tv_order_rice, tv_orderNo, tv_creat_time, tv_pay_time;
	private TextView tv_price, tv_order_price, tv_pay_price, tv_two_way, tv_paychannel;
	private ImageView img_avatar;
	private PayDialog payDialog;
	/**
	 * Order number read back from the saved pay_status record in onPaySuccessListener. It is kept
	 * in a field because the nested query consumers read it for the order event and the result
	 * screen.
	 */
	private long pay_num;
	/**
	 * Title of the loaded order, used as the title of the shared link. It stays null until
	 * initInfo succeeds.
	 */
	private String share_name;
	/**
	 * Group-buy id of the loaded order, appended as the groupbookingId query parameter of the
	 * shared link. It stays 0 until initInfo succeeds.
	 */
	private int groupbookingId;

	@Override
	protected int getLayout() 
	{
		return R.layout.activity_order_details;
	}

	@Override
	protected void initIntent() 
	{
		orderNo = getIntent ().getLongExtra ( "orderNo" , 0 );
	}

	@Override
	protected void initView() 
	{
		titleView = (TitleView) findViewById ( R.id.titleView );
		tv_status = (TextView) findViewById ( R.id.tv_status );
		tv_title = (TextView) findViewById ( R.id.tv_title );
		tv_name = (TextView) findViewById ( R.id.tv_name );
		tv_order_rice = (TextView) findViewById ( R.id.tv_order_rice );
		tv_orderNo = (TextView) findViewById ( R.id.tv_orderNo );
		img_avatar = (ImageView) findViewById ( R.id.img_avatar );
		tv_paychannel = (TextView) findViewById ( R.id.tv_paychannel );
		tv_creat_time = (TextView) findViewById ( R.id.tv_creat_time );
		tv_pay_time = (TextView) findViewById ( R.id.tv_pay_time );
		tv_price = (TextView) findViewById ( R.id.tv_price );
		tv_order_price = (TextView) findViewById ( R.id.tv_order_price );
		tv_pay_price = (TextView) findViewById ( R.id.tv_pay_price );
		tv_two_way = (TextView) findViewById ( R.id.tv_two_way );

		bt_pay = (TextView) findViewById ( R.id.bt_pay );
		bt_share = (TextView) findViewById ( R.id.bt_share );

		// Created here because initListener attaches the dismiss and channel-choice listeners to
		// it, so it must exist before that runs.
		payDialog = new PayDialog ( mContext );

		titleView.setTitleTv ( "订单详情" );
		titleView.setLineVisibility ( View.GONE );

		//        微信相关
		api = WXAPIFactory.createWXAPI ( this , "YOUR_WX_APP_ID" );

		// The share board is built once here; bt_share only opens it later.
		initShare ();
	}

	@Override
	protected void initData() 
	{
		initInfo ();
	}

	@Override
	protected void initListener() 
	{
		titleView.setonClickTitleListener ( new TitleView.onClickTitleListener() 
		{
			@Override
			public void leftImg() 
			{
				finish ();
			}

			@Override
			public void rightImg() 
			{

			}

			@Override
			public void rightText() 
			{

			}
		} );

		payDialog.setOnDismissListener ( new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				// Undoes the 0.5 dimming that bt_pay applied, whichever way the dialog is closed.
				backgroundAlpha ( 1.0f );
			}
		} );

		payDialog.setListener ( new PayDialog.onClick() 
		{
			@Override
			public void zfb() 
			{
				// Code 2 picks Alipay and code 1 picks WeChat; startOrder sends any value other
				// than 1 to Alipay.
				startOrder ( 2 );
			}

			@Override
			public void wx() 
			{
				startOrder ( 1 );
			}
		} );

		bt_pay.setOnClickListener ( this );
		bt_share.setOnClickListener ( this );
	}

	private void initInfo() 
	{
		// On success it fills every field. groupbookingId and share_name are set before initStatus
		// can reveal the share button. On failure the error is logged and shown to the user, and
		// the screen closes.
		DataManager.getInstance ().orderInfo ( App.getInstance ().getUser_2 ().getToken ().getToken () , orderNo ).subscribe ( new Consumer<OrderInfoBean>() 
				{
					@Override
					public void accept(OrderInfoBean orderInfoBean) throws Exception 
				{
//					团购图片
						ImageUtils.setImageUrl ( mContext , img_avatar , orderInfoBean.getHeadPicture () );
//					分享标题
						share_name = orderInfoBean.getTitle ();
//					课程名称
						tv_title.setText ( orderInfoBean.getTitle () );
//					机构名称
						tv_name.setText ( orderInfoBean.getInstitutionName () );
//						团购ID
						groupbookingId = orderInfoBean.getGroupbookingId ();
//					团购价格
						tv_order_rice.setText ( "¥" + orderInfoBean.getGroupbookingPrice () );
//					订单号
						tv_orderNo.setText ( String.valueOf ( orderInfoBean.getOrderNo () ) );
//					支付方式
						if (orderInfoBean.getPayChannel () == null) 
					{
						tv_paychannel.setText ( "暂无" );
					} else 
					{
						// PayChannel is a nullable number. Null shows the none label, 1 shows
						// Alipay, and any other value, for example 2, shows WeChat.
						tv_paychannel.setText ( orderInfoBean.getPayChannel () == 1 ? "支付宝" : "微信" );
					}
//					创建时间
						tv_creat_time.setText ( orderInfoBean.getCreateDate () );
//					课程价格
						tv_price.setText ( "¥" + orderInfoBean.getCoursePrice () );
//					拼团，团购价格
						tv_order_price.setText ( "¥" + orderInfoBean.getGroupbookingPrice () );
//					实付款
						tv_pay_price.setText ( "¥" + orderInfoBean.getPayPrice () );
//					订单状态及付款、退款时间
						initStatus ( orderInfoBean.getOrderStatus () , orderInfoBean.getPayCompleteDate () , orderInfoBean.getRefundCompleteDate () );
				}
				} , new Consumer<Throwable>() 
				{
					@Override
					public void accept(Throwable throwable) throws Exception 
				{
					Log.i ( "TAG" , "error:" + throwable.toString () );
					Toast.makeText ( mContext , throwable.getMessage () , Toast.LENGTH_SHORT ).show ();
					finish ();
				}
				} );
	}

	/**
	 * Maps the order status code to the status icon, label, time caption and time value. Code 10
	 * is the only one that makes bt_pay visible, and code 20 the only one that makes bt_share
	 * visible. A code outside 0, 10, 20, 30 and 40 changes nothing, so the views keep their layout
	 * defaults.
	 */
	private void initStatus(int orderStatus , String payCompleteDate , String refundCompleteDate) 
	{
		Drawable img = null;
		switch (orderStatus) 
		{
			case 10:
				img = getResources ().getDrawable ( R.mipmap.img_order_no );
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// to its minimum size first; with empty bounds the icon would not show.
				img.setBounds ( 0 , 0 , img.getMinimumWidth () , img.getMinimumHeight () );
				tv_status.setCompoundDrawables ( img , null , null , null );
				tv_status.setText ( "待付款" );
				tv_two_way.setText ( "付款时间" );
				tv_pay_time.setText ( "暂无" );

				bt_pay.setVisibility ( View.VISIBLE );
				break;
			case 20:
				img = getResources ().getDrawable ( R.mipmap.img_order_ok );
				img.setBounds ( 0 , 0 , img.getMinimumWidth () , img.getMinimumHeight () );
				tv_status.setCompoundDrawables ( img , null , null , null );
				tv_status.setText ( "已付款" );
				tv_two_way.setText ( "付款时间" );
				tv_pay_time.setText ( payCompleteDate );

				bt_share.setVisibility ( View.VISIBLE );
				break;
			case 0:
				img = getResources ().getDrawable ( R.mipmap.img_order_ok );
				img.setBounds ( 0 , 0 , img.getMinimumWidth () , img.getMinimumHeight () );
				tv_status.setCompoundDrawables ( img , null , null , null );
				tv_status.setText ( "已取消" );
				tv_two_way.setText ( "付款时间" );
				// Status 0 sets the caption but leaves tv_pay_time with whatever text the layout
				// gives it.
				break;
			case 30:
				img = getResources ().getDrawable ( R.mipmap.img_order_no );
				img.setBounds ( 0 , 0 , img.getMinimumWidth () , img.getMinimumHeight () );
				tv_status.setCompoundDrawables ( img , null , null , null );
				tv_status.setText ( "待退款" );
				tv_pay_time.setText ( "暂无" );
				// The refund statuses change the caption to refund time. Status 30 shows the none
				// text, and status 40 shows refundCompleteDate.
				tv_two_way.setText ( "退款时间" );
				break;
			case 40:
				img = getResources ().getDrawable ( R.mipmap.img_order_ok );
				img.setBounds ( 0 , 0 , img.getMinimumWidth () , img.getMinimumHeight () );
				tv_status.setCompoundDrawables ( img , null , null , null );
				tv_status.setText ( "已退款" );
				tv_two_way.setText ( "退款时间" );
				tv_pay_time.setText ( refundCompleteDate );
				break;
		}
	}

	private void startOrder(int pay_way) 
	{
		// The loading indicator is hidden again only in the server callbacks of WxPay and ZFBPay.
		showLoading ();
		if (pay_way == 1) 
		{
			WxPay ( orderNo );
		} else 
		{
			ZFBPay ( orderNo );
		}
	}

	/**
	 * Saves the pending record, asks the server to create a WeChat payment for the order, and
	 * passes the returned fields to the WeChat app through api.sendReq. The screen then closes, so
	 * the WeChat result is not handled in this class. On a server error the dialog stays open and
	 * a toast shows the message.
	 */
	private void WxPay(long wxorder) 
	{
//        保存支付信息，判断支付方式

		PayStatusBean payStatusBean = new PayStatusBean ();
		payStatusBean.setOrderNo ( wxorder );
		payStatusBean.setPayChannel ( "WX" );

		Gson gson = new Gson ();
		// Written before the request, so the record exists whatever the request does; toPayResult
		// later overwrites it with an empty string.
		SPUtils.saveString ( mContext , "pay_status" , gson.toJson ( payStatusBean ) );

		final PostPayWXBean postPayWXBean = new PostPayWXBean ();
		postPayWXBean.setOrderNo ( wxorder );
		postPayWXBean.setPayChannel ( "WX" );

		DataManager.getInstance ().WXPay ( postPayWXBean , App.getInstance ().getUser_2 ().getToken ().getToken () ).subscribe ( new Consumer<PayWXBean>() 
				{
					@Override
					public void accept(PayWXBean payWXBean) throws Exception 
				{
					PayReq req = new PayReq ();
					req.appId = payWXBean.getAppid ();
					req.partnerId = payWXBean.getPartnerid ();
					req.prepayId = payWXBean.getPrepayid ();
					req.nonceStr = payWXBean.getNoncestr ();
					req.timeStamp = payWXBean.getTimestamp ();
					// The package value is the fixed string Sign=WXPay, while every other request
					// field is copied unchanged from the server reply.
					req.packageValue = "Sign=WXPay";
					req.sign = payWXBean.getSign ();

					api.sendReq ( req );

					hideLoading ();
					payDialog.dismiss ();
					finish ();
				}
				} , new Consumer<Throwable>() 
				{
					@Override
					public void accept(Throwable throwable) throws Exception 
				{
					hideLoading ();
					Toast.makeText ( mContext , throwable.getMessage () , Toast.LENGTH_SHORT ).show ();
				}
				} );
	}

	/**
	 * Follows the same record-then-request pattern as WxPay with channel ALI, reusing
	 * PostPayWXBean as the request body. The server reply's getData is cast to String and handed
	 * to ZFBPayUtils.pay with onPaySuccessListener as the callback. Unlike WxPay, the screen stays
	 * open here, so that callback can still run toPayResult.
	 */
	private void ZFBPay(long zfborder) 
	{
//        保存支付信息

		PayStatusBean payStatusBean = new PayStatusBean ();
		payStatusBean.setOrderNo ( zfborder );
		payStatusBean.setPayChannel ( "ALI" );

		Gson gson = new Gson ();
		SPUtils.saveString ( mContext , "pay_status" , gson.toJson ( payStatusBean ) );

		final PostPayWXBean postPayWXBean = new PostPayWXBean ();
		postPayWXBean.setOrderNo ( zfborder );
		postPayWXBean.setPayChannel ( "ALI" );

		DataManager.getInstance ().ZFBPay ( postPayWXBean , App.getInstance ().getUser_2 ().getToken ().getToken () ).subscribe ( new Consumer<ApiBean>() 
				{
					@Override
					public void accept(ApiBean s) throws Exception 
				{
					ZFBPayUtils.getInstance ( mContext ).pay ( (String) s.getData () , onPaySuccessListener );

					hideLoading ();
					payDialog.dismiss ();
				}
				} , new Consumer<Throwable>() 
				{
					@Override
					public void accept(Throwable throwable) throws Exception 
				{
					hideLoading ();
					Toast.makeText ( mContext , throwable.getMessage () , Toast.LENGTH_SHORT ).show ();
				}
				} );
	}

	/**
	 * Runs when ZFBPayUtils reports a successful Alipay payment, and asks the server for the
	 * order's status rather than showing success directly. A missing or empty pay_status record
	 * goes straight to the failure screen with order 0. A server status of 0 posts an EventOrder
	 * with status 3 and the order number, then opens the success screen. Any other status, or a
	 * failed query, opens the failure screen.
	 */
	private ZFBPayUtils.OnPaySuccessListener onPaySuccessListener = new ZFBPayUtils.OnPaySuccessListener() 
	{
		@Override
		public void onSuccess(PayResult payResult) 
		{
//                      根据保存的支付信息向后台查询支付结果
			Gson gson = new Gson ();
			String payStatusJson = SPUtils.getString ( mContext , "pay_status" );
			// The empty-string check is needed because toPayResult resets the key to "" instead of
			// removing it.
			if (payStatusJson == null || payStatusJson.equals ( "" )) 
			{
				toPayResult ( 2 , 0 );
			} else 
			{
				PayStatusBean payStatusBean = gson.fromJson ( payStatusJson , PayStatusBean.class );
				pay_num = payStatusBean.getOrderNo ();
				Log.i ( "TAG" , "查询的订单：" + payStatusBean.getOrderNo () );
				DataManager.getInstance ().queryPayStatus ( App.getInstance ().getUser_2 ().getToken ().getToken () , payStatusBean.getOrderNo () , payStatusBean.getPayChannel () ).subscribe ( new Consumer<ApiBean>() 
						{
							@Override
							public void accept(ApiBean apiBean) throws Exception 
						{
							if (apiBean.getStatus () == 0) 
							{
//                                                  支付成功
								EventOrder eventOrder = new EventOrder ();
								eventOrder.setStatus ( 3 );
								eventOrder.setOrderNo ( pay_num );
								EventBus.getDefault ().post ( eventOrder );
								toPayResult ( 1 , pay_num );
							} else 
							{
//                                                  支付失败
								toPayResult ( 2 , pay_num );
							}
						}
						} , new Consumer<Throwable>() 
						{
							@Override
							public void accept(Throwable throwable) throws Exception 
						{
//                                                  支付失败
							toPayResult ( 2 , pay_num );
						}
						} );
			}
		}
	};

	/**
	 * Ends every Alipay outcome. It clears the saved record, so a later callback with no new
	 * payment goes straight to failure. It then opens PayResultActivity with type 1 for success or
	 * 2 for failure, and closes this screen. When pay_num is 0 the extra is stored as an int,
	 * which getLongExtra in PayResultActivity does not read as a long, so it falls back to its
	 * default 0; both branches therefore deliver 0.
	 */
	private void toPayResult(int type , long pay_num) 
	{
		SPUtils.saveString ( OrderDetailsActivity.this , "pay_status" , "" );
		if (pay_num == 0) 
		{
			startActivity ( new Intent ( OrderDetailsActivity.this , PayResultActivity.class ).putExtra ( "type" , type ).putExtra ( "pay_num" , 0 ) );
		} else 
		{
			startActivity ( new Intent ( OrderDetailsActivity.this , PayResultActivity.class ).putExtra ( "type" , type ).putExtra ( "pay_num" , pay_num ) );
		}
		finish ();
	}

	/**
	 * Dims the whole activity window behind the pay popup by setting its alpha, for example 0.5
	 * when the dialog opens and 1.0 when it is dismissed. FLAG_DIM_BEHIND is added on each call
	 * and is not cleared here.
	 */
	public void backgroundAlpha(float bgAlpha) 
	{
		WindowManager.LayoutParams lp = getWindow ().getAttributes ();
		lp.alpha = bgAlpha;
		getWindow ().setAttributes ( lp );
		getWindow ().addFlags ( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId ()) 
		{
			case R.id.bt_pay:
				// Shows the pay popup anchored to the pressed button; the dismiss listener set in
				// initListener restores full opacity.
				payDialog.showPop ( v );
				backgroundAlpha ( 0.5f );
				break;
			case R.id.bt_share:
				// Opens the platform board only; the actual share content is built in the board's
				// click callback in initShare.
				mShareAction.open ();
				break;
		}
	}

	//    微信相关
	private IWXAPI api;

	//    分享相关
	private ShareAction mShareAction;

	/**
	 * Sets up a share board listing QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and SINA. When an entry is
	 * picked, the copy-text and copy-link entries only show a toast. Any other entry builds a web
	 * link that carries groupbookingId, uses share_name as the title, puts the current user's name
	 * in the description and adds a fixed thumbnail. It then shares that link to the chosen
	 * platform, with shareListener reporting the outcome.
	 */
	private void initShare() 
	{
//        友盟分享
		mShareAction = new ShareAction ( mContext ).setDisplayList ( SHARE_MEDIA.QQ , SHARE_MEDIA.QZONE , SHARE_MEDIA.WEIXIN , SHARE_MEDIA.WEIXIN_CIRCLE , SHARE_MEDIA.SINA ).setShareboardclickCallback ( new ShareBoardlistener() 
        {
            @Override
            public void onclick(SnsPlatform snsPlatform , SHARE_MEDIA share_media) 
            {
                if (snsPlatform.mShowWord.equals ( "复制文本" )) 
                {
//                        复制文本按钮
                    Toast.makeText ( mContext , "复制文本按钮" , Toast.LENGTH_LONG ).show ();
                } else if (snsPlatform.mShowWord.equals ( "复制链接" )) 
                {
//                        复制链接按钮
                    Toast.makeText ( mContext , "复制链接按钮" , Toast.LENGTH_LONG ).show ();
                } else 
                {
//                        分享团购链接
                    UMWeb web = new UMWeb ( "http://share.example/html/share/groupbookingInfo.html" + "?groupbookingId=" + groupbookingId );
                    web.setTitle ( share_name );//标题
                    web.setDescription ( "来自" + App.getInstance ().getUser_2 ().getUsername () + "的分享" );//描述
                    web.setThumb ( new UMImage ( mContext , R.mipmap.img_share_icon ) );

                    new ShareAction ( mContext ).withMedia ( web ).setPlatform ( share_media ).setCallback ( shareListener ).share ();
                }
            }
        } );
    }

    /**
     * Shows a success or error toast only when the platform is not in the listed set, which
     * includes MORE, SMS and EMAIL; none of the five board platforms is in that set. A cancel
     * toast shows for every platform.
     */
    private UMShareListener shareListener = new UMShareListener() 
    {
        @Override
        public void onStart(SHARE_MEDIA platform) 
        {
//                开始分享
            Log.d ( "TAG" , "开始" );
        }

        @Override
        public void onResult(SHARE_MEDIA platform) 
        {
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
                    && platform != SHARE_MEDIA.EVERNOTE) 
            {
                Toast.makeText ( mContext , platform + " 分享成功啦" , Toast.LENGTH_SHORT ).show ();
            }
//            分享成功
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) 
        {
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
                    && platform != SHARE_MEDIA.EVERNOTE) 
            {
                Toast.makeText ( mContext , platform + " 分享失败啦" , Toast.LENGTH_SHORT ).show ();
            }
//            分享失败
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) 
        {
//                分享取消
            Toast.makeText ( mContext , platform + " 分享取消了" , Toast.LENGTH_SHORT ).show ();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult ( requestCode , resultCode , data );
		// Forwards activity results to UMShareAPI so the share SDK receives what the platform apps
		// return to this activity.
		UMShareAPI.get ( this ).onActivityResult ( requestCode , resultCode , data );
	}
}
