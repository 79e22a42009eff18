// Part of the backend stand-in (see Backend): what the endpoints share (answers, paging, log-in).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Api {

    private Api() {
    }

    /** The answer the app reads as a success: {code: 10000, message}. */
    static JsonObject ok() {
        return result(Backend.OK, "success");
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject answer = ok();
        answer.add(key, value);
        return answer;
    }

    static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** Rows of the 1-based page of the given size. */
    static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < Math.min(rows.size(), Math.max(page, 1) * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Number of the last page (at least 1). */
    static int lastPage(JsonArray rows, int size) {
        return Math.max(1, (rows.size() + size - 1) / size);
    }

    /** The first row whose field holds the value, or null. */
    static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Rows whose field holds the value. */
    static JsonArray filter(JsonArray rows, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest number in the field, for a new row's id. */
    static long nextId(JsonArray rows, String field) {
        long max = 0;
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull()) {
                max = Math.max(max, v.getAsLong());
            }
        }
        return max + 1;
    }

    /** A row of the given form fields, trimmed, or null when one is empty. */
    static JsonObject form(Backend.Req req, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            String value = req.get(field, "").trim();
            if (value.isEmpty()) {
                return null;
            }
            row.addProperty(field, value);
        }
        return row;
    }

    /**
     * The page's rows as {data}, with lastPage 1 when the page served is the last one, else 0 (as
     * the culture and service lists read it).
     */
    static JsonObject flaggedPage(JsonArray data, JsonArray rows, int page, int size) {
        JsonObject answer = ok("data", data);
        answer.addProperty("lastPage", Math.max(page, 1) >= lastPage(rows, size) ? 1 : 0);
        return answer;
    }

    /** The logged-in user that the request's token (or else userId) names, or null. */
    static JsonObject user(Backend b, Backend.Req req) {
        String token = req.get("token");
        if (token != null && !token.isEmpty()) {
            return find(b.table("users"), "token", token);
        }
        String userId = req.get("userId");
        return userId == null || userId.isEmpty() ? null : find(b.table("users"), "userId", userId);
    }
}
