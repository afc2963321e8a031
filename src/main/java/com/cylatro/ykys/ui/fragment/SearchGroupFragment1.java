/*
 * Searches groups with a term saved under "search_group" and lets the user join a listed group
 * from its row button. Paging follows the same pattern as the post search: a shared page counter,
 * 20 results per request, data replaced on page 1 and appended after it, and the counter rolled
 * back on failure. Joining runs in two steps. First joinGroup asks the Hyphenate EMClient group
 * manager to join. Only after that succeeds does updaGroup report the membership change through
 * DataManager, then open ChatActivity and post the row's bean on EventBus. The fragment registers
 * with EventBus in initView and unregisters in onDestroy.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebacFragment;
import com.cylatro.ykys.bean.GroupBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
*   群组
*   搜索功能
*   直接加入
*/
public class SearchGroupFragment1 extends BaseSwipebacFragment {
    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;

    private CommonAdapter<GroupBean.ListBean> mAdaper;
    private int page=1;
    /**
     * Read once in initView from the "search_group" preference and sent unchanged with every page
     * request.
     */
    private String search_str;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_group;
    }

    @Override
    protected void initView() {
        // Registration is paired with the guarded unregister in onDestroy; without it, this object
        // would stay subscribed after the fragment is destroyed.
        EventBus.getDefault().register(this);
        search_str = SPUtils.getString(getActivity(),"search_group");
        springView = mView.findViewById(R.id.springView);
        recyclerview = mView.findViewById(R.id.recyclerview);
        view_null = mView.findViewById(R.id.view_null);
        springView.setHeader(new DefaultHeader(mContext));
        springView.setFooter(new DefaultFooter(mContext));
    }

    @Override
    protected void initAdapter() {
        mAdaper = new CommonAdapter<GroupBean.ListBean>(mContext, R.layout.item_gourp) {
            @Override
            protected void convert(ViewHolder holder, final GroupBean.ListBean listBean, final int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_id = holder.getView(R.id.item_id);
                TextView item_owner = holder.getView(R.id.item_owner);
                TextView item_bt_in = holder.getView(R.id.item_bt_in);

                // The avatar is not taken from the item; its URL is built by inserting the group
                // id between a fixed prefix and ".png".
                ImageUtils.setCirclecrop(mContext,item_avatar,"https://images.example/upload/alioss_"+listBean.getGroupId()+".png");
                item_name.setText(listBean.getChatGroupName());
                item_id.setText("群ID："+listBean.getGroupId());
                item_owner.setText("群主: "+listBean.getOwnerName());
                // Only the join button starts a join; no item click listener is set on the adapter
                // itself.
                item_bt_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinGroup(listBean.getGroupId(),listBean.getChatGroupName(),listBean,position);
                    }
                });
            }
        };
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        recyclerview.setAdapter(mAdaper);
    }

    @Override
    protected void initData() {
        initList();
    }

    @Override
    protected void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
               // Refresh restarts from the first page, and initList then replaces the whole list.
               page=1;
                initList();
            }

            @Override
            public void onLoadmore() {
             page++;
                initList();
            }
        });
    }

    private void initList(){
        // Passes "none" as the first argument, unlike the joined-group search, which passes
        // "join". Each page holds up to 20 groups.
        DataManager.getInstance().searchGroup("none",App.getInstance().getUser_2().getToken().getToken(),search_str,page,20)
                .subscribe(new Consumer<GroupBean>() {
                    @Override
                    public void accept(GroupBean groupBean) throws Exception {
                        if(page==1){
                            mAdaper.setNewDatas(groupBean.getList());
                            // Here the empty view follows the adapter's data after the
                            // replacement, not the raw response.
                            view_null.setVisibility(mAdaper.getDatas().size()>0?View.GONE:View.VISIBLE);
                        }else{
                            mAdaper.append(groupBean.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls back a failed load-more so the same page is asked for next time; a
                        // failed page 1 keeps the counter at 1.
                        if (page > 1) {
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    private void joinGroup(final String groupID, final String groupName, final GroupBean.ListBean bean, final int position) {
        // The loading indicator stays up across both the SDK join and the server update. It is
        // hidden by the join's onError, or by either outcome of updaGroup.
        showLoading();
        EMClient.getInstance().groupManager().asyncJoinGroup(groupID, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The server update runs only after the SDK join succeeds. A failed join does not
                // call modifyChatGroupMembers and does not open the chat.
                updaGroup(groupID,groupName,bean,position);
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, String error) {
              hideLoading();
            }
        });

    }

    /**
     * Tells the server through DataManager that this group's members changed. On success it opens
     * the group chat and takes the row out of this list.
     */
    private void updaGroup(final String id, final String name, final GroupBean.ListBean bean, final int position){
        DataManager.getInstance().modifyChatGroupMembers(id)
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                       hideLoading();
                        Log.i("TAG","群成员信息更新成功");
                        // The group name is saved under "group_name" before ChatActivity starts,
                        // so it is in preferences when that screen opens.
                        SPUtils.saveString(mContext,"group_name",name);
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        // 2 = 群聊
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", id);
                        // Unlike opening a chat from the joined-group search, this launch also
                        // sets isCreatGroup to true.
                        intent.putExtra("isCreatGroup", true);
                        startActivity(intent);
                        // Posts the joined row's bean. SearchGroupFragment2 subscribes to this
                        // bean type and, if registered, appends it to its joined list unless the
                        // bean's remove flag is set.
                        EventBus.getDefault().post(bean);
                        // Drops the joined group from the search results by the position captured
                        // when the row was bound, then refreshes the list and the empty view. For
                        // example, joining row 1 of [A, B, C] leaves [A, C].
                        mAdaper.getDatas().remove(position);
                        mAdaper.notifyDataSetChanged();
                        view_null.setVisibility(mAdaper.getDatas().size()>0?View.GONE:View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(GroupBean groupBean){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
