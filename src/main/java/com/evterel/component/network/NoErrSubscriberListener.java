package com.evterel.component.network;

/**
 * A listener that leaves every error to MySubscriber.
 */
public interface NoErrSubscriberListener<T> extends SubscriberListener<T> {
}
