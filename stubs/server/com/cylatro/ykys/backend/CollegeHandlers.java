/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.blank;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 院校目录（seed.json 的 colleges：省、市、批次、专业及其方向）：院校列表。
 */
public class CollegeHandlers {
    /** 用户收藏院校时在 Store.User.collects 里的类别 */
    public static final String COLLECT = "college";

    static void register(BackendServer s) {
        s.on("POST", "/api/college/list", r -> list(s, r));
    }

    /**
     * SchoolBean：type 1 为我收藏的院校，type 2 为按我的方向推荐；否则按省或市的 cityCode；
     * 再按批次、名称、专业（方向 id 或专业名）筛选，按 page/limit 分页。
     */
    private static Object list(BackendServer s, BackendServer.Req r) {
        String token = r.token();
        Store.User me = token == null || token.isEmpty() ? null : s.user(r);
        String type = r.param("type"), city = r.param("cityCode"), batch = r.param("batch");
        String name = r.param("name"), major = r.param("major");
        if (("1".equals(type) || "2".equals(type)) && me == null) throw new BackendServer.Fail("请先登录");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.store().seedList("colleges")) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("id").getAsInt();
            if ("1".equals(type) && !me.hasCollected(COLLECT, id)) continue;
            if ("2".equals(type) && me.direction != null && !hasMajor(c, String.valueOf(me.direction))) continue;
            if (!"1".equals(type) && !"2".equals(type) && !blank(city)
                    && !city.equals(c.get("province").getAsString()) && !city.equals(c.get("city").getAsString())) continue;
            if (!blank(batch) && !batch.equals(c.get("batch").getAsString())) continue;
            if (!blank(name) && !c.get("name").getAsString().contains(name.trim())) continue;
            if (!blank(major) && !hasMajor(c, major.trim())) continue;
            list.add(c);
        }
        return PostHandlers.paged(list, r, 20, c -> item(me, c));
    }

    /** 院校是否有该方向（id）或名称含该词的专业。 */
    private static boolean hasMajor(JsonObject college, String major) {
        for (JsonElement m : college.getAsJsonArray("majors")) {
            JsonObject o = m.getAsJsonObject();
            if (o.get("direction").getAsString().equals(major) || o.get("name").getAsString().contains(major)) return true;
        }
        return false;
    }

    /** 院校列表中的一项（SchoolBean.ListBean），collect 相对 viewer（可为 null）。 */
    public static JsonObject item(Store.User viewer, JsonObject college) {
        JsonObject o = new JsonObject();
        o.addProperty("id", college.get("id").getAsString());
        o.addProperty("name", college.get("name").getAsString());
        if (college.has("logo")) o.addProperty("logo", college.get("logo").getAsString());
        o.addProperty("number", college.get("number").getAsInt());
        o.addProperty("score", college.get("score").getAsBoolean());
        o.addProperty("collect", viewer != null && viewer.hasCollected(COLLECT, college.get("id").getAsInt()));
        return o;
    }
}
