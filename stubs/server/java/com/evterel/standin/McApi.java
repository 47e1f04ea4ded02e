// Stand-in backend for tests, not the real server: the driver centre's endpoints (the app's
// McService).
package com.evterel.standin;

final class McApi {

    private McApi() {
    }

    static void register(StandIn s) {
    }
}
