// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

/**
 * A business error: the server answers HTTP 200 with {@code {"code": code, "message": message}}, which the
 * app's HttpResultFunc turns into an ApiException. All the stand-in's own error codes live here; codes
 * that the app's callers test for (e.g. 100004, 120326, 120600, 130113, 300000) are to be added here
 * by whoever serves the endpoint that returns them.
 */
public class ApiError extends RuntimeException {
    public static final int OK = 1;
    /** No endpoint for this method and path (also HTTP 404). */
    public static final int NO_ENDPOINT = 100404;
    /** A required parameter is missing or not a number. */
    public static final int BAD_PARAM = 100400;
    /** {@code app_key} is not the seed's app_key. */
    public static final int BAD_APP_KEY = 100401;
    /** A handler threw (also HTTP 500): a bug of the stand-in. */
    public static final int SERVER_ERROR = 100500;
    /** No driver with this employ_id / driver_id. */
    public static final int UNKNOWN_DRIVER = 110001;
    /** No driver with this phone (login, STS token). */
    public static final int UNKNOWN_PHONE = 110002;
    /** The password does not match the driver's. */
    public static final int WRONG_PASSWORD = 110003;
    /** No order with this order_id. */
    public static final int UNKNOWN_ORDER = 120001;
    /** The order exists but is not the driver's. */
    public static final int NOT_DRIVERS_ORDER = 120002;
    /** No privacy text of this privacy_type. */
    public static final int UNKNOWN_PRIVACY = 140001;
    /** No article with this alias, for the company nor by default. */
    public static final int UNKNOWN_ARTICLE = 140002;
    /** No uploaded gps log with this log_name. */
    public static final int UNKNOWN_GPS_LOG = 140003;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
