/*
 * Shows the message hub: system and interactive message rows, each with an unread badge and a
 * latest-message preview, plus entry points to nearby people, group creation and group search.
 * initData loads nothing. initCount is called from onResume and again whenever the fragment
 * becomes visible through onHiddenChanged, so returning from a message screen or switching back to
 * this tab both refresh the badges. One request fills both rows through setCount.
 */
package com.cylatro.ykys.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseFragment;
import com.cylatro.ykys.bean.ChatMsgBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.CreatGroupActivity;
import com.cylatro.ykys.ui.activity.InteractiveMsgActivity;
import com.cylatro.ykys.ui.activity.NearPeopleActivity;
import com.cylatro.ykys.ui.activity.SearchGroupActivity;
import com.cylatro.ykys.ui.activity.SystemMsgActivity;

import io.reactivex.functions.Consumer;

/**
 * 消息界面：系统消息、互动消息（未读数与最新一条，每次显示时重新获取），附近的人、创建群聊、搜索群
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Typed as plain View because only clicks are needed; all five route to onClick.
     */
    private View bt_system, bt_interactive, bt_near, bt_creat_group, bt_search_group;
    private TextView tv_system_msg, tv_system_count, tv_interactive_msg, tv_interactive_count;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initView() {
        bt_system = mView.findViewById(R.id.bt_system);
        bt_interactive = mView.findViewById(R.id.bt_interactive);
        bt_near = mView.findViewById(R.id.bt_near);
        bt_creat_group = mView.findViewById(R.id.bt_creat_group);
        bt_search_group = mView.findViewById(R.id.bt_search_group);
        tv_system_msg = mView.findViewById(R.id.tv_system_msg);
        tv_system_count = mView.findViewById(R.id.tv_system_count);
        tv_interactive_msg = mView.findViewById(R.id.tv_interactive_msg);
        tv_interactive_count = mView.findViewById(R.id.tv_interactive_count);
    }

    @Override
    protected void initData() {
        //未读数在 onResume 里获取
    }

    @Override
    protected void initListener() {
        bt_system.setOnClickListener(this);
        bt_interactive.setOnClickListener(this);
        bt_near.setOnClickListener(this);
        bt_creat_group.setOnClickListener(this);
        bt_search_group.setOnClickListener(this);
    }

    //获取未读消息数量
    private void initCount() {
        // The request needs the logged-in user's token from App. A failed request is ignored,
        // leaving the badges and previews as they were.
        DataManager.getInstance().getCount(App.getInstance().getUser_2().getToken().getToken()).subscribe(new Consumer<ChatMsgBean>() {
            @Override
            public void accept(ChatMsgBean chatMsgBean) throws Exception {
                // Both rows come from the same response, so they always update together.
                setCount(tv_system_count, tv_system_msg, chatMsgBean.getSystemCount(), chatMsgBean.getSystemMsg());
                setCount(tv_interactive_count, tv_interactive_msg, chatMsgBean.getInteractCount(), chatMsgBean.getInteractMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    //未读数为 0 时不显示
    private void setCount(TextView tv_count, TextView tv_msg, int count, String msg) {
        // The count text is set even when the badge is hidden. Example: a count of 3 shows a
        // visible "3"; a count of 0 sets "0" but hides the badge. The preview text is set in both
        // cases.
        tv_count.setText(String.valueOf(count));
        tv_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tv_msg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own screen; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.bt_system:
                startActivity(new Intent(mContext, SystemMsgActivity.class));
                break;
            case R.id.bt_interactive:
                startActivity(new Intent(mContext, InteractiveMsgActivity.class));
                break;
            case R.id.bt_near:
                startActivity(new Intent(mContext, NearPeopleActivity.class));
                break;
            case R.id.bt_creat_group:
                startActivity(new Intent(mContext, CreatGroupActivity.class));
                break;
            case R.id.bt_search_group:
                startActivity(new Intent(mContext, SearchGroupActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 看完消息回来时刷新未读数
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, which is why initData has nothing to load.
        initCount();
    }

    /**
     * hide/show 切换不走 onResume，显示时也刷新
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches only when the fragment becomes visible; hiding it does not trigger a request.
        if (!hidden) {
            initCount();
        }
    }
}
