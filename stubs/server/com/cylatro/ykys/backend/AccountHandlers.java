/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.blank;
import static com.cylatro.ykys.backend.BackendServer.num;
import static com.cylatro.ykys.backend.BackendServer.str;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号接口：验证码、注册、登录、改密码、用户资料（见 ApiService 的同名方法）。
 */
public class AccountHandlers {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*");

    private final BackendServer server;
    private final Store store;

    private AccountHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        AccountHandlers h = new AccountHandlers(s);
        // 发验证码：注册（未注册的号）、登录与找回密码（已注册的号）、注册或登录（任何号）
        s.on("POST", "/api/register/getVerifyCode", r -> h.sendCode(r.form("mobile"), false, true));
        s.on("POST", "/api/login/getVerifyCode", r -> h.sendCode(r.form("mobile"), true, false));
        s.on("POST", "/api/reset/getVerifyCode", r -> h.sendCode(r.form("mobile"), true, false));
        s.on("POST", "/api/user/registerOrLogin/code", r -> h.sendCode(r.form("mobile"), false, false));
        s.on("POST", "/api/register/valiVerifyCode", h::valiVerifyCode);
        s.on("POST", "/api/register/valid", h::isRegister);
        s.on("POST", "/api/register", r -> {
            JsonObject b = r.json();
            // 身份选择页的 identity：1 在读学生（艺考生），2 师哥师姐
            return h.register(b, num(b, "identity", 0) == 2 ? 1 : 0);
        });
        s.on("POST", "/api/register/institution", r -> h.register(r.json(), 2));
        s.on("POST", "/api/user/update", h::update);
        s.on("POST", "/api/login", h::pwdLogin);
        s.on("POST", "/api/login/cellphone", h::codeLogin);
        s.on("POST", "/api/user/registerOrLogin", h::registerOrLogin);
        s.on("POST", "/api/login/thirdParty", h::thirdParty);
        s.on("POST", "/api/reset/password", h::resetPassword);
        s.on("POST", "/api/reset/setpwd", h::setPwd);
        s.on("GET", "/api/user/bind/status", h::status);
        s.on("GET", "/api/user", h::userInfo);
    }

    private static String mobile(String m) {
        if (m == null || !MOBILE.matcher(m.trim()).matches()) throw new BackendServer.Fail("手机号格式不正确");
        return m.trim();
    }

    private static void checkPassword(String pwd) {
        if (pwd == null || pwd.trim().isEmpty()) throw new BackendServer.Fail("密码不能为空");
        if (pwd.length() < 6 || pwd.length() > 20) throw new BackendServer.Fail("密码至少需要6位,最多20位");
    }

    private Store.User registered(String mobile) {
        Store.User u = store.byPhone.get(mobile);
        if (u == null) throw new BackendServer.Fail("该手机号未注册");
        return u;
    }

    private Object sendCode(String m, boolean mustExist, boolean mustBeNew) {
        String mobile = mobile(m);
        if (mustExist) registered(mobile);
        if (mustBeNew && store.byPhone.containsKey(mobile)) throw new BackendServer.Fail("该手机号已注册");
        store.makeCode(mobile);
        return BackendServer.ok("验证码已发送", null);
    }

    /** data 为 true/false（应用直接把 data 当 boolean 读）。 */
    private Object valiVerifyCode(BackendServer.Req r) {
        try {
            store.checkCode(mobile(r.form("mobile")), r.form("code"));
        } catch (BackendServer.Fail f) {
            throw new BackendServer.Fail(f.getMessage(), false);
        }
        return true;
    }

    private Object isRegister(BackendServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("exist", store.byPhone.containsKey(mobile(r.form("mobile"))));
        return o;
    }

    /** 注册（PostRegisterBean 或 PostInstitution）：核对验证码，手机号不能重复。 */
    private Object register(JsonObject b, int identity) {
        String mobile = mobile(str(b, "mobile"));
        if (store.byPhone.containsKey(mobile)) throw new BackendServer.Fail("该手机号已注册");
        store.checkCode(mobile, str(b, "code"));
        String pwd = str(b, "password");
        checkPassword(pwd);
        String name = str(b, "username");
        if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail("请输入昵称");
        if (identity < 0 || identity > 2) throw new BackendServer.Fail("身份不正确");
        Store.User u = store.addUser(mobile);
        u.passwordHash = Store.hash(pwd);
        u.authType = identity;
        applyProfile(store, u, b);
        store.useCode(mobile);
        return userBean(store, u, store.newToken(u));
    }

    /** 用注册时的 PostRegisterBean 更新当前用户的资料。 */
    private Object update(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        applyProfile(store, u, b);
        if (b.has("identity")) {
            int identity = num(b, "identity", 0);
            if (identity < 0 || identity > 2) throw new BackendServer.Fail("身份不正确");
            u.authType = identity;
        }
        return userBean(store, u, r.token());
    }

    /** 先全部核对，再写入，免得一半写进去。 */
    static void applyProfile(Store store, Store.User u, JsonObject b) {
        String sex = str(b, "sex");
        int sexValue = u.sex;
        if (sex != null && !sex.isEmpty()) {
            if (!sex.equals("1") && !sex.equals("2")) throw new BackendServer.Fail("性别不正确");
            sexValue = Integer.parseInt(sex);
        }
        String birthday = str(b, "birthdayString");
        String day = u.birthday;
        if (birthday != null && !birthday.isEmpty()) {
            Matcher m = DATE.matcher(birthday.trim());
            if (!m.matches()) throw new BackendServer.Fail("生日格式不正确");
            day = String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        int academys = num(b, "academys", 0);
        if (academys != 0 && store.seedItem("colleges", academys) == null) throw new BackendServer.Fail("所选院校不存在");
        Integer direction = num(b, "direction", 0) == 0 ? null : num(b, "direction", 0);
        int grade = num(b, "grade", 0), gradeDetails = num(b, "gradeDetails", 0);
        if (direction != null && store.seedItem("directions", direction) == null) throw new BackendServer.Fail("方向不正确");
        String name = str(b, "username");
        if (name != null && !name.trim().isEmpty()) u.username = name.trim();
        if (b.has("portrait")) u.portrait = str(b, "portrait");
        u.sex = sexValue;
        u.birthday = day;
        if (str(b, "region") != null) u.region = str(b, "region");
        if (str(b, "province") != null) u.province = str(b, "province");
        if (str(b, "city") != null) u.city = str(b, "city");
        if (str(b, "area") != null) u.area = str(b, "area");
        if (academys != 0) u.academys = academys;
        if (grade != 0) u.grade = grade;
        if (gradeDetails != 0) u.gradeDetails = gradeDetails;
        if (direction != null) u.direction = direction;
    }

    private Object pwdLogin(BackendServer.Req r) {
        JsonObject b = r.json();
        Store.User u = registered(mobile(str(b, "mobile")));
        String pwd = str(b, "password");
        if (pwd == null || pwd.isEmpty()) throw new BackendServer.Fail("请输入密码");
        if (u.passwordHash == null) throw new BackendServer.Fail("该账号未设置密码，请用验证码登录");
        if (!Store.passwordMatches(u, pwd)) throw new BackendServer.Fail("密码错误");
        return userBean(store, u, store.newToken(u));
    }

    private Object codeLogin(BackendServer.Req r) {
        JsonObject b = r.json();
        String mobile = mobile(str(b, "mobile"));
        Store.User u = registered(mobile);
        store.checkCode(mobile, str(b, "code"));
        store.useCode(mobile);
        return userBean(store, u, store.newToken(u));
    }

    /** 验证码登录；号码未注册时先建一个没有密码的账号。 */
    private Object registerOrLogin(BackendServer.Req r) {
        JsonObject b = r.json();
        String mobile = mobile(str(b, "mobile"));
        store.checkCode(mobile, str(b, "code"));
        Store.User u = store.byPhone.get(mobile);
        if (u == null) {
            u = store.addUser(mobile);
            u.username = "艺考生" + mobile.substring(mobile.length() - 4);
        }
        // 第三方登录后绑定手机号：第三方账号记在这个手机号的用户上
        String unionId = str(b, "thirdPartyUnionId");
        if (unionId != null && !unionId.isEmpty()) {
            u.thirdPartyType = str(b, "thirdPartyType");
            u.thirdPartyUnionId = unionId;
        }
        store.useCode(mobile);
        return userBean(store, u, store.newToken(u));
    }

    /** 第三方登录：绑定了这个第三方账号的用户登录；没有时给一个没有手机号、没有 token 的用户，等绑定手机号。 */
    private Object thirdParty(BackendServer.Req r) {
        String type = r.form("type"), unionId = r.form("unionId");
        if (blank(unionId)) throw new BackendServer.Fail("缺少第三方账号");
        if (blank(r.form("securitySeq"))) throw new BackendServer.Fail("缺少校验串");
        for (Store.User u : store.users.values()) {
            if (unionId.equals(u.thirdPartyUnionId) && type != null && type.equals(u.thirdPartyType)) {
                return userBean(store, u, store.newToken(u));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("username", r.form("name"));
        o.addProperty("portrait", r.form("imageUrl"));
        return o;
    }

    private Object resetPassword(BackendServer.Req r) {
        JsonObject b = r.json();
        String mobile = mobile(str(b, "mobile"));
        Store.User u = registered(mobile);
        store.checkCode(mobile, str(b, "code"));
        String pwd = str(b, "password");
        checkPassword(pwd);
        u.passwordHash = Store.hash(pwd);
        store.useCode(mobile);
        return BackendServer.ok("密码修改成功", null);
    }

    private Object setPwd(BackendServer.Req r) {
        Store.User u = server.user(r);
        String pwd = r.form("password");
        checkPassword(pwd);
        u.passwordHash = Store.hash(pwd);
        return BackendServer.ok("密码设置成功", null);
    }

    /** StatusBean：是否已设置密码。 */
    private Object status(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject o = new JsonObject();
        o.addProperty("password", u.passwordHash != null);
        return o;
    }

    /** UserInfoBean：没给 id 时是自己，否则是 id 那个用户（follow 为当前用户是否关注了他，blacklistUser 为他是否拉黑了当前用户）。 */
    private Object userInfo(BackendServer.Req r) {
        Store.User me = server.user(r);
        Integer id = r.intParam("id");
        Store.User u = id == null ? me : store.users.get(id);
        if (u == null) throw new BackendServer.Fail("用户不存在");
        int fans = 0;
        for (Store.User other : store.users.values()) if (other.follows.contains(u.id)) fans++;
        int collects = 0;
        for (Set<Integer> s : u.collects.values()) collects += s.size();
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("number", String.valueOf(100000 + u.id));
        o.addProperty("username", u.username);
        o.addProperty("portrait", u.portrait);
        o.addProperty("background", u.background);
        o.addProperty("sex", u.sex);
        o.addProperty("authType", u.authType);
        JsonObject dir = u.direction == null ? null : store.seedItem("directions", u.direction);
        if (dir != null) o.addProperty("direction", dir.get("name").getAsString());
        o.addProperty("followCount", u.follows.size());
        o.addProperty("fansCount", fans);
        o.addProperty("collectCount", collects);
        o.addProperty("groupbookingCount", u.orders.size());
        o.addProperty("follow", me.follows.contains(u.id));
        o.addProperty("blacklistUser", u.blacklist.contains(me.id));
        o.addProperty("nearby", u.nearby);
        return o;
    }

    /** UserBean：登录用户的资料，token 为本次会话的 {token:"..."}。 */
    public static JsonObject userBean(Store store, Store.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("mobilePhone", u.mobile);
        o.addProperty("portrait", u.portrait);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("region", u.region);
        o.addProperty("autograph", u.autograph);
        o.addProperty("grade", u.grade);
        o.addProperty("gradeDetails", u.gradeDetails);
        if (u.direction != null) o.addProperty("direction", u.direction);
        JsonObject college = u.academys == 0 ? null : store.seedItem("colleges", u.academys);
        if (college != null) o.addProperty("academyName", college.get("name").getAsString());
        o.addProperty("adcode", u.adcode);
        o.addProperty("lat", u.lat);
        o.addProperty("lng", u.lng);
        o.addProperty("nearby", u.nearby);
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        o.add("token", t);
        return o;
    }
}
