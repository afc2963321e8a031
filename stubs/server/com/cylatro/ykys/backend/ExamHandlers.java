/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.blank;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * 艺考工具接口：约考（按资料里的院校、年龄、性别筛人，可设为不可见）、行程、台词稿件（种子 manuscripts）
 * 的收藏与投稿。
 */
public class ExamHandlers {
    /** 稿件收藏在 User.collects 里的类别 */
    public static final String TAICI = "taici";
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern TIME = Pattern.compile("\\d{2}:\\d{2}");

    /** 一条行程 */
    public static class Trip {
        public int id;
        public int userId;
        public String college;
        public String major;
        public String date;
        public String time;
        public String remind;
        public String content;
        public String eventId;
    }

    /** 用户投的稿，等管理员审核 */
    public static class Manuscript {
        public int userId;
        public String title;
        public String content;
    }

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextTrip = new AtomicInteger(1);

    private ExamHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        ExamHandlers h = new ExamHandlers(s);
        s.on("GET", "/api/user/exam", h::examList);
        s.on("GET", "/api/user/visual", r -> !s.store().invisible.contains(s.user(r).id));
        s.on("POST", "/api/user/visual", h::setVisual);
        s.on("POST", "/api/trip", h::addTrip);
        s.on("GET", "/api/trip", h::tripList);
        s.on("GET", "/api/trip/info", h::tripInfo);
        s.on("POST", "/api/trip/update", h::editTrip);
        s.on("DELETE", "/api/trip", h::deleteTrip);
        s.on("GET", "/api/manuscript/collect", r -> s.user(r).hasCollected(TAICI, h.manuscript(r.intParam("id"))));
        s.on("POST", "/api/manuscript/collect", r -> h.collect(r, true));
        s.on("DELETE", "/api/manuscript/collect", r -> h.collect(r, false));
        s.on("POST", "/api/manuscript/upload", h::upload);
    }

    /** 约考：填了院校的艺考生（不可见的除外），按年龄段、院校、性别筛。 */
    private Object examList(BackendServer.Req r) {
        server.user(r);
        Integer minAge = r.intParam("minAge"), maxAge = r.intParam("maxAge");
        Integer academy = r.intParam("academy"), sex = r.intParam("sex");
        JsonArray list = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (u.authType != 0 || u.academys == 0 || store.invisible.contains(u.id)) continue;
            if (academy != null && u.academys != academy) continue;
            if (sex != null && u.sex != sex) continue;
            if (minAge != null || maxAge != null) {
                int age = ProfileHandlers.age(u.birthday);
                if (age < 0 || minAge != null && age < minAge || maxAge != null && age > maxAge) continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("username", u.username);
            o.addProperty("portrait", u.portrait);
            list.add(o);
        }
        return list;
    }

    /** 改自己的可见性，答复改后的值。 */
    private Object setVisual(BackendServer.Req r) {
        Store.User u = server.user(r);
        String v = r.form("visual");
        if (!"true".equals(v) && !"false".equals(v)) throw new BackendServer.Fail("参数visual格式不正确");
        if (Boolean.parseBoolean(v)) store.invisible.remove(u.id);
        else store.invisible.add(u.id);
        return Boolean.parseBoolean(v);
    }

    /** 添加行程（PostStrokeBean）：院校、专业、日期、时间、内容都要有。 */
    private Object addTrip(BackendServer.Req r) {
        Store.User u = server.user(r);
        Trip t = r.json(Trip.class);
        JsonObject b = r.json();
        t.eventId = b.has("event_id") && !b.get("event_id").isJsonNull() ? b.get("event_id").getAsString() : null;
        if (blank(t.college) || blank(t.major)) throw new BackendServer.Fail("请选择院校和专业");
        if (t.date == null || !DATE.matcher(t.date).matches()) throw new BackendServer.Fail("请选择日期");
        if (t.time == null || !TIME.matcher(t.time).matches()) throw new BackendServer.Fail("请选择时间");
        if (blank(t.content)) throw new BackendServer.Fail("请输入行程内容");
        if (t.remind == null || !t.remind.matches("[0-4]")) t.remind = "0";
        t.content = t.content.trim();
        t.userId = u.id;
        t.id = nextTrip.getAndIncrement();
        store.trips.put(t.id, t);
        return BackendServer.ok("添加成功", null);
    }

    /** 自己的行程，按日期时间先后，分页。 */
    private Object tripList(BackendServer.Req r) {
        Store.User u = server.user(r);
        List<Trip> mine = new ArrayList<>();
        for (Trip t : store.trips.values()) if (t.userId == u.id) mine.add(t);
        mine.sort((a, b) -> (a.date + a.time).compareTo(b.date + b.time));
        return PostHandlers.paged(mine, r, t -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("college", t.college);
            o.addProperty("major", t.major);
            o.addProperty("date", t.date + " " + t.time);
            o.addProperty("content", t.content);
            o.addProperty("event_id", t.eventId);
            return o;
        });
    }

    private Object tripInfo(BackendServer.Req r) {
        Trip t = myTrip(r);
        JsonObject o = new JsonObject();
        o.addProperty("collegeName", t.college);
        o.addProperty("major", t.major);
        o.addProperty("date", t.date);
        o.addProperty("time", t.time);
        o.addProperty("remind", t.remind);
        o.addProperty("content", t.content);
        return o;
    }

    private Object editTrip(BackendServer.Req r) {
        Trip t = myTrip(r);
        String content = r.form("content");
        if (blank(content)) throw new BackendServer.Fail("请输入行程内容");
        t.content = content.trim();
        return BackendServer.ok("修改成功", null);
    }

    private Object deleteTrip(BackendServer.Req r) {
        store.trips.remove(myTrip(r).id);
        return BackendServer.ok("删除成功", null);
    }

    /** 请求里 id 指的那条行程，只能是自己的。 */
    private Trip myTrip(BackendServer.Req r) {
        Store.User u = server.user(r);
        Integer id = r.intParam("id");
        Trip t = id == null ? null : store.trips.get(id);
        if (t == null || t.userId != u.id) throw new BackendServer.Fail("行程不存在");
        return t;
    }

    /** 种子里有的稿件 id，否则失败。 */
    private int manuscript(Integer id) {
        if (id == null || store.seedItem("manuscripts", id) == null) throw new BackendServer.Fail("稿件不存在");
        return id;
    }

    private Object collect(BackendServer.Req r, boolean add) {
        Store.User u = server.user(r);
        int id = manuscript(r.intParam("id"));
        Set<Integer> s = u.collectSet(TAICI);
        synchronized (s) {
            if (add && !s.add(id)) throw new BackendServer.Fail("已收藏");
            if (!add && !s.remove(id)) throw new BackendServer.Fail("未收藏");
        }
        return BackendServer.ok(add ? "收藏成功" : "已取消收藏", null);
    }

    /** CollectTaiciBean.ListBean（收藏列表 getCollectTaici 由 ProfileHandlers 列出）：稿件 id 和标题，种子里没有则为 null。 */
    public static JsonObject taiciJson(Store store, int id) {
        JsonObject m = store.seedItem("manuscripts", id);
        if (m == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", m.get("title").getAsString());
        return o;
    }

    /** 投稿：标题 2~15 字、正文 2~500 字，存下等审核。 */
    private Object upload(BackendServer.Req r) {
        Store.User u = server.user(r);
        String title = r.form("title") == null ? "" : r.form("title").trim();
        String content = r.form("content") == null ? "" : r.form("content").trim();
        if (title.length() < 2 || title.length() > 15) throw new BackendServer.Fail("标题不可小于2字或者大于15字");
        if (content.length() < 2 || content.length() > 500) throw new BackendServer.Fail("正文不可小于2字或者大于500字");
        Manuscript m = new Manuscript();
        m.userId = u.id;
        m.title = title;
        m.content = content;
        store.submitted.add(m);
        ProfileHandlers.system(store, u.id, "你投的稿件「" + title + "」已提交，等待管理员审核");
        return BackendServer.ok("上传成功，请等待管理员审核", null);
    }

}
