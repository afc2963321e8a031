package com.cylatro.ykys.ease.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.cylatro.ykys.R;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.CommonAdapter;
import com.cylatro.ykys.adapter.RecyclerViewAdapter.base.ViewHolder;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.utils.TimeUtil;

import java.util.Date;

/**
 * 聊天：单聊（userId 为对方的用户 id）或群聊（chatType 2，userId 为群 id）。
 * 显示本机保存的会话消息，底部输入框发送文字消息
 */
public class ChatActivity extends BaseSwipebackActivity {
    /**
     * 群聊时的 chatType
     */
    private static final int CHATTYPE_GROUP = 2;
    /**
     * 两条消息相隔超过 5 分钟时再显示一次时间
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private TitleView titleView;
    private RecyclerView recyclerview;
    private EditText ed_content;
    private TextView bt_send;
    private CommonAdapter<EMMessage> mAdapter;

    private String toChatId;
    private int chatType;
    /**
     * 刚创建或刚加入的群：标题取调用方刚存下的 "group_name"
     */
    private boolean isCreatGroup;

    @Override
    protected int getLayout() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initIntent() {
        toChatId = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", 1);
        isCreatGroup = getIntent().getBooleanExtra("isCreatGroup", false);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.titleView);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        ed_content = (EditText) findViewById(R.id.ed_content);
        bt_send = (TextView) findViewById(R.id.bt_send);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initAdapter() {
        final String me = String.valueOf(App.getInstance().getUser_2().getId());
        mAdapter = new CommonAdapter<EMMessage>(mContext, R.layout.item_chat_message) {
            @Override
            protected void convert(ViewHolder holder, EMMessage message, int position) {
                TextView item_time = holder.getView(R.id.item_time);
                View view_left = holder.getView(R.id.view_left);
                View view_right = holder.getView(R.id.view_right);
                // 第一条，或与上一条相隔超过 5 分钟，才显示时间
                boolean showTime = position == 0 || message.getMsgTime() - getDatas().get(position - 1).getMsgTime() > TIME_GAP;
                item_time.setVisibility(showTime ? View.VISIBLE : View.GONE);
                item_time.setText(TimeUtil.getTimeFormatText(new Date(message.getMsgTime())));
                boolean isMine = me.equals(message.getFrom());
                view_right.setVisibility(isMine ? View.VISIBLE : View.GONE);
                view_left.setVisibility(isMine ? View.GONE : View.VISIBLE);
                if (isMine) {
                    ((TextView) holder.getView(R.id.item_right_content)).setText(message.getBody().getMessage());
                    ImageUtils.setCirclecrop(mContext, (ImageView) holder.getView(R.id.item_right_avatar), App.getInstance().getUser_2().getPortrait());
                } else {
                    EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
                    ((TextView) holder.getView(R.id.item_left_content)).setText(message.getBody().getMessage());
                    ((TextView) holder.getView(R.id.item_left_name)).setText(user != null ? user.getNickname() : message.getFrom());
                    ImageUtils.setCirclecrop(mContext, (ImageView) holder.getView(R.id.item_left_avatar), user != null ? user.getAvatar() : null);
                }
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        titleView.setTitleTv(getChatTitle());
        initMessages();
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
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(ed_content.getText().toString().trim());
            }
        });
    }

    /**
     * 群聊：刚创建/加入的群用 "group_name"，否则用本机知道的群名（没有时也用 "group_name"）；
     * 单聊：联系人的昵称，没保存过这个联系人时显示对方 id
     */
    private String getChatTitle() {
        if (chatType == CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatId);
            if (!isCreatGroup && group != null && !TextUtils.isEmpty(group.getGroupName())) {
                return group.getGroupName();
            }
            return SPUtils.getString(mContext, "group_name");
        }
        EaseUser user = EaseUserUtils.getUserInfo(toChatId);
        return user != null ? user.getNickname() : toChatId;
    }

    private void initMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatId,
                chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        mAdapter.setNewDatas(conversation.getAllMessages());
        if (mAdapter.getItemCount() > 0) {
            recyclerview.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // 未登录聊天时消息没有发送者，不发
        if (EMClient.getInstance().getCurrentUser() == null) {
            Toast.makeText(mContext, "聊天未登录,请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatId);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        ed_content.setText("");
        initMessages();
    }
}
