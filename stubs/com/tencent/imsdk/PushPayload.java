// Part of the IM SDK stand-in (the real SDK ships only as Android-native libraries that don't load
// on the JVM): the bytes of one online push, as the stand-in's server sends them to a member.
package com.tencent.imsdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class PushPayload {
    private static final int MAGIC = 0x494d5031;

    final String account;
    final TIMConversationType type;
    /** The conversation as the receiver sees it: the group id, or the sender for a C2C message. */
    final String peer;
    final String sender;
    final long seq;
    final long time;
    final List<byte[]> customData;

    PushPayload(String account, TIMConversationType type, String peer, String sender, long seq,
                long time, List<byte[]> customData) {
        this.account = account;
        this.type = type;
        this.peer = peer;
        this.sender = sender;
        this.seq = seq;
        this.time = time;
        this.customData = customData;
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            out.writeUTF(account);
            out.writeUTF(type.name());
            out.writeUTF(peer);
            out.writeUTF(sender);
            out.writeLong(seq);
            out.writeLong(time);
            out.writeInt(customData.size());
            for (byte[] data : customData) {
                out.writeInt(data.length);
                out.write(data);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static PushPayload decode(byte[] pushData) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(pushData));
        if (in.readInt() != MAGIC) {
            throw new IOException("not an online push");
        }
        String account = in.readUTF();
        TIMConversationType type = TIMConversationType.valueOf(in.readUTF());
        String peer = in.readUTF();
        String sender = in.readUTF();
        long seq = in.readLong();
        long time = in.readLong();
        int count = in.readInt();
        List<byte[]> customData = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            customData.add(data);
        }
        return new PushPayload(account, type, peer, sender, seq, time, customData);
    }
}
