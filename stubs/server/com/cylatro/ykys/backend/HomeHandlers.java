/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页接口：轮播图、资讯（种子 banners、news）与资讯收藏（用户 collects 的 "news" 类）。
 */
public class HomeHandlers {
    /** 用户收藏里资讯的类别名 */
    public static final String NEWS = "news";
    /** 首页滚动公告的条数 */
    private static final int TICKER = 5;

    private final BackendServer server;
    private final Store store;

    private HomeHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        HomeHandlers h = new HomeHandlers(s);
        s.on("POST", "/api/banner", h::banner);
        s.on("GET", "/api/news/home", h::ticker);
        s.on("GET", "/api/news", h::newsList);
        s.on("GET", "/api/news/collect", r -> h.newsCollects(r).contains(h.newsId(r)));
        s.on("POST", "/api/news/collect", r -> h.collect(r, true));
        s.on("DELETE", "/api/news/collect", r -> h.collect(r, false));
    }

    /** 某类（0 首页，1 艺生show）的轮播图。 */
    private Object banner(BackendServer.Req r) {
        Integer type = r.intParam("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.seedList("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (type != null && b.get("type").getAsInt() == type) out.add(b);
        }
        return out;
    }

    /** 全部资讯，新的在前（日期相同时 id 大的在前）。 */
    private List<JsonObject> latestNews() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.seedList("news")) all.add(e.getAsJsonObject());
        all.sort((a, b) -> {
            int c = b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString());
            return c != 0 ? c : b.get("id").getAsInt() - a.get("id").getAsInt();
        });
        return all;
    }

    /** 首页滚动公告：最新几条资讯，key 为 id，value 为标题。 */
    private Object ticker(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject n : latestNews()) {
            if (out.size() == TICKER) break;
            JsonObject o = new JsonObject();
            o.addProperty("key", n.get("id").getAsString());
            o.addProperty("value", n.get("title").getAsString());
            out.add(o);
        }
        return out;
    }

    /** 资讯列表（NewsBean）：type 空为全部（最新），否则为该频道；按 page/limit 分页。 */
    private Object newsList(BackendServer.Req r) {
        server.user(r);
        String type = r.param("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : latestNews()) {
            if (type == null || type.isEmpty() || n.get("type").getAsString().equals(type)) list.add(newsJson(n, "createDate"));
        }
        return page(list, r);
    }

    /** 按 page（从 1 起）和 limit 取一页，答复 {list:[...]}。 */
    static JsonObject page(List<JsonObject> all, BackendServer.Req r) {
        Integer page = r.intParam("page"), limit = r.intParam("limit");
        int p = page == null || page < 1 ? 1 : page, l = limit == null || limit < 1 ? 20 : limit;
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * l; i < all.size() && i < p * l; i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** 一条资讯的 JSON；dateKey 为日期字段名（列表 createDate，收藏列表 date）。 */
    private static JsonObject newsJson(JsonObject n, String dateKey) {
        JsonObject o = new JsonObject();
        o.add("id", n.get("id"));
        o.add("title", n.get("title"));
        o.add("photo", n.get("photo"));
        o.add(dateKey, n.get("createDate"));
        o.add("viewCount", n.get("viewCount"));
        return o;
    }

    /** 收藏列表里的一条资讯（CollectNewsBean.ListBean），资讯不存在时为 null。 */
    public static JsonObject collectedNews(Store store, int id) {
        JsonObject n = store.seedItem("news", id);
        return n == null ? null : newsJson(n, "date");
    }

    private int newsId(BackendServer.Req r) {
        Integer id = r.intParam("id");
        if (id == null || store.seedItem("news", id) == null) throw new BackendServer.Fail("资讯不存在");
        return id;
    }

    private Set<Integer> newsCollects(BackendServer.Req r) {
        return server.user(r).collects.computeIfAbsent(NEWS, k -> new LinkedHashSet<>());
    }

    /** 收藏或取消收藏一条资讯。 */
    private Object collect(BackendServer.Req r, boolean add) {
        Set<Integer> mine = newsCollects(r);
        int id = newsId(r);
        synchronized (mine) {
            if (add && !mine.add(id)) throw new BackendServer.Fail("已收藏");
            if (!add && !mine.remove(id)) throw new BackendServer.Fail("尚未收藏");
        }
        return BackendServer.ok(add ? "收藏成功" : "已取消收藏", null);
    }
}
