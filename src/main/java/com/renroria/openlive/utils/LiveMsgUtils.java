package com.renroria.openlive.utils;

import com.renroria.common.HttpAddress;
import com.renroria.common.MyApplication;
import com.renroria.openlive.bean.CourseDetail;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.net.HttpManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the live room tells the others: course actions to the class service, and classroom
 * messages for MessagePresenter.sendMessage in the shape MessagePresenter.initMessage reads
 * ({"platform", "eventid", "property": {"uid", ...}}), sent with this app's platform name.
 */
public class LiveMsgUtils {
    private static final String PLATFORM = "android";

    /**
     * Posts an action code (ENUM_CODE_TYPE) for the current course and user to the action address
     * of the course type; nothing is sent before a course and a user are known. The reply is not
     * used.
     */
    public static void sendMsg(int code) {
        CourseDetail course = MyApplication.getCourseDetail();
        User user = MyApplication.getCurrentUser();
        if (course == null || user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sc_id", String.valueOf(course.getSc_id()));
        params.put("uid", user.getUid());
        params.put("code", String.valueOf(code));
        try {
            HttpManager.getInstance().postRequestByAsyn(
                    HttpAddress.getActionAddress(MyApplication.getType()), params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hand raised (true) or lowered (false) by uid. */
    public static String sendHandMsg(int uid, boolean isHandUp) {
        JSONObject property = new JSONObject();
        try {
            property.put("uid", uid);
            property.put("isHandUp", isHandUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message("ID_USER_HANDUP", property);
    }

    /** uid has left the room. */
    public static String LeaveMsg(int uid) {
        JSONObject property = new JSONObject();
        try {
            property.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message("ID_USER_LEAVED", property);
    }

    /** uid has joined the channel, with the details the teacher side shows. */
    public static String sendJoinSuccessMsg(int uid, String mobile, String realname, String defaultSchoolName) {
        JSONObject property = new JSONObject();
        try {
            property.put("uid", uid);
            property.put("mobile", mobile);
            property.put("realname", realname);
            property.put("defaultSchoolName", defaultSchoolName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message("ID_USER_JOINED", property);
    }

    private static String message(String eventId, JSONObject property) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", PLATFORM);
            json.put("eventid", eventId);
            json.put("property", property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
