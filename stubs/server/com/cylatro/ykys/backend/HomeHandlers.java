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
 * 首页接口：轮播图、资讯（种子 banners、news）与资讯收藏（用户 collects 的 "news" 类），
 * 以及首页的帖子流和艺生show 一行（帖子见 {@link PostHandlers}）。
 */
public class HomeHandlers {
    /** 用户收藏里资讯的类别名 */
    public static final String NEWS = "news";
    /** 首页滚动公告的条数 */
    private static final int TICKER = 5;
    /** 首页艺生show 一行的条数（最后一条是“更多”） */
    private static final int SHOWS = 6;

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
        s.on("GET", "/api/news/collect", h::collected);
        s.on("POST", "/api/news/collect", r -> h.collect(r, true));
        s.on("DELETE", "/api/news/collect", r -> h.collect(r, false));
        s.on("GET", "/api/topic/list/home", h::feed);
        s.on("GET", "/api/art/show/index", h::shows);
    }

    /** 首页帖子流（TopicBean）：圈子帖子，id 不空时只取该圈子；order 1 按热度，否则新的在前；分页。 */
    private Object feed(BackendServer.Req r) {
        Store.User u = server.user(r);
        String circle = r.param("id");
        List<PostHandlers.Post> list = new ArrayList<>();
        for (PostHandlers.Post p : PostHandlers.visible(store, u, 1)) {
            if (circle == null || circle.isEmpty() || String.valueOf(p.circleId).equals(circle.trim())) list.add(p);
        }
        Integer order = r.intParam("order");
        list = PostHandlers.sort(store, list, order != null && order == 1);
        return PostHandlers.paged(list, r, p -> PostHandlers.json(store, p, u));
    }

    /** 首页艺生show 一行：最新的几条 show；没有图片的视频 show 以封面作图。 */
    private Object shows(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonArray out = new JsonArray();
        for (PostHandlers.Post p : PostHandlers.visible(store, u, 3)) {
            if (out.size() == SHOWS) break;
            JsonObject o = PostHandlers.json(store, p, u);
            if (p.pictures.isEmpty()) {
                if (p.videoImage == null) continue;
                o.getAsJsonArray("pictures").add(p.videoImage);
            }
            out.add(o);
        }
        return out;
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
        return PostHandlers.paged(list, r, n -> n);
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

    /** 是否收藏了这条资讯（只读，不给用户添空的收藏类别）。 */
    private Object collected(BackendServer.Req r) {
        Store.User u = server.user(r);
        return u.hasCollected(NEWS, newsId(r));
    }

    private Set<Integer> newsCollects(BackendServer.Req r) {
        return server.user(r).collectSet(NEWS);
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
