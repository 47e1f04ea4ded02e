// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

/**
 * A business error: the server answers HTTP 200 with {@code {"code": code, "message": message}}, which the
 * app's HttpResultFunc turns into an ApiException. The codes of the stand-in's core (StandIn, State,
 * Request, Reply), the codes several endpoint groups share, and those of ComponentApi, AliApi and CommApi
 * live here; McApi, DJApi, DJExtraApi and CommApi's expense and activity endpoints keep their own codes
 * in their classes.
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
    /** Ordering from the work card (scan) is off for the company: qrcode, scan/countdown. */
    public static final int WORK_CARD_OFF = 100004;
    /** No driver with this employ_id / driver_id. */
    public static final int UNKNOWN_DRIVER = 110001;
    /** No driver with this phone (login, STS token). */
    public static final int UNKNOWN_PHONE = 110002;
    /** The password does not match the driver's. */
    public static final int WRONG_PASSWORD = 110003;
    /** The driver is frozen (employ/online, book/grab). */
    public static final int DRIVER_FROZEN = 110004;
    /** The driver's audit_type is 2, 3 or 4: he may not listen (employ/online). */
    public static final int NOT_AUDITED = 110005;
    /** The driver is logged out (employ/online, employ/offline). */
    public static final int NOT_LOGGED_IN = 110006;
    /** The driver is not listening (scan/countdown type 1). */
    public static final int NOT_LISTENING = 110007;
    /** The driver has a running order (employ/offline). */
    public static final int HAS_RUNNING_ORDER = 110008;
    /** A call through the order's privacy number is going on (privacy/change_channel). */
    public static final int PRIVACY_CALLING = 110102;
    /** The phone is another driver's (privacy/replace). */
    public static final int PHONE_IN_USE = 110103;
    /** The order has no privacy number yet (privacy/phone). */
    public static final int PRIVACY_NOT_BOUND = 110104;
    /** No company with this company_id. */
    public static final int UNKNOWN_COMPANY = 110010;
    /** No order with this order_id. */
    public static final int UNKNOWN_ORDER = 120001;
    /** The order is not waiting for a driver (StandIn.dispatchOrder). */
    public static final int ORDER_NOT_WAITING = 120003;
    /** The order is past the step (cancel a paid order, take back a driving one, pay an unsettled one). */
    public static final int ORDER_CLOSED = 120004;
    /** The order exists but is not the driver's. */
    public static final int NOT_DRIVERS_ORDER = 120002;
    /** The order's business is not the driver's service_type (book/grab). */
    public static final int BUSINESS_MISMATCH = 120326;
    /** The driver has a booking within an hour of this one (book/grab). */
    public static final int BOOK_CONFLICT = 120602;
    /** The driver holds the company's bookLimit of bookings not yet started (book/grab). */
    public static final int BOOK_LIMIT = 120603;
    /** The order is not a booking in the pool (taken, cancelled or not a booking) (book/grab). */
    public static final int BOOK_TAKEN = 120604;
    /** Cancelling this booking is closed: isCloseBook off, past book_time - closeBookTime, or started. */
    public static final int BOOK_CANCEL_CLOSED = 120605;
    /** The order already has an open accident report (accident). */
    public static final int ACCIDENT_EXISTS = 120801;
    /** The driver has no open accident report for this order (accident/photos). */
    public static final int NO_ACCIDENT = 120802;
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
