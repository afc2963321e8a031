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
import java.util.Map;

/**
 * 搜索接口：在后台存的用户、院校、机构、帖子和圈子里按名字和正文找含搜索词的，
 * 并记下每个词被搜的次数，热门搜索按次数排。
 */
public class SearchHandlers {
    /** 综合搜索每类最多给几条 */
    static final int FEW = 3;
    /** 热门搜索给几个词 */
    static final int HOT = 9;

    private final BackendServer server;
    private final Store store;

    private SearchHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        SearchHandlers h = new SearchHandlers(s);
        s.on("GET", "/api/search/hot", r -> h.hot());
        s.on("GET", "/api/search/aggregate", h::aggregate);
        s.on("GET", "/api/search", h::search);
    }

    private Object hot() {
        List<Map.Entry<String, Integer>> all = new ArrayList<>(store.searchCounts.entrySet());
        all.sort((a, b) -> b.getValue() - a.getValue());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < all.size() && i < HOT; i++) words.add(all.get(i).getKey());
        return words;
    }

    /** 搜索词（不能为空）；count 时计一次数（一次搜索只有综合结果计数，各分类页不重复计）。 */
    private String query(BackendServer.Req r, boolean count) {
        String q = r.param("q") == null ? "" : r.param("q").trim();
        if (q.isEmpty()) throw new BackendServer.Fail("请输入搜索内容");
        if (count) store.searchCounts.merge(q, 1, Integer::sum);
        return q;
    }

    private static boolean has(String text, String q) {
        return text != null && text.contains(q);
    }

    private List<JsonObject> users(Store.User me, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u == me || !has(u.username, q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("username", u.username);
            o.addProperty("portrait", u.portrait);
            o.addProperty("autograph", u.autograph);
            o.addProperty("number", String.valueOf(100000 + u.id));
            o.addProperty("follow", me.follows.contains(u.id));
            o.addProperty("blacklistUser", me.blacklist.contains(u.id));
            found.add(o);
        }
        return found;
    }

    private List<JsonObject> colleges(Store.User me, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.seedList("colleges")) {
            JsonObject c = e.getAsJsonObject();
            if (!has(c.get("name").getAsString(), q)) continue;
            JsonObject o = CollegeHandlers.item(me, c);
            if (c.has("logo")) o.add("picture", c.get("logo"));
            if (c.has("address")) o.addProperty("address", c.get("address").getAsString());
            found.add(o);
        }
        return found;
    }

    private List<JsonObject> institutions(Store.User me, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.seedList("institutions")) {
            JsonObject i = e.getAsJsonObject();
            if (has(i.get("name").getAsString(), q)) found.add(InstitutionHandlers.institutionJson(store, i, me));
        }
        return found;
    }

    /** 正文（或问答的补充说明）含搜索词的帖子，新的在前。 */
    private List<JsonObject> articles(Store.User me, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (PostHandlers.Post p : PostHandlers.visible(store, me, 0)) {
            if (has(p.content, q) || has(p.explain, q)) found.add(PostHandlers.json(store, p, me));
        }
        return found;
    }

    private List<JsonObject> circles(String q) {
        List<JsonObject> found = new ArrayList<>();
        for (CircleHandlers.Circle c : store.circles.values()) {
            if (!has(c.name, q) && !has(c.content, q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("content", c.content);
            o.addProperty("photo", c.photo);
            o.addProperty("followCount", c.members.size());
            found.add(o);
        }
        return found;
    }

    /** 前 n 条。 */
    private static JsonArray first(List<JsonObject> all, int n) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < n; i++) list.add(all.get(i));
        return list;
    }

    private Object aggregate(BackendServer.Req r) {
        Store.User me = server.user(r);
        String q = query(r, true);
        List<JsonObject> users = users(me, q);
        List<JsonObject> colleges = colleges(me, q);
        List<JsonObject> institutions = institutions(me, q);
        JsonObject data = new JsonObject();
        data.add("users", first(users, FEW));
        data.add("colleges", first(colleges, FEW));
        data.add("institutions", first(institutions, FEW));
        data.addProperty("moreUser", users.size() > FEW);
        data.addProperty("moreCollege", colleges.size() > FEW);
        data.addProperty("moreInstitution", institutions.size() > FEW);
        return data;
    }

    /** 按 type 分类分页搜；不带 type 时是旧的合并结果（帖子、圈子、用户）。 */
    private Object search(BackendServer.Req r) {
        Store.User me = server.user(r);
        String type = r.param("type");
        String q = query(r, type == null);
        if (type == null) {
            JsonObject data = new JsonObject();
            data.add("articles", first(articles(me, q), Integer.MAX_VALUE));
            data.add("circles", first(circles(q), Integer.MAX_VALUE));
            data.add("users", first(users(me, q), Integer.MAX_VALUE));
            return data;
        }
        List<JsonObject> found;
        switch (type) {
            case "users":
                found = users(me, q);
                break;
            case "colleges":
                found = colleges(me, q);
                break;
            case "institution":
                found = institutions(me, q);
                break;
            case "articles":
                found = articles(me, q);
                break;
            default:
                throw new BackendServer.Fail("参数type不正确");
        }
        return PostHandlers.paged(found, r, 10, o -> o);
    }
}
