// Part of the backend stand-in (see Backend): the endpoints for log-in, SMS codes, register, uploads, the user's messages to the operator, complaints, enrolments.
package backend;

final class UserApi {

    private UserApi() {
    }

    static void register(Backend b) {
    }
}
