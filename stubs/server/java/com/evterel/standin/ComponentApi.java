// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import com.google.gson.JsonObject;

/** The endpoints of ComponentApiService (the login is CommApiService's: CommApi). */
final class ComponentApi {
    private ComponentApi() {
    }

    static void register(StandIn s) {
        s.route("POST", "driver/api/v1/employ/logout", req -> {
            JsonObject d = req.state().needDriver(req.lng("employ_id"));
            if (!State.FROZEN.equals(d.get("status").getAsString())) d.addProperty("status", State.OFFLINE);
            return Reply.ok();
        });

        s.route("GET", "api/v1/privacy", req -> {
            JsonObject p = req.state().find("privacy", "privacy_type", req.integer("privacy_type"));
            if (p == null) throw new ApiError(ApiError.UNKNOWN_PRIVACY, "没有此类隐私政策");
            return Reply.ok().with("privacy_content", p.get("privacy_content"));
        });

        // The company's article of that alias, else the default one (company_id 0).
        s.route("GET", "driver/api/v1/article", req -> {
            Long company = req.optLng("company_id");
            JsonObject found = null;
            for (JsonObject a : req.state().filter("articles", "alias", req.str("alias"))) {
                long c = a.get("company_id").getAsLong();
                if (company != null && c == company) found = a;
                else if (c == 0 && found == null) found = a;
            }
            if (found == null) throw new ApiError(ApiError.UNKNOWN_ARTICLE, "文章不存在");
            return Reply.ok().with("article", found);
        });
    }
}
