/*
 * Exercises one-to-one chat, group creation, inviting and finding and joining groups from the 消息
 * tab. It runs against the Backend store and the hyphenate EMClient SDK together. groupOf makes a
 * group through the SDK and registers it with the backend, and search runs 搜索群 and builds the
 * results screen. count forces a layout so RecyclerView holders exist, and pick taps a named row
 * in a member picker. Screens the app starts are taken from the application's started-intent queue
 * and built with Robolectric, and picker results are handed back with receiveResult. Group
 * membership is checked in both the store and the SDK.
 */
package com.cylatro.ykys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.concurrent.atomic.AtomicReference;

/** Chat: one-to-one and groups from the 消息 tab: create, find and join, invite. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static Intent nextStarted() {
        // Reading from the application shadow sees starts from any activity. Each call removes one
        // intent from the queue, so the order of calls matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A group made in the chat stand-in by the signed-in user with these members and registered with the backend. */
    private static String groupOf(String name, String... members) {
        // The anonymous callback can only set a final holder, and idleUntil polls it until
        // onSuccess has run.
        final AtomicReference<EMGroup> made = new AtomicReference<>();
        EMClient.getInstance().groupManager().asyncCreateGroup(name, "", members, "", new EMGroupOptions(),
                new EMValueCallBack<EMGroup>() {
                    @Override
                    public void onSuccess(EMGroup value) {
                        made.set(value);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // An SDK error thrown here fails the test instead of leaving idleUntil
                        // waiting.
                        throw new AssertionError(errorMsg);
                    }
                });
        Backend.idleUntil(() -> made.get() != null);
        // Without this registration the group exists only in the SDK. await blocks until the
        // backend answers.
        Backend.await(DataManager.getInstance().createChatGroup(made.get().getGroupId()));
        return made.get().getGroupId();
    }

    /** 搜索群 on the 消息 tab, for q. */
    private static SearchGroupDetailsActivity search(String q) {
        // Opens a new SearchGroupActivity on each call, so the helper still works after the
        // signed-in user changes.
        SearchGroupActivity search = Profiles.tapOpen(Profiles.msgTab().findViewById(R.id.bt_search_group), SearchGroupActivity.class);
        EditText ed = search.findViewById(R.id.ed_search);
        ed.setText(q);
        // The IME search action is what starts SearchGroupDetailsActivity, and the very next
        // queued intent must be that screen.
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextStarted();
        assertEquals(SearchGroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchGroupDetailsActivity.class, next).setup().get();
    }

    private static int count(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null. The returned number is the adapter's
        // count, not the count of laid-out children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void aMessageToAnotherUserShowsInTheConversation() {
        // other is only registered, while the test's own user is signed in on the next line.
        UserBean other = Backend.register("13800160011", "secret1");
        Backend.signedIn("13800160012");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("id", other.getId())).setup().get();
        // The username shows once the profile has loaded, and only then is the chat button tapped.
        Backend.idleUntil(() -> Start.visibleText(page).contains(other.getUsername()));
        page.findViewById(R.id.bt_toChat).performClick();
        Intent next;
        // Other starts may come before ChatActivity in the queue, so intents are skipped until it
        // appears.
        do {
            next = nextStarted();
        } while (!ChatActivity.class.getName().equals(next.getComponent().getClassName()));
        // For a one-to-one chat, the "userId" extra carries the other user's id as a string.
        assertEquals(String.valueOf(other.getId()), next.getStringExtra("userId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertTrue(Start.visibleText(chat).contains(other.getUsername()));
        ((EditText) chat.findViewById(R.id.ed_content)).setText("明天一起去看专业课吗");
        chat.findViewById(R.id.bt_send).performClick();
        // Runs the posted main-thread work of the send before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView messages = chat.findViewById(R.id.recyclerview);
        assertEquals(1, count(messages));
        assertTrue(Start.visibleText(chat).contains("明天一起去看专业课吗"));
        // The SDK conversation is keyed by the same id string, and its last message must be the
        // one just sent.
        java.util.List<com.hyphenate.chat.EMMessage> kept = EMClient.getInstance().chatManager().getConversation(
                String.valueOf(other.getId()), com.hyphenate.chat.EMConversation.EMConversationType.Chat, false).getAllMessages();
        assertEquals("明天一起去看专业课吗", kept.get(kept.size() - 1).getBody().getMessage());
    }

    private static String nameOf(View pickerRow) {
        return ((android.widget.TextView) pickerRow.findViewById(R.id.textview)).getText().toString();
    }

    /** The followed users' rows of a member picker, clicked by name. */
    private static void pick(android.app.Activity picker, String name) {
        android.widget.ListView list = picker.findViewById(R.id.list);
        // The picker fills its adapter asynchronously, and reading rows before that would fail.
        Backend.idleUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position, whether or
            // not that row is on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (nameOf(row).equals(name)) {
                // Passing the row's own view, position and id makes this act like a tap on it.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached only when no row's name matches.
        throw new AssertionError(name + " is not in the picker");
    }

    @Test
    public void createAGroupWithAvatarNameAndFollowedMembers() throws Exception {
        Store store = Backend.server().store();
        UserBean flute = Backend.register("13800160021", "secret1");
        UserBean me = Backend.signedIn("13800160022");
        // The follow is written straight into the store so that flute appears among the picker's
        // followed users.
        store.users.get(me.getId()).follows.add(flute.getId());

        CreatGroupActivity create = Profiles.tapOpen(Profiles.msgTab().findViewById(R.id.bt_creat_group), CreatGroupActivity.class);
        ShadowActivity shadow = shadowOf(create);
        create.findViewById(R.id.img_group_avatar).performClick();
        File avatar = File.createTempFile("group", ".jpg");
        Files.write(avatar.toPath(), "group avatar".getBytes(StandardCharsets.UTF_8));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(avatar)));
        // Saving without a name is refused with a toast, which checks that the name rule runs
        // before anything is created.
        create.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入群名", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.edit_name)).setText("双簧管小组");
        RecyclerView members = create.findViewById(R.id.recyclerView);
        // Lays the member list out so position 0 has a holder, and tapping it opens the picker.
        count(members);
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult toPicker = shadow.getNextStartedActivityForResult();
        SelectedUserActivity picker = Robolectric.buildActivity(SelectedUserActivity.class, toPicker.intent).setup().get();
        pick(picker, flute.getUsername());
        picker.findViewById(R.id.title_right_tv).performClick();
        // The picker's own result intent is handed back to the create screen's request.
        shadow.receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        create.findViewById(R.id.tv_save).performClick();

        Backend.idleUntil(() -> create.isFinishing());
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // For groups, the "userId" extra holds the group id, which is also the store's key.
        Store.ChatGroup group = store.chatGroups.get(chat.getStringExtra("userId"));
        assertEquals("双簧管小组", group.name);
        assertEquals(me.getId(), group.ownerId);
        // The membership must be exactly the creator and the picked user.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(me.getId(), flute.getId())), group.members);
        assertTrue(EMClient.getInstance().groupManager().getGroup(group.id).getMembers().contains(String.valueOf(flute.getId())));
    }

    @Test
    public void inviteFromAGroupChatsTitleBarAddsTheNewlyTickedToTheGroup() {
        Store store = Backend.server().store();
        UserBean in = Backend.register("13800203501", "secret1");
        UserBean out = Backend.register("13800203502", "secret1");
        UserBean me = Backend.signedIn("13800203503");
        store.users.get(me.getId()).follows.add(in.getId());
        store.users.get(me.getId()).follows.add(out.getId());
        // The group is made by me and contains in but not out, so the picker should tick only in.
        String groupId = groupOf("单簧管声部", String.valueOf(in.getId()));

        // SearchGroupFragment2 lists groups the user is already in, and me, as the creator, is one
        // of them.
        RecyclerView joined = (RecyclerView) Screens.page(search("单簧管"), SearchGroupFragment2.class).findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> count(joined) == 1);
        ChatActivity chat = Profiles.tapOpen(joined.findViewHolderForAdapterPosition(0).itemView, ChatActivity.class);
        chat.findViewById(R.id.title_right_img).performClick();
        ShadowActivity shadow = shadowOf(chat);
        ShadowActivity.IntentForResult toPicker = shadow.getNextStartedActivityForResult();
        SelectedUser2Activity picker = Robolectric.buildActivity(SelectedUser2Activity.class, toPicker.intent).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.list);
        Backend.idleUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row's checkbox is ticked exactly when the row is the existing member in.
            assertEquals(nameOf(row).equals(in.getUsername()), ((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        }
        pick(picker, out.getUsername());
        picker.findViewById(R.id.title_right_tv).performClick();
        shadow.receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Waits for the 邀请成功 toast, after which the SDK group must include out.
        Backend.idleUntil(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(EMClient.getInstance().groupManager().getGroup(groupId).getMembers().contains(String.valueOf(out.getId())));

        // Signed in as out, the same search must list the group among their joined groups.
        Backend.logIn("13800203502");
        SearchGroupDetailsActivity theirs = search("单簧管");
        Backend.idleUntil(() -> count((RecyclerView) Screens.page(theirs, SearchGroupFragment2.class).findViewById(R.id.recyclerview)) == 1);
        assertTrue(Start.visibleText(theirs).contains("单簧管声部"));
    }

    @Test
    public void findAndJoinAGroupMovesItToJoined() {
        UserBean owner = Backend.signedIn("13800160001");
        // The group has only its owner, and the session then switches to a second user who is not
        // a member.
        String groupId = groupOf("长笛交流群");
        Backend.signedIn("13800160002");

        SearchGroupDetailsActivity details = search("长笛");
        RecyclerView notJoined = (RecyclerView) Screens.page(details, SearchGroupFragment1.class).findViewById(R.id.recyclerview);
        Backend.idleUntil(() -> count(notJoined) == 1);
        // Before joining, the joined page shows nothing.
        assertEquals(0, count((RecyclerView) Screens.page(details, SearchGroupFragment2.class).findViewById(R.id.recyclerview)));
        String row = Start.visibleText(details);
        assertTrue(row, row.contains("长笛交流群") && row.contains("群主: " + owner.getUsername()));

        // item_bt_in joins the group, which removes it from the not-joined list and opens the
        // group chat.
        notJoined.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bt_in).performClick();
        Backend.idleUntil(() -> count(notJoined) == 0);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra("userId"));
        // The group chat is opened with chatType 2.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        Store.ChatGroup stored = Backend.server().store().chatGroups.get(groupId);
        // The new member is found through the store's byPhone index, since only the owner's
        // UserBean was kept.
        assertTrue(stored.members.contains(Backend.server().store().byPhone.get("13800160002").id));

        // A fresh search shows the same group moved from the not-joined page to the joined page.
        SearchGroupDetailsActivity again = search("长笛");
        Backend.idleUntil(() -> count((RecyclerView) Screens.page(again, SearchGroupFragment2.class).findViewById(R.id.recyclerview)) == 1);
        assertEquals(0, count((RecyclerView) Screens.page(again, SearchGroupFragment1.class).findViewById(R.id.recyclerview)));
    }
}
