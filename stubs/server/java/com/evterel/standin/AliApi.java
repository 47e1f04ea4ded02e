// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

import com.google.gson.JsonObject;

import java.util.UUID;

/** The endpoints of AliService (recordings, gps logs, OSS credentials, recording switch). */
final class AliApi {
    private AliApi() {
    }

    static void register(StandIn s) {
        // A recording's file entry: the form fields are stored as they came (table "records"); a `sort`
        // above the order's record_max_sort becomes it (what phone/state answers as max_sort).
        s.route("PUT", "driver/api/v1/records/add", req -> {
            JsonObject row = State.rowOf(req.fields());
            if (row.has("employ_id")) req.state().needDriver(req.lng("employ_id"));
            if (row.has("order_id")) {
                JsonObject o = req.state().needOrder(req.lng("order_id"));
                if (row.has("sort") && req.integer("sort") > o.get("record_max_sort").getAsInt()) {
                    o.addProperty("record_max_sort", req.integer("sort"));
                }
            }
            return Reply.ok().with("id", req.state().insert("records", row).get("id"));
        });

        // The uploaded gps log named log_name takes the other form fields (e.g. a status).
        s.route("PUT", "driver/api/v1/updateGpsLogStatus", req -> {
            JsonObject log = req.state().find("gps_logs", "log_name", req.str("log_name"));
            if (log == null) throw new ApiError(ApiError.UNKNOWN_GPS_LOG, "日志不存在");
            req.fields().forEach(log::addProperty);
            return Reply.ok();
        });

        s.route("POST", "driver/api/v1/upload/gpsLog", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("employ_id", req.state().needDriver(req.lng("employ_id")).get("id").getAsLong());
            row.addProperty("log_name", req.str("log_name"));
            row.addProperty("log_time", req.str("log_time"));
            return Reply.ok().with("id", req.state().insert("gps_logs", row).get("id"));
        });

        // Temporary OSS credentials for a known driver's phone (sent as phone or phone2); issued ones are
        // kept in table "sts_tokens".
        s.route("GET", "driver/api/v1/employ/aliyun/sts/token", req -> {
            String phone = req.opt("phone") != null ? req.str("phone") : req.str("phone2");
            JsonObject d = req.state().driverByPhone(phone);
            if (d == null) throw new ApiError(ApiError.UNKNOWN_PHONE, "该手机号未注册");
            JsonObject token = new JsonObject();
            token.addProperty("accessKey_id", "STS.standin." + d.get("id").getAsLong());
            token.addProperty("accessKey_secret", UUID.randomUUID().toString());
            token.addProperty("security_token", UUID.randomUUID().toString());
            JsonObject issued = token.deepCopy();
            issued.addProperty("phone", phone);
            issued.addProperty("version", req.opt("version"));
            req.state().insert("sts_tokens", issued);
            return Reply.ok().with("sts_token", token);
        });

        // Whether the driver records the trip of this order: the order's `recording` and `record_max_sort`.
        s.route("GET", "driver/api/v1/phone/state", req -> {
            JsonObject o = req.state().needOrder(req.lng("order_id"));
            long driver = req.state().needDriver(req.lng("driver_id")).get("id").getAsLong();
            if (o.get("employ_id").getAsLong() != driver) {
                throw new ApiError(ApiError.NOT_DRIVERS_ORDER, "不是该司机的订单");
            }
            return Reply.ok().with("state", o.get("recording").getAsBoolean())
                    .with("max_sort", o.get("record_max_sort").getAsInt());
        });
    }
}
