package com.cylatro.ykys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cylatro.ykys.R;
import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.CircleHandlers;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.PostCircleBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.ui.activity.CircleDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers for circles and posts: made through the app's own calls; list rows bound off screen. */
public final class Circles {
    private Circles() {
    }

    public static String token(UserBean u) {
        return u.getToken().getToken();
    }

    /** A new circle of type 1 made by owner. */
    public static CircleHandlers.Circle circle(UserBean owner, String name) {
        PostCircleBean bean = new PostCircleBean();
        bean.setName(name);
        bean.setType("1");
        bean.setContent(name + "的介绍");
        ApiBean answer = Backend.await(DataManager.getInstance().creatCircle(bean, token(owner)));
        if (answer.getStatus() != 0) throw new AssertionError(answer.getMsg());
        for (CircleHandlers.Circle c : Backend.server().store().circles.values()) if (c.name.equals(name)) return c;
        throw new AssertionError("circle not stored: " + name);
    }

    /** A circle post (type 1) by author. */
    public static PostHandlers.Post post(UserBean author, int circleId, String content) {
        PostReleaseBean bean = new PostReleaseBean();
        bean.setType(1L);
        bean.setCircleId(circleId);
        bean.setContent(content);
        ApiBean answer = Backend.await(DataManager.getInstance().postTopic(bean, token(author)));
        if (answer.getStatus() != 0) throw new AssertionError(answer.getMsg());
        return last(content);
    }

    /** A circle's detail as its starters open it ("id" as text). */
    public static ActivityController<CircleDetailsActivity> detail(int circleId) {
        return Robolectric.buildActivity(CircleDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleDetailsActivity.class).putExtra("id", String.valueOf(circleId))).setup();
    }

    /** Leaves a screen as a device would, so it stops hearing the shared player and the event bus. */
    public static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    /** The newest stored post with this content. */
    public static PostHandlers.Post last(String content) {
        PostHandlers.Post found = null;
        for (PostHandlers.Post p : Backend.server().store().posts.values()) if (content.equals(p.content)) found = p;
        if (found == null) throw new AssertionError("post not stored: " + content);
        return found;
    }

    /** The row a list shows at this adapter position, after laying the list out tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row at " + position);
        return holder.itemView;
    }

    /** Writes a comment through the screen's CommentDialogFragment, which tv_comment opens. */
    public static void comment(Activity screen, String text) {
        screen.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) screen.getFragmentManager().findFragmentByTag("InputDialogFragment");
        ((EditText) input.getDialog().findViewById(R.id.ed_comment)).setText(text);
        input.getDialog().findViewById(R.id.bt_send).performClick();
    }

    /** The text of a row's view. */
    public static String text(RecyclerView list, int position, int viewId) {
        return ((android.widget.TextView) row(list, position).findViewById(viewId)).getText().toString();
    }
}
