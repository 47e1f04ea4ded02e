// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as it reached the stand-in: method, path (no leading "/"), the query and form parameters
 * merged (form last), and the raw body (for JSON or multipart, see {@link #parts()}). Kept in
 * {@link StandIn#requests()}.
 */
public class Request {
    public final String method;
    public final String path;
    public final String contentType;
    public final Map<String, String> params;
    public final byte[] body;
    final State state;

    Request(String method, String path, String contentType, Map<String, String> params, byte[] body, State state) {
        this.method = method;
        this.path = path;
        this.contentType = contentType;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
        this.state = state;
    }

    static Request read(HttpExchange ex, State state) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        return new Request(ex.getRequestMethod(), path, type, params, body, state);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The state this request reads and changes. */
    public State state() {
        return state;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The parameter, or null when absent. */
    public String opt(String name) {
        return params.get(name);
    }

    /** The parameter; absent or empty is a {@link ApiError#BAD_PARAM}. */
    public String str(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new ApiError(ApiError.BAD_PARAM, "缺少参数 " + name);
        return v;
    }

    public long lng(String name) {
        try {
            return Long.parseLong(str(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数不是整数 " + name);
        }
    }

    /** The parameter as a long, or null when absent or empty. */
    public Long optLng(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : lng(name);
    }

    public int integer(String name) {
        return Math.toIntExact(lng(name));
    }

    public int optInt(String name, int dflt) {
        Long v = optLng(name);
        return v == null ? dflt : Math.toIntExact(v);
    }

    public double dbl(String name) {
        try {
            return Double.parseDouble(str(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数不是数字 " + name);
        }
    }

    /** One part of a multipart/form-data body. */
    public static class Part {
        public final String name, filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name (empty for other bodies). */
    public Map<String, Part> parts() {
        Map<String, Part> out = new LinkedHashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/")) return out;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return out;
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String chunk : all.split(Pattern.quote("--" + b.group(1)))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = chunk.substring(0, head);
            Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String data = chunk.substring(head + 4, Math.max(head + 4, chunk.length() - 2)); // less the CRLF
            out.put(name.group(1), new Part(name.group(1), file.find() ? file.group(1) : null,
                    data.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return out;
    }

    /** The parameters less {@code timestamp} (which the app adds to every request), e.g. to store a form. */
    public Map<String, String> fields() {
        Map<String, String> m = new LinkedHashMap<>(params);
        m.remove("timestamp");
        return m;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
