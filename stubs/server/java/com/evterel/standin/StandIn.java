// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The stand-in backend: an HTTP server for the app's Retrofit interfaces, an embedded MQTT broker and the
 * outside hosts' stand-in ({@link Outside}), over one in-memory {@link State} seeded from {@code standin/seed.json}.
 *
 * <p>Endpoints: one group class per Retrofit interface (ComponentApi, AliApi, CommApi, McApi, DJApi;
 * DJExtraApi holds DJApiService's side endpoints), each with a {@code static void register(StandIn s)}
 * called from the constructor below.
 * An endpoint is one line there: {@code s.route("GET", "driver/api/v1/x", req -> Reply.ok().with("k", v))}.
 * The handler gets the parsed {@link Request} (its params, {@code req.state()}), reads and changes the
 * state, and returns a {@link Reply} (or any object Gson can write) or throws an {@link ApiError}.
 * Handlers run one at a time under the state's lock. Every request is recorded first, even a failing one.
 *
 * <p>Events: what a passenger or a dispatcher does ({@link #dispatchOrder}, {@link #cancelOrder}...) changes the
 * state and pushes {@code {"msg": type, "data": {...}}} to the driver's topic {@code v5driver/push/{app_key}/{id}},
 * which the app's HandlePush reads. A test calls these methods; a run posts to {@code standin/...} (CommApi).
 */
public class StandIn {
    /** A handler of one endpoint. */
    public interface Handler {
        Object handle(Request req);
    }

    /** A message an MQTT client (the app) published to the broker. */
    public static class Published {
        public final String clientId, topic, payload;

        Published(String clientId, String topic, String payload) {
            this.clientId = clientId;
            this.topic = topic;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return clientId + " -> " + topic + ": " + payload;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Published> published = new CopyOnWriteArrayList<>();
    private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
    private final List<Consumer<Published>> mqttListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService pusher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-push");
        t.setDaemon(true);
        return t;
    });
    private volatile State state = State.load();
    private HttpServer http;
    private volatile Server broker;
    private int mqttPort;
    private Outside outside;
    /** Print each request and its answer to stdout (the start command turns it on). */
    public volatile boolean verbose;

    private StandIn() {
        ComponentApi.register(this);
        AliApi.register(this);
        CommApi.register(this);
        McApi.register(this);
        DJApi.register(this);
        DJExtraApi.register(this);
    }

    /** Adds an endpoint: {@code method} as sent ("GET", "POST", "PUT"...), {@code path} as in the Retrofit annotation. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Starts the HTTP server on {@code httpPort} and the broker on {@code mqttPort} (0 = a free port). */
    public static StandIn start(int httpPort, int mqttPort) throws IOException {
        StandIn s = new StandIn();
        s.http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        s.startBroker(mqttPort == 0 ? freePort() : mqttPort);
        s.outside = new Outside(s, 0);
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (broker != null) broker.stopServer();
        if (outside != null) outside.stop();
        http = null;
        broker = null;
    }

    /** {@code http://localhost:PORT/}, what the app's Config.HOST is set to. */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** {@code tcp://localhost:PORT}, the broker's address for the app. */
    public String mqttUri() {
        return "tcp://localhost:" + mqttPort;
    }

    /**
     * Points this JVM's http and https proxies at the stand-in of the outside hosts (Qiniu, OSS, the image hosts);
     * localhost, the backend, stays direct (the JVM's default http.nonProxyHosts).
     */
    public void proxyOutsideHosts() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", String.valueOf(outside.port()));
        }
    }

    /** The port of the outside hosts' stand-in, an HTTP proxy (see {@link Outside}). */
    public int proxyPort() {
        return outside.port();
    }

    public State state() {
        return state;
    }

    /** Back to the seed: a fresh state, no recorded requests or messages. */
    public void reset() {
        state = State.load();
        requests.clear();
        published.clear();
        subscriptions.clear();
    }

    /** Every request that reached the server, oldest first. */
    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The requests to one path (any method), oldest first. */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) out.add(r);
        return out;
    }

    /** The latest request to the path, or null. */
    public Request lastRequest(String path) {
        List<Request> rs = requests(path);
        return rs.isEmpty() ? null : rs.get(rs.size() - 1);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String json;
        State st = state;
        Request req = null;
        try {
            req = Request.read(ex, st);
            requests.add(req);
            Handler h = routes.get(req.method + " " + req.path);
            synchronized (st) {
                if (h == null) {
                    status = 404;
                    throw new ApiError(ApiError.NO_ENDPOINT, "no endpoint " + req.method + " " + req.path);
                }
                String appKey = req.opt("app_key");
                if (appKey != null && !appKey.equals(st.setting("app_key"))) {
                    throw new ApiError(ApiError.BAD_APP_KEY, "app_key 错误: " + appKey);
                }
                json = GSON.toJson(h.handle(req));
            }
        } catch (ApiError e) {
            json = GSON.toJson(Reply.error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            json = GSON.toJson(Reply.error(ApiError.SERVER_ERROR, String.valueOf(e)));
        }
        if (verbose) System.out.println(req + "\n  -> " + status + " " + json);
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- MQTT ----

    private void startBroker(int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("port", String.valueOf(port));
        p.setProperty("host", "0.0.0.0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("immediate_buffer_flush", "true");
        p.setProperty("netty.mqtt.message_size", String.valueOf(1 << 20));
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscriptions.add(msg.getTopicFilter());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                Published m = new Published(msg.getClientID(), msg.getTopicName(),
                        msg.getPayload().toString(StandardCharsets.UTF_8));
                published.add(m);
                if (verbose) System.out.println("MQTT " + m);
                for (Consumer<Published> l : mqttListeners) l.accept(m);
            }
        }));
        mqttPort = port;
    }

    /** Publishes {@code json} to {@code topic} as the backend (QoS 1, not retained). */
    public void publish(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "standin");
    }

    /** Messages that clients published, oldest first. */
    public List<Published> published() {
        return Collections.unmodifiableList(published);
    }

    /** Topic filters that clients subscribed to (a test can wait for the app's before publishing). */
    public Set<String> subscriptions() {
        return Collections.unmodifiableSet(subscriptions);
    }

    /** Called (on a broker thread) for each message a client publishes, e.g. to store location batches. */
    public void onPublish(Consumer<Published> listener) {
        mqttListeners.add(listener);
    }

    // ---- events: state changes a passenger or dispatcher causes, each pushed to the driver ----

    /**
     * Publishes {"msg": msg, "data": data} to the driver's push topic and keeps it in table "pushes". The push
     * types HandlePush reads: new_order, cancel_order, back_order, finish_order, employ_status, book_order,
     * notice, ann, setting_change, fee_change, pay_succ, close_activity, tencent_change, same_order
     * (data: order_id, order_type, status, content, remark, is_captain, fee as the type needs).
     */
    public void push(long driverId, String msg, JsonObject data) {
        State st = state;
        synchronized (st) {
            st.insert("pushes", CommApi.obj("employ_id", driverId, "msg", msg, "data", data, "time", CommApi.now()));
        }
        String topic = "v5driver/push/" + st.setting("app_key") + "/" + driverId;
        String payload = CommApi.obj("msg", msg, "data", data).toString();
        // Off the caller's thread, which may hold the state lock that the broker's location listener waits for.
        pusher.execute(() -> {
            if (broker != null) publish(topic, payload);
        });
    }

    /**
     * A dispatcher gives a waiting order (status 1) to a working driver: it is offered to him (5) and pushed as
     * new_order; a booking becomes his, accepted (10), and is pushed as book_order.
     */
    public void dispatchOrder(long orderId, long driverId) {
        orderEvent(orderId, o -> {
            State st = state;
            JsonObject d = st.needDriver(driverId);
            if (CommApi.num(o, "order_status") != State.NEW) throw new ApiError(ApiError.ORDER_NOT_WAITING, "订单不在待派状态");
            if (!State.LISTENING.equals(CommApi.str(d, "status")) && !State.SERVICE.equals(CommApi.str(d, "status"))) {
                throw new ApiError(ApiError.NOT_LISTENING, "司机未在听单");
            }
            boolean book = CommApi.num(o, "is_book_order") == 1;
            o.addProperty("employ_id", driverId);
            o.addProperty("order_status", book ? State.ACCEPTED : State.OFFERED);
            return book ? "book_order" : "new_order";
        });
    }

    /** The passenger cancels an order not yet paid: cancelled (45) with the memo, cancel_order to its driver. */
    public void cancelOrder(long orderId, String memo) {
        orderEvent(orderId, o -> {
            if (CommApi.num(o, "order_status") >= State.PAID) throw new ApiError(ApiError.ORDER_CLOSED, "订单已结束");
            o.addProperty("order_status", State.CANCELLED);
            o.addProperty("cancel_time", CommApi.now());
            o.addProperty("cancel_memo", memo == null ? "乘客取消订单" : memo);
            return "cancel_order";
        });
    }

    public void cancelOrder(long orderId) {
        cancelOrder(orderId, null);
    }

    /** The dispatcher takes an order back from its driver before the drive: waiting again (1), back_order. */
    public void takeBackOrder(long orderId) {
        orderEvent(orderId, o -> {
            if (CommApi.num(o, "employ_id") == 0 || CommApi.num(o, "order_status") >= State.DRIVING) {
                throw new ApiError(ApiError.ORDER_CLOSED, "订单不能收回");
            }
            o.addProperty("order_status", State.NEW);
            o.addProperty("employ_id", 0);
            return "back_order";
        });
    }

    /** The passenger pays a settled order (30): paid (35), pay_succ to the driver. */
    public void payOrder(long orderId) {
        orderEvent(orderId, o -> {
            if (CommApi.num(o, "order_status") != State.SETTLED) throw new ApiError(ApiError.ORDER_CLOSED, "订单不在待支付状态");
            o.addProperty("order_status", State.PAID);
            o.addProperty("pay_time", CommApi.now());
            return "pay_succ";
        });
    }

    /** The order's running fees changed (its meter moved): fee_change to its driver, with the fees. */
    public void pushFees(long orderId) {
        orderEvent(orderId, o -> "fee_change");
    }

    /** The order's fee item {@code key} (its "fee" object, what orders/detail sends) changes: fee_change. */
    public void changeFee(long orderId, String key, double value) {
        orderEvent(orderId, o -> {
            if (!o.has("fee")) o.add("fee", new JsonObject());
            o.getAsJsonObject("fee").addProperty(key, value);
            return "fee_change";
        });
    }

    /** The company sets the driver's status (e.g. frozen): employ_status with the new status. */
    public void setDriverStatus(long driverId, String status) {
        State st = state;
        synchronized (st) {
            st.needDriver(driverId).addProperty("status", status);
        }
        push(driverId, "employ_status", CommApi.obj("status", status));
    }

    /** A notice for one driver (table "notices"). */
    public void notice(long driverId, String content) {
        State st = state;
        synchronized (st) {
            st.insert("notices", CommApi.obj("employ_id", st.needDriver(driverId).get("id"), "content", content,
                    "time", CommApi.now()));
        }
        push(driverId, "notice", CommApi.obj("content", content));
    }

    /** An announcement to the company's drivers (table "announcements"): ann. */
    public void announce(long companyId, String content) {
        for (long d : companyDrivers(companyId, "announcements", CommApi.obj("content", content))) {
            push(d, "ann", CommApi.obj("content", content));
        }
    }

    /** The company changes a Setting field (value as Gson writes it): setting_change to its drivers. */
    public void changeSetting(long companyId, String key, Object value) {
        State st = state;
        synchronized (st) {
            st.companySetting(companyId).add(key, GSON.toJsonTree(value));
        }
        for (long d : companyDrivers(companyId, null, null)) push(d, "setting_change", new JsonObject());
    }

    /** Changes an order under the lock ({@code change} answers the push type), settles its driver, pushes. */
    private void orderEvent(long orderId, Function<JsonObject, String> change) {
        State st = state;
        String msg;
        long driverId;
        JsonObject data;
        synchronized (st) {
            JsonObject o = st.needOrder(orderId);
            long before = (long) CommApi.num(o, "employ_id");
            msg = change.apply(o);
            driverId = before != 0 ? before : (long) CommApi.num(o, "employ_id");
            JsonObject d = st.driver(driverId);
            if (d != null) st.settleStatus(d);
            data = CommApi.obj("order_id", orderId, "order_type", CommApi.str(o, "business"),
                    "status", o.get("order_status"), "is_book_order", o.get("is_book_order"));
            if ("fee_change".equals(msg)) data.add("fee", DJApi.orderFee(o));
        }
        if (driverId != 0) push(driverId, msg, data);
    }

    /** The ids of the company's drivers, after adding {@code row} (with company_id) to {@code table} if given. */
    private List<Long> companyDrivers(long companyId, String table, JsonObject row) {
        List<Long> ids = new ArrayList<>();
        State st = state;
        synchronized (st) {
            st.companySetting(companyId);
            if (table != null) {
                row.addProperty("company_id", companyId);
                st.insert(table, row);
            }
            for (JsonObject d : st.filter("drivers", "company_id", companyId)) ids.add(d.get("id").getAsLong());
        }
        return ids;
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
