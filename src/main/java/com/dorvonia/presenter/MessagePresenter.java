/*
 * Binds to one IM conversation and turns custom group messages that arrive in it into classroom
 * events on a ChatView. The constructor registers the instance as a global message listener, and
 * it stays registered until release removes it. Outgoing text is wrapped in a single custom
 * element and sent either as a normal message or as an online-only one. Incoming messages from the
 * same group have their custom elements joined together and are parsed as JSON in initMessage,
 * which dispatches on "eventid".
 */
package com.dorvonia.presenter;

import android.text.TextUtils;

import com.dorvonia.view.ChatView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

import org.json.JSONObject;

public class MessagePresenter implements TIMMessageListener {

    /**
     * Resolved once in the constructor from the type and peer. Incoming group messages are matched
     * against its peer.
     */
    private TIMConversation conversation;
    /**
     * Extension wrapper over the same conversation, used for storage settings and read receipts.
     */
    private TIMConversationExt conExt;

    private ChatView chatView;

    public MessagePresenter(String peer, TIMConversationType convType, ChatView chatView) {
        // Registration happens before the conversation is resolved, so onNewMessages may run for
        // any conversation from this point on.
        TIMManager.getInstance().addMessageListener(this);
        conversation = TIMManager.getInstance().getConversation(convType, peer);
        conExt = new TIMConversationExt(conversation);
        conExt.disableStorage();
        this.chatView = chatView;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void readMessages(TIMMessage msg, TIMCallBack timCallBack) {
        // Called for every incoming message with a null callback, so the outcome of marking a
        // message read is not observed.
        conExt.setReadMessage(msg, timCallBack);
    }

    //销毁界面，移除消息监听器
    public void release(ChatView chatView) {

        TIMManager.getInstance().removeMessageListener(this);
    }

    //发送消息
    public void sendMessage(String msg) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The text is encoded with the platform default charset. The receiving path decodes with
        // the default charset as well.
        elem.setData(msg.getBytes());
        // A non-zero result from addElement aborts the send, and the caller gets no signal that it
        // failed.
        if (timMessage.addElement(elem) != 0) {
            return;
        }
        // Both result callbacks are empty, so send success and failure are not reported to the
        // caller.
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {}

            @Override
            public void onSuccess(TIMMessage timMessage) {}
        });

    }

    //在线消息
    public void sendOnlineMessage(String msg) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(msg.getBytes());
        if (timMessage.addElement(elem) != 0) {
            return;
        }
        // Online-only delivery: members who are not connected when the message is sent do not
        // receive it.
        conversation.sendOnlineMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Every message in the batch is marked read first, including the user's own messages and
        // messages from other conversations.
        for (TIMMessage msg : list) {
            readMessages(msg, null);
            if (msg.isSelf()) continue;
            // Only group messages whose peer equals this conversation's peer are parsed. Messages
            // from other groups and from single chats are skipped.
            if (msg.getConversation().getType() == TIMConversationType.Group
                    && conversation.getPeer().equals(msg.getConversation().getPeer())) {
                StringBuilder msgBuffer = new StringBuilder();
                // Custom elements are joined in order and all other element types are ignored. For
                // example, the elements {"a": and 1} become {"a":1}.
                for (int i = 0; i < msg.getElementCount(); i++){
                    TIMElem elem = msg.getElement(i);
                    if (elem instanceof TIMCustomElem) {
                        TIMCustomElem customElem = (TIMCustomElem) elem;
                        msgBuffer.append(new String(customElem.getData()));
                    }
                }
                initMessage(msgBuffer.toString());
            }
        }
        // Returning false lets the SDK pass the same messages on to any other registered
        // listeners.
        return false;
    }

    /**
     * An empty payload is ignored. Only payloads whose "platform" is "windows" and that carry a
     * "property" object go any further. Missing fields fall back to 0, false or "" through the opt
     * getters. Malformed JSON throws, and the exception is caught and printed, so the event is
     * dropped. An unknown eventid does nothing. Example:
     * {"platform":"windows","eventid":"ID_USER_JOINED","property":{"uid":7}} leads to
     * chatView.joinClass(7).
     */
    private void initMessage(String msgData) {
        if (!TextUtils.isEmpty(msgData)) {
            try {
                JSONObject json = new JSONObject(msgData);
                String platform = json.optString("platform");
                if (!"windows".equals(platform)) return;
                String type = json.optString("eventid");
                JSONObject jsonProperty = json.optJSONObject("property");
                if (jsonProperty == null) return;
                int uid = jsonProperty.optInt("uid");
                boolean isStart = jsonProperty.optBoolean("isStart");
                boolean isMuteAudio = jsonProperty.optBoolean("isMuteAudio");
                boolean isMuteVideo = jsonProperty.optBoolean("isMuteVideo");
                boolean isBroadcaster = jsonProperty.optBoolean("isBroadcaster");
                String realName = jsonProperty.optString("realname");
                String defaultSchoolName = jsonProperty.optString("defaultSchoolName");
                if ("ID_USER_SWITCH_ROLE".equals(type)) {//角色切换时发送
                    chatView.switchRole(uid, isBroadcaster, isMuteAudio, isMuteVideo);
                } else if ("ID_USER_INTERACTIVE".equals(type)) {
                    // The "defaultSchoolName" value is passed to the view parameter named
                    // teacherName.
                    chatView.interActive(uid, isStart, isMuteAudio, isMuteVideo, isBroadcaster, defaultSchoolName);
                } else if ("ID_USER_JOINED".equals(type)) {
                    chatView.joinClass(uid);
                } else if ("ID_CLASS_OVER".equals(type)) {
                    chatView.leaveClass();
                } else if (TextUtils.equals("ID_USER_LEAVED", type)) {
                    chatView.onUserQuit(uid);
                } else if (TextUtils.equals("ID_START_LISTENER_WHITEBOARD", type)
                        || TextUtils.equals("ID_SPEAKER_WHITEBOARD_DATA", type)) {
                    String proportion = jsonProperty.optString("proportion");
                    chatView.startWhiteBoard(proportion);
                } else if (TextUtils.equals("ID_STOP_LISTENER_WHITEBOARD", type)) {
                    chatView.stopWhiteBoard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
