/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import static com.cylatro.ykys.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 拼团与支付接口：课程的拼团条件、正在拼的团、参团下单、支付下单与查询、我的订单、取消与退款。
 * 课程和机构取自种子 courses / institutions（见 InstitutionHandlers）。微信、支付宝在这里付不了款：
 * 支付下单只生成支付单，订单一直待付款；只有测试自己调用 {@link #markPaid} 才算付款。
 */
public class OrderHandlers {
    /** 订单状态（myGroupList 的 status）：已取消、待付款、拼团中、拼团成功 */
    static final int CANCELLED = 0, WAIT_PAY = 10, WAIT_COMPLETE_GROUP = 20, COMPLETE = 30;
    /** 取消原因：用户取消、退款 */
    static final int BY_USER = 1, REFUNDED = 4;

    /** 一个团：某课程的若干订单，人数凑满且都已付款即成团。 */
    public static class Group {
        public int id;
        public int courseId;
        public int size;
        public long completeDate;   // 成团时间（毫秒），未成团为 0
        public final List<Order> members = new ArrayList<>();

        /** 仍在团里的订单（已取消的不算）。 */
        List<Order> live() {
            List<Order> l = new ArrayList<>();
            for (Order o : members) if (o.status != CANCELLED) l.add(o);
            return l;
        }
    }

    /** 一笔拼团订单。 */
    public static class Order {
        public long orderNo;
        public int userId;
        public int courseId;
        public int institutionId;
        public Group group;
        public int status = WAIT_PAY;
        public int cancelReason;
        public double payPrice;         // 定金
        public String payOrderChannel;  // 最近一次支付下单的渠道 WX / ALI（未下单为 null）
        public Integer payChannel;      // 付款渠道：1 支付宝，2 微信（未付款为 null）
        public Date createDate = new Date();
        public Date payCompleteDate;
        public Date refundCompleteDate;
    }

    private final BackendServer server;
    private final Store store;
    private long lastOrderNo;

    private OrderHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        OrderHandlers h = new OrderHandlers(s);
        // 路径里带课程 id：/api/groupbooking/course/{id}（groupList 是精确路径，先于这里匹配）
        s.onOther(p -> p.startsWith("/api/groupbooking/course/"), ex -> {
            String id = ex.getRequestURI().getPath().substring("/api/groupbooking/course/".length());
            s.answer(ex, r -> h.orderDetails(id));
        });
        s.on("GET", "/api/groupbooking/getParticipationNotice", r -> h.store.seed.get("participationNotice").getAsString());
        s.on("GET", "/api/groupbooking/course/groupList", h::groupList);
        s.on("POST", "/api/groupbooking/participation", h::participation);
        s.on("POST", "/api/pay/placeOrder", h::placeOrder);
        s.on("POST", "/api/pay/queryPayStatus", h::queryPayStatus);
        s.on("GET", "/api/groupbooking/myGroupList", h::myGroupList);
        s.on("GET", "/api/groupbooking/orderInfo", h::orderInfo);
        s.on("POST", "/api/groupbooking/cancelGroupbookingOrder", r -> h.cancel(r, false));
        s.on("POST", "/api/groupbooking/refundAndCancelGroupbookingOrder", r -> h.cancel(r, true));
    }

    /**
     * 只供测试：当作付款渠道通知了付款成功。订单变为拼团中；团里人数凑满且都已付款时，
     * 团里每一笔订单都变为拼团成功。
     */
    public static void markPaid(BackendServer s, long orderNo) {
        Order o = s.store().orders.get(orderNo);
        synchronized (s.store().orders) {
            if (o == null || o.status != WAIT_PAY || o.payOrderChannel == null) {
                throw new IllegalStateException("订单 " + orderNo + " 没有待付款的支付单");
            }
            o.status = WAIT_COMPLETE_GROUP;
            o.payChannel = o.payOrderChannel.equals("ALI") ? 1 : 2;
            o.payCompleteDate = new Date();
            List<Order> live = o.group.live();
            for (Order m : live) if (m.status != WAIT_COMPLETE_GROUP) return;
            if (live.size() < o.group.size) return;
            o.group.completeDate = System.currentTimeMillis();
            for (Order m : live) m.status = COMPLETE;
        }
    }

    /** 拼团课程（种子里带 numberOfPeople 的课程），否则失败。 */
    private JsonObject course(int id) {
        JsonObject c = InstitutionHandlers.course(store, id);
        if (!c.has("numberOfPeople")) throw new BackendServer.Fail("该课程没有拼团");
        return c;
    }

    private static String time(Date d) {
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** 课程的拼团条件：定金、团购价、原价、成团人数、截止时间。 */
    private Object orderDetails(String id) {
        int courseId;
        try {
            courseId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail("课程不存在");
        }
        JsonObject c = course(courseId);
        JsonObject info = new JsonObject();
        info.addProperty("courseName", str(c, "name"));
        info.addProperty("courseContent", str(c, "content"));
        info.add("pictures", c.has("pictures") ? c.get("pictures") : new JsonArray());
        info.add("groupbookingPrice", c.get("groupbookingPrice"));
        info.add("originalPrice", c.get("price"));
        info.add("numberOfPeople", c.get("numberOfPeople"));
        info.add("endDate", c.get("endDate"));
        JsonObject o = new JsonObject();
        o.add("subscriptioPrice", c.get("subscriptioPrice"));
        o.add("courseInfo", info);
        return o;
    }

    /** 课程正在拼的团（谁在团里、还差几人由人数算出），以及最近成团的 limit 个团。 */
    private Object groupList(BackendServer.Req r) {
        int courseId = r.intParam("id") == null ? 0 : r.intParam("id");
        Integer limit = r.intParam("limit");
        JsonArray entity = new JsonArray();
        JsonArray complete = new JsonArray();
        synchronized (store.orders) {
            Group forming = forming(courseId);
            if (forming != null) {
                for (Order m : forming.live()) {
                    Store.User u = store.users.get(m.userId);
                    JsonObject e = new JsonObject();
                    e.addProperty("key", u.username);
                    e.addProperty("value", u.portrait);
                    entity.add(e);
                }
            }
            for (int i = store.groups.size() - 1; i >= 0 && (limit == null || complete.size() < limit); i--) {
                Group g = store.groups.get(i);
                if (g.courseId != courseId || g.completeDate == 0) continue;
                JsonObject cg = new JsonObject();
                cg.addProperty("completeDate", g.completeDate);
                JsonArray avatars = new JsonArray();
                for (Order m : g.live()) {
                    JsonObject a = new JsonObject();
                    a.addProperty("value", store.users.get(m.userId).portrait);
                    avatars.add(a);
                }
                cg.add("entity", avatars);
                complete.add(cg);
            }
        }
        JsonObject unfinish = new JsonObject();
        unfinish.add("entity", entity);
        JsonObject o = new JsonObject();
        o.add("unfinishGroup", unfinish);
        o.add("completeGroupList", complete);
        return o;
    }

    /** 课程最早开的、人数未满的团（没有则为 null）。 */
    private Group forming(int courseId) {
        for (Group g : store.groups) {
            if (g.courseId == courseId && g.completeDate == 0 && g.live().size() < g.size) return g;
        }
        return null;
    }

    /** 参团：加入课程正在拼的团，没有就开一个新团；订单待付款。同一个团不能参加两次。 */
    private Object participation(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        int courseId = b.has("courseId") ? b.get("courseId").getAsInt() : 0;
        JsonObject c = course(courseId);
        if (c.has("endDate") && c.get("endDate").getAsLong() < System.currentTimeMillis()) {
            throw new BackendServer.Fail("拼团已结束");
        }
        Order o = new Order();
        synchronized (store.orders) {
            Group g = forming(courseId);
            if (g == null) {
                g = new Group();
                g.id = store.groups.size() + 1;
                g.courseId = courseId;
                g.size = c.get("numberOfPeople").getAsInt();
                store.groups.add(g);
            }
            for (Order m : g.live()) {
                if (m.userId == u.id) throw new BackendServer.Fail("您已参加该拼团，请勿重复参团");
            }
            long no = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) * 100;
            lastOrderNo = Math.max(lastOrderNo + 1, no);
            o.orderNo = lastOrderNo;
            o.userId = u.id;
            o.courseId = courseId;
            o.institutionId = c.get("institutionId").getAsInt();
            o.group = g;
            o.payPrice = c.get("subscriptioPrice").getAsDouble();
            g.members.add(o);
            store.orders.put(o.orderNo, o);
            u.orders.add(o.orderNo);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        return d;
    }

    /** 用户自己的订单，否则失败。 */
    private Order own(Store.User u, Long orderNo) {
        Order o = orderNo == null ? null : store.orders.get(orderNo);
        if (o == null || o.userId != u.id) throw new BackendServer.Fail("订单不存在");
        return o;
    }

    private static Long longOf(String v) {
        try {
            return v == null ? null : Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail("订单号格式不正确");
        }
    }

    /** 支付下单：为待付款订单生成支付单，微信答 PayReq 的参数，支付宝答订单串；订单仍待付款。 */
    private Object placeOrder(BackendServer.Req r) {
        Store.User u = server.user(r);
        JsonObject b = r.json();
        Order o = own(u, b.has("orderNo") ? b.get("orderNo").getAsLong() : null);
        String channel = str(b, "payChannel");
        if (!"WX".equals(channel) && !"ALI".equals(channel)) throw new BackendServer.Fail("不支持的支付方式");
        if (o.status != WAIT_PAY) throw new BackendServer.Fail("该订单不是待付款订单");
        o.payOrderChannel = channel;
        JsonObject c = course(o.courseId);
        Map<String, String> p = new TreeMap<>();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (channel.equals("WX")) {
            p.put("appid", "YOUR_WECHAT_APP_ID");
            p.put("partnerid", "1900000109");
            // The prepay id is built here from the timestamp and part of a random nonce, with no
            // request to WeChat Pay; WeChat Pay issues a prepay id only from its unified order
            // request, so the WeChat SDK cannot complete a payment with these parameters.
            p.put("prepayid", "wx" + timestamp + nonce.substring(0, 12));
            p.put("noncestr", nonce);
            p.put("timestamp", timestamp);
            p.put("package", "Sign=WXPay");
            p.put("sign", sign(p));
            p.remove("package");
            return p;
        }
        p.put("app_id", "2021000000000000");
        p.put("method", "alipay.trade.app.pay");
        p.put("charset", "utf-8");
        p.put("timestamp", time(new Date()));
        p.put("biz_content", "{\"out_trade_no\":\"" + o.orderNo + "\",\"total_amount\":\"" + o.payPrice
                + "\",\"subject\":\"" + str(c, "name") + "\"}");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // Alipay app-pay order strings carry a sign_type and an RSA or RSA2 signature over
        // URL-encoded values. This string is signed with the MD5 helper below and its values are
        // not encoded, so the Alipay SDK will not accept it.
        return sb.append("sign=").append(sign(p)).toString();
    }

    /** 替身的签名：按键排序的参数串加一个编造的密钥取 MD5。 */
    private static String sign(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=standin");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 支付结果：订单已付款为成功（status 0），否则失败。 */
    private Object queryPayStatus(BackendServer.Req r) {
        Order o = own(server.user(r), longOf(r.form("orderNo")));
        if (o.payChannel == null) throw new BackendServer.Fail("订单未支付");
        return BackendServer.ok("支付成功", null);
    }

    /** 我的订单：按状态（不给则全部），新的在前，分页。 */
    private Object myGroupList(BackendServer.Req r) {
        Store.User u = server.user(r);
        String s = r.param("groupbookingStatus");
        Integer want = s == null || s.isEmpty() ? null
                : s.equals("WAIT_PAY") ? Integer.valueOf(WAIT_PAY)
                : s.equals("WAIT_COMPLETE_GROUP") ? Integer.valueOf(WAIT_COMPLETE_GROUP)
                : s.equals("COMPLETE") ? Integer.valueOf(COMPLETE) : Integer.valueOf(-1);
        List<JsonObject> all = new ArrayList<>();
        synchronized (store.orders) {
            for (int i = u.orders.size() - 1; i >= 0; i--) {
                Order o = store.orders.get(u.orders.get(i));
                if (want != null && o.status != want) continue;
                JsonObject c = course(o.courseId);
                JsonObject inst = InstitutionHandlers.institution(store, o.institutionId);
                JsonObject e = new JsonObject();
                e.addProperty("orderNo", o.orderNo);
                e.addProperty("status", o.status);
                e.addProperty("cancelReason", o.cancelReason);
                e.addProperty("title", str(c, "name"));
                e.addProperty("institutionName", str(inst, "name"));
                e.addProperty("headPicture", str(c, "headPicture"));
                e.addProperty("contactMobile", str(inst, "telephone"));
                e.add("groupbookingPrice", c.get("groupbookingPrice"));
                e.addProperty("payPrice", o.payPrice);
                all.add(e);
            }
        }
        return PostHandlers.paged(all, r, 10, o -> o);
    }

    /** 订单详情；orderStatus：10 待付款，20 已付款，0 已取消，40 已退款。 */
    private Object orderInfo(BackendServer.Req r) {
        Order o = own(server.user(r), longOf(r.param("orderNo")));
        JsonObject c = course(o.courseId);
        JsonObject d = new JsonObject();
        d.addProperty("groupbookingId", o.group.id);
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("orderStatus", o.status == WAIT_PAY ? 10 : o.status != CANCELLED ? 20
                : o.cancelReason == REFUNDED ? 40 : 0);
        d.addProperty("groupbookingStatus", o.status);
        d.addProperty("title", str(c, "name"));
        d.addProperty("headPicture", str(c, "headPicture"));
        d.addProperty("institutionName", str(InstitutionHandlers.institution(store, o.institutionId), "name"));
        d.add("groupbookingPrice", c.get("groupbookingPrice"));
        d.addProperty("payChannel", o.payChannel);
        d.addProperty("createDate", time(o.createDate));
        d.addProperty("payCompleteDate", time(o.payCompleteDate));
        d.addProperty("refundCompleteDate", time(o.refundCompleteDate));
        d.addProperty("coursePrice", str(c, "price"));
        d.addProperty("payPrice", String.valueOf(o.payPrice));
        return d;
    }

    /** 取消待付款订单；或退款并取消已付款、仍在拼团中的订单。订单离开它的团。 */
    private Object cancel(BackendServer.Req r, boolean refund) {
        Order o = own(server.user(r), longOf(r.form("orderNo")));
        synchronized (store.orders) {
            if (!refund && o.status != WAIT_PAY) throw new BackendServer.Fail("只能取消待付款的订单");
            if (refund && o.status != WAIT_COMPLETE_GROUP) throw new BackendServer.Fail("只有拼团中的订单可以退款");
            o.status = CANCELLED;
            o.cancelReason = refund ? REFUNDED : BY_USER;
            if (refund) o.refundCompleteDate = new Date();
        }
        return BackendServer.ok(refund ? "已退款并取消订单" : "订单已取消", null);
    }
}
