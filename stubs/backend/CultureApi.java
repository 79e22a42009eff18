// Part of the backend stand-in (see Backend): the endpoints for attractions, news, activities,
// heritage, public services, videos and live casts.
package backend;

import com.google.gson.JsonObject;

final class CultureApi {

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
    }
}
