/*
 * Thin static wrappers that hand group operations (joining, quitting, listing joined groups,
 * creating a group and reading its members) to the IM SDK group managers. Each one passes the
 * caller's callback straight through, so the result or error arrives later on that callback. No
 * state is kept.
 */
package com.dorvonia.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.List;

public class GroupManagerPresenter {

    /**
     * Holds no state. Every operation is static, so an instance is never needed to use them.
     */
    public GroupManagerPresenter() {

    }


    /**
     * 申请加入已存在的群聊
     *
     * @param groupId     群id
     * @param reason      申请加群的请求理由
     * @param callBack    申请加群的回调
     */
    public static void applyJoinGroup(String groupId, String reason, TIMCallBack callBack){
        TIMGroupManager.getInstance().applyJoinGroup(groupId,reason,callBack);
    }

    /**
     * 退群
     *
     * @param groupId      群id
     * @param callBack     退群的回调
     */
    public static void quitGroup(String groupId, TIMCallBack callBack){
        TIMGroupManager.getInstance().quitGroup(groupId,callBack);
    }

    /**
     * 获取用户所在的全部群组
     *
     * @param callBack  获取当前登录用户加入的群列表的回调
     */
    public static void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        TIMGroupManagerExt.getInstance().getGroupList(callBack);
    }

    public static void createGroup(String groupId, TIMValueCallBack callBack){
        // The group type is fixed to "ChatRoom". The caller's groupId is passed both as the
        // constructor's second argument and again through setGroupId, so the new group is
        // requested under exactly that id.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("ChatRoom",groupId);
        param.setGroupId(groupId);
        TIMGroupManager.getInstance().createGroup(param,callBack);
    }

    public static void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        // The member list, or an error, is delivered asynchronously through the supplied callback.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId,callBack);
    }


}
