// Stand-in backend for tests, not the real server: the order flow's endpoints (the app's
// DJApiService and FlowModel).
package com.evterel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evterel.standin.CommApi.flag;
import static com.evterel.standin.CommApi.id;
import static com.evterel.standin.CommApi.now;
import static com.evterel.standin.CommApi.num;
import static com.evterel.standin.CommApi.obj;
import static com.evterel.standin.CommApi.str;

/**
 * The driver's steps through an order (statuses: {@link State}): accept an offered order (5 to 10) or
 * refuse it (back to 1), head to the start (15), arrive there (20, waiting for the passenger), drive (25),
 * wait on the way (28) and drive on, stop the meter at the end (25, is_stop_table: the fees are counted
 * from the company's fare, table "charges"), settle and pay: a bill the passenger pays later
 * (onlinePay, swift_scan) leaves the order settled (30) until {@link StandIn#payOrder}; the passenger's
 * balance, a signed bill, a friend's or the enterprise's payment close it (35). Cancel before the drive
 * (45). Also the order's fare rule, its fence fees, its same-order drivers, the navigation counters and
 * the planned route the app uploads.
 */
final class DJApi {
    private static final String V1 = "driver/api/v1/daijia/order/";
    /** Arrived at the start, waiting for the passenger; 28 waiting on the way. */
    static final int AT_START = 20, WAITING = 28;
    /** The order is not at the step this request needs. */
    static final int WRONG_STEP = 160001;
    /** No pay type, or one the order does not take. */
    static final int BAD_PAY_TYPE = 160002;
    /** Codes the app checks: the driver must confirm heading out (another order under way); a booking
     * more than an hour ahead; photos of the car before the drive; photos at settlement; a wrong
     * write-off code; the passenger's balance is short; the passenger has no enterprise account. */
    static final int CONFIRM = 120600, TOO_EARLY = 120601, DEPART_PHOTOS = 130117, SETTLE_PHOTOS = 120702,
            WRONG_CODE = 31046, BALANCE_SHORT = 121308, NO_ENTERPRISE = 20102;
    /** The order's fee keys (its "fee" object, as orders/detail sends it) by the app's DymOrder names. */
    private static final String[][] FEE = {{"startFee", "start_fee"}, {"waitTime", "wait_time"},
            {"waitTimeFee", "wait_fee"}, {"travelTime", "time"}, {"distance", "distance"}, {"disFee", "dis_fee"},
            {"totalFee", "total_fee"}, {"orderTotalFee", "total_fee"}, {"orderShouldPay", "should_pay"},
            {"extraFee", "extra_fee"}, {"paymentFee", "payment_fee"}, {"couponFee", "coupon_fee"},
            {"prepay", "prepay"}, {"minestMoney", "minest_money"}, {"qiyeDikou", "enterprise_member_deduction"},
            {"premiumAmount", "premium_amount"}};
    private static final List<String> BILLS = Arrays.asList("onlinePay", "swift_scan");
    /** The pay types an order takes unless its row lists its own (pays); enterprise for an enterprise's
     * passenger (type 2) only, but all of them when the driver reports an exception (type 20). */
    private static final String[] PAY_TYPES = {"onlinePay", "balance", "swift_scan", "helppay", "sign", "enterprise"};

    private DJApi() {
    }

    static void register(StandIn s) {
        s.route("GET", V1 + "find", req -> view(req.state(), order(req)));
        s.route("PUT", V1 + "accept", req -> {
            JsonObject o = step(req, State.OFFERED);
            if (req.integer("tencent") == 1 && num(o, "sub_channel") != 1003) throw new ApiError(WRONG_STEP, "不是该渠道的订单");
            return move(req, o, State.ACCEPTED);
        });
        s.route("PUT", V1 + "refuse", req -> {
            JsonObject o = step(req, State.OFFERED);
            req.state().insert("refusals", obj("order_id", id(o), "employ_id", num(o, "employ_id"), "remark", req.opt("remark"), "time", now()));
            o.addProperty("employ_id", 0);
            return move(req, o, State.NEW);
        });
        // Heading to the start: a booking only within its last hour; with another order under way the
        // driver confirms first (sure 1).
        s.route("PUT", V1 + "to_start", req -> {
            JsonObject o = step(req, State.ACCEPTED);
            if (num(o, "is_book_order") == 1 && num(o, "book_time") - now() > 3600) {
                throw new ApiError(TOO_EARLY, "当前距离预约时间大于1小时");
            }
            if (req.integer("sure") != 1 && !req.state().driverOrders((long) num(o, "employ_id"), State.ARRIVED, WAITING).isEmpty()) {
                throw new ApiError(CONFIRM, "您有进行中的订单，请确认后前往");
            }
            return move(req, o, State.ARRIVED);
        });
        s.route("PUT", V1 + "arrive_start", req -> {
            JsonObject o = step(req, State.ARRIVED);
            o.addProperty("arrive_lat", req.dbl("lat"));
            o.addProperty("arrive_lng", req.dbl("lng"));
            o.addProperty("arrive_address", req.opt("address"));
            o.addProperty("arrive_time", now());
            return move(req, o, AT_START);
        });
        s.route("PUT", V1 + "wait", req -> {
            JsonObject o = step(req, State.DRIVING);
            o.addProperty("wait_start", now());
            return move(req, o, WAITING);
        });
        // Driving from the start or on after a wait; the car's departure photos (photo_option codes x1) come
        // first, unless the request brings one.
        s.route("PUT", V1 + "drive", req -> {
            JsonObject o = step(req, AT_START, WAITING);
            if (num(o, "order_status") == WAITING) {
                o.addProperty("wait_minutes", (long) num(o, "wait_minutes") + (now() - (long) num(o, "wait_start")) / 60);
            } else if (needsPhotos(o, '1') && !o.has("dep_vehicle") && (req.opt("photo") == null || req.opt("photo").isEmpty())) {
                throw new ApiError(DEPART_PHOTOS, "请先拍摄车辆照片");
            } else {
                o.addProperty("drive_time", now());
            }
            o.addProperty("is_await", req.opt("is_await"));
            return move(req, o, State.DRIVING);
        });
        s.route("PUT", V1 + "stop", req -> {
            JsonObject o = step(req, State.DRIVING);
            if (o.has("write_off_code") && !str(o, "write_off_code").equals(req.opt("code"))) {
                throw new ApiError(WRONG_CODE, "核销码错误");
            }
            meter(req.state(), o, obj("lat", req.dbl("lat"), "lng", req.dbl("lng"), "accuracy", req.dbl("accuracy"),
                    "position_time", req.lng("loc_time")));
            count(req.state(), o, req.dbl("added_km"), req.dbl("added_fee"));
            o.addProperty("is_stop_table", true);
            o.addProperty("real_end_place", req.opt("address"));
            return view(req.state(), o);
        });
        s.route("PUT", V1 + "change_end", req -> {
            JsonObject o = step(req, State.ACCEPTED, State.ARRIVED, AT_START, State.DRIVING, WAITING);
            o.addProperty("end_lat", req.dbl("lat"));
            o.addProperty("end_lng", req.dbl("lng"));
            o.addProperty("end_place", req.opt("address"));
            o.addProperty("planned_km", req.dbl("all_length") / 1000);
            if ("update_destination".equals(str(o, "tencent_status"))) o.addProperty("tencent_status", "confirm_price");
            return Reply.ok();
        });
        s.route("PUT", V1 + "cancel", req -> {
            JsonObject o = step(req, State.ACCEPTED, State.ARRIVED, AT_START);
            o.addProperty("cancel_time", now());
            o.addProperty("cancel_memo", req.opt("remark"));
            return move(req, o, State.CANCELLED);
        });
        s.route("PUT", V1 + "pay", DJApi::pay);
        s.route("GET", V1 + "pay_types", req -> {
            JsonObject o = order(req);
            JsonObject p = passenger(req.state(), o);
            double due = num(fee(o), "should_pay");
            JsonArray pays = new JsonArray();
            for (String alias : str(o, "pays").isEmpty() ? PAY_TYPES : str(o, "pays").split(",")) {
                if ("enterprise".equals(alias) && num(p, "type") != 2 && req.integer("type") == 1) continue;
                pays.add(obj("alias", alias, "balance", "balance".equals(alias) && num(p, "balance") < due ? num(p, "balance") : 0));
            }
            return Reply.ok().with("pays", pays);
        });
        s.route("POST", V1 + "exception", req -> {
            JsonObject o = order(req);
            if (needsPhotos(o, '2') && !o.has("set_vehicle")) throw new ApiError(SETTLE_PHOTOS, "请先上传车辆照片");
            req.state().insert("order_exceptions", obj("order_id", id(o), "employ_id", req.lng("employ_id"),
                    "lat", req.dbl("lat"), "lng", req.dbl("lng"), "address", req.opt("address"), "desc", req.str("desc"), "time", now()));
            return Reply.ok();
        });
        s.route("GET", V1 + "tencent_status", req -> Reply.ok().with("status", str(order(req), "tencent_status")));
        // The drivers of the orders of the same group (group_id), the captain's order first.
        s.route("GET", V1 + "same_order", req -> {
            JsonObject o = order(req);
            List<JsonObject> drivers = new ArrayList<>();
            for (JsonObject g : o.has("group_id") ? req.state().filter("orders", "group_id", str(o, "group_id")) : List.of(o)) {
                JsonObject d = req.state().driver((long) num(g, "employ_id"));
                if (d == null) continue;
                drivers.add(flag(g, "is_captain") ? 0 : drivers.size(), obj("driver_phone", str(d, "phone"),
                        "driver_name", str(d, "name"), "driver_no", str(d, "user_name"), "head_path", str(d, "portrait_path"),
                        "order_status", g.get("order_status"), "is_captain", flag(g, "is_captain")));
            }
            return Reply.ok().with("groupDrivers", drivers);
        });

        // The company's fare while the order runs: the first period's start fee (cents) and fence.
        s.route("GET", V1 + "charge", req -> {
            JsonObject c = charge(req.state(), order(req));
            JsonObject rule = obj("Start", obj("Fee", c.get("start_fee")));
            JsonObject times = obj("Rules", List.of(rule), "Layouts", c.get("fence"));
            return Reply.ok().with("is_fence", flag(c, "is_fence")).with("charge", obj("Times", List.of(times)).toString());
        });
        s.route("GET", V1 + "cost", req -> {
            JsonObject o = order(req);
            return Reply.ok().with("cost", obj("order_id", id(o), "total", num(fee(o), "total_fee"),
                    "common_cost", o.has("common_cost") ? o.get("common_cost") : new JsonObject()));
        });
        s.route("POST", V1 + "navi_data", req -> {
            req.state().insert("navi_data", State.rowOf(req.fields()));
            return Reply.ok();
        });
        s.route("POST", V1 + "gps_route", req -> {
            order(req).add("planned_route", JsonParser.parseString(req.str("route")));
            return Reply.ok();
        });
    }

    /**
     * Settles the stopped order with the highway (extra) and parking (payment) fees and takes its pay:
     * pay_type, or a JSON array of a balance part and a second type for the rest.
     */
    private static Object pay(Request req) {
        JsonObject o = order(req);
        int status = (int) num(o, "order_status");
        if (!(status == State.DRIVING && flag(o, "is_stop_table")) && status != State.SETTLED) throw new ApiError(WRONG_STEP, "订单当前不能结算");
        if (needsPhotos(o, '2') && str(o, "set_vehicle").isEmpty() && (req.opt("set_vehicle") == null || req.opt("set_vehicle").isEmpty())) {
            throw new ApiError(SETTLE_PHOTOS, "请先上传车辆照片");
        }
        JsonObject fee = fee(o);
        JsonObject p = passenger(req.state(), o);
        String type = req.str("pay_type");
        double due = num(fee, "real_pay") + req.dbl("extra_fee") + req.dbl("payment_fee");
        double fromBalance = 0;
        if (type.startsWith("[")) {
            JsonArray parts = JsonParser.parseString(type).getAsJsonArray();
            fromBalance = parts.get(0).getAsJsonObject().get("pay_amount").getAsDouble();
            type = parts.get(1).getAsJsonObject().get("pay_type").getAsString();
            o.addProperty("multiple_pay", req.str("pay_type"));
        } else if ("balance".equals(type)) {
            fromBalance = due;
        }
        if (!Arrays.asList(PAY_TYPES).contains(type)) throw new ApiError(BAD_PAY_TYPE, "请选择支付方式");
        if ("enterprise".equals(type) && num(p, "type") != 2) throw new ApiError(NO_ENTERPRISE, "企业账户暂不可支付");
        if (fromBalance > num(p, "balance") + 1e-9) throw new ApiError(BALANCE_SHORT, "余额不足");
        p.addProperty("balance", num(p, "balance") - fromBalance);
        for (String k : new String[]{"extra_fee", "payment_fee"}) fee.addProperty(k, req.dbl(k));
        fee.addProperty("should_pay", due);
        for (String k : new String[]{"set_vehicle", "set_odmometer", "set_vehicle_forward", "set_vehicle_behind",
                "set_vehicle_left", "set_vehicle_right", "remark"}) {
            if (req.opt(k) != null) o.addProperty(k, req.opt(k));
        }
        o.addProperty("pay_type", type);
        boolean bill = BILLS.contains(type);
        move(req, o, bill ? State.SETTLED : State.PAID);
        Reply r = Reply.ok();
        return "swift_scan".equals(type) ? r.with("swiftResult", obj("swift_qr_code", "standin://pay/" + id(o), "swift_url", "")) : r;
    }

    /**
     * The meter of a driving order (not yet stopped), one fix of its driver at a time, by the app's TraceFilter
     * rules: a fix with a place and an accuracy under 200 m adds its distance from the last one taken
     * (meter_km), unless that asks more than 120 km/h or the fix is older; while the order waits the car
     * stands, so it adds none. Then the fees are counted again. Answers whether they changed.
     */
    static boolean meter(State st, JsonObject o, JsonObject fix) {
        int status = (int) num(o, "order_status");
        if (status != State.DRIVING && status != WAITING || flag(o, "is_stop_table")) return false;
        double lat = num(fix, "lat"), lng = num(fix, "lng");
        long time = (long) num(fix, "position_time");
        if (lat == 0 || lng == 0 || num(fix, "accuracy") >= 200) return false;
        if (o.has("meter_time")) {
            double metres = CommApi.km(num(o, "meter_lat"), num(o, "meter_lng"), lat, lng) * 1000;
            long seconds = time - (long) num(o, "meter_time");
            if (seconds < 0 || metres / seconds > 120 * 1000 / 3600) return false;
            if (status == State.DRIVING) o.addProperty("meter_km", num(o, "meter_km") + metres / 1000);
        }
        o.addProperty("meter_lat", lat);
        o.addProperty("meter_lng", lng);
        o.addProperty("meter_time", time);
        JsonObject before = fee(o).deepCopy();
        count(st, o, 0, 0);
        return !before.equals(fee(o));
    }

    /** Counts the order's fees: the fare of the company (table "charges") over the metered distance plus the
     * added km, the waits (the one under way too) beyond the free minutes, the minutes driven, the added fee. */
    private static void count(State st, JsonObject o, double addedKm, double addedFee) {
        JsonObject c = charge(st, o);
        JsonObject fee = fee(o);
        double km = Math.round((num(o, "meter_km") + addedKm) * 100) / 100.0;
        int waited = (int) num(o, "wait_minutes")
                + (num(o, "order_status") == WAITING ? (int) ((now() - (long) num(o, "wait_start")) / 60) : 0);
        double disFee = Math.round(Math.max(0, km - num(c, "free_km")) * num(c, "km_price") * 10) / 10.0;
        double waitFee = Math.max(0, waited - num(c, "free_wait")) * num(c, "wait_price");
        double total = num(c, "start_fee") / 100 + disFee + waitFee + addedFee;
        Object[] kv = {"start_fee", num(c, "start_fee") / 100, "distance", km, "dis_fee", disFee, "wait_time", waited,
                "wait_fee", waitFee, "time", o.has("drive_time") ? Math.max(0, (now() - (long) num(o, "drive_time")) / 60 - waited) : 0,
                "total_fee", total, "real_pay", total, "should_pay", total};
        obj(kv).entrySet().forEach(e -> fee.add(e.getKey(), e.getValue()));
    }

    /** The order as findOne answers it (DJOrderResult). */
    static Reply view(State st, JsonObject o) {
        JsonObject fee = fee(o);
        JsonObject p = passenger(st, o);
        JsonObject company = st.find("companies", "id", (long) num(o, "company_id"));
        Object[] kv = {"orderId", id(o), "orderNumber", str(o, "order_no"), "orderSource", str(o, "order_source"),
                "orderStatus", o.get("order_status"), "orderDetailType", str(o, "category_name"),
                "passengerId", o.get("passenger_id"), "passengerName", str(o, "passenger_name"),
                "passengerRealPhone", str(o, "passenger_phone"), "employ_id", o.get("employ_id"),
                "isBookOrder", o.get("is_book_order"), "subChannel", num(o, "sub_channel"), "endPlace", str(o, "end_place"),
                "remark", str(o, "remark"), "managerWorkName", str(o, "manager_name"),
                "companyPhone", company == null ? "" : str(company, "phone"), "carNo", str(o, "car_no"),
                "photoOption", str(o, "photo_option"), "isFixedPrice", num(o, "is_fixed_price"), "isPhoto", flag(o, "is_photo"),
                "isStopTable", flag(o, "is_stop_table"), "realPay", num(fee, "real_pay"), "prepay", num(fee, "prepay"),
                "qiyeDikou", num(fee, "enterprise_member_deduction")};
        JsonObject order = obj(kv);
        JsonObject orderFee = orderFee(o);
        orderFee.addProperty("remark", str(o, "remark"));
        orderFee.addProperty("payType", str(o, "pay_type"));
        if (o.has("multiple_pay")) orderFee.addProperty("multiplePay", str(o, "multiple_pay"));
        JsonArray address = new JsonArray();
        address.add(obj("addr_type", 1, "addr", str(o, "start_place"), "poi", str(o, "start_place"), "lat", num(o, "start_lat"), "lng", num(o, "start_lng")));
        if (!str(o, "end_place").isEmpty()) {
            address.add(obj("addr_type", 3, "addr", str(o, "end_place"), "poi", str(o, "end_place"), "lat", num(o, "end_lat"), "lng", num(o, "end_lng")));
        }
        int over = 0;
        for (JsonObject po : st.filter("orders", "passenger_id", id(p))) {
            if (num(po, "order_status") >= State.PAID && num(po, "order_status") < State.CANCELLED) over++;
        }
        Reply r = Reply.ok().with("order", order).with("orderFee", orderFee).with("address", address)
                .with("passengerInfo", obj("over_order", over, "passenger_level", str(p, "level"), "passenger_type", num(p, "type")))
                .with("companyInfo", obj("id", o.get("company_id"), "appKey", st.setting("app_key")))
                .with("is_first_goto_destination", !o.has("drive_time"))
                .with("is_modify_destination", flag(o, "is_modify_destination"))
                .with("is_distance_deviation", flag(o, "is_distance_deviation"));
        for (String k : new String[]{"coupon", "premium_rule", "order_photos"}) if (o.has(k)) r.with(k, o.get(k));
        return r;
    }

    /** The order's fees by the app's DymOrder names, as findOne's orderFee and the fee_change push carry them. */
    static JsonObject orderFee(JsonObject o) {
        JsonObject orderFee = new JsonObject();
        for (String[] f : FEE) orderFee.addProperty(f[0], num(fee(o), f[1]));
        return orderFee;
    }

    /** The order of the request, which must be the driver's when the request names him. */
    private static JsonObject order(Request req) {
        JsonObject o = req.state().needOrder(req.lng("order_id"));
        Long driver = req.optLng("employ_id");
        if (driver != null && num(o, "employ_id") != id(req.state().needDriver(driver))) {
            throw new ApiError(ApiError.NOT_DRIVERS_ORDER, "不是该司机的订单");
        }
        return o;
    }

    /** The order, at one of the statuses the step may start from. */
    private static JsonObject step(Request req, int... from) {
        JsonObject o = order(req);
        for (int f : from) if (num(o, "order_status") == f) return o;
        throw new ApiError(WRONG_STEP, "订单当前状态不能进行此操作");
    }

    /** The order at its new status; its driver's status follows (State.settleStatus). */
    private static Reply move(Request req, JsonObject o, int status) {
        long driver = (long) num(o, "employ_id");
        o.addProperty("order_status", status);
        JsonObject d = req.state().driver(driver != 0 ? driver : req.lng("employ_id"));
        if (d != null) req.state().settleStatus(d);
        return Reply.ok();
    }

    private static JsonObject fee(JsonObject o) {
        if (!o.has("fee")) o.add("fee", new JsonObject());
        return o.getAsJsonObject("fee");
    }

    private static JsonObject passenger(State st, JsonObject o) {
        JsonObject p = st.find("passengers", "id", (long) num(o, "passenger_id"));
        return p != null ? p : new JsonObject();
    }

    private static JsonObject charge(State st, JsonObject o) {
        JsonObject c = st.find("charges", "company_id", (long) num(o, "company_id"));
        if (c == null) throw new ApiError(ApiError.UNKNOWN_COMPANY, "企业没有收费标准");
        return c;
    }

    /** Whether the order's photo_option asks for photos of a step: '1' before the drive, '2' at settlement. */
    private static boolean needsPhotos(JsonObject o, char step) {
        if (!flag(o, "is_photo")) return false;
        for (String code : str(o, "photo_option").split(",")) {
            if (code.length() == 2 && code.charAt(1) == step) return true;
        }
        return false;
    }
}
