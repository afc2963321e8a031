/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.blank;
import static com.cylatro.ykys.backend.BackendServer.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 问答接口：问题列表与详情（问题是 type 2 的帖子，见 {@link PostHandlers}），回答（HuiDa）的发布、列表、
 * 赞同、删除，以及回答下的回复。
 */
public class ProblemHandlers {

    /** 一条回答。 */
    public static class Answer {
        public int id;
        public int problemId;       // 问题（type 2 的帖子）id
        public int userId;
        public String content;
        public String picture;
        public long time;
        public boolean deleted;
        public final Set<Integer> praises = new LinkedHashSet<>();        // 赞同的用户 id
        public final List<Reply> replies = new CopyOnWriteArrayList<>();  // 回复，早的在前
    }

    /** 回答下的一条回复。 */
    public static class Reply {
        public int userId;
        public String content;
        public long time;
    }

    private final BackendServer server;
    private final Store store;

    private ProblemHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        ProblemHandlers h = new ProblemHandlers(s);
        s.on("POST", "/api/interlocution", h::problems);
        s.on("POST", "/api/interlocution/info", h::problemDetail);
        s.on("POST", "/api/interlocution/answer", h::postAnswer);
        s.on("GET", "/api/interlocution/answer", h::answers);
        s.on("DELETE", "/api/interlocution/answer", h::deleteAnswer);
        s.on("POST", "/api/interlocution/praise", r -> h.praise(r, true));
        s.on("DELETE", "/api/interlocution/praise", r -> h.praise(r, false));
        s.on("POST", "/api/interlocution/comment", h::comment);
        s.on("GET", "/api/interlocution/reply", h::replies);
    }

    /** 一个还在的问题，否则失败。 */
    private PostHandlers.Post problem(String id) {
        PostHandlers.Post p = PostHandlers.post(store, id);
        if (p.type != 2) throw new BackendServer.Fail("问题不存在或已删除");
        return p;
    }

    /** 一条还在（问题也还在）的回答，否则失败。 */
    private Answer answer(String id) {
        Answer a = PostHandlers.byId(store.answers, id);
        PostHandlers.Post p = a == null ? null : store.posts.get(a.problemId);
        if (a == null || a.deleted || p == null || p.deleted) throw new BackendServer.Fail("回答不存在或已删除");
        return a;
    }

    /** 问题的回答，新的在前。 */
    private List<Answer> answersOf(int problemId) {
        List<Answer> list = new ArrayList<>();
        for (Answer a : store.answers.values()) if (a.problemId == problemId && !a.deleted) list.add(0, a);
        return list;
    }

    /** ProblemBean：问题列表，order 1 最热（赞与回答多的在前）、2 最新，分页；不含隐藏的与拉黑的人的。 */
    private Object problems(BackendServer.Req r) {
        Store.User me = server.user(r);
        Integer order = r.intParam("order");
        List<PostHandlers.Post> all = PostHandlers.visible(store, me, 2);
        if (order != null && order == 1) {
            all.sort(Comparator.comparingInt((PostHandlers.Post p) -> -(p.likes.size() + answersOf(p.id).size())));
        }
        return PostHandlers.paged(all, r, p -> {
            JsonObject o = PostHandlers.json(store, p, me);
            o.addProperty("answerCount", answersOf(p.id).size());
            return o;
        });
    }

    /** ProblemDetailBean：问题的内容、说明与图片。 */
    private Object problemDetail(BackendServer.Req r) {
        return PostHandlers.json(store, problem(r.param("id")), server.user(r));
    }

    /** 回答问题（PostProblemBean：id 为问题，picture 可无），答复这条回答。 */
    private Object postAnswer(BackendServer.Req r) {
        Store.User me = server.user(r);
        JsonObject b = r.json();
        PostHandlers.Post p = problem(str(b, "id"));
        String content = str(b, "content");
        if (blank(content) || content.trim().length() < 5 || content.trim().length() > 100) {
            throw new BackendServer.Fail("请输入5-100字的回答内容");
        }
        Answer a = new Answer();
        a.problemId = p.id;
        a.userId = me.id;
        a.content = content.trim();
        a.picture = blank(str(b, "picture")) ? null : str(b, "picture");
        synchronized (store.answers) {
            a.id = store.answers.size() + 1;
            a.time = System.currentTimeMillis();
            store.answers.put(a.id, a);
        }
        ProfileHandlers.onPost(store, me, p, 2, a.content);
        return BackendServer.ok("回答成功", answerJson(a, me));
    }

    /** ProblemListBean.ListBean：一条回答，praise 为 viewer 是否赞同，followUser 为是否关注答主。 */
    private JsonObject answerJson(Answer a, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("content", a.content);
        o.addProperty("picture", a.picture);
        o.addProperty("date", PostHandlers.date(a.time));
        o.addProperty("likeCount", a.praises.size());
        o.addProperty("commentCount", a.replies.size());
        o.addProperty("praise", a.praises.contains(viewer.id));
        o.addProperty("followUser", viewer.follows.contains(a.userId));
        o.add("userInfo", PostHandlers.userInfo(store.users.get(a.userId), viewer));
        return o;
    }

    /** ProblemListBean：问题的回答，新的在前，分页。 */
    private Object answers(BackendServer.Req r) {
        Store.User me = server.user(r);
        return PostHandlers.paged(answersOf(problem(r.param("id")).id), r, a -> answerJson(a, me));
    }

    /** 删除回答：只能删自己的。 */
    private Object deleteAnswer(BackendServer.Req r) {
        Store.User me = server.user(r);
        Answer a = answer(r.param("id"));
        if (a.userId != me.id) throw new BackendServer.Fail("只能删除自己的回答");
        a.deleted = true;
        return BackendServer.ok("删除成功", null);
    }

    /** 赞同 / 取消赞同一条回答。 */
    private Object praise(BackendServer.Req r, boolean on) {
        Store.User me = server.user(r);
        Answer a = answer(r.param("id"));
        if (on) a.praises.add(me.id);
        else a.praises.remove(me.id);
        return BackendServer.ok(on ? "赞同成功" : "已取消赞同", null);
    }

    /** 回复一条回答（PostCommentBean 的 id 为回答 id），答复 ReplyTwoBean.ListBean。 */
    private Object comment(BackendServer.Req r) {
        Store.User me = server.user(r);
        JsonObject b = r.json();
        Answer a = answer(str(b, "id"));
        String content = str(b, "content");
        if (blank(content)) throw new BackendServer.Fail("请输入评论内容");
        Reply reply = new Reply();
        reply.userId = me.id;
        reply.content = content.trim();
        reply.time = System.currentTimeMillis();
        a.replies.add(reply);
        return BackendServer.ok("评论成功", replyJson(reply, me));
    }

    private JsonObject replyJson(Reply reply, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("content", reply.content);
        o.addProperty("date", PostHandlers.date(reply.time));
        o.add("userInfo", PostHandlers.userInfo(store.users.get(reply.userId), viewer));
        return o;
    }

    /** ReplyTwoBean：一条回答下的回复，早的在前，分页。 */
    private Object replies(BackendServer.Req r) {
        Store.User me = server.user(r);
        return PostHandlers.paged(answer(r.param("id")).replies, r, reply -> replyJson(reply, me));
    }
}
