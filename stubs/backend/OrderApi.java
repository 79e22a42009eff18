// Part of the backend stand-in (see Backend): the endpoints for addresses, orders, payment, logistics, after-sale and product comments.
package backend;

final class OrderApi {

    private OrderApi() {
    }

    static void register(Backend b) {
    }
}
