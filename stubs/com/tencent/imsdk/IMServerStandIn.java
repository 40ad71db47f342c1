// Part of the IM SDK stand-in (the real SDK ships only as Android-native libraries that don't load
// on the JVM): what tests and the class service use of the in-process IM server. One process holds
// one logged-in client, so the others (the teacher, another terminal) act through these calls.
// Everything the client sees from them arrives on the main looper.
package com.tencent.imsdk;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class IMServerStandIn {
    private IMServerStandIn() {
    }

    /** A group message as the server relayed it. */
    public static final class GroupMessage {
        public final String groupId;
        public final String sender;
        public final long seq;
        public final boolean onlineOnly;
        private final List<byte[]> customData;

        GroupMessage(String groupId, String sender, long seq, boolean onlineOnly, List<byte[]> customData) {
            this.groupId = groupId;
            this.sender = sender;
            this.seq = seq;
            this.onlineOnly = onlineOnly;
            this.customData = new ArrayList<>(customData);
        }

        /** The custom elements' bytes, joined in order. */
        public byte[] data() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] data : customData) {
                out.write(data, 0, data.length);
            }
            return out.toByteArray();
        }
    }

    /** The UserSig the server accepts at login for this account (what the sign service hands out). */
    public static String userSig(String identifier) {
        return IMServer.userSig(identifier);
    }

    /** A "ChatRoom" group created by a remote user (the teacher's client), its owner. */
    public static void createGroup(String groupId, String owner) {
        IMServer.get().createGroupAs(groupId, owner, "ChatRoom");
    }

    /** A remote user joins an existing group. */
    public static void addMember(String groupId, String user) {
        IMServer.get().addMember(groupId, user);
    }

    public static List<String> members(String groupId) {
        return IMServer.get().members(groupId);
    }

    /**
     * fromUser (a member) sends one custom element to the group: members online get it through
     * the push path (OnlinePushTask), the others at their next login.
     */
    public static void postGroupMessage(String groupId, String fromUser, byte[] customData) {
        IMServer.get().postAs(groupId, fromUser, customData, false);
    }

    /** Every message relayed to the group so far, oldest first, from any sender. */
    public static List<GroupMessage> groupMessages(String groupId) {
        return IMServer.get().relayed(groupId);
    }

    /**
     * The logged-in account logs in on another terminal: this client's session ends and its
     * TIMUserStatusListener gets onForceOffline. False when nobody is logged in.
     */
    public static boolean forceOffline() {
        String user = IMServer.get().sessionUser();
        if (user == null) {
            return false;
        }
        IMServer.get().loginElsewhere(user);
        return true;
    }

    /**
     * The account logs in on another terminal. If this client is logged in as it, that is
     * forceOffline; otherwise this client's next login as it fails once with 6208.
     */
    public static void loginElsewhere(String identifier) {
        IMServer.get().loginElsewhere(identifier);
    }

    /** The server becomes unreachable: onDisconnected, and requests and logins fail with 6200. */
    public static void dropConnection() {
        IMServer.get().setNetworkUp(false);
    }

    /** The server is reachable again: onConnected, then the messages kept meanwhile arrive. */
    public static void restoreConnection() {
        IMServer.get().setNetworkUp(true);
    }

    /** No groups, messages or sessions; the client is logged out and has no message listeners. */
    public static void reset() {
        IMServer.get().reset();
    }
}
