package com.evterel.component.network;

/**
 * A listener that also hears the error code: a server code, or one of MySubscriber's own codes.
 */
public interface HaveErrSubscriberListener<T> extends SubscriberListener<T> {
    void onError(int code);
}
