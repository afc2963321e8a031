package com.cylatro.ykys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylatro.ykys.api.ApiBean;
import com.cylatro.ykys.api.DataManager;
import com.cylatro.ykys.backend.PostHandlers;
import com.cylatro.ykys.bean.ProblemBean;
import com.cylatro.ykys.bean.ProblemListBean;
import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.bean.postbean.PostIssueBean;
import com.cylatro.ykys.bean.postbean.PostProblemBean;
import com.cylatro.ykys.bean.postbean.PostReleaseBean;
import com.cylatro.ykys.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for shows and questions: posting through the app's API as a given user, reading lists. */
public final class ShowsAndQuestions {
    private ShowsAndQuestions() {
    }

    /** Posts through postTopic as u and fails on a refusal. */
    public static void post(UserBean u, PostReleaseBean bean) {
        ApiBean answer = Backend.await(DataManager.getInstance().postTopic(bean, Circles.token(u)));
        if (answer.getStatus() != 0) throw new AssertionError(answer.getMsg());
    }

    /** Posts a one-picture show as u at a place (adcode may be null), as PostShowAcivity does, with its #topics. */
    public static PostHandlers.Post show(UserBean u, String content, double lat, double lng, String adcode, String... topics) {
        PostReleaseBean bean = new PostReleaseBean();
        bean.setType(3);
        bean.setContent(content);
        bean.setPictures(new String[]{"http://127.0.0.1:8090/oss/none.jpg"});
        bean.setImageWidth(300);
        bean.setImageHeight(400);
        bean.setLat(lat);
        bean.setLng(lng);
        bean.setAdcode(adcode);
        PostIssueBean[] issues = new PostIssueBean[topics.length];
        for (int i = 0; i < topics.length; i++) {
            issues[i] = new PostIssueBean(topics[i]);
        }
        bean.setIssue(issues);
        post(u, bean);
        return Circles.last(content);
    }

    /** Asks a question as u, as PostProblemActivity does, and returns its id from 最新. */
    public static int ask(UserBean u, String content) {
        PostReleaseBean bean = new PostReleaseBean();
        bean.setType(2);
        bean.setContent(content);
        bean.setExplain("");
        post(u, bean);
        for (ProblemBean.ListBean q : Backend.await(DataManager.getInstance().getProblem(Circles.token(u), 2, 1, 20)).getList()) {
            if (content.equals(q.getContent())) return q.getId();
        }
        throw new AssertionError("question not listed: " + content);
    }

    /** Answers a question as u, as HuiDaActivity does. */
    public static ProblemListBean.ListBean answer(UserBean u, int problemId, String content) {
        PostProblemBean bean = new PostProblemBean();
        bean.setId(problemId);
        bean.setContent(content);
        return Backend.await(DataManager.getInstance().postHuada(bean, Circles.token(u)));
    }

    /** Lays the list out and returns the text of the given view in each row that has it. */
    public static List<String> shown(RecyclerView list, int textId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }


    /** Starts the app as its launcher does (a user must be signed in) and returns the main screen. */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The first fragment of the given class under the screen's fragments, at any depth (null if none). */
    public static <T> T page(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = page(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
