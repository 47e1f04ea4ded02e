// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import java.util.LinkedHashMap;
import java.util.List;

/** A JSON answer: {@code code}, {@code message}, then the payload fields, in order. */
public class Reply extends LinkedHashMap<String, Object> {

    public static Reply ok() {
        return new Reply().with("code", ApiError.OK).with("message", "ok");
    }

    public static Reply error(int code, String message) {
        return new Reply().with("code", code).with("message", message);
    }

    /** Adds a payload field; the value is serialized by Gson (a JsonObject row, a list, a number...). */
    public Reply with(String key, Object value) {
        put(key, value);
        return this;
    }

    /** Adds one page of {@code all} under {@code key} (page 1-based, size {@code limit}) and {@code total}. */
    public <T> Reply page(Request req, String key, List<T> all) {
        int page = Math.max(1, req.optInt("page", 1));
        int limit = req.optInt("limit", req.optInt("size", 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        return with(key, all.subList(from, Math.min(all.size(), from + limit))).with("total", all.size());
    }
}
