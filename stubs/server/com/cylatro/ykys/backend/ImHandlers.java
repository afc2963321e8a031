/*
 * 应用后台的替身（真实服务器无法取得）：供测试和启动命令使用。
 * Stand-in for the app's backend (the real server can't be had), used by the tests and the start command.
 */
package com.cylatro.ykys.backend;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天群接口：登记群、邀请成员、搜群、同步成员。群本身由聊天服务（环信替身）建立，
 * 后台像真实服务器调用环信接口那样，从聊天服务读群名和成员（聊天账号即用户 id）。
 */
public class ImHandlers {
    private final BackendServer server;
    private final Store store;

    private ImHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer s) {
        ImHandlers h = new ImHandlers(s);
        s.on("POST", "/api/im/createChatGroup", h::create);
        s.on("POST", "/api/user/group/msg", h::invite);
        s.on("GET", "/api/im/searchGroup", h::search);
        s.on("POST", "/api/im/modifyChatGroupMembers", h::syncMembers);
    }

    /** 聊天服务里的群，没有即失败。 */
    private static EMGroup chatGroup(String groupId) {
        EMGroup g = groupId == null ? null : EMClient.getInstance().groupManager().getGroup(groupId);
        if (g == null) throw new BackendServer.Fail("群组不存在");
        return g;
    }

    private Store.ChatGroup group(String groupId) {
        Store.ChatGroup g = groupId == null ? null : store.chatGroups.get(groupId);
        if (g == null) throw new BackendServer.Fail("群组不存在");
        return g;
    }

    /** 按聊天服务的成员名单更新后台的成员（聊天账号不是本站用户的略过）。 */
    private void copyMembers(EMGroup from, Store.ChatGroup to) {
        for (String member : from.getMembers()) {
            try {
                int id = Integer.parseInt(member);
                if (store.users.containsKey(id)) to.members.add(id);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private Object create(BackendServer.Req r) {
        EMGroup chat = chatGroup(r.param("groupId"));
        if (store.chatGroups.containsKey(chat.getGroupId())) throw new BackendServer.Fail("该群已登记");
        Store.ChatGroup g = new Store.ChatGroup();
        g.id = chat.getGroupId();
        g.name = chat.getGroupName();
        List<String> members = chat.getMembers();
        g.ownerId = members.isEmpty() ? 0 : Integer.parseInt(members.get(0));
        copyMembers(chat, g);
        store.chatGroups.put(g.id, g);
        return BackendServer.ok("创建成功", null);
    }

    /** 把 userId 们拉进聊天服务里的群（如真实服务器调环信的加人接口），再照它更新成员。 */
    private Object invite(BackendServer.Req r) throws Exception {
        Store.User me = server.user(r);
        Store.ChatGroup g = group(r.param("groupId"));
        if (!g.members.contains(me.id)) throw new BackendServer.Fail("你不在该群中");
        List<String> ids = r.forms("userId");
        if (ids.isEmpty()) throw new BackendServer.Fail("请选择要邀请的人");
        List<String> users = new ArrayList<>();
        for (String id : ids) {
            Integer uid;
            try {
                uid = Integer.valueOf(id.trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.Fail("用户不存在");
            }
            if (!store.users.containsKey(uid)) throw new BackendServer.Fail("用户不存在");
            users.add(String.valueOf(uid));
        }
        EMGroup chat = chatGroup(g.id);
        EMClient.getInstance().groupManager().addUsersToGroup(g.id, users.toArray(new String[0]));
        copyMembers(chat, g);
        return BackendServer.ok("邀请成功", null);
    }

    /** type "join"：我在的群；"none"：我不在的群；按群名含 q 筛选，分页。 */
    private Object search(BackendServer.Req r) {
        Store.User me = server.user(r);
        String type = r.param("type");
        if (!"join".equals(type) && !"none".equals(type)) throw new BackendServer.Fail("参数type不正确");
        boolean joined = "join".equals(type);
        String q = r.param("q") == null ? "" : r.param("q").trim();
        List<Store.ChatGroup> found = new ArrayList<>();
        for (Store.ChatGroup g : store.chatGroups.values()) {
            if (g.members.contains(me.id) == joined && g.name != null && g.name.contains(q)) found.add(g);
        }
        return PostHandlers.paged(found, r, 20, g -> {
            Store.User owner = store.users.get(g.ownerId);
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g.id);
            o.addProperty("chatGroupName", g.name);
            o.addProperty("ownerName", owner == null ? "" : owner.username);
            o.addProperty("remove", false);
            return o;
        });
    }

    /** 成员在聊天服务里变了（如有人加群）之后，后台照它更新。 */
    private Object syncMembers(BackendServer.Req r) {
        String groupId = r.param("groupId");
        Store.ChatGroup g = group(groupId);
        copyMembers(chatGroup(groupId), g);
        return BackendServer.ok("更新成功", null);
    }
}
