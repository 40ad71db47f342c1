// Part of the IM SDK stand-in (the real SDK ships only as Android-native libraries that don't load
// on the JVM): the server side, in this process. It keeps sessions, groups with their members,
// relayed messages, pending messages of members who were offline and read marks, and answers the
// requests of the SDK classes. Only one client lives in a process (TIMManager); every other member
// (the teacher, say) is remote: messages to them are kept here, see IMServerStandIn.
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays, inside one JVM, the remote service that the real IM SDK reaches over the network. One
 * singleton holds every session, group, pending message and read mark behind synchronized methods,
 * so requests from TIMConversation and the other SDK classes are settled at once and only their
 * callbacks are posted to the main looper. Only one account, sessionUser, can be online. Pushes to
 * it go straight to TIMManager.onPush, while a message for any other member waits in pending, or
 * is dropped when it is online-only. IMServerStandIn drives the remote side: other users' groups
 * and messages, kicks and loss of the network.
 */
public final class IMServer {
    private static final IMServer INSTANCE = new IMServer();
    private static final byte[] SIG_KEY = "im-server-stand-in".getBytes(StandardCharsets.UTF_8);

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<IMServerStandIn.GroupMessage> relayed = new ArrayList<>();
    private final Map<String, List<PushPayload>> pending = new HashMap<>();
    private final Set<String> kickedWhileOffline = new HashSet<>();
    private final Map<String, Long> readSeq = new HashMap<>();
    /** The account logged in through this process's client, null when none. */
    private String sessionUser;
    private boolean networkUp = true;
    private long nextSeq = 1;
    private int nextGroupNo = 1;

    public static IMServer get() {
        return INSTANCE;
    }

    private static final class Group {
        final String id;
        final String type;
        final String name;
        final Map<String, TIMGroupMemberRoleType> members = new LinkedHashMap<>();

        Group(String id, String type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    /** A request's outcome: code 0 with a value, or an error code and text. */
    public static final class Reply<T> {
        public final int code;
        public final String desc;
        public final T value;

        Reply(int code, String desc, T value) {
            this.code = code;
            this.desc = desc;
            this.value = value;
        }

        /** Calls back on the main looper, as the real SDK does; a null callback is skipped. */
        public void answer(final TIMCallBack callBack) {
            if (callBack == null) {
                return;
            }
            TIMManager.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(code, desc);
                    }
                }
            });
        }

        public void answer(final TIMValueCallBack<? super T> callBack) {
            if (callBack == null) {
                return;
            }
            TIMManager.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        callBack.onSuccess(value);
                    } else {
                        callBack.onError(code, desc);
                    }
                }
            });
        }
    }

    static <T> Reply<T> reply(int code, String desc, T value) {
        return new Reply<>(code, desc, value);
    }

    private static <T> Reply<T> ok(T value) {
        return new Reply<>(0, "", value);
    }

    /** The UserSig this server accepts for an account (HMAC-SHA256 of the id, hex). */
    static String userSig(String identifier) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIG_KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(identifier.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sessions ----

    synchronized Reply<Void> login(String identifier, String sig) {
        if (TextUtils.isEmpty(identifier)) {
            return reply(7003, "invalid identifier", null);
        }
        if (!networkUp) {
            return reply(6200, "server unreachable", null);
        }
        if (sig == null || !sig.equals(userSig(identifier))) {
            return reply(70003, "invalid UserSig", null);
        }
        if (kickedWhileOffline.remove(identifier)) {
            // The client learns now that another terminal took the account; the next login works.
            return reply(6208, "kicked off by another terminal while offline", null);
        }
        sessionUser = identifier;
        return ok(null);
    }

    synchronized void logout(String identifier) {
        if (identifier.equals(sessionUser)) {
            sessionUser = null;
        }
    }

    /** Sends the normal messages that arrived for this account while it was offline. */
    synchronized void flushPending(String identifier) {
        if (!identifier.equals(sessionUser) || !networkUp) {
            return;
        }
        List<PushPayload> list = pending.remove(identifier);
        if (list != null) {
            for (PushPayload payload : list) {
                TIMManager.getInstance().onPush(identifier, payload.encode());
            }
        }
    }

    synchronized void loginElsewhere(String identifier) {
        if (identifier.equals(sessionUser)) {
            sessionUser = null;
            TIMManager.getInstance().onForceOffline();
        } else {
            kickedWhileOffline.add(identifier);
        }
    }

    synchronized String sessionUser() {
        return sessionUser;
    }

    synchronized void setNetworkUp(boolean up) {
        if (networkUp == up) {
            return;
        }
        networkUp = up;
        if (sessionUser != null) {
            TIMManager.getInstance().onConnection(up);
            if (up) {
                flushPending(sessionUser);
            }
        }
    }

    synchronized void reset() {
        groups.clear();
        relayed.clear();
        pending.clear();
        kickedWhileOffline.clear();
        readSeq.clear();
        sessionUser = null;
        networkUp = true;
        nextSeq = 1;
        nextGroupNo = 1;
        TIMManager.getInstance().reset();
    }

    private <T> Reply<T> checkSession() {
        if (sessionUser == null) {
            return reply(6014, "not logged in", null);
        }
        if (!networkUp) {
            return reply(6200, "server unreachable", null);
        }
        return null;
    }

    // ---- groups ----

    synchronized Reply<String> createGroup(String type, String name, String groupId) {
        Reply<String> error = checkSession();
        if (error != null) {
            return error;
        }
        if (TextUtils.isEmpty(type)) {
            return reply(6017, "group type missing", null);
        }
        if (TextUtils.isEmpty(groupId)) {
            // Without an id of its own choosing the group gets one from the server.
            do {
                groupId = "@TGS#" + nextGroupNo++;
            } while (groups.containsKey(groupId));
        }
        Group group = groups.get(groupId);
        if (group != null) {
            if (group.members.containsKey(sessionUser)) {
                return reply(10025, "group id already used, and you are in that group", null);
            }
            return reply(10021, "group id already used by another group", null);
        }
        group = new Group(groupId, type, name);
        group.members.put(sessionUser, TIMGroupMemberRoleType.Owner);
        groups.put(groupId, group);
        return ok(groupId);
    }

    synchronized Reply<Void> joinGroup(String groupId) {
        Reply<Void> error = checkSession();
        if (error != null) {
            return error;
        }
        Group group = groups.get(groupId);
        if (group == null) {
            return reply(10010, "group does not exist", null);
        }
        if (group.members.containsKey(sessionUser)) {
            return reply(10013, "already a group member", null);
        }
        group.members.put(sessionUser, TIMGroupMemberRoleType.Normal);
        return ok(null);
    }

    synchronized Reply<Void> quitGroup(String groupId) {
        Reply<Void> error = checkSession();
        if (error != null) {
            return error;
        }
        Group group = groups.get(groupId);
        if (group == null) {
            return reply(10010, "group does not exist", null);
        }
        TIMGroupMemberRoleType role = group.members.get(sessionUser);
        if (role == null) {
            return reply(10007, "not a group member", null);
        }
        if (role == TIMGroupMemberRoleType.Owner) {
            return reply(10009, "the group owner cannot quit", null);
        }
        group.members.remove(sessionUser);
        return ok(null);
    }

    public synchronized Reply<List<TIMGroupBaseInfo>> groupList() {
        Reply<List<TIMGroupBaseInfo>> error = checkSession();
        if (error != null) {
            return error;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(sessionUser)) {
                list.add(new TIMGroupBaseInfo(group.id, group.name, group.type));
            }
        }
        return ok(list);
    }

    public synchronized Reply<List<TIMGroupMemberInfo>> groupMembers(String groupId) {
        Reply<List<TIMGroupMemberInfo>> error = checkSession();
        if (error != null) {
            return error;
        }
        Group group = groups.get(groupId);
        if (group == null) {
            return reply(10010, "group does not exist", null);
        }
        if (!group.members.containsKey(sessionUser)) {
            return reply(10007, "not a group member", null);
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (Map.Entry<String, TIMGroupMemberRoleType> member : group.members.entrySet()) {
            list.add(new TIMGroupMemberInfo(member.getKey(), member.getValue()));
        }
        return ok(list);
    }

    synchronized void createGroupAs(String groupId, String owner, String type) {
        if (groups.containsKey(groupId)) {
            throw new IllegalStateException("group " + groupId + " exists");
        }
        Group group = new Group(groupId, type, groupId);
        group.members.put(owner, TIMGroupMemberRoleType.Owner);
        groups.put(groupId, group);
    }

    synchronized void addMember(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) {
            throw new IllegalStateException("no group " + groupId);
        }
        if (!group.members.containsKey(user)) {
            group.members.put(user, TIMGroupMemberRoleType.Normal);
        }
    }

    synchronized List<String> members(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<String>() : new ArrayList<>(group.members.keySet());
    }

    // ---- messages ----

    /** A message from this process's logged-in user. */
    synchronized Reply<TIMMessage> send(TIMConversation conversation, TIMMessage msg, boolean onlineOnly) {
        Reply<TIMMessage> error = checkSession();
        if (error != null) {
            return error;
        }
        // Only TIMCustomElem contents travel, and every other element type is skipped. A message
        // holding only a text element therefore fails here with 6017, whereas the real SDK sends
        // text and other element kinds.
        List<byte[]> data = customData(msg);
        if (data.isEmpty()) {
            return reply(6017, "message has no element", null);
        }
        String peer = conversation.getPeer();
        if (conversation.getType() == TIMConversationType.Group) {
            Group group = groups.get(peer);
            if (group == null) {
                return reply(10010, "group does not exist", null);
            }
            if (!group.members.containsKey(sessionUser)) {
                return reply(10007, "not a group member", null);
            }
            relay(group, sessionUser, data, onlineOnly, msg);
        } else {
            if (TextUtils.isEmpty(peer)) {
                return reply(6017, "no peer", null);
            }
            long seq = stamp(msg, sessionUser);
            deliverTo(peer, new PushPayload(peer, TIMConversationType.C2C, sessionUser, sessionUser,
                    seq, msg.time, data), onlineOnly);
        }
        msg.conversation = conversation;
        return ok(msg);
    }

    /** A group message from a remote member (see IMServerStandIn.postGroupMessage). */
    synchronized void postAs(String groupId, String fromUser, byte[] customData, boolean onlineOnly) {
        Group group = groups.get(groupId);
        if (group == null) {
            throw new IllegalStateException("no group " + groupId);
        }
        if (!group.members.containsKey(fromUser)) {
            throw new IllegalStateException(fromUser + " is not a member of group " + groupId);
        }
        List<byte[]> data = new ArrayList<>();
        data.add(customData != null ? customData : new byte[0]);
        relay(group, fromUser, data, onlineOnly, new TIMMessage());
    }

    private void relay(Group group, String sender, List<byte[]> data, boolean onlineOnly, TIMMessage msg) {
        long seq = stamp(msg, sender);
        relayed.add(new IMServerStandIn.GroupMessage(group.id, sender, seq, onlineOnly, data));
        for (String member : group.members.keySet()) {
            if (!member.equals(sender)) {
                deliverTo(member, new PushPayload(member, TIMConversationType.Group, group.id, sender,
                        seq, msg.time, data), onlineOnly);
            }
        }
    }

    private long stamp(TIMMessage msg, String sender) {
        msg.sender = sender;
        msg.seq = nextSeq++;
        msg.time = System.currentTimeMillis() / 1000;
        return msg.seq;
    }

    /** Online now: pushed; offline: kept for the next login unless the message is online-only. */
    private void deliverTo(String user, PushPayload payload, boolean onlineOnly) {
        if (user.equals(sessionUser) && networkUp) {
            TIMManager.getInstance().onPush(user, payload.encode());
        } else if (!onlineOnly) {
            List<PushPayload> list = pending.get(user);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(user, list);
            }
            list.add(payload);
        }
    }

    private static List<byte[]> customData(TIMMessage msg) {
        List<byte[]> data = new ArrayList<>();
        for (TIMElem elem : msg.elems) {
            if (elem instanceof TIMCustomElem) {
                byte[] bytes = ((TIMCustomElem) elem).getData();
                data.add(bytes != null ? bytes : new byte[0]);
            }
        }
        return data;
    }

    synchronized List<IMServerStandIn.GroupMessage> relayed(String groupId) {
        List<IMServerStandIn.GroupMessage> list = new ArrayList<>();
        for (IMServerStandIn.GroupMessage message : relayed) {
            if (message.groupId.equals(groupId)) {
                list.add(message);
            }
        }
        return list;
    }

    // ---- read marks ----

    /** Marks the conversation read up to msg (the latest message there when msg is null). */
    public synchronized Reply<Void> markRead(TIMConversation conversation, TIMMessage msg) {
        Reply<Void> error = checkSession();
        if (error != null) {
            return error;
        }
        // Only group conversations have a latest seq here, taken from the relayed list. A C2C
        // conversation marked read with a null msg records seq 0, whereas the real SDK marks all
        // of that conversation's messages read.
        long seq = msg != null ? msg.seq : latestSeq(conversation);
        String key = readKey(sessionUser, conversation.getType(), conversation.getPeer());
        Long old = readSeq.get(key);
        if (old == null || seq > old) {
            readSeq.put(key, seq);
        }
        return ok(null);
    }

    private long latestSeq(TIMConversation conversation) {
        long seq = 0;
        if (conversation.getType() == TIMConversationType.Group) {
            for (IMServerStandIn.GroupMessage message : relayed) {
                if (message.groupId.equals(conversation.getPeer())) {
                    seq = Math.max(seq, message.seq);
                }
            }
        }
        return seq;
    }

    private static String readKey(String user, TIMConversationType type, String peer) {
        return user + "\n" + type + "\n" + peer;
    }
}
