/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.blank;
import static com.cylatro.ykys.backend.BackendServer.num;
import static com.cylatro.ykys.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子接口：发帖（PostReleaseBean 的 type：1 圈子帖子，2 问答，3 艺生show）、详情、点赞、收藏、
 * 不看、删除、关注用户、上传语音，以及评论与回复。
 * 首页、问答、show、个人页、搜索等接口用这里的公共静态方法列出帖子（{@link #visible}、{@link #sort}、
 * {@link #paged}）并按查看者输出（{@link #json}、{@link #userInfo}）。
 */
public class PostHandlers {
    /** 收藏的帖子在 Store.User.collects 里的类别 */
    public static final String COLLECT = "topic";
    /** 内容里的话题，与应用 ContentUtils 的写法相同：#话题# */
    private static final Pattern ISSUE = Pattern.compile("#([^#\\n]+)#");

    /** 一条帖子（三类共用）。 */
    public static class Post {
        public int id;
        public int type;                // 1 圈子帖子，2 问答，3 艺生show
        public int userId;
        public String content;
        public String explain;          // 问答的补充说明
        public final List<String> pictures = new ArrayList<>();
        public int imageWidth;
        public int imageHeight;
        public String voice;
        public int voiceSecond;
        public String videoUrl;         // 有视频时 show 的 artShowType 为 1
        public String videoImage;
        public String address;
        public double lat;
        public double lng;
        public String adcode;
        public Integer circleId;
        public final List<Integer> issues = new ArrayList<>();         // 话题 id
        public long time;
        public boolean deleted;
        public final Set<Integer> likes = new LinkedHashSet<>();      // 点赞的用户 id
        public final Set<Integer> hiddenBy = new LinkedHashSet<>();   // 选了“不看”的用户 id
    }

    /** 帖子的评论；parentId 不为 null 时是那条评论下的回复。 */
    public static class Comment {
        public int id;
        public int postId;
        public int userId;
        public Integer parentId;
        public String content;
        public long time;
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    private final BackendServer server;
    private final Store store;

    private PostHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        PostHandlers h = new PostHandlers(s);
        s.on("POST", "/api/topic", h::postTopic);
        s.on("GET", "/api/topic/info", r -> json(h.store, post(h.store, r.param("id")), h.server.user(r)));
        s.on("POST", "/api/topic/praise", r -> h.like(r, true));
        s.on("DELETE", "/api/topic/praise", r -> h.like(r, false));
        s.on("POST", "/api/topic/collect", r -> h.collect(r, true));
        s.on("DELETE", "/api/topic/collect", r -> h.collect(r, false));
        s.on("POST", "/api/topic/notShow", h::notShow);
        s.on("DELETE", "/api/topic/delete", h::delete);
        s.on("POST", "/api/user/follow", r -> h.follow(r, true));
        s.on("DELETE", "/api/user/follow", r -> h.follow(r, false));
        s.on("POST", "/api/file/convert", h::upMp3);
        s.on("POST", "/api/topic/comment", h::comment);
        s.on("GET", "/api/topic/reply", h::replies);
        s.on("GET", "/api/topic/reply/two", h::repliesUnder);
        s.on("GET", "/api/topic/replyInfo", h::replyInfo);
        s.on("POST", "/api/topic/comment/praise", r -> h.likeComment(r, true));
        s.on("DELETE", "/api/topic/comment/praise", r -> h.likeComment(r, false));
    }

    // ---------- 供其他接口调用 ----------

    /** viewer 能看到的帖子（未删除、他没选“不看”、作者不在他的黑名单），新的在前；type 为 0 时不分类型。 */
    public static List<Post> visible(Store store, Store.User viewer, int type) {
        List<Post> list = new ArrayList<>();
        for (Post p : store.posts.values()) {
            if (p.deleted || (type != 0 && p.type != type)) continue;
            if (viewer != null && (p.hiddenBy.contains(viewer.id) || viewer.blacklist.contains(p.userId))) continue;
            list.add(p);
        }
        Collections.reverse(list);
        return list;
    }

    /** 按热度（点赞数 + 评论数，多的在前，同热度新的在前）或按时间（新的在前）排序。 */
    public static List<Post> sort(Store store, List<Post> posts, boolean hot) {
        List<Post> list = new ArrayList<>(posts);
        Comparator<Post> newer = Comparator.comparingInt((Post p) -> p.id).reversed();
        list.sort(hot ? Comparator.comparingInt((Post p) -> -(p.likes.size() + commentCount(store, p))).thenComparing(newer) : newer);
        return list;
    }

    /** 一页列表 {"list":[...],"totalCount":总数}：请求的 page（从 1 起）、limit，没给 limit 时全部。 */
    public static <T> JsonObject paged(List<T> all, BackendServer.Req r, Function<T, JsonElement> toJson) {
        return paged(all, r, 0, toJson);
    }

    /** 同上，没给 limit 时每页 defaultLimit 条（0 为全部）。 */
    public static <T> JsonObject paged(List<T> all, BackendServer.Req r, int defaultLimit, Function<T, JsonElement> toJson) {
        Integer page = r.intParam("page"), limit = r.intParam("limit");
        int n = limit != null && limit > 0 ? limit : defaultLimit;
        int from = 0, to = all.size();
        if (n > 0) {
            from = Math.min(all.size(), (Math.max(page == null ? 1 : page, 1) - 1) * n);
            to = Math.min(all.size(), from + n);
        }
        JsonArray list = new JsonArray();
        for (T t : all.subList(from, to)) list.add(toJson.apply(t));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("totalCount", all.size());
        return o;
    }

    /** 未删除的帖子，没有即失败。 */
    public static Post post(Store store, String id) {
        Post p = byId(store.posts, id);
        if (p == null || p.deleted) throw new BackendServer.Fail("内容不存在或已删除");
        return p;
    }

    /** 按参数里的 id 取（不是数字或没有时为 null） */
    static <T> T byId(Map<Integer, T> map, String id) {
        try {
            return map.get(Integer.valueOf(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int commentCount(Store store, Post p) {
        int n = 0;
        for (Comment c : store.comments.values()) if (c.postId == p.id) n++;
        return n;
    }

    /** 收藏了这条帖子的用户数 */
    public static int favoriteCount(Store store, Post p) {
        int n = 0;
        for (Store.User u : store.users.values()) if (u.hasCollected(COLLECT, p.id)) n++;
        return n;
    }

    /**
     * 帖子按 viewer（可为 null）输出，字段覆盖各帖子 bean（TopicBean、TopicDetailBean、YsShowBean、
     * ProblemBean、UserTopicBean、CollectTopicBean、SearchArticlesBean 的列表项）：praise/like 为是否已赞，
     * favorite 为是否已收藏，followUser 与 userInfo.follow 为是否已关注作者，source 为所属圈子。
     */
    public static JsonObject json(Store store, Post p, Store.User viewer) {
        Store.User author = store.users.get(p.userId);
        boolean liked = viewer != null && p.likes.contains(viewer.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("content", p.content);
        o.addProperty("explain", p.explain);
        JsonArray pictures = new JsonArray();
        for (String s : p.pictures) pictures.add(s);
        o.add("pictures", pictures);
        if (!p.pictures.isEmpty()) o.addProperty("picture", p.pictures.get(0));
        o.addProperty("imageWidth", p.imageWidth);
        o.addProperty("imageHeight", p.imageHeight);
        o.addProperty("artShowType", p.videoUrl != null ? 1 : 0);
        o.addProperty("videoUrl", p.videoUrl);
        o.addProperty("videoImage", p.videoImage);
        o.addProperty("voice", p.voice);
        o.addProperty("voiceSecond", p.voiceSecond);
        o.addProperty("address", p.address);
        o.addProperty("date", date(p.time));
        o.addProperty("time", ago(p.time));
        o.addProperty("likeCount", p.likes.size());
        o.addProperty("commentCount", commentCount(store, p));
        o.addProperty("favoriteCount", favoriteCount(store, p));
        o.addProperty("praise", liked);
        o.addProperty("like", liked);
        o.addProperty("favorite", viewer != null && viewer.hasCollected(COLLECT, p.id));
        o.addProperty("followUser", viewer != null && viewer.follows.contains(p.userId));
        CircleHandlers.Circle c = p.circleId == null ? null : store.circles.get(p.circleId);
        if (c != null) {
            JsonObject source = new JsonObject();
            source.addProperty("key", c.id);
            source.addProperty("value", c.name);
            o.add("source", source);
        }
        o.add("userInfo", userInfo(author, viewer));
        if (author != null) o.addProperty("username", author.username);
        JsonArray praiseList = new JsonArray();
        for (int uid : p.likes) {
            Store.User u = store.users.get(uid);
            JsonObject kv = new JsonObject();
            kv.addProperty("key", uid);
            kv.addProperty("value", u == null ? null : u.portrait);
            praiseList.add(kv);
        }
        o.add("praiseList", praiseList);
        return o;
    }

    /** 帖子、评论、推荐里的用户：id、userName（也作 username）、头像、性别、身份，follow 为 viewer 是否已关注。 */
    public static JsonObject userInfo(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        o.addProperty("id", u.id);
        o.addProperty("userName", u.username);
        o.addProperty("username", u.username);
        o.addProperty("portrait", u.portrait);
        o.addProperty("sex", u.sex);
        o.addProperty("authType", u.authType);
        o.addProperty("authentication", u.authType != 0);
        o.addProperty("follow", viewer != null && viewer.follows.contains(u.id));
        return o;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** 相对时间：刚刚、N分钟前、N小时前，再早为月-日 */
    static String ago(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return min / 60 + "小时前";
        return new SimpleDateFormat("MM-dd").format(new Date(time));
    }

    // ---------- 帖子 ----------

    /** 发帖（PostReleaseBean）：圈子帖子要有圈子；内容里的 #话题# 与 issue 里的话题没有就新建。 */
    private Object postTopic(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        int type = num(b, "type", 0);
        if (type < 1 || type > 3) throw new BackendServer.Fail("发布类型不正确");
        Post p = new Post();
        p.type = type;
        p.userId = u.id;
        p.content = str(b, "content");
        p.explain = str(b, "explain");
        if (b.has("pictures") && b.get("pictures").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("pictures")) if (!e.isJsonNull() && !blank(e.getAsString())) p.pictures.add(e.getAsString());
        }
        p.voice = blank(str(b, "voice")) ? null : str(b, "voice");
        if (blank(p.content) && p.pictures.isEmpty() && p.voice == null) throw new BackendServer.Fail("请输入内容");
        if (b.has("circleId") && !b.get("circleId").isJsonNull()) {
            p.circleId = num(b, "circleId", 0);
            if (!store.circles.containsKey(p.circleId)) throw new BackendServer.Fail("圈子不存在");
        }
        if (type == 1 && p.circleId == null) throw new BackendServer.Fail("请选择圈子");
        p.voiceSecond = num(b, "voiceSecond", 0);
        p.imageWidth = num(b, "imageWidth", 0);
        p.imageHeight = num(b, "imageHeight", 0);
        p.address = str(b, "address");
        p.adcode = str(b, "adcode");
        p.lat = b.has("lat") ? b.get("lat").getAsDouble() : 0;
        p.lng = b.has("lng") ? b.get("lng").getAsDouble() : 0;
        Set<String> names = new LinkedHashSet<>();
        Matcher m = ISSUE.matcher(p.content == null ? "" : p.content);
        while (m.find()) if (!blank(m.group(1))) names.add(m.group(1).trim());
        if (b.has("issue") && b.get("issue").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("issue")) {
                String name = e.isJsonObject() ? str(e.getAsJsonObject(), "name") : null;
                if (!blank(name)) names.add(name.trim());
            }
        }
        for (String name : names) p.issues.add(CircleHandlers.issue(store, name, u).id);
        add(store, p);
        return BackendServer.ok("发布成功", p.id);
    }

    /** 存入新帖子（给 id、时间）。 */
    public static Post add(Store store, Post p) {
        synchronized (store.posts) {
            p.id = store.posts.size() + 1;
            p.time = System.currentTimeMillis();
            store.posts.put(p.id, p);
        }
        return p;
    }

    private Object like(BackendServer.Req r, boolean on) {
        Store.User u = server.user(r);
        Post p = post(store, r.param("id"));
        if (!on) p.likes.remove(u.id);
        else if (p.likes.add(u.id)) ProfileHandlers.onPost(store, u, p, 0, null);
        return BackendServer.ok(on ? "点赞成功" : "已取消点赞", null);
    }

    private Object collect(BackendServer.Req r, boolean on) {
        Store.User u = server.user(r);
        Post p = post(store, r.param("id"));
        Set<Integer> s = u.collectSet(COLLECT);
        if (!on) s.remove(p.id);
        else if (s.add(p.id)) ProfileHandlers.onPost(store, u, p, 1, null);
        return BackendServer.ok(on ? "收藏成功" : "已取消收藏", null);
    }

    private Object notShow(BackendServer.Req r) {
        Store.User u = server.user(r);
        post(store, r.param("topicId")).hiddenBy.add(u.id);
        return BackendServer.ok("将不再为你显示此内容", null);
    }

    /** 只能删自己的；给了 topictype（TOPIC、QUESTION、ARTSHOW）时要与帖子类型相符。 */
    private Object delete(BackendServer.Req r) {
        Store.User u = server.user(r);
        Post p = post(store, r.param("id"));
        String t = r.param("topictype");
        if (t != null && Arrays.asList("TOPIC", "QUESTION", "ARTSHOW").indexOf(t) + 1 != p.type) {
            throw new BackendServer.Fail("内容不存在或已删除");
        }
        if (p.userId != u.id) throw new BackendServer.Fail("只能删除自己发布的内容");
        p.deleted = true;
        return BackendServer.ok("删除成功", null);
    }

    private Object follow(BackendServer.Req r, boolean on) {
        Store.User u = server.user(r);
        Integer id = r.intParam("id");
        if (id == null || !store.users.containsKey(id)) throw new BackendServer.Fail("用户不存在");
        if (id == u.id) throw new BackendServer.Fail("不能关注自己");
        if (!on) u.follows.remove(id);
        else if (u.follows.add(id)) ProfileHandlers.followed(store, u, id);
        return BackendServer.ok(on ? "关注成功" : "已取消关注", null);
    }

    /** 录音上传（multipart 的 file 段）：存进文件存储，返回可取回的地址。 */
    private Object upMp3(BackendServer.Req r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new BackendServer.Fail("请选择要上传的文件");
        String body = new String(r.body(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"file\""));
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
        if (body.indexOf("name=\"file\"") < 0 || end < 0) throw new BackendServer.Fail("请选择要上传的文件");
        byte[] bytes = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        String path = "/voice/" + UUID.randomUUID().toString().replace("-", "") + ".mp3";
        store.files.put(path, new Store.StoredFile(bytes, "audio/mpeg", "\"" + bytes.length + "\""));
        return "http://" + BackendServer.HOST + ":" + BackendServer.PORT + path;
    }

    // ---------- 评论 ----------

    /** 评论帖子（PostCommentBean）；parentId 为被回复的评论，须在同一帖子下。 */
    private Object comment(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        Post p = post(store, str(b, "id"));
        String content = str(b, "content");
        if (blank(content)) throw new BackendServer.Fail("请输入评论内容");
        Comment c = new Comment();
        if (b.has("parentId") && !b.get("parentId").isJsonNull()) {
            Comment parent = store.comments.get(num(b, "parentId", 0));
            if (parent == null || parent.postId != p.id) throw new BackendServer.Fail("评论不存在");
            c.parentId = parent.id;
        }
        c.postId = p.id;
        c.userId = u.id;
        c.content = content.trim();
        synchronized (store.comments) {
            c.id = store.comments.size() + 1;
            c.time = System.currentTimeMillis();
            store.comments.put(c.id, c);
        }
        ProfileHandlers.onPost(store, u, p, 2, c.content);
        return BackendServer.ok("评论成功", commentJson(c, u));
    }

    /** 一条评论（ReplayBean.ListBeanX、ReplyTwoBean.ListBean）：replyList 为其下前两条回复与回复总数。 */
    private JsonObject commentJson(Comment c, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.addProperty("date", date(c.time));
        o.addProperty("likeCount", c.likes.size());
        o.addProperty("praise", viewer != null && c.likes.contains(viewer.id));
        o.add("userInfo", userInfo(store.users.get(c.userId), viewer));
        List<Comment> under = under(c.id);
        JsonArray list = new JsonArray();
        for (Comment reply : under.subList(0, Math.min(2, under.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("content", reply.content);
            item.add("userInfo", userInfo(store.users.get(reply.userId), viewer));
            list.add(item);
        }
        JsonObject replyList = new JsonObject();
        replyList.addProperty("total", under.size());
        replyList.add("list", list);
        o.add("replyList", replyList);
        return o;
    }

    /** 某评论下的回复，早的在前 */
    private List<Comment> under(int parentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments.values()) if (c.parentId != null && c.parentId == parentId) list.add(c);
        return list;
    }

    /** 帖子的评论：order 1 时间正序、2 倒序；mainuser 为 "1" 时只看楼主的。 */
    private Object replies(BackendServer.Req r) {
        Store.User u = server.user(r);
        Post p = post(store, r.param("id"));
        boolean authorOnly = "1".equals(r.param("mainuser"));
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments.values()) {
            if (c.postId == p.id && c.parentId == null && (!authorOnly || c.userId == p.userId)) list.add(c);
        }
        Integer order = r.intParam("order");
        if (order != null && order == 2) Collections.reverse(list);
        return paged(list, r, c -> commentJson(c, u));
    }

    private Object repliesUnder(BackendServer.Req r) {
        Store.User u = server.user(r);
        return paged(under(comment(r.param("parentId")).id), r, c -> commentJson(c, u));
    }

    private Object replyInfo(BackendServer.Req r) {
        Store.User u = server.user(r);
        return commentJson(comment(r.param("replyId")), u);
    }

    private Object likeComment(BackendServer.Req r, boolean on) {
        Store.User u = server.user(r);
        Comment c = comment(r.param("id"));
        if (on) c.likes.add(u.id);
        else c.likes.remove(u.id);
        return BackendServer.ok(on ? "点赞成功" : "已取消点赞", null);
    }

    private Comment comment(String id) {
        Comment c = byId(store.comments, id);
        if (c == null || store.posts.get(c.postId).deleted) throw new BackendServer.Fail("评论不存在");
        return c;
    }
}
