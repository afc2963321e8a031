/*
 * Shows one school's detail page. It reads the school id, the collected state and the share title
 * and logo from the launching intent, loads the school record once through DataManager, and fills
 * a header with contact info, a regulation list and two plan lists, plus a third plan list whose
 * RecyclerView sits in the activity layout. The header and footer views are wrapped around that
 * third list by HeaderAndFooterWrapper, so the whole page scrolls as one list, and every change to
 * an inner list is followed by notifying the wrapper. A list with more than five entries starts
 * collapsed to five and gets a toggle button, and item clicks open a web detail screen through
 * toHtml. The heart icon adds or removes the school from the user's collection and broadcasts the
 * new state on EventBus, and the share icon opens a share board built in initShare.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.postbean.CollegeInfoBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.UITools;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 高校详情
 */

public class SchoolDetailsActivity extends BaseSwipebackActivity implements View.OnClickListener {


    /**
     * Header and footer layouts inflated in initView. The header holds the school info, the
     * regulation list and the first two plan lists, the footer holds the toggle for the third plan
     * list, and both are attached to the third list through head_adapter.
     */
    private View head_view;
    private View foot_view;
    private ImageView img_background;
    private ImageView img_logo;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_url;
    private RelativeLayout tv_school_info;
    private TextView bt_more_regulation;
    private RecyclerView recyclerview_regulation;
    /**
     * The regulation adapter and the first two plan adapters live inside the header view, while
     * adapter_painting300 is shown only through the head_adapter wrapper.
     */
    private CommonAdapter<CollegeInfoBean.RegulationListBean> adapter_regulation;
    private RecyclerView recyclerview_painting_100;
    private CommonAdapter<CollegeInfoBean.PlanListBean.ListBean> adapter_painting100;
    private RecyclerView recyclerview_painting_200;
    private CommonAdapter<CollegeInfoBean.PlanListBean.ListBean> adapter_painting200;
    private RecyclerView recyclerview_painting_300;
    private CommonAdapter<CollegeInfoBean.PlanListBean.ListBean> adapter_painting300;
    private HeaderAndFooterWrapper head_adapter;
    private TextView bt_more_plan100;
    private TextView bt_more_plan200;
    private TextView bt_more_plan300;
    /**
     * School id from the intent. It is put as-is into page URLs and parsed with Integer.parseInt
     * for the info request and the collect events, so it must be a decimal integer string or those
     * calls throw NumberFormatException.
     */
    private String id;
    /**
     * Full server record kept after loading. The expand branches of onClick read the complete
     * lists from it, while the list_ fields hold only the first five entries.
     */
    private CollegeInfoBean mCollegeInfoBean;
    /**
     * Each of these more flags is true while its list shows only the collapsed five entries and
     * the button offers to expand. It stays false when the list had five or fewer items, and in
     * that case the button is hidden.
     */
    private boolean isregulation_more;
    private List<CollegeInfoBean.RegulationListBean> list_regulation;
    private boolean islist_100_more;
    private List<CollegeInfoBean.PlanListBean.ListBean> list_100;
    private boolean islist_200_more;
    private List<CollegeInfoBean.PlanListBean.ListBean> list_200;
    private boolean islist_300_more;
    private List<CollegeInfoBean.PlanListBean.ListBean> list_300;
    private ImageView img_share;
    private ImageView img_heart;
    private ImageView img_back;
    /**
     * Current collected state, seeded from the intent extra and flipped only after a successful
     * add or delete response.
     */
    private boolean isSchoolCollect;
    private ShareAction mShareAction;
    private RelativeLayout root_top;
    /**
     * Height applied to root_top in initView, taken from UITools.getTopHeight.
     */
    private int topHeight = 0;
    private String share_title;
    private String share_logo;

    @Override
    protected int getLayout() {
        return R.layout.activity_school_details;
    }

    @Override
    protected void initIntent() {
        // Any of these extras may be absent: id and the share strings then stay null, and collect
        // defaults to false.
        id = getIntent().getStringExtra("id");
        isSchoolCollect = getIntent().getBooleanExtra("collect", false);
        share_title = getIntent().getStringExtra("share_title");
        share_logo = getIntent().getStringExtra("share_logo");
    }

    @Override
    protected void initView() {
        // Header and footer are inflated here rather than found in the activity layout, so their
        // child views must be looked up on head_view and foot_view. bt_more_plan300 is the one
        // control taken from the footer.
        head_view = View.inflate(mContext, R.layout.headview_school_details, null);
        foot_view = View.inflate(mContext, R.layout.footview_school_details, null);
        img_background = head_view.findViewById(R.id.img_background);
        img_logo = head_view.findViewById(R.id.img_logo);
        tv_name = head_view.findViewById(R.id.tv_name);
        tv_type = head_view.findViewById(R.id.tv_type);
        tv_phone = head_view.findViewById(R.id.tv_phone);
        tv_address = head_view.findViewById(R.id.tv_address);
        tv_url = head_view.findViewById(R.id.tv_url);
        tv_school_info = head_view.findViewById(R.id.tv_school_info);
        bt_more_regulation = head_view.findViewById(R.id.bt_more_regulation);
        bt_more_plan100 = head_view.findViewById(R.id.bt_more_plan100);
        bt_more_plan200 = head_view.findViewById(R.id.bt_more_plan200);
        bt_more_plan300 = foot_view.findViewById(R.id.bt_more_plan300);
        recyclerview_regulation = head_view.findViewById(R.id.recyclerview_regulation);
        recyclerview_painting_100 = head_view.findViewById(R.id.recyclerview_painting_100);
        recyclerview_painting_200 = head_view.findViewById(R.id.recyclerview_painting_200);
        // These four views come from the activity layout itself, not from the header or footer.
        recyclerview_painting_300 = findViewById(R.id.recyclerview_painting_300);
        root_top = findViewById(R.id.root_top);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        img_heart = findViewById(R.id.img_heart);

        // The top bar's height is replaced with the computed value. The cast requires root_top's
        // parent in the layout to be a LinearLayout, otherwise it throws ClassCastException.
        topHeight = UITools.getTopHeight(mContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root_top.getLayoutParams();
        layoutParams.height = topHeight;
        root_top.setLayoutParams(layoutParams);

        // The share action is built once here and reused each time the share icon is tapped.
        initShare();


    }

    @Override
    protected void initAdapter() {
        // Adapters start without data, and initSchoolInfo fills them later with setNewDatas. The
        // RecyclerViews used here come from initView, so this must run after it.
        adapter_regulation = new CommonAdapter<CollegeInfoBean.RegulationListBean>(mContext, R.layout.item_regulation) {
            @Override
            protected void convert(ViewHolder holder, final CollegeInfoBean.RegulationListBean regulationListBean, int position) {
                TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(regulationListBean.getTitle());

            }
        };
        recyclerview_regulation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_regulation.setAdapter(adapter_regulation);

        // All three plan adapters bind the same item layout and differ only in the category label
        // and the position at which that label shows. Each row opens the plan page for this school
        // and the row's plan id.
        adapter_painting100 = new CommonAdapter<CollegeInfoBean.PlanListBean.ListBean>(mContext, R.layout.item_plan) {
            @Override
            protected void convert(ViewHolder holder, final CollegeInfoBean.PlanListBean.ListBean listBean, int i) {
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_name = holder.getView(R.id.tv_name);
                RelativeLayout item_bt = holder.getView(R.id.item_bt);
                tv_title.setText("传媒");
                tv_title.setVisibility(i == 0 ? View.VISIBLE : View.GONE);//只在首项显示分类标题
                tv_name.setText(listBean.getTitle());
                item_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL carries the school id and the tapped plan's id, and toHtml adds
                        // the share extras.
                        toHtml("http://school.example/html/school_plan.html?id=" + id + "&plan_id=" + listBean.getId());
                    }
                });
            }
        };
        recyclerview_painting_100.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_painting_100.setAdapter(adapter_painting100);


        adapter_painting200 = new CommonAdapter<CollegeInfoBean.PlanListBean.ListBean>(mContext, R.layout.item_plan) {
            @Override
            protected void convert(ViewHolder holder, final CollegeInfoBean.PlanListBean.ListBean listBean, int i) {
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_name = holder.getView(R.id.tv_name);
                RelativeLayout item_bt = holder.getView(R.id.item_bt);
                tv_title.setText("音乐");
                tv_title.setVisibility(i == 0 ? View.VISIBLE : View.GONE);//只在首项显示分类标题
                tv_name.setText(listBean.getTitle());
                item_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toHtml("http://school.example/html/school_plan.html?id=" + id + "&plan_id=" + listBean.getId());
                    }
                });
            }
        };
        recyclerview_painting_200.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_painting_200.setAdapter(adapter_painting200);

        adapter_painting300 = new CommonAdapter<CollegeInfoBean.PlanListBean.ListBean>(mContext, R.layout.item_plan) {
            @Override
            protected void convert(ViewHolder holder, final CollegeInfoBean.PlanListBean.ListBean listBean, int i) {
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_name = holder.getView(R.id.tv_name);
                RelativeLayout item_bt = holder.getView(R.id.item_bt);
                tv_title.setText("美术");
                tv_title.setVisibility(i == 1 ? View.VISIBLE : View.GONE);//只在首项显示分类标题（位置含头布局）
                tv_name.setText(listBean.getTitle());
                item_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toHtml("http://school.example/html/school_plan.html?id=" + id + "&plan_id=" + listBean.getId());
                    }
                });
            }
        };
        //添加头布局和尾布局
        head_adapter = new HeaderAndFooterWrapper<CollegeInfoBean.PlanListBean.ListBean>(adapter_painting300);
        // The header goes above and the footer below the third plan list, so the regulation list
        // and the first two plan lists scroll with it as one page.
        head_adapter.addHeaderView(head_view);
        head_adapter.addFootView(foot_view);

        recyclerview_painting_300.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerview_painting_300.setAdapter(head_adapter);

    }

    @Override
    protected void initData() {
        // The collapsed lists must exist before initSchoolInfo's consumer adds to them.
        list_100 = new ArrayList<>();
        list_200 = new ArrayList<>();
        list_300 = new ArrayList<>();
        list_regulation = new ArrayList<>();
        // The heart reflects the state passed in the intent until a collect request succeeds.
        img_heart.setImageResource(isSchoolCollect ? R.mipmap.img_heart_white_in : R.mipmap.img_heart_white_no);
        initSchoolInfo();


    }

    @Override
    protected void initListener() {
        // Uses adapter_regulation, so initAdapter must have run first.
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_heart.setOnClickListener(this);
        tv_school_info.setOnClickListener(this);
        bt_more_regulation.setOnClickListener(this);
        bt_more_plan100.setOnClickListener(this);
        bt_more_plan200.setOnClickListener(this);
        bt_more_plan300.setOnClickListener(this);
        adapter_regulation.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int i) {
                // The regulation id is read from the adapter's current data at the clicked
                // position, and the page URL pairs it with the school id.
                toHtml("http://school.example/html/school_regulations.html?id=" + id + "&regulation_id=" + adapter_regulation.getDatas().get(i).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });


    }


    /**
     * Requests the school record once. parseInt runs before subscribing, so a null or non-numeric
     * id throws here rather than reaching the error consumer.
     */
    private void initSchoolInfo() {
        DataManager.getInstance()
                .collegeInfo(Integer.parseInt(id))
                .subscribe(new Consumer<CollegeInfoBean>() {
                    @Override
                    public void accept(CollegeInfoBean collegeInfoBean) throws Exception {
                        mCollegeInfoBean = collegeInfoBean;
                        ImageUtils.setImageUrl(mContext, img_background, collegeInfoBean.getBackground());
                        ImageUtils.setCirclecrop(mContext, img_logo, collegeInfoBean.getLogo());
                        tv_name.setText(collegeInfoBean.getName());
                        // Joined with a middle dot, so values A, B and C give A·B·C. A null field
                        // is printed as the word null by string concatenation.
                        tv_type.setText(collegeInfoBean.getGradation() + "·" + collegeInfoBean.getNature() + "·" + collegeInfoBean.getCategory());
                        tv_phone.setText(collegeInfoBean.getTelephone());
                        tv_address.setText(collegeInfoBean.getAddress());
                        tv_url.setText(collegeInfoBean.getWeburl());

                        // The same rule is used for the three plan lists below. A null list hides
                        // the toggle and leaves the adapter empty. More than five shows the first
                        // five and the expand button. Five or fewer shows all and hides the
                        // button. With 8 regulations, list_regulation gets items 0 to 4 and the
                        // flag becomes true.
                        if (collegeInfoBean.getRegulationList() == null) {
                            bt_more_regulation.setVisibility(View.GONE);
                        } else if (collegeInfoBean.getRegulationList().size() > 5) {
                            isregulation_more = true;
                            bt_more_regulation.setVisibility(View.VISIBLE);
                            bt_more_regulation.setText("查看更多");
                            // Copies exactly five items; the size check above guarantees that
                            // indexes 0 to 4 exist.
                            for (int i = 0; i < 5; i++) {
                                list_regulation.add(collegeInfoBean.getRegulationList().get(i));
                            }
                            adapter_regulation.setNewDatas(list_regulation);
                        } else {
                            bt_more_regulation.setVisibility(View.GONE);
                            adapter_regulation.setNewDatas(collegeInfoBean.getRegulationList());
                        }


                        // Plan groups are read by index: 0 fills the 传媒 list, 1 the 音乐 list and 2
                        // the 美术 list. At least three groups are required. A shorter list throws
                        // inside this consumer, RxJava routes that to the error consumer, which
                        // shows a toast, and the remaining views stay unfilled.
                        if (collegeInfoBean.getPlanList().get(0).getList() == null) {
                            bt_more_plan100.setVisibility(View.GONE);
                        } else if (collegeInfoBean.getPlanList().get(0).getList().size() > 5) {
                            islist_100_more = true;
                            bt_more_plan100.setVisibility(View.VISIBLE);
                            bt_more_plan100.setText("查看更多");
                            for (int i = 0; i < 5; i++) {
                                list_100.add(collegeInfoBean.getPlanList().get(0).getList().get(i));
                            }
                            adapter_painting100.setNewDatas(list_100);
                        } else {
                            bt_more_plan100.setVisibility(View.GONE);
                            adapter_painting100.setNewDatas(collegeInfoBean.getPlanList().get(0).getList());
                        }



                        if (collegeInfoBean.getPlanList().get(1).getList() == null) {
                            bt_more_plan200.setVisibility(View.GONE);
                        } else if (collegeInfoBean.getPlanList().get(1).getList().size() > 5) {
                            islist_200_more = true;
                            bt_more_plan200.setVisibility(View.VISIBLE);
                            bt_more_plan200.setText("查看更多");
                            for (int i = 0; i < 5; i++) {
                                list_200.add(collegeInfoBean.getPlanList().get(1).getList().get(i));
                            }
                            adapter_painting200.setNewDatas(list_200);
                        } else {
                            bt_more_plan200.setVisibility(View.GONE);
                            adapter_painting200.setNewDatas(collegeInfoBean.getPlanList().get(1).getList());
                        }




                        // The third group feeds the footer-wrapped list, so its toggle button
                        // lives in foot_view.
                        if (collegeInfoBean.getPlanList().get(2).getList() == null) {
                            bt_more_plan300.setVisibility(View.GONE);
                        } else if (collegeInfoBean.getPlanList().get(2).getList().size() > 5) {
                            islist_300_more = true;
                            bt_more_plan300.setVisibility(View.VISIBLE);
                            bt_more_plan300.setText("查看更多");
                            for (int i = 0; i < 5; i++) {
                                list_300.add(collegeInfoBean.getPlanList().get(2).getList().get(i));
                            }
                            adapter_painting300.setNewDatas(list_300);
                        } else {
                            bt_more_plan300.setVisibility(View.GONE);
                            adapter_painting300.setNewDatas(collegeInfoBean.getPlanList().get(2).getList());
                        }
                        // Notifies the wrapper once all lists are filled, so the header, the third
                        // list and the footer are rebound with the new content.
                        head_adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs the throwable with its stack trace under a fixed tag before the
                        // toast; nothing retries the request.
                        Log.e("TAG", "collegeInfo", throwable);
                        Toast.makeText(mContext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click listener registered in initListener by view id.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                mShareAction.open();
                break;
            case R.id.img_heart:
                // Passes the current state so setCollect removes the school when it is collected
                // and adds it otherwise. The token comes from the user held by App.
                setCollect(isSchoolCollect, App.getInstance().getUser_2().getToken().getToken(), id);
                break;
            // Each toggle swaps between the saved first-five list and the full list from
            // mCollegeInfoBean. With 8 plans, the first click shows all 8 with the collapse label
            // and the flag false, and the next click restores the 5-item list_300 with the flag
            // true.
            case R.id.bt_more_plan300:
                if (islist_300_more) {
                    bt_more_plan300.setText("收起");
                    islist_300_more = false;
                    adapter_painting300.setNewDatas(mCollegeInfoBean.getPlanList().get(2).getList());
                } else {
                    bt_more_plan300.setText("查看更多");
                    islist_300_more = true;
                    adapter_painting300.setNewDatas(list_300);
                }
                // Notified after every toggle, including those for lists inside the header, so the
                // wrapped page rebinds around the new list length.
                head_adapter.notifyDataSetChanged();
                break;
            case R.id.tv_school_info:
                // The introduction page URL adds share=1 besides the school id.
                toHtml("http://school.example/html/school_Introduction.html?id=" + id + "&share=1");
                break;
            case R.id.bt_more_regulation:
                if (isregulation_more) {
                    bt_more_regulation.setText("收起");
                    isregulation_more = false;
                    adapter_regulation.setNewDatas(mCollegeInfoBean.getRegulationList());
                } else {
                    bt_more_regulation.setText("查看更多");
                    isregulation_more = true;
                    adapter_regulation.setNewDatas(list_regulation);
                }
                head_adapter.notifyDataSetChanged();
                break;
            case R.id.bt_more_plan100:
                if (islist_100_more) {
                    bt_more_plan100.setText("收起");
                    islist_100_more = false;
                    adapter_painting100.setNewDatas(mCollegeInfoBean.getPlanList().get(0).getList());
                } else {
                    bt_more_plan100.setText("查看更多");
                    islist_100_more = true;
                    adapter_painting100.setNewDatas(list_100);
                }
                head_adapter.notifyDataSetChanged();
                break;
            case R.id.bt_more_plan200:
                if (islist_200_more) {
                    bt_more_plan200.setText("收起");
                    islist_200_more = false;
                    adapter_painting200.setNewDatas(mCollegeInfoBean.getPlanList().get(1).getList());
                } else {
                    bt_more_plan200.setText("查看更多");
                    islist_200_more = true;
                    adapter_painting200.setNewDatas(list_200);
                }
                head_adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the web detail screen for url and always passes the school id and the share logo and
     * title from the intent, so that screen can offer sharing too.
     */
    private void toHtml(String url) {
        startActivity(new Intent(mContext, SchoolHtmlDetailsActivity.class).putExtra("WebUrl", url).putExtra("id", id).putExtra("share_logo", share_logo).putExtra("share_title", share_title));
    }


    /**
     * Sends a delete when isCollect is true and an add otherwise; the id parameter carries the
     * same value as the field. Only a response with status 0 changes state. Other statuses and
     * errors leave the heart unchanged and show no message.
     */
    private void setCollect(final boolean isCollect, String token, final String id) {
        if (isCollect) {
            DataManager.getInstance()
                    .deleteCollegeCollect(token, id)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // On success the state becomes not collected, and a type 2
                            // MessageEvent with the numeric id and the new state is posted on the
                            // default EventBus for any subscribers.
                            if (apiBean.getStatus() == 0) {
                                isSchoolCollect = false;
                                img_heart.setImageResource(isSchoolCollect ? R.mipmap.img_heart_white_in : R.mipmap.img_heart_white_no);
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setType(2);
                                messageEvent.setId(Integer.parseInt(id));
                                messageEvent.setType_true(isSchoolCollect);
                                EventBus.getDefault().post(messageEvent);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            DataManager.getInstance()
                    .addCollegeCollect(token, id)
                    .subscribe(new Consumer<ApiBean>() {
                        @Override
                        public void accept(ApiBean apiBean) throws Exception {
                            // The school is marked as collected only when the response status is
                            // 0. Any other status leaves the heart as it was.
                            if (apiBean.getStatus() == 0) {
                                // Mirrors the delete branch with the state set to collected, so
                                // subscribers get the same type 2 event with type_true set to
                                // true.
                                isSchoolCollect = true;
                                img_heart.setImageResource(isSchoolCollect ? R.mipmap.img_heart_white_in : R.mipmap.img_heart_white_no);
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setType(2);
                                messageEvent.setId(Integer.parseInt(id));
                                messageEvent.setType_true(isSchoolCollect);
                                EventBus.getDefault().post(messageEvent);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Builds the share board with five platforms. A board click whose label is one of the two copy
     * words only shows a toast, and any other entry shares a web page for this school to the
     * chosen platform.
     */
    private void initShare() {
        mShareAction = new ShareAction(mContext).setDisplayList(
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mContext,
                                    "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mContext,
                                    "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The shared link carries only the school id. The title and thumbnail
                            // come from the intent extras, and the description names the current
                            // user's username.
                            UMWeb web = new UMWeb("http://school.example/html/share/school_details.html?id=" + id);
                            web.setTitle(share_title);//标题
                            web.setDescription("来自" + App.getInstance().getUser_2().getUsername() + "的分享");//描述
                            web.setThumb(new UMImage(mContext, share_logo));  //缩略图
                            // A new ShareAction does the actual share so that shareListener
                            // reports its outcome; mShareAction only shows the board.
                            new ShareAction(mContext).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });
    }

    /**
     * This field initializer runs when the activity is constructed, so the listener exists before
     * any board click in initShare's callback can use it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            Log.d("TAG", "开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success and failure toasts are suppressed for the twelve listed platforms. None of
            // the five board platforms is among them, so shares from this board always toast.
            // Cancel toasts for every platform.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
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
        // Forwards results to the share library so it can finish share flows that return to this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
