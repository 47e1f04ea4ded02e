/*
 * Parses each push, reads its "msg" type and its usual "data" fields, then dispatches on the type.
 * Most types become broadcasts limited to this app's package. "new_order" opens the grab screen
 * and posts a notification, and "notice" both broadcasts and notifies. "fee_change" merges the
 * pushed fees into the stored order row and then calls the registered FeeChangeObservers on the
 * main thread. One shared instance holds the observer list, guarded by its own lock, and all
 * notifications share one id.
 */
package com.evterel.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evterel.common.R;
import com.evterel.common.mvp.grab.GrabActivity2;
import com.evterel.common.receiver.AnnReceiver;
import com.evterel.common.receiver.EmployStatusChangeReceiver;
import com.evterel.common.receiver.NoticeReceiver;
import com.evterel.common.receiver.OrderFinishReceiver;
import com.evterel.common.receiver.SettingChangeReceiver;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.DymOrderDao;
import com.evterel.component.receiver.OrderStatusReceiver;
import com.evterel.component.receiver.PaySuccReceiver;
import com.evterel.component.receiver.SameOrderReceiver;
import com.evterel.component.receiver.TencentOrderChangeReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the pushes that arrive over MQTT, {"msg": type, "data": {...}}, into the app's broadcasts.
 */
public class HandlePush {

    /**
     * Used both as the notification id and as the PendingIntent request code, so each new
     * notification replaces the previous one and FLAG_UPDATE_CURRENT overwrites the earlier tap
     * intent's extras.
     */
    public static final int NOTIFY_ID = 1012;

    private static final HandlePush INSTANCE = new HandlePush();

    /**
     * Guarded by this instance's monitor in addObserver, deleteObserver and notifyObserver.
     */
    private final List<FeeChangeObserver> observers = new ArrayList<>();

    private static final Gson GSON = new Gson();

    /**
     * Observers are always called through this handler, so they run on the main thread whatever
     * thread delivered the push.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HandlePush getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(FeeChangeObserver observer) {
        // Duplicates are found by equals, so an observer added twice is still called only once per
        // change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(FeeChangeObserver observer) {
        observers.remove(observer);
    }

    public void notifyObserver(long orderId, String orderType) {
        // Returns before any observer runs; the list is copied under the lock and iterated outside
        // it, so an observer may remove itself during its callback without a
        // ConcurrentModificationException.
        mainHandler.post(() -> {
            List<FeeChangeObserver> current;
            synchronized (this) {
                current = new ArrayList<>(observers);
            }
            for (FeeChangeObserver observer : current) {
                observer.feeChanged(orderId, orderType);
            }
        });
    }

    public void handlePush(String json) {
        // Malformed JSON, a payload that is not an object, or one without "msg" throws out of this
        // method before any dispatch.
        JsonObject push = JsonParser.parseString(json).getAsJsonObject();
        String msg = push.get("msg").getAsString();
        // A missing or non-object "data" becomes an empty object, so {"msg":"pay_succ"} is
        // dispatched with orderId -1 and a null orderType and content.
        JsonObject data = push.has("data") && push.get("data").isJsonObject() ? push.getAsJsonObject("data") : new JsonObject();
        long orderId = data.has("order_id") ? data.get("order_id").getAsLong() : -1;
        String orderType = data.has("order_type") ? data.get("order_type").getAsString() : null;
        String content = data.has("content") ? data.get("content").getAsString() : null;
        Context context = XApp.getInstance();
        switch (msg) {
            case "new_order":
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                Intent grab = new Intent(context, GrabActivity2.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderType", orderType)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(grab);
                // The same intent becomes the notification's tap target, so tapping reopens the
                // grab screen for this order.
                notify(context, context.getString(R.string.push_new_order), grab);
                break;
            case "cancel_order":
            case "back_order":
                // Both types carry the same extras; only the broadcast action differs.
                send(new Intent("cancel_order".equals(msg) ? "com.evterel.v5driver.BROAD_CANCEL_ORDER" : "com.evterel.v5driver.BROAD_BACK_ORDER")
                        .putExtra("orderId", orderId)
                        .putExtra("orderType", orderType));
                break;
            case "finish_order":
                send(new Intent(OrderFinishReceiver.ACTION).putExtra("orderId", orderId)
                        .putExtra("remark", data.has("remark") ? data.get("remark").getAsString() : null));
                break;
            case "employ_status":
                // Unlike the fields read above, "status" has no default, so an employ_status push
                // without it throws here.
                send(new Intent(EmployStatusChangeReceiver.ACTION_STATUS).putExtra("status", data.get("status").getAsString()));
                break;
            case "book_order":
                send(new Intent(EmployStatusChangeReceiver.ACTION_BOOK_ORDER).putExtra("orderId", orderId));
                break;
            case "notice":
                send(new Intent(NoticeReceiver.ACTION).putExtra("content", content));
                notify(context, content, null);
                break;
            case "ann":
                send(new Intent(AnnReceiver.ACTION).putExtra("content", content));
                break;
            case "setting_change":
                send(new Intent(SettingChangeReceiver.ACTION));
                break;
            case "fee_change":
                // The fees are merged only when present, but observers are told of the change
                // either way.
                if (data.has("fee")) {
                    putFees(orderId, data.getAsJsonObject("fee"));
                }
                // putFees writes synchronously on this thread before the post, so observers that
                // read the row see the merged fees.
                notifyObserver(orderId, orderType);
                break;
            case "pay_succ":
                send(new Intent(PaySuccReceiver.ACTION_PAY_SUCC).putExtra(PaySuccReceiver.ORDER_ID, orderId));
                break;
            case "close_activity":
                send(new Intent(OrderStatusReceiver.ACTION_CLOSE_ACTIVITY));
                break;
            case "tencent_change":
                send(new Intent(TencentOrderChangeReceiver.TENCENT_CHANGE).putExtra(TencentOrderChangeReceiver.ORDER_ID, orderId));
                break;
            case "same_order":
                send(new Intent(SameOrderReceiver.SAME_ORDER_CHANGE)
                        .putExtra(SameOrderReceiver.IS_CAPTAIN, data.has("is_captain") && data.get("is_captain").getAsBoolean()));
                break;
            // Unknown types are ignored.
            default:
                break;
        }
    }

    /**
     * The order's running fees, as the server counts them (DymOrder's names), onto its local row.
     */
    private void putFees(long orderId, JsonObject fee) {
        // If the order has no local row, the pushed fees are dropped.
        DymOrderDao dao = AppDataBase.getInstance().dymOrderDao();
        DymOrder row = dao.findById(orderId);
        if (row == null) {
            return;
        }
        // The row is turned into a JSON tree so fee keys can overwrite fields by their JSON names;
        // for a fee object {"k": 12}, the row's field serialized as "k" becomes 12. Keys that
        // match no DymOrder field are ignored by Gson when the tree is read back.
        JsonObject merged = GSON.toJsonTree(row).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : fee.entrySet()) {
            merged.add(e.getKey(), e.getValue());
        }
        dao.updateOrder(GSON.fromJson(merged, DymOrder.class));
    }

    private void send(Intent intent) {
        Context context = XApp.getInstance();
        // Setting the package restricts delivery to this app's own receivers.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /**
     * The push also shows in the notification bar, in case the app is in the background.
     */
    private void notify(Context context, String text, Intent open) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service the push is still broadcast but not shown.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android requires a channel from O onward; creating a channel whose id already exists
            // keeps that channel.
            String channelId = context.getPackageName() + "/pushChannel";
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
        // Notice notifications pass no intent, so they carry no tap action.
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, open, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
