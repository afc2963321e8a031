/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 艺生show 接口：show 列表（热门、关注、新鲜、附近）与附近来过的人。show 是 type 3 的帖子。
 */
public class ShowHandlers {
    /** “附近”的半径（公里） */
    static final double NEAR_KM = 10;
    /** show 列表每页条数（getShowList 没有 limit 参数） */
    static final int PAGE_SIZE = 10;
    /** 附近来过的人最多给出的头像数 */
    private static final int NEAR_AVATARS = 10;

    private final BackendServer server;
    private final Store store;

    private ShowHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        ShowHandlers h = new ShowHandlers(s);
        s.on("GET", "/api/art/show", h::shows);
        s.on("GET", "/api/art/show/users", h::nearUsers);
    }

    /** 两点间距离（公里，球面近似）。 */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 某处（有坐标或区划编码）是否在给定位置附近：同一区划，或在 NEAR_KM 之内；没有位置的都不算。 */
    static boolean near(String adcode, double lat, double lng, String hereAdcode, Double hereLat, Double hereLng) {
        if (hereAdcode != null && !hereAdcode.isEmpty() && hereAdcode.equals(adcode)) return true;
        boolean placed = lat != 0 || lng != 0;
        boolean herePlaced = hereLat != null && hereLng != null && (hereLat != 0 || hereLng != 0);
        return placed && herePlaced && km(lat, lng, hereLat, hereLng) <= NEAR_KM;
    }

    private static Double dbl(BackendServer.Req r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail("参数" + name + "格式不正确");
        }
    }

    /** 话题格（artShowType 1）：content 为 #话题 名。 */
    private static JsonObject tileJson(String topic) {
        JsonObject o = new JsonObject();
        o.addProperty("artShowType", 1);
        o.addProperty("content", topic);
        return o;
    }

    /**
     * YsShowBean：type 1 热门（赞多的在前，每个 #话题 第一次出现的 show 后面跟它的话题格）、2 关注（我关注的人的）、
     * 3 新鲜（新的在前）、4 附近（按 adcode/lat/lng，近的在前，并记下我来过这里）；每页 PAGE_SIZE 条。
     */
    private Object shows(BackendServer.Req r) {
        Store.User me = server.user(r);
        Integer type = r.intParam("type");
        if (type == null || type < 1 || type > 4) throw new BackendServer.Fail("参数type不正确");
        List<PostHandlers.Post> all = PostHandlers.visible(store, me, 3);
        // 列表格子显示 show 的首图（PostShowAcivity 必带图片），没有图片的 show 不进列表
        all.removeIf(p -> p.pictures.isEmpty());
        List<JsonObject> items = new ArrayList<>();
        if (type == 1) {
            all.sort(Comparator.comparingInt((PostHandlers.Post p) -> -p.likes.size()));
            Set<Integer> tiled = new HashSet<>();
            for (PostHandlers.Post p : all) {
                items.add(PostHandlers.json(store, p, me));
                for (int t : p.issues) if (tiled.add(t) && store.issues.containsKey(t)) items.add(tileJson(store.issues.get(t).name));
            }
        } else if (type == 4) {
            String adcode = r.param("adcode");
            Double lat = dbl(r, "lat"), lng = dbl(r, "lng");
            if (lat != null && lng != null && (lat != 0 || lng != 0)) {
                me.lat = lat;
                me.lng = lng;
            }
            if (adcode != null && !adcode.isEmpty()) me.adcode = adcode;
            List<PostHandlers.Post> near = new ArrayList<>();
            for (PostHandlers.Post p : all) if (near(p.adcode, p.lat, p.lng, adcode, lat, lng)) near.add(p);
            if (me.lat != 0 || me.lng != 0) {
                near.sort(Comparator.comparingDouble(p -> p.lat == 0 && p.lng == 0 ? Double.MAX_VALUE : km(p.lat, p.lng, me.lat, me.lng)));
            }
            for (PostHandlers.Post p : near) items.add(PostHandlers.json(store, p, me));
        } else {
            for (PostHandlers.Post p : all) if (type == 3 || me.follows.contains(p.userId)) items.add(PostHandlers.json(store, p, me));
        }
        return PostHandlers.paged(items, r, PAGE_SIZE, o -> o);
    }

    /** NearUserBean：来过附近（看过这里的附近 show）的用户：人数与头像。 */
    private Object nearUsers(BackendServer.Req r) {
        String adcode = r.param("adcode");
        Double lat = dbl(r, "lat"), lng = dbl(r, "lng");
        int total = 0;
        JsonArray list = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (!near(u.adcode, u.lat, u.lng, adcode, lat, lng)) continue;
            total++;
            if (list.size() < NEAR_AVATARS) {
                JsonObject o = new JsonObject();
                o.addProperty("portrait", u.portrait);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", total);
        o.add("list", list);
        return o;
    }
}
