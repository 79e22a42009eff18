// Part of the backend stand-in (see Backend): the endpoints for the public services (facilities
// by category, their details, search).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ServiceApi {

    /** Rows a list page holds. */
    private static final int PAGE_SIZE = 5;
    /** The category whose list is the tree of facility types (PubTypeChildBean). */
    private static final String TYPE_TREE = "9";

    private ServiceApi() {
    }

    static void register(Backend b) {
        // The facilities of one type of the tree, all at once (before the route below, which would
        // take "pubType" for a category).
        b.get("/sapi/v1/convenience/facilities/pubType/{typeId}", req -> {
            JsonArray rows = Api.filter(b.table("facilities"), "typeId", req.get("typeId"));
            return page(rows, 1, Math.max(1, rows.size()));
        });
        // Category 9 answers its facility types; the others page through their facilities.
        b.get("/sapi/v1/convenience/facilities/{type}/{page}", req -> {
            if (TYPE_TREE.equals(req.get("type"))) {
                JsonObject answer = Api.ok("data", b.table("pubTypes").deepCopy());
                answer.addProperty("lastPage", 1);
                return answer;
            }
            return page(Api.filter(b.table("facilities"), "facType", req.get("type")), req.integer("page", 1));
        });
        b.get("/sapi/v1/convenience/facility/{id}", req -> {
            JsonObject fac = Api.find(b.table("facilities"), "facId", req.get("id"));
            if (fac == null) {
                return Api.result(10001, "设施不存在");
            }
            return pick(fac, "facType", "facName", "facBusinessTime", "facAddr", "facPhone", "facBrief",
                    "facRecommendation", "facPhotoUrls");
        });
        // Facilities whose name holds the keyword (vagueName).
        b.post("/sapi/v1/convenience/facility/like/{page}", req -> {
            String keyword = req.get("vagueName", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement row : b.table("facilities")) {
                if (!keyword.isEmpty() && row.getAsJsonObject().get("facName").getAsString().contains(keyword)) {
                    found.add(row);
                }
            }
            return page(found, req.integer("page", 1));
        });
    }

    private static JsonObject page(JsonArray rows, int page) {
        return page(rows, page, PAGE_SIZE);
    }

    /** {data, lastPage}: lastPage is 1 when this page is the last one (the screens read it so). */
    private static JsonObject page(JsonArray rows, int page, int size) {
        JsonArray data = new JsonArray();
        for (JsonElement row : Api.page(rows, page, size)) {
            data.add(pick(row.getAsJsonObject(), "facId", "facName", "facPhone", "facAddr", "longitude",
                    "latitude", "hasMore"));
        }
        return Api.flaggedPage(data, rows, page, size);
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) {
                out.add(field, row.get(field).deepCopy());
            }
        }
        return out;
    }
}
