/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.blank;
import static com.cylatro.ykys.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 圈子与话题接口：圈子分类（种子 circleTypes）、热门 / 全部 / 可发帖 / 我关注的圈子、建圈子、圈子详情、
 * 成员、关注圈子、圈内帖子；推荐用户；热门话题、搜索与新建话题、话题详情及其下的帖子和 show。
 * 种子 circles、issues 在启动时存入 Store。
 */
public class CircleHandlers {

    public static class Circle {
        public int id;
        public int type;            // 种子 circleTypes 的 key
        public String name;
        public String photo;
        public String content;
        public int creatorId;
        public final Set<Integer> members = new LinkedHashSet<>();   // 关注（加入）的用户 id
    }

    /** 话题（#话题#） */
    public static class Issue {
        public int id;
        public String name;
        public String picture;
        public String introduce = "";
        public int creatorId;
    }

    private final BackendServer server;
    private final Store store;

    private CircleHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        CircleHandlers h = new CircleHandlers(s);
        for (JsonElement e : h.store.seedList("circles")) {
            JsonObject o = e.getAsJsonObject();
            Circle c = new Circle();
            c.type = o.get("type").getAsInt();
            c.name = str(o, "name");
            c.photo = str(o, "photo");
            c.content = str(o, "content");
            h.add(c);
        }
        for (JsonElement e : h.store.seedList("issues")) {
            JsonObject o = e.getAsJsonObject();
            Issue i = issue(h.store, str(o, "name"), null);
            i.introduce = str(o, "introduce");
            i.picture = str(o, "picture");
        }
        s.on("GET", "/api/circle/types", r -> h.store.seedList("circleTypes"));
        s.on("GET", "/api/circle/hot", h::hot);
        s.on("GET", "/api/circle", r -> h.circles(r, false));
        s.on("POST", "/api/circle/search", r -> h.circles(r, true));
        s.on("POST", "/api/circle", h::create);
        s.on("POST", "/api/circle/myFollow", h::mine);
        s.on("GET", "/api/circle/info", h::info);
        s.on("GET", "/api/circle/users", h::members);
        s.on("POST", "/api/circle/follow", r -> h.follow(r, true));
        s.on("DELETE", "/api/circle/follow", r -> h.follow(r, false));
        s.on("GET", "/api/topic/list", h::topics);
        s.on("GET", "/api/user/recommend", h::recommend);
        s.on("POST", "/api/topic/hot/issue", h::hotIssues);
        s.on("POST", "/api/topic/issue/search", h::searchIssues);
        s.on("POST", "/api/topic/issue", h::createIssue);
        s.on("GET", "/api/tag", h::tag);
        s.on("GET", "/api/tag/article", r -> h.tagPosts(r, 1));
        s.on("GET", "/api/tag/artshow", r -> h.tagPosts(r, 3));
    }

    // ---------- 圈子 ----------

    private Circle add(Circle c) {
        synchronized (store.circles) {
            c.id = store.circles.size() + 1;
            store.circles.put(c.id, c);
        }
        return c;
    }

    private Circle circle(String id) {
        Circle c = PostHandlers.byId(store.circles, id);
        if (c == null) throw new BackendServer.Fail("圈子不存在");
        return c;
    }

    /** 圈子里未删除的圈子帖子 */
    private List<PostHandlers.Post> posts(Circle c, Store.User viewer) {
        List<PostHandlers.Post> list = new ArrayList<>();
        for (PostHandlers.Post p : PostHandlers.visible(store, viewer, 1)) if (p.circleId != null && p.circleId == c.id) list.add(p);
        return list;
    }

    /** 圈子列表项（QuanziBean、FaBuCircleBean、MyCircleBean、HotCircleBean）：follow 在可发帖与我的圈子里是关注数 */
    private JsonObject json(Circle c, Store.User viewer, boolean followCount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("photo", c.photo);
        o.addProperty("content", c.content);
        o.addProperty("followNumber", c.members.size());
        o.addProperty("articles", posts(c, null).size());
        if (followCount) o.addProperty("follow", c.members.size());
        else o.addProperty("follow", viewer != null && c.members.contains(viewer.id));
        return o;
    }

    /** 热门圈子：成员与帖子多的在前，取 8 个 */
    private Object hot(BackendServer.Req r) {
        Store.User u = server.user(r);
        List<Circle> list = new ArrayList<>(store.circles.values());
        list.sort(Comparator.comparingInt((Circle c) -> -(c.members.size() + posts(c, null).size())));
        JsonArray a = new JsonArray();
        for (Circle c : list.subList(0, Math.min(8, list.size()))) a.add(json(c, u, false));
        return a;
    }

    /** 全部圈子（按 name、type 筛选，新建的在前）；可发帖的圈子（search）里已关注的排在前面。 */
    private Object circles(BackendServer.Req r, boolean forPosting) {
        Store.User u = server.user(r);
        String name = r.param("name");
        Integer type = r.intParam("type");
        List<Circle> list = new ArrayList<>();
        for (Circle c : store.circles.values()) {
            if ((type == null || c.type == type) && (blank(name) || c.name.contains(name.trim()))) list.add(0, c);
        }
        if (forPosting) list.sort(Comparator.comparing((Circle c) -> !c.members.contains(u.id)));
        return PostHandlers.paged(list, r, c -> json(c, u, forPosting));
    }

    /** 建圈子（PostCircleBean）：名字不能空、不能重复，类型须是已有分类；创建者即成员。 */
    private Object create(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        String name = str(b, "name");
        if (blank(name)) throw new BackendServer.Fail("请输入圈子名称");
        for (Circle c : store.circles.values()) if (c.name.equals(name.trim())) throw new BackendServer.Fail("圈子名称已存在");
        String type = str(b, "type");
        boolean known = false;
        for (JsonElement e : store.seedList("circleTypes")) known |= e.getAsJsonObject().get("key").getAsString().equals(type);
        if (!known) throw new BackendServer.Fail("请选择圈子类型");
        Circle c = new Circle();
        c.type = Integer.parseInt(type);
        c.name = name.trim();
        c.photo = str(b, "photo");
        c.content = str(b, "content");
        c.creatorId = u.id;
        c.members.add(u.id);
        add(c);
        ProfileHandlers.system(store, u.id, "你创建的圈子「" + c.name + "」已建好");
        return BackendServer.ok("创建成功", c.id);
    }

    private Object mine(BackendServer.Req r) {
        Store.User u = server.user(r);
        List<Circle> list = new ArrayList<>();
        for (Circle c : store.circles.values()) if (c.members.contains(u.id)) list.add(c);
        return PostHandlers.paged(list, r, c -> json(c, u, true));
    }

    /** 圈子详情：成员数、帖子数、我是否已关注，pictures 为最近加入的几位成员的头像。 */
    private Object info(BackendServer.Req r) {
        Store.User u = server.user(r);
        Circle c = circle(r.param("id"));
        JsonObject o = json(c, u, false);
        JsonArray pictures = new JsonArray();
        List<Integer> ids = new ArrayList<>(c.members);
        for (int i = ids.size() - 1; i >= 0 && pictures.size() < 6; i--) {
            JsonObject pic = new JsonObject();
            pic.addProperty("value", store.users.get(ids.get(i)).portrait);
            pictures.add(pic);
        }
        o.add("pictures", pictures);
        return o;
    }

    /** 成员（按 username 筛选），先加入的在前 */
    private Object members(BackendServer.Req r) {
        Circle c = circle(r.param("id"));
        String name = r.param("username");
        List<Store.User> list = new ArrayList<>();
        for (int id : c.members) {
            Store.User m = store.users.get(id);
            if (blank(name) || (m.username != null && m.username.contains(name.trim()))) list.add(m);
        }
        return PostHandlers.paged(list, r, m -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("username", m.username);
            o.addProperty("portrait", m.portrait);
            return o;
        });
    }

    private Object follow(BackendServer.Req r, boolean on) {
        Store.User u = server.user(r);
        Circle c = circle(r.param("id"));
        if (on) c.members.add(u.id);
        else c.members.remove(u.id);
        return BackendServer.ok(on ? "关注成功" : "已取消关注", null);
    }

    /** 圈内帖子：order 1 最新、2 最热、3 全部（最近有评论或发布的在前） */
    private Object topics(BackendServer.Req r) {
        Store.User u = server.user(r);
        List<PostHandlers.Post> list = posts(circle(r.param("id")), u);
        Integer order = r.intParam("order");
        if (order != null && order == 2) list = PostHandlers.sort(store, list, true);
        if (order != null && order == 3) list.sort(Comparator.comparingLong((PostHandlers.Post p) -> -lastActive(p)));
        return PostHandlers.paged(list, r, p -> PostHandlers.json(store, p, u));
    }

    private long lastActive(PostHandlers.Post p) {
        long t = p.time;
        for (PostHandlers.Comment c : store.comments.values()) if (c.postId == p.id) t = Math.max(t, c.time);
        return t;
    }

    /** 推荐用户：除自己和拉黑的人外，新注册的在前，取 10 个 */
    private Object recommend(BackendServer.Req r) {
        Store.User u = server.user(r);
        List<Store.User> list = new ArrayList<>(store.users.values());
        JsonArray a = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && a.size() < 10; i--) {
            Store.User o = list.get(i);
            if (o.id != u.id && !u.blacklist.contains(o.id)) a.add(PostHandlers.userInfo(o, u));
        }
        return a;
    }

    // ---------- 话题 ----------

    /** 按名字找话题，没有就新建（creator 可为 null）。 */
    public static Issue issue(Store store, String name, Store.User creator) {
        synchronized (store.issues) {
            for (Issue i : store.issues.values()) if (i.name.equals(name)) return i;
            Issue i = new Issue();
            i.id = store.issues.size() + 1;
            i.name = name;
            i.creatorId = creator == null ? 0 : creator.id;
            store.issues.put(i.id, i);
            return i;
        }
    }

    /** 话题下未删除的帖子数 */
    private int degree(Issue i) {
        int n = 0;
        for (PostHandlers.Post p : PostHandlers.visible(store, null, 0)) if (p.issues.contains(i.id)) n++;
        return n;
    }

    private static JsonObject tag(Issue i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("name", i.name);
        o.addProperty("tagLable", i.name);
        return o;
    }

    private static JsonObject list(List<Issue> issues) {
        JsonArray a = new JsonArray();
        for (Issue i : issues) a.add(tag(i));
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    /** 热门话题：帖子多的在前，取 limit 个 */
    private Object hotIssues(BackendServer.Req r) {
        List<Issue> all = new ArrayList<>(store.issues.values());
        all.sort(Comparator.comparingInt((Issue i) -> -degree(i)));
        Integer limit = r.intParam("limit");
        return list(all.subList(0, limit == null ? all.size() : Math.min(Math.max(limit, 0), all.size())));
    }

    /** 名字含搜索词的话题（空词为全部） */
    private Object searchIssues(BackendServer.Req r) {
        String name = r.param("name");
        List<Issue> found = new ArrayList<>();
        for (Issue i : store.issues.values()) if (blank(name) || i.name.contains(name.trim())) found.add(i);
        return list(found);
    }

    private Object createIssue(BackendServer.Req r) {
        Store.User u = server.user(r);
        String name = r.param("name");
        if (blank(name)) throw new BackendServer.Fail("请输入话题名称");
        for (Issue i : store.issues.values()) if (i.name.equals(name.trim())) throw new BackendServer.Fail("该话题已存在");
        return tag(issue(store, name.trim(), u));
    }

    /** 话题详情（HuaTiBean）：degree 为其下帖子数，userInfo 为发起人。 */
    private Object tag(BackendServer.Req r) {
        String name = r.param("name");
        Issue found = null;
        for (Issue i : store.issues.values()) if (i.name.equals(name)) found = i;
        if (found == null) throw new BackendServer.Fail("话题不存在");
        JsonObject o = new JsonObject();
        o.addProperty("id", found.id);
        o.addProperty("picture", found.picture);
        o.addProperty("introduce", found.introduce);
        o.addProperty("degree", degree(found));
        o.add("userInfo", PostHandlers.userInfo(store.users.get(found.creatorId), null));
        return o;
    }

    /** 话题下的圈子帖子（type 1 最热、2 最新）或艺生show（kind 3，新的在前） */
    private Object tagPosts(BackendServer.Req r, int kind) {
        Store.User u = server.user(r);
        Issue i = store.issues.get(r.intParam("id") == null ? 0 : r.intParam("id"));
        if (i == null) throw new BackendServer.Fail("话题不存在");
        List<PostHandlers.Post> list = new ArrayList<>();
        for (PostHandlers.Post p : PostHandlers.visible(store, u, kind)) if (p.issues.contains(i.id)) list.add(p);
        Integer type = r.intParam("type");
        if (kind == 1 && type != null && type == 1) list = PostHandlers.sort(store, list, true);
        return PostHandlers.paged(list, r, p -> PostHandlers.json(store, p, u));
    }
}
