// Part of the backend stand-in (see Backend): the endpoints for attractions, news, activities and
// enrolments, heritage, videos and live casts, and the news and panorama pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CultureApi {

    /** Rows per page of the culture lists (pages count from 1). */
    private static final int PAGE = 4;

    private CultureApi() {
    }

    static void register(Backend b) {
        // The home list: every attraction, in order (the app asks for page 1 only).
        b.get("/sapi/v1/attraction/attractions/{page}", req -> {
            JsonObject answer = Api.ok();
            answer.add("data", b.table("attractions"));
            return answer;
        });
        // The marquee over the home list.
        b.get("/sapi/v1/culture/cast/information", req -> {
            JsonObject data = new JsonObject();
            data.add("items", b.table("marquee"));
            return Api.ok("data", data);
        });
        // The news, activity, video, live and playback lists: lastPage is 1 on the last page (and
        // past it), else 0, as the screens read it.
        b.get("/sapi/v1/culture/informationList/{page}", req -> page(b.table("news"), req));
        b.get("/sapi/v1/culture/activities/{page}", req -> page(b.table("activities"), req));
        b.get("/sapi/v1/culture/videoList/{page}", req -> page(b.table("videos"), req));
        b.get("/sapi/v1/culture/telecastList/{type}/{page}", req -> page(b.table("telecasts"), req));
        b.get("/sapi/v1/culture/playbackList/{page}", req -> page(b.table("playbacks"), req));
        // The page a news item opens: its topic and text.
        b.get("/wlseries/wldetail", req -> {
            JsonObject news = Api.find(b.table("news"), "infoId", req.get("informationId", ""));
            return news == null ? b.page(404, "资讯不存在", "")
                    : b.page(200, news.get("infoTopic").getAsString(), news.get("infoDetail").getAsString());
        });
        // The page of an attraction's panorama button: its name and picture.
        b.get("/pano/{attrIndex}", req -> {
            JsonObject attraction = Api.find(b.table("attractions"), "attrIndex", req.get("attrIndex"));
            return attraction == null ? b.page(404, "全景不存在", "")
                    : b.page(200, attraction.get("attrName").getAsString(), "<img src=\"" + attraction.get("attrPhotoUrl").getAsString() + "\" width=\"100%\">");
        });
        // One activity, flat.
        b.get("/sapi/v1/culture/activity/{actId}", req -> {
            JsonObject act = Api.find(b.table("activities"), "actId", req.get("actId"));
            return act == null ? Api.result(10001, "活动不存在") : act;
        });
        // Sign-up for an activity (SignUpActivity sends name, SignUpActivity2 userName).
        b.post("/sapi/v1/culture/activity/enroll", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            JsonObject act = Api.find(b.table("activities"), "actId", req.get("actId", ""));
            if (act == null || act.get("needEnroll").getAsInt() == 0) {
                return Api.result(10001, "该活动无需报名");
            }
            JsonArray enrolled = Api.filter(b.table("enrolments"), "actId", act.get("actId").getAsString());
            if (enrolled.size() >= act.get("upperLimit").getAsInt()) {
                return Api.result(10004, "报名人数已满");
            }
            JsonObject row = new JsonObject();
            row.addProperty("enrollId", Api.nextId(b.table("enrolments"), "enrollId"));
            row.add("userId", user.get("userId"));
            row.add("actId", act.get("actId"));
            row.addProperty("name", req.get("name", req.get("userName", "")));
            row.addProperty("mobile", req.get("mobile", ""));
            row.addProperty("cardId", req.get("cardId", ""));
            row.addProperty("address", req.get("address", ""));
            row.addProperty("status", 0);
            b.table("enrolments").add(row);
            return Api.ok();
        });
        // The user's enrolments, paged as the lists above.
        b.get("/sapi/v1/culture/myActs/{page}/{token}", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "token过期");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : Api.filter(b.table("enrolments"), "userId", user.get("userId").getAsString())) {
                JsonObject enrolment = e.getAsJsonObject();
                JsonObject act = Api.find(b.table("activities"), "actId", enrolment.get("actId").getAsString());
                JsonObject row = new JsonObject();
                row.add("actId", enrolment.get("actId"));
                row.add("actName", act.get("actName"));
                row.add("name", enrolment.get("name"));
                row.add("status", enrolment.get("status"));
                rows.add(row);
            }
            return page(rows, req);
        });
        // Heritage: the intangible items grouped by category, and the relics.
        b.get("/sapi/v1/heritage/heritages", req -> {
            JsonArray categories = new JsonArray();
            for (JsonElement e : b.table("intangibleHeritage")) {
                String category = e.getAsJsonObject().get("category").getAsString();
                if (Api.find(categories, "name", category) == null) {
                    JsonObject group = new JsonObject();
                    group.addProperty("name", category);
                    group.add("data", Api.filter(b.table("intangibleHeritage"), "category", category));
                    categories.add(group);
                }
            }
            JsonObject intangible = new JsonObject();
            intangible.add("data", categories);
            JsonObject relic = new JsonObject();
            relic.add("data", b.table("relics"));
            JsonObject answer = Api.ok();
            answer.add("intangible", intangible);
            answer.add("relic", relic);
            return answer;
        });
        // One relic, flat.
        b.get("/sapi/v1/heritage/{id}", req -> {
            JsonObject relic = Api.find(b.table("relics"), "id", req.get("id"));
            if (relic == null) {
                return Api.result(10001, "文物不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("herName", relic.get("name"));
            answer.add("herPhoto", relic.get("photoUrl"));
            answer.add("herDescription", relic.get("herDescription"));
            return answer;
        });
        // A cast's comments after the given disId, as a bare array.
        b.get("/sapi/v1/culture/telecast/discussionList/{castId}/{lastId}", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : Api.filter(b.table("discussions"), "castId", req.get("castId"))) {
                if (e.getAsJsonObject().get("disId").getAsInt() > req.integer("lastId", 0)) {
                    rows.add(e);
                }
            }
            return rows;
        });
        // A comment on a cast.
        b.post("/sapi/v1/culture/telecast/discussion", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            if (Api.find(b.table("telecasts"), "castId", req.get("castId", "")) == null || req.get("discussion", "").trim().isEmpty()) {
                return Api.result(10001, "评论失败");
            }
            JsonObject row = new JsonObject();
            row.addProperty("disId", Api.nextId(b.table("discussions"), "disId"));
            row.addProperty("castId", Long.parseLong(req.get("castId")));
            row.add("userId", user.get("userId"));
            row.addProperty("nickName", req.get("nickName", user.get("nickname").getAsString()));
            row.addProperty("discussion", req.get("discussion"));
            b.table("discussions").add(row);
            return Api.ok();
        });
    }

    /** One page of the rows, with lastPage 1 when it is the last one. */
    private static JsonObject page(JsonArray rows, Backend.Req req) {
        int page = req.integer("page", 1);
        return Api.flaggedPage(Api.page(rows, page, PAGE), rows, page, PAGE);
    }
}
