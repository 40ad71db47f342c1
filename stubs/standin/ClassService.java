// Stand-in for the class service (the www. and shuangshi. hosts of com.renroria.common.HttpAddress),
// which cannot be reached from here: answers every path the app calls, from the users and courses
// of /standin/class-service.json. Replies use the envelope the callers parse: "success", "data",
// a URL-encoded "message" and, for refused joins, "errCode".
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandIns.send;


public final class ClassService {

    private static final String DATA = "/standin/class-service.json";
    private static final String JSON = "application/json";

    /** getcoursetype values: device courses (api/ecourse, api/einteract), user courses (api/shuangshi). */
    private static final int TYPE_DEVICE = 1;
    private static final int TYPE_USER = 2;

    /** Member list entries: the teacher is a live member (2), a student who joined applies (0). */
    private static final int MEMBER_LIVE = 2;
    private static final int MEMBER_APPLY = 0;
    private static final int MEMBER_NORMAL = 1;

    /** Messages of the join error codes 0-8. */
    private static final String[] JOIN_ERRORS = {"平台上没有课程", "课程已经结束", "您不是该课程的学生",
            "没有课程数据", "您已经上过该课程", "密码错误", "报名时间未开始", "报名时间已结束", "教师给学生点到"};

    /** Course actions and feedback received by every instance, oldest first. */
    private static final List<Map<String, String>> ACTIONS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private interface Api {
        JsonObject answer(Map<String, String> params);
    }

    private final Map<String, JsonObject> mUsersByName = new HashMap<>();
    private final Map<String, JsonObject> mUsersByUid = new HashMap<>();
    private final Map<String, JsonObject> mCoursesByNumber = new HashMap<>();
    private final Map<String, JsonObject> mCoursesById = new HashMap<>();
    /** Course id to the uids that joined it, in join order. */
    private final Map<String, Set<String>> mJoined = new HashMap<>();

    private ClassService(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            mUsersByName.put(text(user, "username"), user);
            mUsersByUid.put(text(user, "uid"), user);
        }
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            mCoursesByNumber.put(text(course, "sc_course_number"), course);
            mCoursesById.put(text(course, "sc_id"), course);
        }
    }

    /** Adds the class service's paths to the server; each call starts from the data file again. */
    public static void register(HttpServer server) {
        final ClassService service = new ClassService(load());
        service.add(server, "/api/userstep/login", p -> service.login(p));
        service.add(server, "/api/im/getsign", p -> service.sign(p));
        service.add(server, "/api/shuangshi/getcoursetype", p -> service.courseType(p));
        service.add(server, "/api/ecourse/pswcourse", p -> service.join(p, TYPE_DEVICE));
        service.add(server, "/api/shuangshi/pswcourse", p -> service.join(p, TYPE_USER));
        service.add(server, "/api/ecourse/coursedetail", p -> service.detail(p, TYPE_DEVICE));
        service.add(server, "/api/shuangshi/coursedetail", p -> service.detail(p, TYPE_USER));
        service.add(server, "/api/einteract/courseaction", p -> service.action(p, "/api/einteract/courseaction"));
        service.add(server, "/api/shuangshi/courseaction", p -> service.action(p, "/api/shuangshi/courseaction"));
        service.add(server, "/api/appnew/userreport", p -> service.report(p));
    }

    /** Course actions received so far (path, sc_id, uid, code), oldest first. */
    public static List<Map<String, String>> courseActions() {
        synchronized (ACTIONS) {
            return new ArrayList<>(ACTIONS);
        }
    }

    /** Feedback received so far (uid, content, userinfo, typeid), oldest first. */
    public static List<Map<String, String>> feedbackReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static JsonObject load() {
        InputStream in = ClassService.class.getResourceAsStream(DATA);
        if (in == null) {
            throw new IllegalStateException(DATA + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the paths ----

    /** username (phone) + password; the reply's data is the user without password or IM account. */
    private JsonObject login(Map<String, String> p) {
        JsonObject user = mUsersByName.get(p.get("username"));
        if (user == null || !text(user, "password").equals(p.get("password"))) {
            return fail("用户名或密码错误");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"uid", "username", "realname", "subject", "grade",
                "defaultSchoolID", "defaultSchoolName", "avatar", "mobile"}) {
            data.addProperty(key, text(user, key));
        }
        return ok(data);
    }

    /** uid + postfix; the reply's data is the user's IM identifier and a signed IM sign. */
    private JsonObject sign(Map<String, String> p) {
        JsonObject user = mUsersByUid.get(p.get("uid"));
        String postfix = p.get("postfix");
        if (user == null) {
            return fail("用户不存在");
        }
        if (postfix == null || postfix.isEmpty()) {
            return fail("缺少应用标识");
        }
        String identifier = text(user, "identifier");
        // The IM stand-in accepts the sign its own server side makes for this identifier.
        String sign = com.tencent.imsdk.IMServerStandIn.userSig(identifier);
        JsonObject data = new JsonObject();
        data.addProperty("identifier", identifier);
        data.addProperty("imsign", sign);
        return ok(data);
    }

    /** sc_course_number; the reply's data is the course type as a number. */
    private JsonObject courseType(Map<String, String> p) {
        JsonObject course = mCoursesByNumber.get(p.get("sc_course_number"));
        if (course == null) {
            return fail("课程不存在");
        }
        return ok(new JsonPrimitive(typeOf(course)));
    }

    /**
     * sc_course_number + sc_password + uid. Refusals carry errCode: 0 when this address has no such
     * course (unknown number, or a course of the other type), the course's own joinError from the
     * data file, 2 for an unknown user, 5 for a wrong password.
     */
    private JsonObject join(Map<String, String> p, int type) {
        JsonObject course = mCoursesByNumber.get(p.get("sc_course_number"));
        if (course == null || typeOf(course) != type) {
            return refuse(0, JOIN_ERRORS[0]);
        }
        if (course.has("joinError")) {
            int code = course.get("joinError").getAsInt();
            return refuse(code, code >= 0 && code < JOIN_ERRORS.length ? JOIN_ERRORS[code] : "无法加入课程");
        }
        String uid = p.get("uid");
        if (uid == null || !mUsersByUid.containsKey(uid)) {
            return refuse(2, JOIN_ERRORS[2]);
        }
        if (!text(course, "sc_password").equals(p.get("sc_password") == null ? "" : p.get("sc_password"))) {
            return refuse(5, JOIN_ERRORS[5]);
        }
        synchronized (mJoined) {
            String id = text(course, "sc_id");
            if (!mJoined.containsKey(id)) {
                mJoined.put(id, new LinkedHashSet<String>());
            }
            mJoined.get(id).add(uid);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"sc_id", "sc_name", "sc_start_time", "sc_time_length",
                "sc_end_time", "sc_allow_live", "sc_info", "sc_password"}) {
            if (course.has(key)) {
                data.add(key, course.get(key));
            }
        }
        return ok(data);
    }

    /**
     * sc_id; the reply's data is the course with its teacher (sc_uid, realname, mobile, school)
     * and members: the teacher and every user who joined it here.
     */
    private JsonObject detail(Map<String, String> p, int type) {
        JsonObject course = mCoursesById.get(p.get("sc_id"));
        if (course == null || typeOf(course) != type) {
            return fail("没有课程数据");
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : course.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("type") && !key.equals("teacher") && !key.equals("joinError")) {
                data.add(key, entry.getValue());
            }
        }
        JsonObject teacher = mUsersByUid.get(text(course, "teacher"));
        data.addProperty("sc_uid", Integer.parseInt(text(course, "teacher")));
        data.addProperty("sc_is_admin", 0);
        JsonArray members = new JsonArray();
        if (teacher != null) {
            for (String key : new String[]{"realname", "mobile", "defaultSchoolID", "defaultSchoolName"}) {
                data.addProperty(key, text(teacher, key));
            }
            members.add(member(teacher, MEMBER_LIVE));
        }
        synchronized (mJoined) {
            Set<String> joined = mJoined.get(text(course, "sc_id"));
            if (joined != null) {
                for (String uid : joined) {
                    if (!uid.equals(text(course, "teacher"))) {
                        members.add(member(mUsersByUid.get(uid), MEMBER_APPLY));
                    }
                }
            }
        }
        data.add("member", members);
        return ok(data);
    }

    /** sc_id + uid + code (ENUM_CODE_TYPE); recorded for the course. */
    private JsonObject action(Map<String, String> p, String path) {
        JsonObject course = mCoursesById.get(p.get("sc_id"));
        if (course == null) {
            return fail("课程不存在");
        }
        if (!mUsersByUid.containsKey(p.get("uid"))) {
            return fail("用户不存在");
        }
        int code;
        try {
            code = Integer.parseInt(p.get("code"));
        } catch (NumberFormatException e) {
            return fail("无效的操作");
        }
        Map<String, String> action = new LinkedHashMap<>();
        action.put("path", path);
        action.put("sc_id", p.get("sc_id"));
        action.put("uid", p.get("uid"));
        action.put("code", String.valueOf(code));
        ACTIONS.add(action);
        return ok(null);
    }

    /** uid + content (+ userinfo, typeid); stored. */
    private JsonObject report(Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        if (!mUsersByUid.containsKey(p.get("uid"))) {
            return fail("用户不存在");
        }
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "content", "userinfo", "typeid"}) {
            report.put(key, p.get(key) == null ? "" : p.get(key));
        }
        REPORTS.add(report);
        return ok(null);
    }

    // ---- helpers ----

    private static int typeOf(JsonObject course) {
        return "device".equals(text(course, "type")) ? TYPE_DEVICE : TYPE_USER;
    }

    private static JsonObject member(JsonObject user, int memberType) {
        JsonObject m = new JsonObject();
        m.addProperty("sm_member_type", memberType);
        m.addProperty("sm_member_status", MEMBER_NORMAL);
        m.addProperty("sm_uid", text(user, "uid"));
        for (String key : new String[]{"realname", "mobile", "defaultSchoolID", "defaultSchoolName"}) {
            m.addProperty(key, text(user, key));
        }
        return m;
    }

    private static String text(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", urlEncode(message));
        return reply;
    }

    private static JsonObject refuse(int errCode, String message) {
        JsonObject reply = fail(message);
        reply.addProperty("errCode", errCode);
        return reply;
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(HttpServer server, final String path, final Api api) {
        server.createContext(path, exchange -> {
            try {
                if (!path.equals(exchange.getRequestURI().getPath())) {
                    send(exchange, 404, JSON, "");
                    return;
                }
                send(exchange, 200, JSON, api.answer(StandIns.params(exchange)).toString());
            } catch (RuntimeException e) {
                send(exchange, 500, JSON, String.valueOf(e));
            }
        });
    }
}
