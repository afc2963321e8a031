/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 院校详情接口（院校目录见 {@link CollegeHandlers}）：按名称搜索、详情（招生计划按方向、招生简章）、
 * 专业、收藏与取消收藏。简章、背景图、网址是种子 collegeDetails。
 */
public class SchoolHandlers {
    /** CollegeInfoBean.planList 的顺序：传媒、音乐、美术（seed directions 的 id） */
    private static final int[] PLAN_DIRECTIONS = {100, 200, 300};

    static void register(BackendServer s) {
        Store store = s.store();
        s.on("GET", "/api/college/search", r -> search(s, r));
        s.on("POST", "/api/college", r -> info(s, r));
        s.on("GET", "/api/college/major", r -> college(store, r.intParam("id")).get("majors"));
        s.on("POST", "/api/college/collect", r -> collect(s, r, true));
        s.on("DELETE", "/api/college/collect", r -> collect(s, r, false));
    }

    /** 按 id 取院校（种子），没有即失败。 */
    static JsonObject college(Store store, Integer id) {
        JsonObject o = id == null ? null : store.seedItem("colleges", id);
        if (o == null) throw new BackendServer.Fail("院校不存在");
        return o;
    }

    /** 院校的详情种子（没有则为空对象）。 */
    private static JsonObject details(Store store, int id) {
        for (JsonElement e : store.seedList("collegeDetails")) {
            if (e.getAsJsonObject().get("college").getAsInt() == id) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** 名称含关键词的院校，分页（SchoolBean）。 */
    private static Object search(BackendServer s, BackendServer.Req r) {
        String name = r.param("name");
        if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail("请输入院校名称");
        Store.User viewer = s.viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.store().seedList("colleges")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("name").getAsString().contains(name.trim())) all.add(CollegeHandlers.item(viewer, c));
        }
        return PostHandlers.paged(all, r, 10, o -> o);
    }

    /** CollegeInfoBean：基本信息、按方向分的招生计划（每个专业一项）、招生简章。 */
    private static Object info(BackendServer s, BackendServer.Req r) {
        JsonObject c = college(s.store(), r.intParam("id"));
        int id = c.get("id").getAsInt();
        JsonObject d = details(s.store(), id);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "logo", "gradation", "nature", "category", "telephone", "address"}) o.add(k, c.get(k));
        for (String k : new String[]{"background", "weburl"}) o.add(k, d.get(k));
        o.add("regulationList", d.has("regulations") ? d.get("regulations") : new JsonArray());
        JsonArray plans = new JsonArray();
        for (int direction : PLAN_DIRECTIONS) {
            JsonArray list = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("majors")) {
                JsonObject major = m.getAsJsonObject();
                if (major.get("direction").getAsInt() != direction) continue;
                JsonObject plan = new JsonObject();
                plan.add("id", major.get("id"));
                plan.addProperty("title", major.get("name").getAsString() + "招生计划");
                list.add(plan);
            }
            JsonObject group = new JsonObject();
            group.add("list", list);
            plans.add(group);
        }
        o.add("planList", plans);
        return o;
    }

    private static Object collect(BackendServer s, BackendServer.Req r, boolean add) {
        Store.User u = s.user(r);
        int id = college(s.store(), r.intParam("id")).get("id").getAsInt();
        Set<Integer> set = u.collectSet(CollegeHandlers.COLLECT);
        if (add && !set.add(id)) throw new BackendServer.Fail("已收藏过该院校");
        if (!add && !set.remove(id)) throw new BackendServer.Fail("还没有收藏该院校");
        return BackendServer.ok(add ? "收藏成功" : "已取消收藏", null);
    }
}
