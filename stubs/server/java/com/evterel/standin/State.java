// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's in-memory data, loaded from {@code standin/seed.json} on the class path. Every top-level
 * array of the seed is a table of JSON rows, each with a numeric {@code id} (drivers, orders, articles...);
 * every other top-level value is a plain setting ({@code app_key}). Tables that the seed lacks start empty
 * when first used (records, gps_logs...). Rows are live: endpoints and tests read and change them in place;
 * endpoints run one at a time under this object's lock, and a test that changes rows while the app runs
 * does it under {@code synchronized (state)}.
 */
public class State {
    /**
     * Driver {@code status} values: the app's EmployStatus has ONLINE (logged in, resting: 休息中), OFFLINE
     * (logged out) and FROZEN; any other value means working: LISTENING (听单中, after employ/online) or
     * SERVICE (行程中, while he has a busy order, see {@link #settleStatus}).
     */
    public static final String ONLINE = "online", OFFLINE = "offline", FROZEN = "frozen",
            LISTENING = "listening", SERVICE = "service";

    /**
     * Order {@code order_status} values: 1 waiting for a driver (booking pool), 5 offered to a driver, 10 accepted,
     * 15 at the start, 25 driving, 28 waiting on the way, 30 arrived and settled (not paid), 35 paid, 45 cancelled.
     * The driver's running orders are 5..30, finished 30..44, cancelled 45 and up.
     */
    public static final int NEW = 1, OFFERED = 5, ACCEPTED = 10, ARRIVED = 15, DRIVING = 25, SETTLED = 30,
            PAID = 35, CANCELLED = 45;

    public static final String SEED = "standin/seed.json";

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject settings = new JsonObject();
    /** Files the outside hosts hold by key: Qiniu uploads (rows in "uploads"), OSS objects as bucket/key ("oss_objects"). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    State(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            } else {
                settings.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Seed parts beside seed.json, one an area of the app; their tables add rows to the seed's. */
    static final String[] PARTS = {"standin/seed-common.json", "standin/seed-personal.json", "standin/seed-daijia.json", "standin/seed-side.json",
            "standin/seed-outside.json"};

    static State load() {
        JsonObject seed = read(SEED);
        for (String part : PARTS) {
            if (State.class.getClassLoader().getResource(part) == null) continue;
            for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
                if (e.getValue().isJsonArray() && seed.has(e.getKey())) seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                else seed.add(e.getKey(), e.getValue());
            }
        }
        return new State(seed);
    }

    private static JsonObject read(String name) {
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " is not on the class path");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table, created empty when absent. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of {@code table} whose {@code key} has the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return row;
        }
        return null;
    }

    /** Rows of {@code table} whose {@code key} has the value (compared as text). */
    public synchronized List<JsonObject> filter(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) out.add(row);
        }
        return out;
    }

    /** Adds a row with the next free {@code id} and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonObject r : table(table)) if (r.has("id")) max = Math.max(max, r.get("id").getAsLong());
        row.addProperty("id", max + 1);
        table(table).add(row);
        return row;
    }

    /** A top-level seed value that is not a table, e.g. {@code app_key}. */
    public String setting(String key) {
        JsonElement v = settings.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    public List<JsonObject> drivers() {
        return table("drivers");
    }

    public List<JsonObject> orders() {
        return table("orders");
    }

    public JsonObject driver(long id) {
        return find("drivers", "id", id);
    }

    public JsonObject driverByPhone(String phone) {
        return find("drivers", "phone", phone);
    }

    public JsonObject order(long id) {
        return find("orders", "id", id);
    }

    /** The driver, or {@link ApiError#UNKNOWN_DRIVER}. */
    public JsonObject needDriver(long id) {
        JsonObject d = driver(id);
        if (d == null) throw new ApiError(ApiError.UNKNOWN_DRIVER, "司机不存在: " + id);
        return d;
    }

    /** The order, or {@link ApiError#UNKNOWN_ORDER}. */
    public JsonObject needOrder(long id) {
        JsonObject o = order(id);
        if (o == null) throw new ApiError(ApiError.UNKNOWN_ORDER, "订单不存在: " + id);
        return o;
    }

    /** The driver's assigned orders with a status in [from, to], by order time. */
    public synchronized List<JsonObject> driverOrders(long driverId, int from, int to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : filter("orders", "employ_id", driverId)) {
            int status = o.get("order_status").getAsInt();
            if (status >= from && status <= to) out.add(o);
        }
        out.sort(Comparator.comparingLong(State::orderTime));
        return out;
    }

    /** The time an order is for: the booked time of a booking, else the order time (seconds). */
    public static long orderTime(JsonObject o) {
        return o.get("is_book_order").getAsInt() == 1 ? o.get("book_time").getAsLong() : o.get("order_time").getAsLong();
    }

    /** Whether the driver is on a trip: an accepted order not finished, bookings counting once started. */
    public synchronized boolean busy(long driverId) {
        for (JsonObject o : driverOrders(driverId, ACCEPTED, SETTLED)) {
            if (o.get("is_book_order").getAsInt() == 0 || o.get("order_status").getAsInt() >= ARRIVED) return true;
        }
        return false;
    }

    /** A working driver's status follows his orders: SERVICE while {@link #busy}, else LISTENING. */
    public synchronized void settleStatus(JsonObject driver) {
        String status = driver.get("status").getAsString();
        if (LISTENING.equals(status) || SERVICE.equals(status)) {
            driver.addProperty("status", busy(driver.get("id").getAsLong()) ? SERVICE : LISTENING);
        }
    }

    /** The company's Setting row (table "settings"), what login and employ/info send as {@code setting}. */
    public synchronized JsonObject companySetting(long companyId) {
        JsonObject s = find("settings", "company_id", companyId);
        if (s == null) throw new ApiError(ApiError.UNKNOWN_COMPANY, "企业不存在: " + companyId);
        return s;
    }

    /** A driver's row as sent to the app: a copy with the password left blank. */
    public static JsonObject employView(JsonObject driver) {
        JsonObject copy = driver.deepCopy();
        copy.addProperty("password", "");
        return copy;
    }

    /** A row as a JSON object from a request's fields (numbers stay text, as the form sent them). */
    public static JsonObject rowOf(Map<String, String> fields) {
        JsonObject row = new JsonObject();
        fields.forEach(row::addProperty);
        return row;
    }

    /** A copy of the whole state as one JSON object (for a look while debugging). */
    public synchronized JsonObject snapshot() {
        JsonObject all = settings.deepCopy();
        tables.forEach((name, rows) -> {
            JsonArray a = new JsonArray();
            rows.forEach(r -> a.add(r.deepCopy()));
            all.add(name, a);
        });
        return all;
    }
}
