/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 个人中心：改资料、背景图、关注与粉丝列表、附近的人、拉黑与举报、意见反馈、身份认证、消息。
 * 别的接口在用户的帖子上有了互动、或用户的事要等审核时，调 {@link #onPost}、{@link #followed}、
 * {@link #system} 记一条消息。
 */
public class ProfileHandlers {
    private final BackendServer server;
    private final Store store;

    private ProfileHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        ProfileHandlers h = new ProfileHandlers(s);
        s.on("POST", "/api/user", h::setUserInfo);
        s.on("POST", "/api/user/modifyBackgroudImage", h::background);
        s.on("GET", "/api/user/myAttention", r -> h.follows(r, false));
        s.on("GET", "/api/user/myFans", r -> h.follows(r, true));
        s.on("POST", "/api/user/nearby", h::setNearby);
        s.on("GET", "/api/user/nearby", h::nearby);
        s.on("POST", "/api/user/report", h::report);
        s.on("GET", "/api/user/blacklist", h::blacklist);
        s.on("DELETE", "/api/user/cancelBlacklist", h::cancelBlacklist);
        s.on("POST", "/api/user/feedback", h::feedback);
        s.on("POST", "/api/user/auth", h::setAuth);
        s.on("GET", "/api/user/auth/status", r -> s.user(r).authStatus);
        s.on("GET", "/api/user/msg", h::msgs);
        s.on("GET", "/api/user/msg/count", h::msgCount);
        s.on("GET", "/api/user/activity", h::userTopics);
        s.on("GET", "/api/user/collect/news", r -> h.favourites(r, HomeHandlers.NEWS));
        s.on("GET", "/api/user/collect/article", r -> h.favourites(r, PostHandlers.COLLECT));
        s.on("GET", "/api/user/collect/colleges", r -> h.favourites(r, CollegeHandlers.COLLECT));
        s.on("GET", "/api/user/collect/institution", r -> h.favourites(r, InstitutionHandlers.COLLECT));
        s.on("GET", "/api/user/collect/manuscript", r -> h.favourites(r, ExamHandlers.TAICI));
        s.on("GET", "/api/user/collects", h::favouriteCounts);
    }

    private Store.User other(Integer id) {
        Store.User u = id == null ? null : store.users.get(id);
        if (u == null) throw new BackendServer.Fail("用户不存在");
        return u;
    }

    /** 收藏页的五类，顺序同 getcollectsNum 的答复：资讯、台词（稿件）、帖子、院校、机构。 */
    private static final String[] KINDS = {HomeHandlers.NEWS, ExamHandlers.TAICI, PostHandlers.COLLECT,
            CollegeHandlers.COLLECT, InstitutionHandlers.COLLECT};

    /** 参数 id 那个用户（没给或为 0 时是自己）。 */
    private Store.User whose(BackendServer.Req r) {
        Integer id = r.intParam("id");
        return id == null || id == 0 ? server.user(r) : other(id);
    }

    /** UserTopicBean：某用户的帖子（三类都有，me 看得到的），新的在前，分页。 */
    private Object userTopics(BackendServer.Req r) {
        Store.User me = server.user(r);
        Store.User u = whose(r);
        List<PostHandlers.Post> list = new ArrayList<>();
        for (PostHandlers.Post p : PostHandlers.visible(store, me, 0)) if (p.userId == u.id) list.add(p);
        return PostHandlers.paged(list, r, p -> PostHandlers.json(store, p, me));
    }

    /** 某用户某类收藏里还在的各项（各自的 JSON，收藏状态与人数对 me），后收藏的在前。 */
    private List<JsonObject> favourites(Store.User me, Store.User u, String kind) {
        List<Integer> ids = new ArrayList<>(u.collectSet(kind));
        Collections.reverse(ids);
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            JsonObject o = null;
            if (kind.equals(HomeHandlers.NEWS)) o = HomeHandlers.collectedNews(store, id);
            else if (kind.equals(ExamHandlers.TAICI)) o = ExamHandlers.taiciJson(store, id);
            else if (kind.equals(CollegeHandlers.COLLECT) && store.seedItem("colleges", id) != null) {
                o = CollegeHandlers.item(me, store.seedItem("colleges", id));
                int fans = 0;
                for (Store.User f : store.users.values()) if (f.hasCollected(kind, id)) fans++;
                o.addProperty("count", fans);
            } else if (kind.equals(InstitutionHandlers.COLLECT) && store.seedItem("institutions", id) != null) {
                o = InstitutionHandlers.institutionJson(store, store.seedItem("institutions", id), me);
            } else if (kind.equals(PostHandlers.COLLECT) && store.posts.containsKey(id) && !store.posts.get(id).deleted) {
                o = PostHandlers.json(store, store.posts.get(id), me);
            }
            if (o != null) list.add(o);
        }
        return list;
    }

    private Object favourites(BackendServer.Req r, String kind) {
        return PostHandlers.paged(favourites(server.user(r), whose(r), kind), r, o -> (JsonElement) o);
    }

    /** getcollectsNum：五类收藏各有几项，顺序同 {@link #KINDS}。 */
    private Object favouriteCounts(BackendServer.Req r) {
        Store.User me = server.user(r), u = whose(r);
        JsonArray counts = new JsonArray();
        for (String kind : KINDS) counts.add(favourites(me, u, kind).size());
        return counts;
    }

    /** setUserInfo 的表单：只改给了的字段，返回新的 UserBean。 */
    private Object setUserInfo(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = new JsonObject();
        String[][] names = {{"portrait", "portrait"}, {"username", "username"}, {"sex", "sex"}, {"birthday", "birthdayString"},
                {"region", "region"}, {"grade", "grade"}, {"gradeDetails", "gradeDetails"}, {"direction", "direction"}, {"academy", "academys"}};
        for (String[] n : names) if (r.form(n[0]) != null) b.addProperty(n[1], r.form(n[0]));
        if (b.has("username") && r.form("username").trim().isEmpty()) throw new BackendServer.Fail("昵称不能为空");
        AccountHandlers.applyProfile(store, u, b);
        if (r.form("autograph") != null) u.autograph = r.form("autograph").trim();
        return AccountHandlers.userBean(store, u, r.token());
    }

    private Object background(BackendServer.Req r) {
        Store.User u = server.user(r);
        String url = r.form("newBackgroudImage");
        if (url == null || url.trim().isEmpty()) throw new BackendServer.Fail("请选择背景图");
        u.background = url.trim();
        return BackendServer.ok("背景图已更换", null);
    }

    /** FansBean：id 那个用户的粉丝（fans）或关注，新的在前；follow 为当前用户是否关注了这一位。 */
    private Object follows(BackendServer.Req r, boolean fans) {
        Store.User me = server.user(r);
        Store.User u = other(r.intParam("id"));
        List<Store.User> all = new ArrayList<>();
        if (fans) {
            for (Store.User o : store.users.values()) if (o.follows.contains(u.id)) all.add(o);
        } else {
            for (int id : u.follows) if (store.users.containsKey(id)) all.add(store.users.get(id));
        }
        Collections.reverse(all);
        return PostHandlers.paged(all, r, o -> {
            JsonObject i = brief(o);
            i.addProperty("follow", me.follows.contains(o.id));
            return i;
        });
    }

    private static JsonObject brief(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("portrait", u.portrait);
        o.addProperty("autograph", u.autograph);
        return o;
    }

    private Object setNearby(BackendServer.Req r) {
        Store.User u = server.user(r);
        String type = r.form("type");
        if (!"true".equals(type) && !"false".equals(type)) throw new BackendServer.Fail("参数type格式不正确");
        u.nearby = Boolean.parseBoolean(type);
        return BackendServer.ok(u.nearby ? "附近的人可以看到你" : "附近的人已看不到你", null);
    }

    /**
     * NearBean：记下当前用户的位置，列出开了“附近的人”且定过位的用户（不含我拉黑的），
     * 按年龄（由生日算）与性别筛选，近的在前；当前用户自己总在第一个（界面把第一行当作自己的）。
     */
    private Object nearby(BackendServer.Req r) {
        Store.User me = server.user(r);
        try {
            me.lat = Double.parseDouble(r.param("lat"));
            me.lng = Double.parseDouble(r.param("lng"));
        } catch (NullPointerException | NumberFormatException e) {
            throw new BackendServer.Fail("定位失败，请稍后重试");
        }
        me.locatedAt = System.currentTimeMillis();
        Integer minAge = r.intParam("minAge"), maxAge = r.intParam("maxAge"), sex = r.intParam("sex");
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id == me.id || !u.nearby || u.locatedAt == 0 || me.blacklist.contains(u.id)) continue;
            if (sex != null && u.sex != sex) continue;
            int age = age(u.birthday);
            if ((minAge != null && age < minAge) || (maxAge != null && (age < 0 || age > maxAge))) continue;
            all.add(u);
        }
        all.sort((a, b) -> Double.compare(distance(me, a), distance(me, b)));
        all.add(0, me);
        return PostHandlers.paged(all, r, u -> {
            JsonObject i = new JsonObject();
            i.addProperty("userId", u.id);
            i.addProperty("userName", u.username);
            i.addProperty("portrait", u.portrait);
            i.addProperty("sex", u.sex);
            i.addProperty("age", Math.max(age(u.birthday), 0));
            i.addProperty("authType", u.authType);
            i.addProperty("autograph", u.autograph);
            i.addProperty("distance", (int) Math.round(distance(me, u)));
            i.addProperty("time", PostHandlers.ago(u.locatedAt));
            return i;
        });
    }

    /** 由 yyyy-MM-dd 的生日算周岁，没有生日为 -1。 */
    static int age(String birthday) {
        if (birthday == null || birthday.length() < 10) return -1;
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(birthday.substring(0, 4)), m = Integer.parseInt(birthday.substring(5, 7)), d = Integer.parseInt(birthday.substring(8, 10));
        int age = now.get(Calendar.YEAR) - y;
        int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return md < m * 100 + d ? age - 1 : age;
    }

    /** 两个用户的球面距离（米）。 */
    private static double distance(Store.User a, Store.User b) {
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
        double dp = p2 - p1, dl = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** PostReportBean：拉黑 reportUserId；内容不是“屏蔽”时另记一条举报（拉黑并举报）。 */
    private Object report(BackendServer.Req r) {
        Store.User me = server.user(r);
        JsonObject b = r.json();
        Store.User u = other(b.has("reportUserId") ? b.get("reportUserId").getAsInt() : null);
        if (u.id == me.id) throw new BackendServer.Fail("不能举报自己");
        String content = b.has("content") && !b.get("content").isJsonNull() ? b.get("content").getAsString().trim() : "";
        if (content.isEmpty()) throw new BackendServer.Fail("请选择举报原因");
        me.blacklist.add(u.id);
        if (!content.equals("屏蔽")) {
            JsonObject rep = new JsonObject();
            rep.addProperty("userId", me.id);
            rep.addProperty("reportUserId", u.id);
            rep.addProperty("content", content);
            rep.addProperty("date", PostHandlers.date(System.currentTimeMillis()));
            store.reports.add(rep);
        }
        return BackendServer.ok(content.equals("屏蔽") ? "已屏蔽" : "举报成功", null);
    }

    /** BlacklistBean：我拉黑的用户，后拉黑的在前。 */
    private Object blacklist(BackendServer.Req r) {
        Store.User me = server.user(r);
        List<Store.User> all = new ArrayList<>();
        for (int id : me.blacklist) if (store.users.containsKey(id)) all.add(store.users.get(id));
        Collections.reverse(all);
        return PostHandlers.paged(all, r, u -> {
            JsonObject i = brief(u);
            i.addProperty("userName", u.username);
            return i;
        });
    }

    private Object cancelBlacklist(BackendServer.Req r) {
        Store.User me = server.user(r);
        if (!me.blacklist.remove(other(r.intParam("blacklistUserId")).id)) throw new BackendServer.Fail("该用户不在黑名单中");
        return BackendServer.ok("已移出黑名单", null);
    }

    /** PostfeedbackBean：留下来，连同是谁提的。 */
    private Object feedback(BackendServer.Req r) {
        Store.User me = server.user(r);
        JsonObject b = r.json();
        String content = b.has("content") && !b.get("content").isJsonNull() ? b.get("content").getAsString().trim() : "";
        if (content.isEmpty()) throw new BackendServer.Fail("请输入反馈内容");
        b.addProperty("userId", me.id);
        b.addProperty("date", PostHandlers.date(System.currentTimeMillis()));
        store.feedback.add(b);
        return BackendServer.ok("感谢您的反馈", null);
    }

    /** PostApproveBean：身份认证申请，留下待审核（状态 2），并给本人一条系统消息。 */
    private Object setAuth(BackendServer.Req r) {
        Store.User me = server.user(r);
        JsonObject b = r.json();
        if (me.authStatus == 2) throw new BackendServer.Fail("认证审核中，请耐心等待");
        if (me.authStatus == 0) throw new BackendServer.Fail("您已通过认证");
        for (String f : new String[]{"identity", "name", "idCard", "photo"}) {
            if (!b.has(f) || b.get(f).isJsonNull() || b.get(f).getAsString().trim().isEmpty()) throw new BackendServer.Fail("认证资料不完整");
        }
        b.addProperty("userId", me.id);
        store.auths.add(b);
        me.authStatus = 2;
        system(store, me.id, "你的身份认证（" + b.get("identity").getAsString() + "）已提交，正在审核");
        return BackendServer.ok("已提交，等待审核", null);
    }

    /** me 的系统（system）或互动消息，新的在前。 */
    private List<Store.Msg> msgs(Store.User me, boolean system) {
        List<Store.Msg> all = new ArrayList<>();
        for (Store.Msg m : store.msgs) if (m.to == me.id && m.system == system) all.add(m);
        Collections.reverse(all);
        return all;
    }

    /** ChatMsgBean：两类消息各自的未读条数与最新一条的内容。 */
    private Object msgCount(BackendServer.Req r) {
        Store.User me = server.user(r);
        JsonObject o = new JsonObject();
        for (String kind : new String[]{"system", "interact"}) {
            List<Store.Msg> all = msgs(me, kind.equals("system"));
            int unread = 0;
            for (Store.Msg m : all) if (!m.read) unread++;
            o.addProperty(kind + "Count", unread);
            o.addProperty(kind + "Msg", all.isEmpty() ? null : all.get(0).msg);
        }
        return o;
    }

    /** UserMsgBean：type 1 为互动消息，0 为系统消息，新的在前；这一类的消息从此算已读。 */
    private Object msgs(BackendServer.Req r) {
        Store.User me = server.user(r);
        Integer type = r.intParam("type");
        if (type == null || (type != 0 && type != 1)) throw new BackendServer.Fail("消息类型不正确");
        List<Store.Msg> all = msgs(me, type == 0);
        for (Store.Msg m : all) m.read = true;
        return PostHandlers.paged(all, r, m -> {
            JsonObject i = new JsonObject();
            i.addProperty("type", m.type);
            i.addProperty("msg", m.msg);
            i.addProperty("date", PostHandlers.date(m.time));
            i.addProperty("formId", m.formId);
            i.addProperty("articleId", m.articleId);
            i.addProperty("articleType", m.articleType);
            i.addProperty("articleCategory", m.articleCategory);
            i.addProperty("articleImg", m.articleImg);
            return i;
        });
    }

    private static Store.Msg add(Store store, int to, boolean system, String text) {
        Store.Msg m = new Store.Msg();
        m.to = to;
        m.system = system;
        m.msg = text;
        m.time = System.currentTimeMillis();
        store.msgs.add(m);
        return m;
    }

    /** 系统消息：用户自己的事（建圈子、投稿、认证）已提交待审核等。 */
    public static void system(Store store, int to, String text) {
        add(store, to, true, text);
    }

    /** 互动消息：from 赞了（category 0）、收藏了（1）或评论了（2，comment 为评论内容）帖子 p。 */
    public static void onPost(Store store, Store.User from, PostHandlers.Post p, int category, String comment) {
        String kind = p.type == 2 ? "问答" : p.type == 3 ? "展播" : "帖子";
        String text = category == 0 ? "赞了你的" + kind : category == 1 ? "收藏了你的" + kind : "评论了你的" + kind + "：" + comment;
        interaction(store, from, p.userId, category, text, p.id, p.type,
                p.pictures.isEmpty() ? p.videoImage : p.pictures.get(0));
    }

    /** 互动消息：from 关注了 to（自己关注自己不记）。 */
    public static void followed(Store store, Store.User from, int to) {
        if (from.id == to) return;
        add(store, to, false, from.username + " 关注了你").formId = from.id;
    }

    /**
     * 互动消息：from 在 to 的帖子（articleId，类别 articleType 1 帖子 2 问答 3 展播，图 img 可为 null）上
     * 点赞（category 0）、收藏（1）或评论（2），text 如“赞了你的帖子”；在自己的帖子上的不记。
     */
    private static void interaction(Store store, Store.User from, int to, int category, String text,
                                    int articleId, int articleType, String img) {
        if (from.id == to) return;
        Store.Msg m = add(store, to, false, from.username + " " + text);
        m.type = 1;
        m.formId = from.id;
        m.articleCategory = category;
        m.articleId = articleId;
        m.articleType = articleType;
        m.articleImg = img;
    }
}
