// Part of the backend stand-in (see Backend): the endpoints for log-in, SMS codes, register,
// uploads, the user's messages to the operator, complaints and enrolments, and the mall's service
// number and leave-a-message form, and the privacy policy page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class UserApi {

    private static final Random RANDOM = new Random();
    /** Messages a page of the user's messages holds. */
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private UserApi() {
    }

    static void register(Backend b) {
        // The privacy policy page that Mine opens.
        b.get("/policy", req -> b.page(200, "隐私政策", "<p>本应用仅为提供所列服务收集您的手机号、收货地址和订单信息，"
                + "不向第三方出售或提供。您可随时在“我的”中退出登录。</p>"));
        // Issues a code for the phone (no SMS is sent: it stays in the smsCodes table).
        b.post("/sapi/v1/user/app/smsCode", req -> {
            String mobile = req.get("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return Api.result(10001, "手机号格式不正确");
            }
            JsonObject code = Api.find(b.table("smsCodes"), "mobile", mobile);
            if (code == null) {
                code = new JsonObject();
                code.addProperty("mobile", mobile);
                b.table("smsCodes").add(code);
            }
            code.addProperty("smsType", req.get("smsType", "1"));
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            return Api.result(Backend.OK, "验证码已发送");
        });
        // Log-in by phone and the code last issued for it.
        b.post("/sapi/v1/user/app/login", req -> {
            String mobile = req.get("mobile", "");
            JsonObject code = Api.find(b.table("smsCodes"), "mobile", mobile);
            if (code == null || !code.get("code").getAsString().equals(req.get("smsCode", "").trim())) {
                return Api.result(10002, "验证码错误");
            }
            JsonObject user = Api.find(b.table("users"), "mobile", mobile);
            if (user == null) {
                return Api.result(10004, "该手机号未注册");
            }
            b.table("smsCodes").remove(code);
            user.addProperty("token", UUID.randomUUID().toString());
            JsonObject answer = Api.result(Backend.OK, "登录成功");
            for (String field : new String[]{"token", "userId", "nickname", "userPicture"}) {
                answer.add(field, user.get(field));
            }
            return answer;
        });
        // A new user, by phone and the code last issued for it.
        b.post("/sapi/v1/user/app/register", req -> {
            String mobile = req.get("mobile", "");
            if (req.get("nickName", "").trim().isEmpty()) {
                return Api.result(10001, "请填写昵称");
            }
            JsonObject code = Api.find(b.table("smsCodes"), "mobile", mobile);
            if (code == null || !code.get("code").getAsString().equals(req.get("smsCode", "").trim())) {
                return Api.result(10002, "验证码错误");
            }
            if (Api.find(b.table("users"), "mobile", mobile) != null) {
                return Api.result(10005, "该手机号已注册");
            }
            b.table("smsCodes").remove(code);
            JsonObject user = new JsonObject();
            user.addProperty("userId", Api.nextId(b.table("users"), "userId"));
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", req.get("nickName").trim());
            user.addProperty("name", req.get("name", "").trim());
            user.addProperty("userPicture", req.get("profilePictureUrl", ""));
            user.addProperty("token", "");
            b.table("users").add(user);
            return Api.result(Backend.OK, "注册成功");
        });
        // Keeps the uploaded file and answers its URL as plain text.
        b.post("/sapi/v1/cultism/uploadFile", req -> {
            if (req.files.isEmpty()) {
                return Api.result(10001, "没有文件");
            }
            Map.Entry<String, byte[]> file = req.files.entrySet().iterator().next();
            return b.keepUpload(file.getKey(), file.getValue());
        });
        // The user's messages to the operator, newest first, with the operator's replies.
        b.get("/sapi/v1/user/app/userMessageList/{page}/{token}", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            JsonArray mine = new JsonArray();
            JsonArray all = Api.filter(b.table("userMessages"), "userId", user.get("userId").getAsString());
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject row = all.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("content", row.get("content"));
                item.add("createTime", row.get("createTime"));
                item.add("reply", row.get("reply"));
                mine.add(item);
            }
            JsonObject answer = Api.ok("data", Api.page(mine, req.integer("page", 1), PAGE_SIZE));
            answer.addProperty("lastPage", Api.lastPage(mine, PAGE_SIZE));
            return answer;
        });
        b.post("/sapi/v1/user/app/leaveMessage", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return Api.result(10001, "请输入留言内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("msgId", Api.nextId(b.table("userMessages"), "msgId"));
            row.add("userId", user.get("userId"));
            row.addProperty("content", req.get("content").trim());
            row.addProperty("createTime", LocalDateTime.now().format(TIME));
            row.addProperty("reply", "");
            b.table("userMessages").add(row);
            return Api.ok();
        });
        b.post("/sapi/v1/user/app/complain", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            JsonObject row = Api.form(req, "name", "mobile", "content");
            if (row == null) {
                return Api.result(10001, "请完整填写投诉内容");
            }
            row.addProperty("complaintId", Api.nextId(b.table("complaints"), "complaintId"));
            row.add("userId", user.get("userId"));
            b.table("complaints").add(row);
            return Api.ok();
        });
        // The mall's service number (Apply4JoinBean: {code, data: number}).
        b.post("/mpi/v1/common/investment/mobile", req ->
                Api.ok("data", Api.find(b.table("hotlines"), "kind", "investment").get("mobile")));
        // A message left through the mall's form; userId is empty when nobody is logged in.
        b.post("/mpi/v1/common/leaving/message", req -> {
            JsonObject row = Api.form(req, "userName", "mobile", "content");
            if (row == null) {
                return Api.result(10001, "请完整填写留言");
            }
            row.addProperty("messageId", Api.nextId(b.table("leavingMessages"), "messageId"));
            row.addProperty("userId", req.get("userId", ""));
            b.table("leavingMessages").add(row);
            return Api.ok();
        });
    }
}
