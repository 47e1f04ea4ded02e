// Stand-in backend for tests, not the real server: the order flow's side endpoints (creating orders,
// order info, car photos) of the app's DJApiService.
package com.evterel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.evterel.standin.CommApi.flag;
import static com.evterel.standin.CommApi.id;
import static com.evterel.standin.CommApi.now;
import static com.evterel.standin.CommApi.num;
import static com.evterel.standin.CommApi.obj;
import static com.evterel.standin.CommApi.str;

/**
 * Creating an order from the app: the customer looked up (or registered) by phone in the driver's company,
 * his order count, the estimate from the business's fare (table "budget_rules": start_fee covering
 * start_km, then km_fee a km, per driver), and the order itself: the driver's own, accepted (10), or the
 * customer's, waiting for dispatch (1) with the driver as its valet. Also the order as the side screens read
 * it (indexOrders). The article alias HighCompensate is ComponentApi's article endpoint.
 */
final class DJExtraApi {
    private static final String V1 = "driver/api/v1/daijia/";
    /** No passenger with this passenger_id. */
    static final int UNKNOWN_PASSENGER = 170001;
    /** No business of the company with this business_id, or one without a fare. */
    static final int UNKNOWN_BUSINESS = 170002;

    private DJExtraApi() {
    }

    static void register(StandIn s) {
        // The passenger of the phone in the company of the driver whose account asks; a new phone is registered.
        s.route("GET", V1 + "passenger", req -> {
            JsonObject d = req.state().find("drivers", "user_name", req.str("account"));
            if (d == null) throw new ApiError(ApiError.UNKNOWN_DRIVER, "司机不存在: " + req.str("account"));
            String phone = req.str("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(ApiError.BAD_PARAM, "请输入正确的手机号");
            JsonObject p = null;
            for (JsonObject r : req.state().filter("passengers", "phone", phone)) if (num(r, "company_id") == num(d, "company_id")) p = r;
            if (p == null) {
                p = req.state().insert("passengers", obj("name", "", "phone", phone, "company_id", d.get("company_id"),
                        "source", req.str("type"), "time", now()));
            }
            return Reply.ok().with("passenger", p);
        });
        s.route("GET", V1 + "passenger/order_number", req -> Reply.ok().with("grade",
                obj("single_order", req.state().filter("orders", "passenger_id", id(passenger(req))).size())));
        s.route("GET", V1 + "budget", req -> {
            JsonObject rule = rule(req, req.lng("business_id"));
            double km = req.opt("model") == null ? 0 : req.dbl("model");
            double fare = num(rule, "start_fee") + Math.max(0, km - num(rule, "start_km")) * num(rule, "km_fee");
            return Reply.ok().with("budgetFee", obj("total", fare * req.optInt("un", 1), "charge_type", 1,
                    "min_cost", num(rule, "start_fee"), "charge_id", id(rule)));
        });
        s.route("POST", V1 + "order/create", req -> {
            State st = req.state();
            JsonObject d = st.needDriver(req.lng("employ_id"));
            JsonObject p = passenger(req);
            JsonObject b = st.find("businesses", "id", id(rule(req, req.lng("business_id"))));
            boolean own = "supplement".equals(req.str("type"));
            JsonObject o = st.insert("orders", obj("order_status", own ? State.ACCEPTED : State.NEW,
                    "employ_id", own ? id(d) : 0, "company_id", d.get("company_id"), "business", str(b, "business"),
                    "passenger_id", id(p), "passenger_name", str(p, "name"), "passenger_phone", str(p, "phone"),
                    "start_place", req.opt("start_place"), "start_lat", req.dbl("start_lat"), "start_lng", req.dbl("start_lng"),
                    "end_place", req.opt("end_place"), "order_time", now(), "is_book_order", 0, "book_time", 0,
                    "driver_num", req.integer("driver_num"), "order_source", own ? "司机补单" : "司机代下单",
                    "category_name", str(b, "name"), "channel_name", own ? "补单" : "代下单", "valet_employ_id", id(d),
                    "award_money", 0));
            o.addProperty("order_no", "DJ" + id(o));
            st.settleStatus(d);
            return order(st, o);
        });
        s.route("GET", V1 + "order", req -> order(req.state(), req.state().needOrder(req.lng("order_id"))));
        // The car's departure photos (keys of the uploads) on the order; a blank one is no photo.
        s.route("PUT", V1 + "order/photos", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            for (String k : new String[]{"dep_vehicle", "dep_odmometer", "dep_vehicle_forward", "dep_vehicle_behind",
                    "dep_vehicle_left", "dep_vehicle_right"}) {
                if (req.opt(k) != null && !req.opt(k).isEmpty()) o.addProperty(k, req.opt(k));
            }
            return Reply.ok();
        });
        // Who the order is for: the passenger, his unit, the order's company, whether he may sign the bill.
        s.route("GET", V1 + "order/consumer", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            JsonObject p = req.state().find("passengers", "id", (long) num(o, "passenger_id"));
            if (p == null) throw new ApiError(UNKNOWN_PASSENGER, "乘客不存在");
            JsonObject company = req.state().find("companies", "id", (long) num(o, "company_id"));
            return Reply.ok().with("passengerInfo", obj("passenger_name", str(p, "name"), "passenger_balance", num(p, "balance"),
                    "passenger_level", str(p, "level"), "passenger_company", str(p, "unit"), "passenger_type", num(p, "type"),
                    "order_company", company == null ? "" : str(company, "name"), "if_sign", flag(p, "sign")));
        });
    }

    /** The order as DJOrderResult: who ordered (passengerPhone) and who it serves (userPhone, the owner). */
    static Reply order(State st, JsonObject o) {
        return Reply.ok().with("order", obj("orderId", id(o), "orderNumber", str(o, "order_no"),
                "orderSource", str(o, "order_source"), "orderStatus", o.get("order_status"),
                "orderDetailType", str(o, "category_name"), "passengerId", o.get("passenger_id"),
                "passengerName", str(o, "passenger_name"), "passengerPhone", str(o, "passenger_phone"),
                "userPhone", str(o, "user_phone"), "employ_id", o.get("employ_id"), "isBookOrder", o.get("is_book_order"),
                "endPlace", str(o, "end_place"), "remark", str(o, "remark"), "photoOption", str(o, "photo_option"),
                "isPhoto", flag(o, "is_photo")))
                .with("companyInfo", obj("id", o.get("company_id"), "appKey", st.setting("app_key")))
                .with("order_photos", o.has("order_photos") ? o.get("order_photos") : new JsonArray());
    }

    private static JsonObject passenger(Request req) {
        JsonObject p = req.state().find("passengers", "id", req.lng("passenger_id"));
        if (p == null) throw new ApiError(UNKNOWN_PASSENGER, "乘客不存在");
        return p;
    }

    /** The fare of a daijia business. */
    private static JsonObject rule(Request req, long businessId) {
        JsonObject rule = req.state().find("budget_rules", "business_id", businessId);
        if (rule == null) throw new ApiError(UNKNOWN_BUSINESS, "该业务不存在或未设置收费");
        return rule;
    }
}
