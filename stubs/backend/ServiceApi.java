// Part of the backend stand-in (see Backend): the endpoints for the public services (facilities
// by category, their details, search).
package backend;

final class ServiceApi {

    private ServiceApi() {
    }

    static void register(Backend b) {
    }
}
