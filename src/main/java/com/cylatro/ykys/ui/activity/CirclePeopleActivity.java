/*
 * Lists the members of the circle whose id comes in the launching intent, 20 per page. Pull-down
 * reloads page 1 and pull-up fetches the next page through initlist, which replaces or appends the
 * adapter data depending on page. Tapping a member opens UserInfoActivity with that member's id. A
 * letter side bar scrolls a second, alphabetically grouped list, and fillData shows how members
 * map to letter-sorted entries.
 */
package com.cylatro.ykys.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.CirCleUserAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.CircleUserBean;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.ui.widget.azlist.AZItemEntity;
import com.cylatro.ykys.ui.widget.azlist.AZSideBarView;
import com.cylatro.ykys.ui.widget.azlist.AZTitleDecoration;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.PinyinUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CirclePeopleActivity extends BaseSwipebackActivity {
    private SpringView springView;
    private TitleView titleView;
    private RecyclerView mRecyclerView;
    private AZSideBarView mBarList;
    private CirCleUserAdapter mAdapter;
    /**
     * The circle id from the intent, defaulting to 0 when the extra is absent. Every page request
     * is made for it.
     */
    private int id;
    /**
     * The 1-based page to request next. Refresh resets it to 1, load-more advances it, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    private RecyclerView recycler_list2;
    private CommonAdapter<CircleUserBean.ListBean> userAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_circle_people;
    }

    @Override
    protected void initView() {
        id= getIntent().getIntExtra("id",0);
        mRecyclerView = findViewById(R.id.recycler_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Both lists use AZTitleDecoration built from default attributes for letter-group headers.
        mRecyclerView.addItemDecoration(
                new AZTitleDecoration(
                        new AZTitleDecoration
                                .TitleAttributes(mContext)));

        recycler_list2 = findViewById(R.id.recycler_list2);
        recycler_list2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_list2.addItemDecoration(
                new AZTitleDecoration(
                        new AZTitleDecoration
                                .TitleAttributes(mContext)));
        springView = findViewById(R.id.springView);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));

        mBarList = findViewById(R.id.bar_list);
        titleView = findViewById(R.id.titleView);

        titleView.setTitleTv("成员列表");

        mBarList.setOnLetterChangeListener(new AZSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Letter taps are ignored while mAdapter is null.
                if (mAdapter == null) {
                    return;
                }
                // The adapter returns -1 when no entry starts with the letter, and in that case
                // the list does not move.
                int position = mAdapter.getSortLettersFirstPosition(letter);
                if (position != -1) {
                    // With a LinearLayoutManager, an offset of 0 puts the letter's first entry at
                    // the top of the list. Other layout managers only scroll it into view.
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else {
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });

        userAdapter = new CommonAdapter<CircleUserBean.ListBean>(mContext,R.layout.item_circle_user) {
            @Override
            protected void convert(ViewHolder holder, CircleUserBean.ListBean listBean, int position) {
                TextView mTextName = holder.getView(R.id.text_item_name);
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                mTextName.setText(listBean.getUsername());
                ImageUtils.setCirclecrop(mContext,item_avatar,listBean.getPortrait());
            }
        };
        recycler_list2.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is used as an index into the adapter's current data, so it refers
                // to the member shown in that row.
                startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("id",userAdapter.getDatas().get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        initlist();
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
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initlist();
            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request and stepped back if the request fails.
                page++;
                initlist();
            }
        });
    }

    private void initlist(){
        // Requests page `page` of 20 members, passing null as the second argument. On page 1 the
        // results replace the list, and later pages are appended.
        DataManager.getInstance().getCircleUserList(id,null,page,20).subscribe(new Consumer<CircleUserBean>() {
            @Override
            public void accept(CircleUserBean circleUserBeen) throws Exception {
                if (page == 1) {
                    userAdapter.setNewDatas(circleUserBeen.getList());
                } else {
                    userAdapter.append(circleUserBeen.getList());
                }
                // Both the success and error paths end the SpringView refresh or load animation,
                // so the spinner never stays stuck.
                springView.onFinishFreshAndLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only load-more failures are undone. For example, if loading page 3 fails, page
                // goes back to 2 and the next pull-up asks for page 3 again, while a failed
                // refresh stays on page 1.
                if (page > 1) {
                    page--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Converts members into side-bar entries that carry name, avatar and id. The sort letter is
     * the uppercased first character of the name's pinyin.
     */
    private List<AZItemEntity<String>> fillData(List<CircleUserBean.ListBean> date) {
        List<AZItemEntity<String>> sortList = new ArrayList<>();
        for (CircleUserBean.ListBean aDate : date) {
            AZItemEntity<String> item = new AZItemEntity<>();
            item.setValue(aDate.getUsername());
            item.setAvatar(aDate.getPortrait());
            item.setId(aDate.getId());
            String letters = PinyinUtils.getPingYin(aDate.getUsername()).substring(0, 1).toUpperCase();
            // Anything other than A–Z goes to "#". For example, a name whose pinyin starts with
            // "7" gets "#", and one starting with "zh" gets "Z".
            if (letters.matches("[A-Z]")) {
                item.setSortLetters(letters.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
            sortList.add(item);
        }
        return sortList;
    }

}
