package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cylatro.ykys.Backend;
import com.cylatro.ykys.R;
import com.cylatro.ykys.Start;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.Store;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.ease.ui.activity.ChatActivity;
import com.cylatro.ykys.ui.fragment.SearchGroupFragment1;
import com.cylatro.ykys.ui.fragment.SearchGroupFragment2;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Chat: one-to-one (J66) and groups: create (J33), find and join (J34), invite (J35). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A group made in the chat stand-in by the signed-in user and registered with the backend. */
    private static String groupOf(String name) {
        final AtomicReference<EMGroup> made = new AtomicReference<>();
        EMClient.getInstance().groupManager().asyncCreateGroup(name, "", new String[0], "", new EMGroupOptions(),
                new EMValueCallBack<EMGroup>() {
                    @Override
                    public void onSuccess(EMGroup value) {
                        made.set(value);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        throw new AssertionError(errorMsg);
                    }
                });
        Backend.idleUntil(() -> made.get() != null);
        Backend.await(DataManager.getInstance().createChatGroup(made.get().getGroupId()));
        return made.get().getGroupId();
    }

    private static RecyclerView listOf(SearchGroupDetailsActivity details, Class<? extends Fragment> tab) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static SearchGroupDetailsActivity search(String q) {
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        EditText ed = search.findViewById(R.id.ed_search);
        ed.setText(q);
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextStarted();
        assertEquals(SearchGroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchGroupDetailsActivity.class, next).setup().get();
    }

    private static int count(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void aMessageToAnotherUserShowsInTheConversation() {
        UserBean other = Backend.register("13800160011", "secret1");
        Backend.signedIn("13800160012");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("id", other.getId())).setup().get();
        Backend.idleUntil(() -> Start.visibleText(page).contains(other.getUsername()));
        page.findViewById(R.id.bt_toChat).performClick();
        Intent next;
        do {
            next = nextStarted();
        } while (!ChatActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(String.valueOf(other.getId()), next.getStringExtra("userId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertTrue(Start.visibleText(chat).contains(other.getUsername()));
        ((EditText) chat.findViewById(R.id.ed_content)).setText("明天一起去看专业课吗");
        chat.findViewById(R.id.bt_send).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView messages = chat.findViewById(R.id.recyclerview);
        assertEquals(1, count(messages));
        assertTrue(Start.visibleText(chat).contains("明天一起去看专业课吗"));
        java.util.List<com.hyphenate.chat.EMMessage> kept = EMClient.getInstance().chatManager().getConversation(
                String.valueOf(other.getId()), com.hyphenate.chat.EMConversation.EMConversationType.Chat, false).getAllMessages();
        assertEquals("明天一起去看专业课吗", kept.get(kept.size() - 1).getBody().getMessage());
    }

    @Test
    public void findAndJoinAGroupMovesItToJoined() {
        UserBean owner = Backend.signedIn("13800160001");
        String groupId = groupOf("长笛交流群");
        Backend.signedIn("13800160002");

        SearchGroupDetailsActivity details = search("长笛");
        RecyclerView notJoined = listOf(details, SearchGroupFragment1.class);
        Backend.idleUntil(() -> count(notJoined) == 1);
        assertEquals(0, count(listOf(details, SearchGroupFragment2.class)));
        String row = Start.visibleText(details);
        assertTrue(row, row.contains("长笛交流群") && row.contains("群主: " + owner.getUsername()));

        notJoined.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bt_in).performClick();
        Backend.idleUntil(() -> count(notJoined) == 0);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        Store.ChatGroup stored = Backend.server().store().chatGroups.get(groupId);
        assertTrue(stored.members.contains(Backend.server().store().byPhone.get("13800160002").id));

        SearchGroupDetailsActivity again = search("长笛");
        Backend.idleUntil(() -> count(listOf(again, SearchGroupFragment2.class)) == 1);
        assertEquals(0, count(listOf(again, SearchGroupFragment1.class)));
    }
}
