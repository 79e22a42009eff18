// Part of the backend stand-in (see Backend): the endpoints for log-in, SMS codes, register,
// uploads, the user's messages to the operator, complaints and enrolments.
package backend;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

final class UserApi {

    private static final Random RANDOM = new Random();

    private UserApi() {
    }

    static void register(Backend b) {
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
    }
}
