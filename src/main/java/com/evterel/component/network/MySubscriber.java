/*
 * Ties an Rx request to a SubscriberListener and shows loading while it runs. The loading is
 * either an RxProgressHUD dialog, shown only for an Activity context, or a LoadingButton spinner.
 * onStart turns it on, and onCompleted and onError both turn it off through endLoading before
 * doing anything else. onError then maps the throwable to a code and a message. progressHUD is the
 * only mutable state, and it is touched only inside runOnUiThread runnables.
 */
package com.evterel.component.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evterel.component.R;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.LoadingButton;
import com.evterel.component.widget.RxProgressHUD;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

/**
 * Hands each answer to its listener. On an error it ends the loading feedback, tells the driver
 * what went wrong with the server or the network and hands the code to a
 * HaveErrSubscriberListener; it never rethrows.
 */
public class MySubscriber<T> extends Subscriber<T> {

    /**
     * These negative codes mark failures found on the device, as opposed to the code in a server
     * answer.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int TIMEOUT_ERROR = -2;
    public static final int UNKNOWN_ERROR = -3;

    private final Context context;
    private final boolean showLoading;
    private final boolean cancelable;
    private final String loadingMsg;
    private final LoadingButton loadingButton;
    private final SubscriberListener<T> listener;
    private RxProgressHUD progressHUD;

    /**
     * Dialog variant with the default loading text.
     */
    public MySubscriber(Context context, boolean showLoading, boolean cancelable, SubscriberListener<T> listener) {
        this(context, showLoading, cancelable, null, listener);
    }

    public MySubscriber(Context context, boolean showLoading, boolean cancelable, String loadingMsg, SubscriberListener<T> listener) {
        this.context = context;
        this.showLoading = showLoading;
        this.cancelable = cancelable;
        this.loadingMsg = loadingMsg;
        this.loadingButton = null;
        this.listener = listener;
    }

    /**
     * Button variant: the button's spinner takes the place of the dialog, which is never shown.
     */
    public MySubscriber(Context context, LoadingButton loadingButton, SubscriberListener<T> listener) {
        this.context = context;
        this.showLoading = false;
        this.cancelable = false;
        this.loadingMsg = null;
        this.loadingButton = loadingButton;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (loadingButton != null) {
            // Posted to the button because onStart runs on the thread that subscribes, which need
            // not be the UI thread.
            loadingButton.post(() -> loadingButton.setLoading(true));
        }
        if (showLoading && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                // The runnable may run after the request has already ended or been cancelled;
                // without this check the dialog would show and never be dismissed.
                if (activity.isFinishing() || isUnsubscribed()) {
                    return;
                }
                progressHUD = new RxProgressHUD.Builder(activity)
                        .setTitle("")
                        .setMessage(loadingMsg != null ? loadingMsg : context.getString(R.string.loading))
                        .setCancelable(cancelable)
                        .create();
                if (cancelable) {
                    // Cancelling the dialog unsubscribes, so no later onNext or onError reaches
                    // the listener.
                    progressHUD.setOnCancelListener(dialog -> unsubscribe());
                }
                progressHUD.show();
            });
        }
    }

    @Override
    public void onCompleted() {
        endLoading();
    }

    @Override
    public void onError(Throwable e) {
        endLoading();
        int code;
        String message;
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
            // A server answer with code 2 and an empty message shows request_error formatted with
            // 2; otherwise the server's own message is shown.
            message = TextUtils.isEmpty(e.getMessage()) ? context.getString(R.string.request_error, code) : e.getMessage();
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            code = TIMEOUT_ERROR;
            message = context.getString(R.string.request_timeout);
        } else if (e instanceof IOException) {
            code = NETWORK_ERROR;
            message = context.getString(R.string.network_error);
        } else {
            // Neither the server's answer nor the network: the chain's own end, told to no one.
            code = UNKNOWN_ERROR;
            message = null;
        }
        if (message != null) {
            ToastUtil.showMessage(context, message);
        }
        // Only a HaveErrSubscriberListener hears the code; for any other listener the toast is the
        // only report.
        if (listener instanceof HaveErrSubscriberListener) {
            ((HaveErrSubscriberListener<T>) listener).onError(code);
        }
    }

    @Override
    public void onNext(T t) {
        // The listener must not be null.
        listener.onNext(t);
    }

    private void endLoading() {
        if (loadingButton != null) {
            loadingButton.post(() -> loadingButton.setLoading(false));
        }
        // Dismisses only for an Activity context, which matches onStart, where only an Activity
        // shows the dialog.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                    progressHUD = null;
                }
            });
        }
    }
}
