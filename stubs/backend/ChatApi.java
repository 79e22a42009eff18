// Part of the backend stand-in (see Backend): the endpoints for chat between users and shops, and the user's logistics messages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatApi {

    /** Messages per history page; notices per page of the logistics list (pageNum counts from 0). */
    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** sessionType of a message: 1 the user wrote it to a shop, 2 the shop wrote it to the user. */
    private static final int USER = 1;
    private static final int SHOP = 2;

    private ChatApi() {
    }

    static void register(Backend b) {
        // Sends a message: the user's side (sessionType 1, from a user to a shop) or the shop's
        // side (sessionType 2, from a shop to a user), as the shop's own client would post it.
        b.post("/sapi/v1/cultism/sendMessage", req -> {
            int type = req.integer("sessionType", USER);
            JsonObject user = Api.find(b.table("users"), "userId", req.get(type == SHOP ? "to" : "from", ""));
            JsonObject shop = Api.find(b.table("shops"), "shopId", req.get(type == SHOP ? "from" : "to", ""));
            String text = req.get("message", "").trim();
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            if (shop == null) {
                return Api.result(10001, "店铺不存在");
            }
            if (text.isEmpty()) {
                return Api.result(10001, "消息不能为空");
            }
            JsonObject message = new JsonObject();
            message.addProperty("messageId", Api.nextId(b.table("chatMessages"), "messageId"));
            message.addProperty("from", req.get("from"));
            message.addProperty("fromNickName", (type == SHOP ? shop.get("shopName") : user.get("nickname")).getAsString());
            message.addProperty("to", req.get("to"));
            message.addProperty("sessionType", type == SHOP ? SHOP : USER);
            message.addProperty("message", text);
            message.addProperty("sendTime", LocalDateTime.now().format(TIME));
            b.table("chatMessages").add(message);
            return Api.ok("webChatBean", shape(message));
        });
        // A user's chat with a shop, newest first: the latest page, or with messageId the page of
        // messages older than that one.
        b.post("/sapi/v1/cultism/historyMessages", req -> {
            String userId = req.get("from", "");
            if (Api.find(b.table("users"), "userId", userId) == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            long before = req.integer("messageId", 0);
            JsonArray page = new JsonArray();
            JsonArray rows = b.table("chatMessages");
            for (int i = rows.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (userId.equals(userOf(row)) && req.get("to", "").equals(shopOf(row))
                        && (before == 0 || row.get("messageId").getAsLong() < before)) {
                    page.add(shape(row));
                }
            }
            return Api.ok("historyList", page);
        });
        // The user's conversations with messages after messageId (0: all), one row per shop with
        // those messages oldest first, the conversation with the newest message first; lastSeqId
        // is the newest id among them (0 and no list when there is nothing new).
        b.post("/sapi/v1/cultism/messages", req -> {
            String userId = req.get("to", "");
            if (Api.find(b.table("users"), "userId", userId) == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            long after = req.integer("messageId", 0);
            Map<String, JsonObject> conversations = new LinkedHashMap<>();
            long lastSeqId = 0;
            for (JsonElement element : b.table("chatMessages")) {
                JsonObject row = element.getAsJsonObject();
                if (!userId.equals(userOf(row)) || row.get("messageId").getAsLong() <= after) {
                    continue;
                }
                lastSeqId = Math.max(lastSeqId, row.get("messageId").getAsLong());
                JsonObject conversation = conversations.remove(shopOf(row));
                if (conversation == null) {
                    JsonObject shop = Api.find(b.table("shops"), "shopId", shopOf(row));
                    conversation = new JsonObject();
                    conversation.addProperty("fromId", shopOf(row));
                    conversation.add("fromNickName", shop == null ? JsonNull.INSTANCE : shop.get("shopName"));
                    conversation.add("webChatBeanList", new JsonArray());
                }
                conversation.getAsJsonArray("webChatBeanList").add(shape(row));
                // Put back last, so the map keeps the conversations in the order of their newest messages.
                conversations.put(shopOf(row), conversation);
            }
            List<JsonObject> order = new ArrayList<>(conversations.values());
            JsonArray messageList = new JsonArray();
            for (int i = order.size() - 1; i >= 0; i--) {
                messageList.add(order.get(i));
            }
            JsonObject imessages = new JsonObject();
            imessages.addProperty("lastSeqId", lastSeqId);
            imessages.add("messageList", messageList.size() == 0 ? JsonNull.INSTANCE : messageList);
            return Api.ok("imessages", imessages);
        });
        // The shop's phone number.
        b.post("/mpi/v1/shop/mobile", req -> {
            JsonObject shop = Api.find(b.table("shops"), "shopId", req.get("shopId", ""));
            if (shop == null) {
                return Api.result(10001, "店铺不存在");
            }
            return Api.ok("data", shop.get("mobile"));
        });
        // The user's logistics notices, newest first; pageNum counts from 0.
        b.post("/mpi/v1/user/message/list", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement notice : Api.filter(b.table("logisticsNotices"), "userId", req.get("userId"))) {
                JsonObject row = notice.getAsJsonObject().deepCopy();
                row.remove("trace");
                mine.add(row);
            }
            mine.sort(Comparator.comparingLong((JsonObject row) -> row.get("createTime").getAsLong()).reversed());
            JsonArray rows = new JsonArray();
            mine.forEach(rows::add);
            int pageNum = req.integer("pageNum", 0);
            JsonObject answer = Api.ok("data", Api.page(rows, pageNum + 1, PAGE));
            answer.addProperty("endFlag", pageNum + 1 >= Api.lastPage(rows, PAGE));
            return answer;
        });
        // Deletes the user's notices whose ids are listed, comma-separated, in messageId.
        b.post("/mpi/v1/user/message/delete", req -> {
            String userId = req.get("userId", "");
            List<String> ids = Arrays.asList(req.get("messageId", "").split(","));
            JsonArray notices = b.table("logisticsNotices");
            int before = notices.size();
            for (int i = notices.size() - 1; i >= 0; i--) {
                JsonObject row = notices.get(i).getAsJsonObject();
                if (userId.equals(row.get("userId").getAsString()) && ids.contains(row.get("messageId").getAsString())) {
                    notices.remove(i);
                }
            }
            return notices.size() < before ? Api.result(Backend.OK, "删除成功") : Api.result(10001, "消息不存在");
        });
        // A notice's logistics trace, as the JSON text of [{acceptTime, acceptStation}] ("" when
        // there is none yet).
        b.post("/mpi/v1/user/message/detail", req -> {
            JsonObject notice = Api.find(Api.filter(b.table("logisticsNotices"), "userId", req.get("userId", "")),
                    "messageId", req.get("messageId", ""));
            if (notice == null) {
                return Api.result(10001, "消息不存在");
            }
            JsonArray trace = notice.getAsJsonArray("trace");
            JsonObject data = new JsonObject();
            data.addProperty("traceJson", trace.size() == 0 ? "" : b.gson.toJson(trace));
            return Api.ok("data", data);
        });
    }

    /** The user of a message: its sender when the user wrote it, else its addressee. */
    private static String userOf(JsonObject message) {
        return message.get(message.get("sessionType").getAsInt() == USER ? "from" : "to").getAsString();
    }

    private static String shopOf(JsonObject message) {
        return message.get(message.get("sessionType").getAsInt() == USER ? "to" : "from").getAsString();
    }

    /** A message in the app's shape: the row with the two session type constants. */
    private static JsonObject shape(JsonObject row) {
        JsonObject message = row.deepCopy();
        message.addProperty("session_TYPE_USER", USER);
        message.addProperty("session_TYPE_SHOP", SHOP);
        message.addProperty("SESSION_TYPE_USER", USER);
        message.addProperty("SESSION_TYPE_SHOP", SHOP);
        return message;
    }
}
