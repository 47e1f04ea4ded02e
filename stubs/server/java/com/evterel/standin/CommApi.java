// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The endpoints of CommApiService (login, the driver's work state, order lists, booking pool, sharing, help
 * articles, ranking, upload tokens, accidents, privacy numbers), the location batches the app publishes over MQTT,
 * and HTTP routes under {@code standin/} through which a run causes the events of
 * {@link StandIn} (dispatch, cancel...). Driver and order statuses: see {@link State}.
 */
final class CommApi {
    private static final Gson GSON = new Gson();
    private static final String V1 = "driver/api/v1/";
    private static final String[] ACCIDENT_PHOTOS = {"vehicle_forty_five_degrees_photo", "vehicle_damage_photo",
            "collision_object_photo", "other_vehicle_damage_photo", "vehicle_identify_number_photo",
            "vehicle_inspection_sign_photo"};

    /** The order has a reimbursement claim already (orders/expenses). */
    static final int EXPENSE_CLAIMED = 180001;
    /** Reimbursement is off for the company, or the order is not paid or not finished (orders/expenses). */
    static final int EXPENSE_CLOSED = 180002;
    /** No activity with this id (activity/info). */
    static final int UNKNOWN_ACTIVITY = 180003;

    private CommApi() {
    }

    static void register(StandIn s) {
        driver(s);
        orders(s);
        bookings(s);
        content(s);
        uploads(s);
        privacy(s);
        events(s);
        // The app's location batches: stored like gps/upload, the driver taken from the topic.
        s.onPublish(m -> {
            State st = s.state();
            String prefix = "v5driver/location/" + st.setting("app_key") + "/";
            if (!m.topic.startsWith(prefix)) return;
            try {
                synchronized (st) {
                    storeLocations(st, Long.parseLong(m.topic.substring(prefix.length())), m.payload).forEach(s::pushFees);
                }
            } catch (RuntimeException e) {
                System.err.println("stand-in: location batch not stored (" + e + "): " + m);
            }
        });
    }

    // ---- the driver: login, info, listening, work card ----

    private static void driver(StandIn s) {
        // Log in with phone and password; `udid` (when not empty) becomes the device_no. A logged-out
        // driver becomes "online" (resting); a working or frozen one keeps his status.
        s.route("POST", V1 + "employ/login", req -> {
            JsonObject d = req.state().driverByPhone(req.str("phone"));
            if (d == null) throw new ApiError(ApiError.UNKNOWN_PHONE, "该手机号未注册");
            if (!req.str("password").equals(str(d, "password"))) throw new ApiError(ApiError.WRONG_PASSWORD, "密码错误");
            if (req.opt("udid") != null && !req.opt("udid").isEmpty()) d.addProperty("device_no", req.opt("udid"));
            if (State.OFFLINE.equals(str(d, "status"))) d.addProperty("status", State.ONLINE);
            return loginResult(req.state(), d);
        });
        s.route("GET", V1 + "employ/info", req -> loginResult(req.state(), driver(req)));

        // Start listening: refused to a frozen or logged-out driver and to audit types 2..4; the remark is kept
        // in table "listen_records". Answers whether and how often the app uploads its gps log (driver row).
        s.route("PUT", V1 + "employ/online", req -> {
            JsonObject d = driver(req);
            String status = str(d, "status");
            if (State.FROZEN.equals(status)) throw new ApiError(ApiError.DRIVER_FROZEN, "账号已冻结");
            if (State.OFFLINE.equals(status)) throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
            int audit = (int) num(d, "audit_type");
            if (audit >= 2 && audit <= 4) throw new ApiError(ApiError.NOT_AUDITED, "资料审核未通过，不能听单");
            d.addProperty("status", State.LISTENING);
            req.state().settleStatus(d);
            listenRecord(req, d, "online");
            return Reply.ok().with("upload_gps_log", flag(d, "upload_gps_log")).with("log_time", str(d, "log_time"));
        });
        // Stop listening: back to "online" (resting); refused while the driver has a running order.
        s.route("PUT", V1 + "employ/offline", req -> {
            JsonObject d = driver(req);
            if (!working(d)) throw new ApiError(ApiError.NOT_LISTENING, "当前未在听单");
            if (req.state().busy(id(d))) throw new ApiError(ApiError.HAS_RUNNING_ORDER, "有进行中的订单，不能下线");
            d.addProperty("status", State.ONLINE);
            d.addProperty("scan_countdown_end", 0);
            listenRecord(req, d, "offline");
            return Reply.ok();
        });

        // The work card's scan-to-order countdown: type 1 starts 5 minutes (a working driver, scan ordering on),
        // 2 stops it; kept as the driver's scan_countdown_end (seconds, 0 = none).
        s.route("POST", V1 + "employ/scan/countdown", req -> {
            JsonObject d = driver(req);
            int type = req.integer("type");
            if (type == 1) {
                scanOn(req, d);
                if (!working(d)) throw new ApiError(ApiError.NOT_LISTENING, "请先上线听单");
                d.addProperty("scan_countdown_end", now() + 300);
            } else if (type == 2) {
                d.addProperty("scan_countdown_end", 0);
            } else {
                throw new ApiError(ApiError.BAD_PARAM, "type 只能是 1 或 2");
            }
            return Reply.ok();
        });
        s.route("GET", V1 + "employ/qrcode", req -> {
            JsonObject d = driver(req);
            scanOn(req, d);
            return Reply.ok().with("quickpass_qr_code", str(d, "quickpass_qr_code"))
                    .with("tencent_qr_code", str(d, "tencent_qr_code")).with("qr_code", str(d, "qr_code"));
        });
        // The driver's WeChat code of a type (2 = official account): made once, then kept (table "wechat_qrcodes");
        // the image host draws it as a QR of its content, the scene WeChat reports when it is scanned.
        s.route("GET", V1 + "employ/wechat_qrcode", req -> {
            JsonObject d = driver(req);
            int type = req.integer("type");
            JsonObject code = first(req.state().filter("wechat_qrcodes", "employ_id", id(d)), c -> num(c, "type") == type);
            if (code == null) {
                code = req.state().insert("wechat_qrcodes", obj("employ_id", id(d), "type", type,
                        "path", "wechat/qr_" + type + "_" + id(d) + ".png", "content", "qrscene_" + type + "_" + id(d)));
            }
            return Reply.ok().with("wechat_qr_code", str(code, "path"));
        });
        s.route("POST", V1 + "employ/device_check", req -> {
            JsonObject d = driver(req);
            req.state().insert("device_checks", obj("employ_id", id(d), "content", req.str("content"), "time", now()));
            return Reply.ok();
        });
    }

    // ---- order lists and details ----

    private static void orders(StandIn s) {
        // The driver's running orders (offered .. settled, 5..30), by time, paged.
        s.route("GET", V1 + "orders/running", req -> Reply.ok().page(req, "orders",
                map(req.state().driverOrders(id(driver(req)), State.OFFERED, State.SETTLED), CommApi::orderView)));
        // Finished (settled or paid, 30..44), newest first; `business`, the time range and `status` (a comma list
        // of statuses) narrow it.
        s.route("GET", V1 + "orders/finished", req -> {
            List<String> statuses = req.opt("status") == null || req.opt("status").isEmpty() ? null
                    : Arrays.asList(req.opt("status").replace(" ", "").split(","));
            List<JsonObject> rows = newest(req, req.state().driverOrders(id(driver(req)), State.SETTLED, State.CANCELLED - 1));
            rows.removeIf(o -> req.opt("business") != null && !req.opt("business").equals(str(o, "business"))
                    || statuses != null && !statuses.contains(str(o, "order_status")));
            return Reply.ok().page(req, "orders", map(rows, CommApi::orderView));
        });
        s.route("GET", V1 + "orders/canceled", req -> Reply.ok().page(req, "cancelOrders",
                map(newest(req, req.state().driverOrders(id(driver(req)), State.CANCELLED, Integer.MAX_VALUE)),
                        o -> obj("book_address", str(o, "start_place"), "category", str(o, "category_name"),
                                "destination", str(o, "end_place"), "order_no", str(o, "order_no"),
                                "book_time", State.orderTime(o)))));
        s.route("GET", V1 + "orders/cancel_detail", req -> {
            JsonObject o = req.state().find("orders", "order_no", req.str("order_no"));
            if (o == null) throw new ApiError(ApiError.UNKNOWN_ORDER, "订单不存在: " + req.str("order_no"));
            return Reply.ok().with("cancelOrderDetail", obj("book_address", str(o, "start_place"),
                    "category", str(o, "category_name"), "book_address_lat", o.get("start_lat"),
                    "book_address_lng", o.get("start_lng"), "destination", str(o, "end_place"),
                    "memo", str(o, "cancel_memo")));
        });
        // Orders the driver placed for customers (valet_employ_id), newest first.
        s.route("GET", V1 + "orders/valet", req -> {
            long me = id(driver(req));
            List<JsonObject> rows = newest(req, req.state().filter("orders", "valet_employ_id", me));
            return Reply.ok().page(req, "valet_orders", map(rows, o -> obj("created", o.get("order_time"),
                    "book_address", str(o, "start_place"), "award_money", o.get("award_money"),
                    "order_no", str(o, "order_no"), "status", o.get("order_status"))));
        });
        s.route("GET", V1 + "orders/detail", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            JsonObject company = req.state().find("enterprises", "id", (long) num(o, "enterprise_id"));
            return Reply.ok().with("order", obj("id", id(o), "order_no", str(o, "order_no"),
                    "book_address", str(o, "start_place"), "book_address_lat", o.get("start_lat"),
                    "book_address_lng", o.get("start_lng"), "destination", str(o, "end_place"),
                    "real_book_address", str(o, "real_start_place"), "real_destination", str(o, "real_end_place"),
                    "channel_name", str(o, "channel_name"), "category_name", str(o, "category_name"),
                    "pay_type", str(o, "pay_type"), "company_name", company == null ? "" : str(company, "name"),
                    "is_fence", flag(o, "is_fence")))
                    .with("orderFee", o.has("fee") ? o.get("fee") : new JsonObject())
                    .with("rounds", o.has("rounds") ? o.get("rounds") : new JsonArray());
        });
        // The order's track: the points stored from the driver's location batches (table "gps_points").
        s.route("GET", V1 + "orders/gps_points", req -> {
            List<JsonObject> points = req.state().filter("gps_points", "order_id", id(req.state().needOrder(req.lng("order_id"))));
            points.sort(Comparator.comparingDouble(p -> num(p, "position_time")));
            return Reply.ok().with("gps_points", points);
        });
        // A reimbursement claim for the driver's paid order (table "expenses"), one an order, while the company
        // allows them (isExpenses).
        s.route("POST", V1 + "orders/expenses", req -> {
            JsonObject d = driver(req);
            JsonObject o = driversOrder(req, d);
            double status = num(o, "order_status");
            if (!flag(setting(req, d), "isExpenses") || status < State.PAID || status >= State.CANCELLED) {
                throw new ApiError(EXPENSE_CLOSED, "该订单不能报销");
            }
            if (req.state().find("expenses", "order_id", id(o)) != null) throw new ApiError(EXPENSE_CLAIMED, "该订单已报销");
            if (req.dbl("money") <= 0) throw new ApiError(ApiError.BAD_PARAM, "报销金额须大于0");
            return Reply.ok().with("id", req.state().insert("expenses", obj("order_id", id(o), "employ_id", id(d),
                    "money", req.dbl("money"), "remark", req.opt("remark"), "time", now())).get("id"));
        });
        s.route("POST", V1 + "orders/records", req -> {
            JsonObject d = driver(req);
            JsonObject o = driversOrder(req, d);
            req.state().insert("order_records", obj("order_id", id(o), "employ_id", id(d), "employ_name",
                    req.opt("employ_name"), "phone", req.opt("phone"), "type", req.integer("type"), "time", now()));
            return Reply.ok();
        });
        s.route("POST", V1 + "gps/upload", req -> {
            storeLocations(req.state(), null, req.str("gps_info")).forEach(s::pushFees);
            return Reply.ok();
        });

        // Accidents (table "accidents"): one open report per order, its photos, the driver's latest open one.
        s.route("POST", V1 + "accident", req -> {
            JsonObject d = driver(req);
            JsonObject o = driversOrder(req, d);
            if (openAccident(req.state(), id(d), id(o)) != null) throw new ApiError(ApiError.ACCIDENT_EXISTS, "该订单已报险");
            JsonObject a = obj("employ_id", id(d), "order_id", id(o), "company_id", req.lng("company_id"),
                    "order_status", o.get("order_status"), "accident_type", req.integer("accident_type"),
                    "accident_vehicle", req.opt("accident_vehicle"), "address", req.opt("address"),
                    "location", req.opt("location"), "added_fee", req.dbl("added_fee"), "added_km", req.dbl("added_km"),
                    "closed", false, "time", now());
            for (String p : ACCIDENT_PHOTOS) a.addProperty(p, "");
            return Reply.ok().with("id", req.state().insert("accidents", a).get("id"));
        });
        s.route("PUT", V1 + "accident/photos", req -> {
            JsonObject d = driver(req);
            JsonObject a = openAccident(req.state(), id(d), req.lng("order_id"));
            if (a == null) throw new ApiError(ApiError.NO_ACCIDENT, "没有该订单的报险记录");
            for (String p : ACCIDENT_PHOTOS) if (req.opt(p) != null) a.addProperty(p, req.opt(p));
            return Reply.ok();
        });
        s.route("GET", V1 + "accident/detail", req -> {
            JsonObject a = openAccident(req.state(), id(driver(req)), null);
            return a == null ? Reply.ok() : Reply.ok().with("order_accident", a);
        });
    }

    // ---- the booking pool ----

    private static void bookings(StandIn s) {
        // Bookings waiting for a driver, of the company, not yet due, within `distance` km of lat/lng;
        // sort_type 2 by distance, else by booked time.
        s.route("GET", V1 + "orders/book_pool", req -> {
            driver(req);
            double lat = req.dbl("lat"), lng = req.dbl("lng"), km = req.dbl("distance");
            List<JsonObject> pool = new ArrayList<>();
            for (JsonObject o : req.state().orders()) {
                double dist = km(lat, lng, num(o, "start_lat"), num(o, "start_lng"));
                if (inPool(o) && num(o, "company_id") == req.lng("company_id") && num(o, "book_time") > now() && dist <= km) {
                    pool.add(obj("id", id(o), "orderStatus", o.get("order_status"), "book_time", o.get("book_time"),
                            "book_address", str(o, "start_place"), "destination", str(o, "end_place"),
                            "distance", Math.round(dist * 1000) / 1000.0, "c_name", str(o, "category_name")));
                }
            }
            pool.sort(Comparator.comparingDouble(b -> num(b, req.optInt("sort_type", 1) == 2 ? "distance" : "book_time")));
            return Reply.ok().with("book_order", pool);
        });
        // Take a booking from the pool: it becomes the driver's, accepted (10).
        s.route("PUT", V1 + "orders/book/grab", req -> {
            JsonObject d = driver(req);
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            if (State.FROZEN.equals(str(d, "status"))) throw new ApiError(ApiError.DRIVER_FROZEN, "账号已冻结");
            if (!inPool(o) || num(o, "company_id") != num(d, "company_id")) {
                throw new ApiError(ApiError.BOOK_TAKEN, "该预约单已被抢或已取消");
            }
            if (!str(o, "business").equals(str(d, "service_type"))) {
                throw new ApiError(ApiError.BUSINESS_MISMATCH, "订单业务和司机业务不匹配");
            }
            List<JsonObject> mine = req.state().driverOrders(id(d), State.OFFERED, State.SETTLED);
            mine.removeIf(m -> num(m, "is_book_order") != 1);
            for (JsonObject m : mine) {
                if (Math.abs(num(m, "book_time") - num(o, "book_time")) < 3600) {
                    throw new ApiError(ApiError.BOOK_CONFLICT, "预约单前后1小时不能重复接单");
                }
            }
            int limit = (int) num(setting(req, d), "bookLimit");
            if (limit > 0 && mine.stream().filter(m -> num(m, "order_status") < State.ARRIVED).count() >= limit) {
                throw new ApiError(ApiError.BOOK_LIMIT, "预约单已达上限");
            }
            o.addProperty("employ_id", id(d));
            o.addProperty("order_status", State.ACCEPTED);
            o.addProperty("grab_time", now());
            return Reply.ok();
        });
        // Give a taken booking back to the pool, while the company allows it (isCloseBook, until closeBookTime
        // seconds before the booked time) and it has not started; the remark goes to table "book_cancels".
        s.route("PUT", V1 + "orders/book/cancel", req -> {
            JsonObject d = driver(req);
            JsonObject o = driversOrder(req, d);
            JsonObject set = setting(req, d);
            if (num(o, "is_book_order") != 1 || num(o, "order_status") >= State.ARRIVED || !flag(set, "isCloseBook")
                    || now() >= num(o, "book_time") - num(set, "closeBookTime")) {
                throw new ApiError(ApiError.BOOK_CANCEL_CLOSED, "该预约单已不能取消");
            }
            req.state().insert("book_cancels", obj("order_id", id(o), "employ_id", id(d), "remark", req.opt("remark"), "time", now()));
            o.addProperty("employ_id", 0);
            o.addProperty("order_status", State.NEW);
            req.state().settleStatus(d);
            return Reply.ok();
        });
    }

    // ---- company content: settings, business types, sharing, help articles, ranking, promotions ----

    private static void content(StandIn s) {
        // The company's app settings per business (table "app_settings"): each row's `sub` as a JSON string, the
        // daijia one completed with the company's Setting row (the app reads it as Setting2 and AccidentCall).
        s.route("GET", V1 + "app_setting", req -> {
            long company = req.lng("company_id");
            JsonArray all = new JsonArray();
            for (JsonObject row : req.state().filter("app_settings", "company_id", company)) {
                JsonObject sub = row.getAsJsonObject("sub").deepCopy();
                if ("daijia".equals(str(row, "businessType"))) {
                    req.state().companySetting(company).entrySet().forEach(e -> {
                        if (!sub.has(e.getKey())) sub.add(e.getKey(), e.getValue());
                    });
                }
                all.add(obj("businessType", str(row, "businessType"), "subJson", sub.toString()));
            }
            return Reply.ok().with("appSetting", all.toString());
        });
        s.route("GET", V1 + "business", req -> {
            driver(req);
            return businesses(req, false);
        });
        s.route("GET", V1 + "business/help", req -> businesses(req, true));
        s.route("GET", V1 + "wechat/share_config", req -> {
            JsonObject w = req.state().find("wechat_configs", "app_key", req.str("app_key"));
            return w == null ? Reply.ok() : Reply.ok().with("weChat_config",
                    obj("share_app_id", str(w, "share_app_id"), "share_src_id", str(w, "share_src_id")));
        });
        // The company's running activity of a type; none leaves `activity` out.
        s.route("GET", V1 + "activity/by_type", req -> {
            JsonObject a = first(req.state().filter("activities", "company_id", req.lng("company_id")),
                    r -> req.str("activity_type").equals(str(r, "type")));
            return a == null ? Reply.ok() : Reply.ok().with("activity", a);
        });
        // The adverts of the driver's company (table "advertises"); `loc` is the slot (1 the home banner).
        s.route("GET", V1 + "advertises", req -> Reply.ok().with("advertises",
                req.state().filter("advertises", "company_id", (long) num(driver(req), "company_id"))));
        s.route("GET", V1 + "activity/info", req -> {
            JsonObject a = req.state().find("activities", "id", req.lng("id"));
            if (a == null) throw new ApiError(UNKNOWN_ACTIVITY, "活动不存在");
            return Reply.ok().with("activity", a);
        });
        // Help: directories of a platform (and type), their articles (of a type), an article.
        s.route("GET", V1 + "phone/directories", req -> Reply.ok().with("phone_directories",
                titles(req.state().filter("phone_directories", "platform", req.integer("platform")), req.opt("type"))));
        s.route("GET", V1 + "phone/articles", req -> Reply.ok().with("phone_brand_articles",
                titles(req.state().filter("phone_articles", "directory_id", req.lng("directory_id")), req.opt("type"))));
        s.route("GET", V1 + "phone/article", req -> {
            JsonObject a = req.state().find("phone_articles", "id", req.lng("id"));
            if (a == null) throw new ApiError(ApiError.UNKNOWN_ARTICLE, "文章不存在");
            return Reply.ok().with("phone_brand_article", obj("title", str(a, "title"), "content", str(a, "content")));
        });
        // Ranking of the company's drivers for time_type (0 day, 1 week, 2 month) by rank_type (0 orders,
        // 1 amount), from table "ranks"; the list holds the company's employRankNum best, paged; self_rank is
        // the driver's place (0-based), -1 when he has none.
        s.route("GET", V1 + "employ/rank", req -> {
            JsonObject d = driver(req);
            String key = req.integer("rank_type") == 0 ? "orders" : "amount";
            List<JsonObject> rows = req.state().filter("ranks", "time_type", req.integer("time_type"));
            rows.removeIf(r -> num(r, "company_id") != num(d, "company_id"));
            rows.sort(Comparator.comparingDouble(r -> -num(r, key)));
            int cap = (int) num(setting(req, d), "employRankNum");
            List<JsonObject> list = new ArrayList<>();
            JsonObject self = obj("rank", -1, "id", id(d), "icon", str(d, "portrait_path"), "name", str(d, "name"), "score", 0);
            for (int i = 0; i < rows.size(); i++) {
                JsonObject r = rows.get(i);
                JsonObject e = obj("rank", i, "id", r.get("employ_id"), "icon", str(r, "icon"), "name", str(r, "name"),
                        "score", num(r, key));
                if (i < cap) list.add(e);
                if (num(r, "employ_id") == id(d)) self = e;
            }
            return Reply.ok().with("self_rank", self).page(req, "rank", list);
        });
        // The driver's promotions (table "spreads", which the promotion upload adds to), newest first.
        s.route("GET", V1 + "spreads", req -> {
            List<JsonObject> rows = req.state().filter("spreads", "employ_id", id(driver(req)));
            rows.removeIf(r -> !inTime(req, (long) num(r, "time")));
            rows.sort(Comparator.comparingDouble(r -> -num(r, "time")));
            return Reply.ok().page(req, "spreads", rows);
        });
    }

    // ---- uploads: the Qiniu token (the upload itself goes to the Qiniu stand-in, Outside) ----

    private static void uploads(StandIn s) {
        // An upload token for the Qiniu stand-in (Outside), kept in table "qiniu_tokens".
        s.route("GET", V1 + "qiniu/token", req -> {
            JsonObject d = driver(req);
            String token = Outside.qiniuToken();
            req.state().insert("qiniu_tokens", obj("employ_id", id(d), "token", token, "time", now()));
            return Reply.ok().with("qiNiu", token);
        });
    }

    // ---- privacy numbers of an order ----

    private static void privacy(StandIn s) {
        // The driver's own number for the order's privacy calls: 11 digits, not another driver's; a new
        // privacy number is bound (the order's privacy_phone, bind_phone).
        s.route("PUT", V1 + "privacy/replace", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            String phone = req.str("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(ApiError.BAD_PARAM, "请输入正确的手机号");
            JsonObject owner = req.state().driverByPhone(phone);
            if (owner != null && id(owner) != num(o, "employ_id")) throw new ApiError(ApiError.PHONE_IN_USE, "手机号已被使用");
            o.addProperty("bind_phone", phone);
            o.addProperty("privacy_type", req.integer("type"));
            rebind(o);
            return Reply.ok();
        });
        s.route("GET", V1 + "privacy/phone", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            if (str(o, "privacy_phone").isEmpty()) throw new ApiError(ApiError.PRIVACY_NOT_BOUND, "隐私号绑定中");
            JsonObject d = req.state().driver((long) num(o, "employ_id"));
            String phone = o.has("bind_phone") ? str(o, "bind_phone") : d == null ? "" : str(d, "phone");
            return Reply.ok().with("privacy_phone", str(o, "privacy_phone")).with("phone", phone)
                    .with("called", flag(o, "privacy_calling")).with("type", 2);
        });
        // Another privacy number for the order, refused during a call; counts the changes.
        s.route("PUT", V1 + "privacy/change_channel", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            if (flag(o, "privacy_calling")) throw new ApiError(ApiError.PRIVACY_CALLING, "已存在通话,无法切换");
            rebind(o);
            return Reply.ok().with("privacy_phone", str(o, "privacy_phone"));
        });
    }

    // ---- standin/...: the StandIn events over HTTP, for a run (a test calls the methods) ----

    private static void events(StandIn s) {
        s.route("POST", "standin/dispatch", r -> ok(() -> s.dispatchOrder(r.lng("order_id"), r.lng("employ_id"))));
        s.route("POST", "standin/cancel", r -> ok(() -> s.cancelOrder(r.lng("order_id"), r.opt("memo"))));
        s.route("POST", "standin/back", r -> ok(() -> s.takeBackOrder(r.lng("order_id"))));
        s.route("POST", "standin/pay", r -> ok(() -> s.payOrder(r.lng("order_id"))));
        s.route("POST", "standin/fee", r -> ok(() -> s.changeFee(r.lng("order_id"), r.str("key"), r.dbl("value"))));
        s.route("POST", "standin/driver_status", r -> ok(() -> s.setDriverStatus(r.lng("employ_id"), r.str("status"))));
        s.route("POST", "standin/notice", r -> ok(() -> s.notice(r.lng("employ_id"), r.str("content"))));
        s.route("POST", "standin/ann", r -> ok(() -> s.announce(r.lng("company_id"), r.str("content"))));
        s.route("POST", "standin/setting", r -> ok(() -> s.changeSetting(r.lng("company_id"), r.str("key"),
                JsonParser.parseString(r.str("value")))));
        s.route("POST", "standin/push", r -> ok(() -> s.push(r.lng("employ_id"), r.str("msg"),
                r.opt("data") == null ? new JsonObject() : JsonParser.parseString(r.opt("data")).getAsJsonObject())));
    }

    private static Reply ok(Runnable event) {
        event.run();
        return Reply.ok();
    }

    // ---- shared ----

    /**
     * Stores a location batch (PushBeanUp: {"msg", "data": [{"calc": {lat, lng, position_time, ..., order_info},
     * "employ": {id, ...}}]}, or the bare data array): each fix in table "locations" with its employ_id, the
     * driver's last lat/lng/position_time, and for each of the driver's orders in order_info a track point
     * (table "gps_points") with that order's status, and the fix on the order's meter (DJApi.meter).
     * {@code driverId} null: each entry's employ.id. Answers the orders whose fees the batch changed.
     */
    static Set<Long> storeLocations(State st, Long driverId, String json) {
        Set<Long> changed = new LinkedHashSet<>();
        JsonElement root = JsonParser.parseString(json);
        JsonArray data = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("data");
        for (JsonElement e : data) {
            JsonObject calc = e.getAsJsonObject().getAsJsonObject("calc").deepCopy();
            JsonObject d = st.needDriver(driverId != null ? driverId
                    : e.getAsJsonObject().getAsJsonObject("employ").get("id").getAsLong());
            JsonElement orders = calc.remove("order_info");
            calc.addProperty("employ_id", id(d));
            st.insert("locations", calc);
            if (num(calc, "position_time") >= num(d, "position_time")) {
                for (String k : new String[]{"lat", "lng", "position_time"}) d.add(k, calc.get(k));
            }
            if (orders == null || !orders.isJsonArray()) continue;
            for (JsonElement oe : orders.getAsJsonArray()) {
                JsonObject info = oe.getAsJsonObject();
                JsonObject o = st.order(info.get("order_id").getAsLong());
                if (o == null || num(o, "employ_id") != id(d)) continue;
                st.insert("gps_points", obj("order_id", id(o), "lat", calc.get("lat"), "lng", calc.get("lng"),
                        "location_type", calc.get("location_type"), "accuracy", calc.get("accuracy"),
                        "position_time", calc.get("position_time"), "status", info.get("status"),
                        "fence_idx", calc.get("fence_idx")));
                if (DJApi.meter(st, o, calc)) changed.add(id(o));
            }
        }
        return changed;
    }

    private static Reply loginResult(State st, JsonObject d) {
        return Reply.ok().with("employInfo", State.employView(d)).with("setting", st.companySetting((long) num(d, "company_id")));
    }

    private static JsonObject driver(Request req) {
        return req.state().needDriver(req.lng("employ_id"));
    }

    private static JsonObject driversOrder(Request req, JsonObject d) {
        JsonObject o = req.state().needOrder(req.lng("order_id"));
        if (num(o, "employ_id") != id(d)) throw new ApiError(ApiError.NOT_DRIVERS_ORDER, "不是该司机的订单");
        return o;
    }

    private static JsonObject setting(Request req, JsonObject d) {
        return req.state().companySetting((long) num(d, "company_id"));
    }

    private static boolean working(JsonObject d) {
        return State.LISTENING.equals(str(d, "status")) || State.SERVICE.equals(str(d, "status"));
    }

    private static void scanOn(Request req, JsonObject d) {
        if (num(setting(req, d), "isScan") != 1) throw new ApiError(ApiError.WORK_CARD_OFF, "未开启工牌下单");
    }

    private static void listenRecord(Request req, JsonObject d, String action) {
        req.state().insert("listen_records", obj("employ_id", id(d), "action", action, "remark", req.opt("remark"), "time", now()));
    }

    /** A booking waiting in the pool. */
    private static boolean inPool(JsonObject o) {
        return num(o, "is_book_order") == 1 && num(o, "order_status") == State.NEW && num(o, "employ_id") == 0;
    }

    private static JsonObject openAccident(State st, long driverId, Long orderId) {
        JsonObject found = null;
        for (JsonObject a : st.filter("accidents", "employ_id", driverId)) {
            if (!flag(a, "closed") && (orderId == null || num(a, "order_id") == orderId)) found = a;
        }
        return found;
    }

    private static Reply businesses(Request req, boolean helpOnly) {
        Long city = req.optLng("city_id");
        List<JsonObject> rows = req.state().filter("businesses", "business", req.str("business"));
        rows.removeIf(b -> helpOnly && !flag(b, "help") || city != null && num(b, "city_id") != 0 && num(b, "city_id") != city);
        return Reply.ok().with("businesses", map(rows, b -> obj("id", id(b), "name", str(b, "name"))));
    }

    private static List<JsonObject> titles(List<JsonObject> rows, String type) {
        rows.removeIf(r -> type != null && !type.equals(str(r, "type")));
        return map(rows, r -> obj("id", id(r), "title", str(r, "title")));
    }

    /** A new privacy number for the order (170 and 8 digits from its id and the number of changes). */
    private static void rebind(JsonObject o) {
        int changes = (int) num(o, "channel_changes") + 1;
        o.addProperty("channel_changes", changes);
        o.addProperty("privacy_phone", String.format("170%08d", (id(o) * 101 + changes) % 100_000_000L));
    }

    /** An order as the app's lists read it (BaseOrder / MultipleOrder). */
    static JsonObject orderView(JsonObject o) {
        return obj("orderId", id(o), "orderStatus", o.get("order_status"), "orderTime", State.orderTime(o),
                "isBookOrder", o.get("is_book_order"), "startPlace", str(o, "start_place"),
                "endPlace", str(o, "end_place"), "orderDetailType", str(o, "category_name"));
    }

    /** The orders whose time is within the request's start_time..end_time (seconds, each optional), newest first. */
    private static List<JsonObject> newest(Request req, List<JsonObject> orders) {
        List<JsonObject> out = new ArrayList<>(orders);
        out.removeIf(o -> !inTime(req, State.orderTime(o)));
        out.sort(Comparator.comparingLong(State::orderTime));
        Collections.reverse(out);
        return out;
    }

    private static boolean inTime(Request req, long t) {
        Long from = req.optLng("start_time"), to = req.optLng("end_time");
        return (from == null || t >= from) && (to == null || t <= to);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0088 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- JSON rows ----

    /** A JSON object from key, value pairs (values as Gson writes them). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static long id(JsonObject row) {
        return row.get("id").getAsLong();
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        if (v == null || v.isJsonNull()) return 0;
        return v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : v.getAsDouble();
    }

    static boolean flag(JsonObject o, String key) {
        return num(o, key) != 0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static List<JsonObject> map(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(f.apply(r));
        return out;
    }

    private static JsonObject first(List<JsonObject> rows, Predicate<JsonObject> p) {
        for (JsonObject r : rows) if (p.test(r)) return r;
        return null;
    }
}
