/*
 * Shows a paged list of institutions under a search header, filtered either by a province chosen
 * in a popup or by a typed name. page and name are shared state: an empty name means a province
 * listing of 20 per page keyed by str_code, and a non-empty name means a name search of 50 per
 * page. The refresh, load-more, search and province callbacks each set page and name before
 * requesting. Province choices come from JSON cached in shared preferences; without the cache, a
 * worker thread parses the bundled city.json, caches it and signals the main-thread Handler, which
 * reruns initData. MessageEvent posts of type 1 update a row's collect flag.
 */
package com.cylatro.ykys.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlestar.ratingstar.RatingStarView;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.wrapper.HeaderAndFooterWrapper;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.InstitutionBean;
import com.cylatro.ykys.bean.MessageEvent;
import com.cylatro.ykys.bean.MyCityBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.dialog.InstitutionDialog;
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

public class InstitutionActivity extends BaseSwipebackActivity  {
    private SpringView springView;
    private HeaderAndFooterWrapper headerAdapter;
    private View head_view;
    private RecyclerView recyclerView;
    private List<InstitutionBean.ListBean> mList = new ArrayList<>();
    private RelativeLayout rl_sheng, view_null;
    private List<MyCityBean> cityList;
    /**
     * str_code stays null until a province is picked and is sent to getInstitution as it is.
     */
    private String str_citys, str_code;
    private TextView tv_sheng;
    private RelativeLayout appbar;
    private EditText ed_search;
    private CommonAdapter<InstitutionBean.ListBean> mAdapter;
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    private List<MyCityBean> provinceList = new ArrayList<>();
    /**
     * Kept so that MSG_LOAD_DATA starts at most one parsing worker per activity instance.
     */
    private Thread thread;
    private boolean isLoaded = false;
    private InstitutionDialog institutionDialog;
    private LinearLayout root_view;
    private ImageView img_back;
    private ImageView head_img;
    /**
     * One-based page of the current listing or search. Load-more raises it before the request and
     * the error handlers lower it back.
     */
    private int page = 1;
    private String name = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_institution;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重new
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initNewData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // Reruns initData now that preferences hold the province JSON. That builds
                    // cityList and fetches page one again.
                    initData();
                    isLoaded = true;
                    break;
            }
        }
    };


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        root_view = findViewById(R.id.root_view);
        // Inflated apart from the activity layout. The search box, header image and empty-state
        // view are found inside it, not in the activity layout.
        head_view = View.inflate(this, R.layout.headview_institution, null);
        ed_search = head_view.findViewById(R.id.ed_search);
        head_img = head_view.findViewById(R.id.headview_img);
        springView = findViewById(R.id.springView);
        tv_sheng = findViewById(R.id.tv_sheng);
        recyclerView = findViewById(R.id.recyclerview);
        view_null = head_view.findViewById(R.id.view_null);
        rl_sheng = findViewById(R.id.rl_sheng);
        appbar = findViewById(R.id.appbar);
        springView.setHeader(new DefaultHeader(this));
        springView.setFooter(new DefaultFooter(this));
        institutionDialog = new InstitutionDialog(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        img_back = findViewById(R.id.img_back);
        // The header slot of SpringView is turned off.
        springView.setEnableHeader(false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new CommonAdapter<InstitutionBean.ListBean>(this, R.layout.item_institution) {
            @Override
            protected void convert(ViewHolder holder, InstitutionBean.ListBean institutionBean, int position) {
                ImageView img = holder.getView(R.id.item_img);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_start = holder.getView(R.id.item_start);
                TextView item_content = holder.getView(R.id.item_content);
                RatingStarView rsv_rating = holder.getView(R.id.rsv_rating);
                ImageUtils.setImageUrl(mContext, img, "" + institutionBean.getImage(), R.mipmap.img_placeholder_2);
                item_name.setText(institutionBean.getName());
                // The star value gets a ".0" suffix, so a getStar of 4 shows "4.0".
                item_start.setText(String.valueOf(institutionBean.getStar()) + ".0");
                rsv_rating.setRating(institutionBean.getStar());
                item_content.setText(institutionBean.getMotto());
            }

        };
        // The wrapper puts head_view at adapter position 0 and shifts every institution down by
        // one. The wrapper is what the RecyclerView actually uses.
        headerAdapter = new HeaderAndFooterWrapper(mAdapter);

        headerAdapter.addHeaderView(head_view);
        recyclerView.setAdapter(headerAdapter);
    }


    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // name decides which endpoint a refresh reuses, so a pull after a search stays
                // within the search.
                if (name.equals("")) {
                    getInstitution();
                } else {
                    search_Institution(name);
                }
            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request. If the request fails, the error
                // consumer steps it back, so the next load-more asks for the same page again.
                page++;
                if (name.equals("")) {
                    getInstitution();
                } else {
                    search_Institution(name);
                }
            }
        });
        rl_sheng.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // cityList is still null until province data has been parsed and initData has run
                // again.
                institutionDialog.showPop(appbar, cityList);
            }
        });

        institutionDialog.setListener(new InstitutionDialog.onClick() {
            @Override
            public void Click(MyCityBean typeBean) {
                // The entry built in initData has a null code. Picking it sets str_code back to
                // null, the same value it has before any pick.
                str_code = typeBean.getCode();
                tv_sheng.setText(typeBean.getName());
                institutionDialog.dismiss();
                page = 1;
                // Clearing name keeps later refresh and load-more calls on the province listing
                // instead of the last search.
                name = "";
                getInstitution();
                ed_search.setText("");
            }
        });
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FindInstitutionActivity.class));
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position counts the header at 0. Tapping the first institution gives position 1,
                // which is index 0 in the data. getUserInfo must not be null for the extras to be
                // built.
                startActivity(new Intent(mContext, InstitutionDetailsActivity.class).putExtra("id", mAdapter.getDatas().get(position - 1).getId()).putExtra("phone", mAdapter.getDatas().get(position - 1).getTelephone()).putExtra("collect", mAdapter.getDatas().get(position - 1).isCollect()).putExtra("userId",mAdapter.getDatas().get(position - 1).getUserInfo().getId()).putExtra("userName",mAdapter.getDatas().get(position - 1).getName()).putExtra("userAvatar",mAdapter.getDatas().get(position - 1).getUserInfo().getPortrait()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text is used; blank input only shows a toast. The listener
                    // returns true, so every editor action is consumed, not only search.
                    if (ed_search.getText().toString() != null && !ed_search.getText().toString().trim().equals("")) {
                        page = 1;
                        name = ed_search.getText().toString().trim();
                        search_Institution(name);
                    } else {
                        Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }


    @Override
    protected void initData() {
        Gson gson = new Gson();
        // An empty string from SPUtils means no cached province list, which is what the check
        // below tests.
        str_citys = (String) SPUtils.getString(mContext, "province");
        if (!str_citys.equals("")) {
            cityList = gson.fromJson(str_citys, new TypeToken<List<MyCityBean>>() {
            }.getType());
            MyCityBean myCityBean = new MyCityBean("全部", null);
            // The entry is prepended so that it comes first in the popup. It goes into a freshly
            // parsed list each time initData runs, so it is not doubled.
            cityList.add(0, myCityBean);
        } else {
            // Without a cache, the institutions are fetched anyway below. The province list
            // arrives later through MSG_LOAD_SUCCESS, whose rerun of initData calls getInstitution
            // a second time.
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
        getInstitution();
    }

    private void getInstitution() {
        // The token comes from App's current user, and a null str_code is passed through
        // unchanged.
        DataManager.getInstance().getInstitution(str_code, page, 20, App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<InstitutionBean>() {
            @Override
            public void accept(InstitutionBean institutionBean) throws Exception {
                // Page 1 replaces the data and sets the empty-state view. Later pages only append,
                // so the empty view is not changed by them.
                if (page == 1) {
                    mAdapter.setNewDatas(institutionBean.getList());
                    view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    mAdapter.append(institutionBean.getList());
                }
                // The wrapper is notified, not the inner adapter, so the header offset stays in
                // step with the items.
                headerAdapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only pages above 1 are stepped back: a failed page 3 leaves page at 2, and a
                // failed page 1 leaves it at 1.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void search_Institution(String name) {
        // The name search sends no province code, so a chosen province does not narrow it.
        DataManager.getInstance().search_Institution(page, 50, App.getInstance().getUser_2().getToken().getToken(), name).subscribe(new Consumer<InstitutionBean>() {
            @Override
            public void accept(InstitutionBean institutionBean) throws Exception {
                if (page == 1) {
                    mAdapter.setNewDatas(institutionBean.getList());
                    view_null.setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
                    // The keyboard is hidden only when the first page of a search returns.
                    hideKeyboard(root_view);
                } else {
                    mAdapter.append(institutionBean.getList());
                }
                headerAdapter.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /***
     * 隐藏软键盘
     * @param view
     */
    public static void hideKeyboard(View view) {

        // Any view attached to the window works, because only its window token is needed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking registration first avoids unregistering an object EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only type 1 changes anything, by setting the collect flag of the institution with the
        // matching id.
        switch (messageEvent.getType()) {
            case 1:
                int id = messageEvent.getId();
                boolean type_true = messageEvent.isType_true();
                // A linear scan that updates the first matching id and returns at once, so later
                // duplicates are left as they are.
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (mAdapter.getDatas().get(i).getId() == id) {
                        mAdapter.getDatas().get(i).setCollect(type_true);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
            default:
                break;
        }

    }

    private void initNewData() {
        // This runs on the worker thread started by MSG_LOAD_DATA, not on the UI thread.
        String JsonData = new GetJsonDataUtil().getJson(this, "city.json");
        ArrayList<MyCityBean> jsonBean = parsenewData(JsonData);
        provinceList = jsonBean;
        Gson gson = new Gson();
        str_citys = gson.toJson(provinceList);
        // Caching the JSON here lets later calls to initData skip parsing.
        SPUtils.saveString(mContext, "province", str_citys);
        // Hands control back to the main-thread Handler once parsing is done.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    //解析数据
    public ArrayList<MyCityBean> parsenewData(String result) {
        ArrayList<MyCityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each array element is turned back into a JSON string and mapped to a MyCityBean
                // by Gson.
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
