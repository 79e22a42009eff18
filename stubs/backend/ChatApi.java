// Part of the backend stand-in (see Backend): the endpoints for chat between users and shops, and the user's logistics messages.
package backend;

final class ChatApi {

    private ChatApi() {
    }

    static void register(Backend b) {
    }
}
