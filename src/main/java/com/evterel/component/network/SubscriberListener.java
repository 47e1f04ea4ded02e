/*
 * Receives each item; MySubscriber handles errors and forwards only onNext here.
 */
package com.evterel.component.network;

public interface SubscriberListener<T> {
    void onNext(T t);
}
