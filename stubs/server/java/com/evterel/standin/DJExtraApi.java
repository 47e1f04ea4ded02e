// Stand-in backend for tests, not the real server: the order flow's side endpoints (creating orders,
// order info, car photos, articles, accidents) of the app's DJApiService.
package com.evterel.standin;

final class DJExtraApi {

    private DJExtraApi() {
    }

    static void register(StandIn s) {
    }
}
