// Part of the backend stand-in (see Backend): the endpoints for the mall: categories, shops, products, search, favourites and the cart.
package backend;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Backend b) {
    }
}
