/*
 * Lists groups returned by the group search with "join" as the filter argument. Tapping a row
 * opens the group chat directly, without a join step. Paging works as in the other search
 * fragments: a page counter shared by refresh and load-more, 20 groups per request, page 1
 * replacing the data, and a rollback on failure. The list also stays in step with EventBus
 * messages carrying a group bean. A bean with the remove flag set deletes the matching group; any
 * other bean is appended, as when SearchGroupFragment1 posts a group it has just joined.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.MultiItemTypeAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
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
*   查看群聊天
*/
public class SearchGroupFragment2 extends BaseSwipebacFragment {
    private SpringView springView;
    private RecyclerView recyclerview;
    private RelativeLayout view_null;

    private CommonAdapter<GroupBean.ListBean> mAdaper;
    private int page=1;
    /**
     * The term comes from the same "search_group" preference as the join-search fragment, so both
     * lists answer the same query.
     */
    private String search_str;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_group;
    }

    @Override
    protected void initView() {
        // Registering here lets Event receive group beans from the moment the view is set up until
        // onDestroy unregisters.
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
            protected void convert(ViewHolder holder, GroupBean.ListBean listBean, int position) {
                ImageView item_avatar = holder.getView(R.id.item_avatar);
                TextView item_name = holder.getView(R.id.item_name);
                TextView item_id = holder.getView(R.id.item_id);
                TextView item_owner = holder.getView(R.id.item_owner);
                TextView item_bt_in = holder.getView(R.id.item_bt_in);

                ImageUtils.setCirclecrop(mContext,item_avatar,"https://images.example/upload/alioss_"+listBean.getGroupId()+".png");
                item_name.setText(listBean.getChatGroupName());
                item_id.setText("群ID："+listBean.getGroupId());
                item_owner.setText("群主: "+listBean.getOwnerName());
                // The join button is hidden, since these rows are opened by tapping the row
                // itself.
                item_bt_in.setVisibility(View.GONE);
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
                page=1;
                initList();
            }

            @Override
            public void onLoadmore() {
                page++;
                initList();
            }
        });

        mAdaper.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the bean from the adapter's current data at the clicked position, so rows
                // removed or added by Event are taken into account.
                GroupBean.ListBean bean = mAdaper.getDatas().get(position);
                // Saves the group name under "group_name" before the chat screen starts, as the
                // join flow does. This launch does not set isCreatGroup.
                SPUtils.saveString(mContext,"group_name",bean.getChatGroupName());
                Intent intent = new Intent(mContext, ChatActivity.class);
                // 2 = 群聊
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", bean.getGroupId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initList(){
        // The first argument is "join", where the join-search fragment passes "none"; the rest of
        // the request is the same.
        DataManager.getInstance().searchGroup("join",App.getInstance().getUser_2().getToken().getToken(),search_str,page,20)
                .subscribe(new Consumer<GroupBean>() {
                    @Override
                    public void accept(GroupBean groupBean) throws Exception {
                        if(page==1){
                            mAdaper.setNewDatas(groupBean.getList());
                            view_null.setVisibility(mAdaper.getDatas().size()>0?View.GONE:View.VISIBLE);
                        }else{
                            mAdaper.append(groupBean.getList());
                        }
                        springView.onFinishFreshAndLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a failed load-more moves the counter back, so the next pull asks
                        // for the same page again.
                        if(page>1){
                            page--;
                        }
                        springView.onFinishFreshAndLoad();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(GroupBean.ListBean groupBean){
        // A remove event searches by group id and deletes only the first match, then stops. For
        // example, removing B from [A, B, C] leaves [A, C]. If no id matches, the list is
        // unchanged.
        if(groupBean.isRemove()){//退群
            String gorouid = groupBean.getGroupId();
            for (int i = 0; i < mAdaper.getDatas().size(); i++) {
                String id = mAdaper.getDatas().get(i).getGroupId();
                if(gorouid.equals(id)){
                    mAdaper.getDatas().remove(i);
                    mAdaper.notifyDataSetChanged();
                    break;
                }
            }
            // The empty view is updated after a removal, because removing the last group leaves
            // the list empty.
            view_null.setVisibility(mAdaper.getDatas().size()>0?View.GONE:View.VISIBLE);
        }else{
            // Any bean without the remove flag is added at the end of the list, even if a group
            // with the same id is already there.
            mAdaper.getDatas().add(groupBean);
            mAdaper.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when this object is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
