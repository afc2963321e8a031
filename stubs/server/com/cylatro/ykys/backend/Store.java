/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 后台替身的内存数据：用户（按 id、手机号、token）、短信验证码、上传的文件，
 * 以及种子文件 seed.json（类路径资源 /seed.json）里编造的目录数据。
 */
public class Store {
    /** 验证码有效期 */
    static final long CODE_LIFE_MS = 10 * 60 * 1000;

    public static class User {
        public int id;
        public String mobile;
        public String passwordHash;
        public String username;
        public String portrait;
        public int sex;             // 1 男，2 女，0 未填
        public String birthday;     // yyyy-MM-dd
        public String region;
        public String province;
        public String city;
        public String area;
        public String autograph;
        public String background;
        public String adcode;
        public int grade;
        public int gradeDetails;
        public int academys;        // 院校 id（seed colleges）
        public Integer direction;   // seed directions 的 id
        public int authType;        // 0 艺考生，1 师哥师姐，2 机构
        public double lat;
        public double lng;
        public boolean nearby;
        public String thirdPartyType;     // 绑定的第三方账号（registerOrLogin 时带来）
        public String thirdPartyUnionId;
        public final Set<Integer> follows = new LinkedHashSet<>();      // 我关注的用户 id
        public final Set<Integer> blacklist = new LinkedHashSet<>();    // 我拉黑的用户 id
        public final Map<String, Set<Integer>> collects = new HashMap<>(); // 收藏：类别 → id
        public final List<Long> orders = new ArrayList<>();             // 我的拼团订单号
        public long locatedAt;      // 最近一次带位置查附近的人的时间（0 为未定位）
        public int authStatus = 1;  // 身份认证：1 未认证，2 审核中，0 已认证

        /** 某类收藏的 id 集合（没有则建一个空的）。 */
        public Set<Integer> collectSet(String category) {
            synchronized (collects) {
                return collects.computeIfAbsent(category, k -> new LinkedHashSet<>());
            }
        }

        /** 是否收藏了某类里的这一项（只读，不为此建空集合）。 */
        public boolean hasCollected(String category, int id) {
            Set<Integer> s;
            synchronized (collects) {
                s = collects.get(category);
            }
            return s != null && s.contains(id);
        }
    }

    // —— 个人中心：举报、意见反馈、身份认证申请、消息 ——

    /** 给某用户的一条消息：互动（别人对他的关注、点赞、评论、收藏）或系统消息。 */
    public static class Msg {
        public int to;
        public boolean system;
        public int type;            // 互动：0 关注（点开看 formId 的主页），1 帖子上的互动
        public String msg;
        public long time;
        public int formId;          // 发起的用户
        public int articleId;
        public int articleType;     // 帖子类别：1 帖子，2 问答，3 展播
        public int articleCategory; // 0 赞，1 收藏，2 评论
        public String articleImg;
        public boolean read;        // 收件人打开过这一类的消息列表
    }

    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    public final List<JsonObject> auths = new CopyOnWriteArrayList<>();
    public final List<Msg> msgs = new CopyOnWriteArrayList<>();

    public static class Code {
        public final String code;
        final long madeAt;

        Code(String code, long madeAt) {
            this.code = code;
            this.madeAt = madeAt;
        }
    }

    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;
        public final String etag;

        StoredFile(byte[] bytes, String contentType, String etag) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.etag = etag;
        }
    }

    /** 后台登记过的聊天群（群本身由聊天服务建立） */
    public static class ChatGroup {
        public String id;
        public String name;
        public int ownerId;
        public final Set<Integer> members = new LinkedHashSet<>();
    }

    public final Map<Integer, User> users = new ConcurrentSkipListMap<>();
    public final Map<String, User> byPhone = new ConcurrentHashMap<>();
    public final Map<String, User> byToken = new ConcurrentHashMap<>();
    public final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** 上传的文件，按路径 /bucket/key */
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** 帖子（三类）与评论见 PostHandlers，圈子与话题见 CircleHandlers；按 id 存，删除的帖子只作标记 */
    public final Map<Integer, PostHandlers.Post> posts = new ConcurrentSkipListMap<>();
    public final Map<Integer, PostHandlers.Comment> comments = new ConcurrentSkipListMap<>();
    public final Map<Integer, CircleHandlers.Circle> circles = new ConcurrentSkipListMap<>();
    public final Map<Integer, CircleHandlers.Issue> issues = new ConcurrentSkipListMap<>();
    /** 问答的回答（ProblemHandlers） */
    public final Map<Integer, ProblemHandlers.Answer> answers = new ConcurrentSkipListMap<>();
    public final JsonObject seed;
    /** 搜过的词及其次数（热门搜索） */
    public final Map<String, Integer> searchCounts = new ConcurrentHashMap<>();
    /** 聊天群，按群 id */
    public final Map<String, ChatGroup> chatGroups = new ConcurrentSkipListMap<>();
    // 艺考工具（ExamHandlers）：约考里不可见的用户、行程、待审核的投稿
    public final Set<Integer> invisible = ConcurrentHashMap.newKeySet();
    public final Map<Integer, ExamHandlers.Trip> trips = new ConcurrentHashMap<>();
    public final List<ExamHandlers.Manuscript> submitted = new CopyOnWriteArrayList<>();

    // 机构（InstitutionHandlers）：预约报名、咨询、找机构请求、机构浏览数
    public final List<InstitutionHandlers.Enroll> enrolls = new CopyOnWriteArrayList<>();
    public final List<InstitutionHandlers.Consult> consults = new CopyOnWriteArrayList<>();
    public final List<InstitutionHandlers.FindRequest> findRequests = new CopyOnWriteArrayList<>();
    public final Map<Integer, Integer> institutionViews = new ConcurrentHashMap<>();
    /** 拼团订单（OrderHandlers）：订单号 → 订单；各课程的团，按开团先后 */
    public final Map<Long, OrderHandlers.Order> orders = new ConcurrentSkipListMap<>();
    public final List<OrderHandlers.Group> groups = new CopyOnWriteArrayList<>();

    private final Random random = new Random();
    private int nextUserId = 1;

    Store() {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("找不到种子文件 /seed.json");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("种子文件 /seed.json 读不出", e);
        }
    }

    /** 种子里某类数据的列表（没有则为空）。 */
    public JsonArray seedList(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** 种子里某类数据中 id 相同的一项（没有则为 null）。 */
    public JsonObject seedItem(String key, int id) {
        for (JsonElement e : seedList(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    synchronized User addUser(String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        users.put(u.id, u);
        byPhone.put(mobile, u);
        return u;
    }

    /** 为用户新开一个登录 token（此前的 token 仍然有效，如同多台设备）。 */
    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        byToken.put(t, u);
        return t;
    }

    /** 为手机号生成新验证码（替换旧的），并像短信一样打印出来。 */
    String makeCode(String phone) {
        String code;
        synchronized (random) {
            code = String.format("%06d", random.nextInt(1000000));
        }
        codes.put(phone, new Code(code, System.currentTimeMillis()));
        System.out.println("[短信] 发往 " + phone + " 的验证码：" + code);
        return code;
    }

    /** 核对验证码，不对即失败。 */
    void checkCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null) throw new BackendServer.Fail("请先获取验证码");
        if (System.currentTimeMillis() - c.madeAt > CODE_LIFE_MS) throw new BackendServer.Fail("验证码已过期，请重新获取");
        if (code == null || !c.code.equals(code.trim())) throw new BackendServer.Fail("验证码错误");
    }

    /** 验证码用过（注册、登录、重置密码完成）后作废。 */
    void useCode(String phone) {
        codes.remove(phone);
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 密码是否与用户存的相符。 */
    public static boolean passwordMatches(User u, String password) {
        return u.passwordHash != null && password != null && u.passwordHash.equals(hash(password));
    }
}
