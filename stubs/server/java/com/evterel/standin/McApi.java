// Stand-in backend for tests, not the real server: the driver centre's endpoints (the app's
// McService).
package com.evterel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.evterel.standin.CommApi.id;
import static com.evterel.standin.CommApi.now;
import static com.evterel.standin.CommApi.num;
import static com.evterel.standin.CommApi.obj;
import static com.evterel.standin.CommApi.str;

/**
 * The points shop (table "goods", the driver's points records in "points", exchanges in "exchanges"),
 * promotion uploads (into CommApi's "spreads"), the youxiang switch and its usage ("privilege_records"),
 * the server time, the driver's promotion code and the company's system configuration ("system_configs"). What a company's package includes is its row of
 * table "packages" (score_mall, tuiguang); a missing feature is {@link #FEATURE_OFF}.
 */
final class McApi {
    private static final String V1 = "driver/api/v1/";
    /** The company's package lacks the feature (the app checks this value). */
    static final int FEATURE_OFF = 300000;
    /** No goods with this id for the driver's company. */
    static final int UNKNOWN_GOODS = 150001;
    /** More than the goods' single_limit in one exchange. */
    static final int OVER_LIMIT = 150002;
    /** Fewer goods in stock than asked for. */
    static final int OUT_OF_STOCK = 150003;
    /** The driver's shop_score does not cover need_score × number. */
    static final int NOT_ENOUGH_SCORE = 150004;

    private McApi() {
    }

    static void register(StandIn s) {
        s.route("GET", V1 + "system_config", req -> {
            JsonObject c = req.state().find("system_configs", "company_id", req.lng("company_id"));
            if (c == null) throw new ApiError(ApiError.UNKNOWN_COMPANY, "企业不存在");
            return Reply.ok().with("systemConfig", c);
        });
        s.route("GET", V1 + "score/goods", req -> {
            long company = req.lng("company_id");
            feature(req.state(), company, "score_mall", "当前套餐未开通积分商城功能");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : req.state().filter("goods", "company_id", company)) {
                rows.add(obj("id", id(g), "name", str(g, "name"), "path", str(g, "path"),
                        "number", g.get("number"), "need_score", g.get("need_score")));
            }
            return Reply.ok().page(req, "score_goods", rows);
        });
        s.route("GET", V1 + "score/goods/detail", req -> {
            JsonObject g = req.state().find("goods", "id", req.lng("id"));
            if (g == null) throw new ApiError(UNKNOWN_GOODS, "商品不存在");
            return Reply.ok().with("goods", g);
        });
        // An exchange takes need_score × number from the driver's shop_score and number from the stock,
        // and adds a points record.
        s.route("POST", V1 + "score/goods/buy", req -> {
            JsonObject d = req.state().needDriver(req.lng("employ_id"));
            feature(req.state(), (long) num(d, "company_id"), "score_mall", "当前套餐未开通积分商城功能");
            JsonObject g = req.state().find("goods", "id", req.lng("goods_id"));
            if (g == null || num(g, "company_id") != num(d, "company_id")) throw new ApiError(UNKNOWN_GOODS, "商品不存在");
            int n = req.integer("number");
            if (n < 1) throw new ApiError(ApiError.BAD_PARAM, "兑换数量至少为1");
            if (num(g, "single_limit") > 0 && n > num(g, "single_limit")) throw new ApiError(OVER_LIMIT, "超出单次兑换上限");
            if (n > num(g, "number")) throw new ApiError(OUT_OF_STOCK, "库存不足");
            int cost = n * (int) num(g, "need_score");
            if (cost > num(d, "shop_score")) throw new ApiError(NOT_ENOUGH_SCORE, "积分不足");
            d.addProperty("shop_score", (int) num(d, "shop_score") - cost);
            g.addProperty("number", (int) num(g, "number") - n);
            req.state().insert("points", obj("employ_id", id(d), "type_name", "兑换" + str(g, "name") + "×" + n,
                    "score_cost", -cost, "created", now()));
            req.state().insert("exchanges", obj("employ_id", id(d), "goods_id", id(g), "number", n, "score", cost, "time", now()));
            return Reply.ok();
        });
        s.route("GET", V1 + "score/records", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : points(req)) {
                int cost = (int) num(p, "score_cost");
                rows.add(obj("type_name", str(p, "type_name"), "created", p.get("created"),
                        "created_text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) num(p, "created") * 1000)),
                        "score_cost", cost, "score_cost_text", (cost > 0 ? "+" : "") + cost));
            }
            return Reply.ok().page(req, "employ_score_records", rows);
        });
        // Points earned (records above 0) on the server's today and yesterday.
        s.route("GET", V1 + "score/day", req -> {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int[] earned = new int[2];
            for (JsonObject p : points(req)) {
                long t = (long) num(p, "created");
                int day = t >= today && t < today + 86400 ? 0 : t >= today - 86400 && t < today ? 1 : -1;
                if (day >= 0 && num(p, "score_cost") > 0) earned[day] += (int) num(p, "score_cost");
            }
            return Reply.ok().with("today_score", earned[0]).with("yesterday_score", earned[1]);
        });

        // The driver's promotion code: made once, then kept on his row.
        s.route("GET", V1 + "employ/promote/qrcode", req -> {
            JsonObject d = req.state().needDriver(req.lng("employ_id"));
            if (str(d, "promote_qr_code").isEmpty()) d.addProperty("promote_qr_code", "promote/qr_" + id(d) + ".png");
            return Reply.ok().with("qr_code", str(d, "promote_qr_code"));
        });
        s.route("GET", V1 + "server/time", req -> Reply.ok().with("serverTime", now()));
        // A promotion (material, place, JSON array of picture keys, at the server time it was made) waits
        // for review (status 0) in table "spreads".
        s.route("POST", V1 + "tuiguang/add", req -> {
            JsonObject d = req.state().needDriver(req.lng("employ_id"));
            feature(req.state(), (long) num(d, "company_id"), "tuiguang", "当前套餐未开通物料推广功能");
            JsonArray pictures;
            try {
                pictures = JsonParser.parseString(req.str("pictures")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_PARAM, "pictures 不是 JSON 数组");
            }
            req.state().insert("spreads", obj("employ_id", id(d), "time", req.lng("server_time"), "place", req.str("place"),
                    "wuliao", req.str("wuliao"), "pictures", pictures.toString(), "status", 0));
            return Reply.ok();
        });

        // The youxiang switch: 1 on, 2 off (the driver's switch_privilege).
        s.route("PUT", V1 + "youxiang/switch", req -> {
            JsonObject d = req.state().needDriver(req.lng("employ_id"));
            int status = req.integer("status");
            if (status != 1 && status != 2) throw new ApiError(ApiError.BAD_PARAM, "status 只能是 1 或 2");
            d.addProperty("switch_privilege", status);
            return Reply.ok();
        });
        s.route("GET", V1 + "youxiang/records", req -> {
            List<JsonObject> rows = req.state().filter("privilege_records", "employ_id", id(req.state().needDriver(req.lng("employ_id"))));
            rows.sort(Comparator.comparingDouble(r -> -num(r, "created")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) out.add(obj("order_no", str(r, "order_no"), "created", r.get("created")));
            return Reply.ok().page(req, "privilege_records", out);
        });
    }

    /** The driver's points records, newest first. */
    private static List<JsonObject> points(Request req) {
        List<JsonObject> rows = req.state().filter("points", "employ_id", id(req.state().needDriver(req.lng("employ_id"))));
        rows.sort(Comparator.comparingDouble(p -> -num(p, "created")));
        return rows;
    }

    private static void feature(State st, long companyId, String name, String message) {
        JsonObject p = st.find("packages", "company_id", companyId);
        if (p == null || num(p, name) == 0) throw new ApiError(FEATURE_OFF, message);
    }
}
