// Stand-in backend for tests, not the real server: the order flow's endpoints (the app's
// DJApiService and FlowModel).
package com.evterel.standin;

final class DJApi {

    private DJApi() {
    }

    static void register(StandIn s) {
    }
}
