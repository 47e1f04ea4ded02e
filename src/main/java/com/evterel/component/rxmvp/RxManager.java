package com.evterel.component.rxmvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the subscriptions of a screen so that they end with it.
 */
public class RxManager {

    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void add(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void clear() {
        compositeSubscription.clear();
    }
}
