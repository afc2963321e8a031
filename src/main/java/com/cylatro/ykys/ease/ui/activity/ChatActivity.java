/*
 * Shows one conversation, single or group, from the messages the chat SDK keeps on the device, and
 * sends typed text. The intent supplies the target id, the chat type and the new-group flag.
 * initAdapter must run before initData, because initMessages fills mAdapter. Messages are never
 * appended one by one: after each send, initMessages reloads the whole conversation and scrolls to
 * the end. Other users' names and avatars come through EaseUserUtils, which DemoHelper backs with
 * its contact map, and in a group the title bar's right image opens a picker whose result becomes
 * an invite request.
 */
package com.cylatro.ykys.ease.ui.activity;

import android.content.Intent;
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
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.base.BaseSwipebackActivity;
import com.cylatro.ykys.bean.SelectUser;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.SelectedUser2Activity;
import com.cylatro.ykys.ui.widget.TitleView;
import com.cylatro.ykys.utils.ImageUtils;
import com.cylatro.ykys.utils.SPUtils;
import com.cylatro.ykys.utils.TimeUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天：单聊（userId 为对方的用户 id）或群聊（chatType 2，userId 为群 id）。
 * 显示本机保存的会话消息，底部输入框发送文字消息；群聊时标题栏右边的图片邀请关注的人进群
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
    /**
     * 选人邀请进群（SelectedUser2Activity）
     */
    private static final int REQUEST_INVITE = 1;

    private TitleView titleView;
    private RecyclerView recyclerview;
    private EditText ed_content;
    private TextView bt_send;
    private CommonAdapter<EMMessage> mAdapter;

    /**
     * For a single chat this is the other user's id; for a group it is the group id.
     */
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
        // Any value other than 2 is treated as a single chat; 1 is only the default.
        chatType = getIntent().getIntExtra("chatType", 1);
        isCreatGroup = getIntent().getBooleanExtra("isCreatGroup", false);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        recyclerview = findViewById(R.id.recyclerview);
        ed_content = findViewById(R.id.ed_content);
        bt_send = findViewById(R.id.bt_send);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initAdapter() {
        // The logged-in user's chat account is their id as a string, so comparing it with
        // message.getFrom() tells their own messages apart.
        final String me = String.valueOf(App.getInstance().getUser_2().getId());
        mAdapter = new CommonAdapter<EMMessage>(mContext, R.layout.item_chat_message) {
            @Override
            protected void convert(ViewHolder holder, EMMessage message, int position) {
                TextView item_time = holder.getView(R.id.item_time);
                View view_left = holder.getView(R.id.view_left);
                View view_right = holder.getView(R.id.view_right);
                // 第一条，或与上一条相隔超过 5 分钟，才显示时间
                boolean showTime = position == 0 || message.getMsgTime() - getDatas().get(position - 1).getMsgTime() > TIME_GAP;
                // With messages at 0 and 300000 ms, no time shows for the second one; at 300001 ms
                // it does, because the gap must exceed TIME_GAP. The previous row is read only
                // when position is above 0.
                item_time.setVisibility(showTime ? View.VISIBLE : View.GONE);
                item_time.setText(TimeUtil.getTimeFormatText(new Date(message.getMsgTime())));
                boolean isMine = me.equals(message.getFrom());
                view_right.setVisibility(isMine ? View.VISIBLE : View.GONE);
                view_left.setVisibility(isMine ? View.GONE : View.VISIBLE);
                if (isMine) {
                    ((TextView) holder.getView(R.id.item_right_content)).setText(message.getBody().getMessage());
                    // The user's own avatar comes from the app user, not from the chat profile.
                    ImageUtils.setCirclecrop(mContext, (ImageView) holder.getView(R.id.item_right_avatar), App.getInstance().getUser_2().getPortrait());
                } else {
                    // This is null for a sender never saved as a contact; the name then falls back
                    // to the raw sender id and the avatar to null.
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
        // Only in a group does the right image become the invite button.
        if (chatType == CHATTYPE_GROUP) {
            titleView.setRightResource(R.mipmap.img_select_user_add);
            titleView.setRightImgVisibility(View.VISIBLE);
        }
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
                //群成员打勾，选好后邀请新勾选的人
                ArrayList<SelectUser> members = new ArrayList<>();
                // Only ids are known here, so the other SelectUser arguments are left empty.
                for (String id : groupMembers()) {
                    members.add(new SelectUser(id, "", "", false));
                }
                startActivityForResult(new Intent(mContext, SelectedUser2Activity.class).putParcelableArrayListExtra("oldusers", members), REQUEST_INVITE);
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

    /**
     * 本机知道的群成员（群不在本机时为空）
     */
    private List<String> groupMembers() {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatId);
        // A fresh empty list is returned instead of null, so callers can call contains and iterate
        // without checks.
        return group != null ? group.getMembers() : new ArrayList<String>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code does nothing.
        if (requestCode != REQUEST_INVITE || resultCode != RESULT_OK) return;
        List<String> members = groupMembers();
        List<String> ids = new ArrayList<>();
        for (SelectUser user : data.<SelectUser>getParcelableArrayListExtra("users")) {
            // Ids already in the group are dropped: with members a and b and picks b and c, only c
            // is invited.
            if (!members.contains(user.getId())) ids.add(user.getId());
        }
        // If nothing new was picked, no request is sent.
        if (ids.isEmpty()) return;
        // The request carries the login token and the group id; either outcome is shown in a
        // toast, using the server's msg or a fixed network message.
        DataManager.getInstance().inviteUser(App.getInstance().getUser_2().getToken().getToken(), toChatId, ids.toArray(new String[ids.size()]))
                .subscribe(new Consumer<ApiBean>() {
                    @Override
                    public void accept(ApiBean apiBean) throws Exception {
                        Toast.makeText(mContext, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(mContext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initMessages() {
        // The final true asks the SDK to create the conversation if none exists, so getAllMessages
        // has an object to read even in a first chat.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatId,
                chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        // Replaces the whole list, so this method serves both the first load and the refresh after
        // sending.
        mAdapter.setNewDatas(conversation.getAllMessages());
        if (mAdapter.getItemCount() > 0) {
            // Jumps to the newest message at the bottom; this is skipped when the list is empty,
            // because position -1 would be invalid.
            recyclerview.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void sendText(String content) {
        // The input was trimmed before this check, so spaces alone count as empty.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // 未登录聊天时消息没有发送者，不发
        if (EMClient.getInstance().getCurrentUser() == null) {
            Toast.makeText(mContext, "聊天未登录,请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // For a group, the id is the group id, and the chat type must be set before sending, since
        // a new message defaults to a single chat.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatId);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // The box is cleared right after the message is handed to the SDK, before any result is
        // known.
        ed_content.setText("");
        // Reloads the conversation so that the message just sent appears, and scrolls to it.
        initMessages();
    }
}
