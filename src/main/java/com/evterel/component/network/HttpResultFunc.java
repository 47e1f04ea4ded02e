package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

/**
 * Passes the answers with code 1; any other answer ends the stream with an ApiException.
 */
public class HttpResultFunc<T extends EmResult> implements Func1<T, Boolean> {

    @Override
    public Boolean call(T t) {
        if (t == null) {
            throw new ApiException(MySubscriber.UNKNOWN_ERROR, null);
        }
        if (t.getCode() != 1) {
            throw new ApiException(t.getCode(), t.getMessage());
        }
        return true;
    }
}
