/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * 机构接口：机构列表、搜索、金牌机构、详情、优惠、课程、咨询、收藏、预约报名、专业、找机构。
 * 机构与课程是种子 institutions / courses；用户留下的记录在 {@link Store} 的机构一节。
 */
public class InstitutionHandlers {
    /** 收藏类别（Store.User.collects 的键） */
    public static final String COLLECT = "institution";

    /** 预约报名 */
    public static class Enroll {
        public int userId;
        public int courseId;
        public int institutionId;
        public String realName;
        public String mobile;
        public long time;
    }

    /** 咨询记录：type 1 电话，2 在线聊天 */
    public static class Consult {
        public int userId;
        public int institutionId;
        public int type;
        public long time;
    }

    /** 帮我找机构的请求 */
    public static class FindRequest {
        public int userId;
        public String realName;
        public String mobile;
        public String qq;
        public String wx;
        public String city;
        public String specialityId;
        public long time;
    }

    private final BackendServer server;
    private final Store store;

    private InstitutionHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        InstitutionHandlers h = new InstitutionHandlers(s);
        s.on("POST", "/api/institution", r -> h.list(r, i -> inCity(i, r.param("code"))));
        s.on("GET", "/api/institution/searchs", r -> h.list(r, i -> contains(i, r.param("name"))));
        s.on("GET", "/api/institution/gold", h::gold);
        s.on("POST", "/api/institution/info", h::info);
        s.on("GET", "/api/institution/discount", r -> h.institution(r.intParam("id")).get("discount").getAsInt());
        s.on("GET", "/api/institution/getAllCourseList", h::courses);
        s.on("POST", "/api/institution/curriculum", r -> h.courseList(h.institution(r.intParam("id")).get("id").getAsInt()));
        s.on("GET", "/api/institution/getCourseInfo", r -> courseInfo(h.course(r.intParam("courseId"))));
        s.on("POST", "/api/institution/checkCourse", h::checkCourse);
        s.on("POST", "/api/institution/consult", h::consult);
        s.on("POST", "/api/institution/collect", r -> h.collect(r, true));
        s.on("DELETE", "/api/institution/collect", r -> h.collect(r, false));
        s.on("POST", "/api/institution/enroll", h::enroll);
        s.on("GET", "/api/specialty", h::specialty);
        s.on("POST", "/api/institution/search", h::find);
    }

    JsonObject institution(Integer id) {
        return institution(store, id);
    }

    JsonObject course(Integer id) {
        return course(store, id);
    }

    /** 按 id 取机构（种子），没有即失败。 */
    public static JsonObject institution(Store store, Integer id) {
        JsonObject o = id == null ? null : store.seedItem("institutions", id);
        if (o == null) throw new BackendServer.Fail("机构不存在");
        return o;
    }

    /** 按 id 取课程（种子，拼团课程带 groupbookingPrice、subscriptioPrice、numberOfPeople、endDate），没有即失败。 */
    public static JsonObject course(Store store, Integer id) {
        JsonObject o = id == null ? null : store.seedItem("courses", id);
        if (o == null) throw new BackendServer.Fail("课程不存在");
        return o;
    }

    /** 地区码为空、或机构所在地区码与之同属一省/市/区（去掉末尾的 0 比前缀）。 */
    private static boolean inCity(JsonObject i, String code) {
        if (code == null || code.trim().isEmpty()) return true;
        String prefix = code.trim().replaceAll("0+$", "");
        return i.get("code").getAsString().startsWith(prefix);
    }

    private static boolean contains(JsonObject i, String name) {
        return name == null || i.get("name").getAsString().contains(name.trim());
    }

    /**
     * 一个机构在列表里的样子（机构列表、搜索、金牌机构、收藏列表都读这些字段）：
     * id、name、image/picture、logo、motto、star、telephone、collect（对 viewer）、count（收藏人数）、
     * userInfo（聊天联系人）、pageViewStr、collectionStr、enlistStr。
     */
    public static JsonObject institutionJson(Store store, JsonObject i, Store.User viewer) {
        int id = i.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (String k : new String[]{"name", "image", "logo", "motto", "star", "telephone"}) o.add(k, i.get(k));
        o.add("picture", i.get("image"));
        o.add("userInfo", i.get("contact"));
        o.addProperty("collect", viewer != null && viewer.hasCollected(COLLECT, id));
        int fans = 0;
        for (Store.User u : store.users.values()) if (u.hasCollected(COLLECT, id)) fans++;
        int enlist = i.get("enlist").getAsInt();
        for (Enroll e : store.enrolls) if (e.institutionId == id) enlist++;
        o.addProperty("count", fans);
        o.addProperty("pageViewStr", String.valueOf(i.get("pageView").getAsInt() + store.institutionViews.getOrDefault(id, 0)));
        o.addProperty("collectionStr", String.valueOf(fans));
        o.addProperty("enlistStr", String.valueOf(enlist));
        return o;
    }

    /** 机构列表（按条件，分页）：{list: [...]}。 */
    private Object list(BackendServer.Req r, Predicate<JsonObject> keep) {
        Store.User viewer = server.viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.seedList("institutions")) {
            if (keep.test(e.getAsJsonObject())) all.add(institutionJson(store, e.getAsJsonObject(), viewer));
        }
        return PostHandlers.paged(all, r, 10, o -> o);
    }

    private Object gold(BackendServer.Req r) {
        Store.User viewer = server.viewer(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seedList("institutions")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("gold").getAsBoolean()) list.add(institutionJson(store, i, viewer));
        }
        return list;
    }

    /** 机构详情；每看一次记一次浏览。 */
    private Object info(BackendServer.Req r) {
        JsonObject i = institution(r.intParam("id"));
        store.institutionViews.merge(i.get("id").getAsInt(), 1, Integer::sum);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "logo", "brief", "address", "backgrounds", "pictures", "teachers"}) o.add(k, i.get(k));
        return o;
    }

    private List<JsonObject> courseList(int institutionId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.seedList("courses")) {
            if (e.getAsJsonObject().get("institutionId").getAsInt() == institutionId) all.add(e.getAsJsonObject());
        }
        return all;
    }

    private Object courses(BackendServer.Req r) {
        return PostHandlers.paged(courseList(institution(r.intParam("id")).get("id").getAsInt()), r, 10, o -> o);
    }

    /** 课程详情（ClassDetailsBean 的字段）。 */
    private static JsonObject courseInfo(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "price", "classType", "groupbookingPrice", "institutionId"}) o.add(k, c.get(k));
        return o;
    }

    /** 点开课程：课程须存在，记为该机构的一次浏览。 */
    private Object checkCourse(BackendServer.Req r) {
        server.user(r);
        JsonObject c = course(r.intParam("courseId"));
        store.institutionViews.merge(c.get("institutionId").getAsInt(), 1, Integer::sum);
        return new JsonObject();
    }

    private Object consult(BackendServer.Req r) {
        Store.User u = server.user(r);
        Consult c = new Consult();
        c.userId = u.id;
        c.institutionId = institution(r.intParam("institutionId")).get("id").getAsInt();
        Integer type = r.intParam("type");
        if (type == null || type < 1 || type > 2) throw new BackendServer.Fail("咨询方式不正确");
        c.type = type;
        c.time = System.currentTimeMillis();
        store.consults.add(c);
        return BackendServer.ok("已记录咨询", null);
    }

    private Object collect(BackendServer.Req r, boolean add) {
        Store.User u = server.user(r);
        int id = institution(r.intParam("id")).get("id").getAsInt();
        Set<Integer> set = u.collectSet(COLLECT);
        if (add && !set.add(id)) throw new BackendServer.Fail("已收藏过该机构");
        if (!add && !set.remove(id)) throw new BackendServer.Fail("还没有收藏该机构");
        return BackendServer.ok(add ? "收藏成功" : "已取消收藏", null);
    }

    private Object enroll(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        String name = str(b, "realName"), mobile = str(b, "mobile");
        JsonElement cid = b.get("couresId");
        if (cid == null || cid.isJsonNull() || cid.getAsInt() == 0) throw new BackendServer.Fail("请选择课程");
        JsonObject c = course(cid.getAsInt());
        if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail("请填写姓名");
        if (mobile == null || !mobile.trim().matches("1[3-9]\\d{9}")) throw new BackendServer.Fail("请填写正确的手机号");
        Enroll e = new Enroll();
        e.userId = u.id;
        e.courseId = c.get("id").getAsInt();
        e.institutionId = c.get("institutionId").getAsInt();
        e.realName = name.trim();
        e.mobile = mobile.trim();
        e.time = System.currentTimeMillis();
        store.enrolls.add(e);
        return BackendServer.ok("报名成功", null);
    }

    /** 专业：按 type 与 parent（不给 parent 即顶层）。 */
    private Object specialty(BackendServer.Req r) {
        String type = r.param("type"), parent = r.param("parent");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seedList("specialties")) {
            JsonObject o = e.getAsJsonObject();
            String p = str(o, "parent");
            if (type != null && !type.equals(o.get("type").getAsString())) continue;
            if (parent == null || parent.isEmpty() ? p != null : !parent.equals(p)) continue;
            JsonObject kv = new JsonObject();
            kv.add("key", o.get("key"));
            kv.add("value", o.get("value"));
            list.add(kv);
        }
        return list;
    }

    private Object find(BackendServer.Req r) {
        Store.User u = server.user(r);
        FindRequest f = r.json(FindRequest.class);
        if (f.realName == null || f.realName.trim().isEmpty()) throw new BackendServer.Fail("请填写姓名");
        if (f.mobile == null || !f.mobile.trim().matches("1[3-9]\\d{9}")) throw new BackendServer.Fail("请填写正确的手机号");
        if (f.specialityId == null || f.specialityId.isEmpty()) throw new BackendServer.Fail("请选择专业");
        f.userId = u.id;
        f.time = System.currentTimeMillis();
        store.findRequests.add(f);
        return BackendServer.ok("提交成功", null);
    }
}
