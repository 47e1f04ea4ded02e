package com.evterel.common.push;

public interface FeeChangeObserver {
    /**
     * The fee of an order changed; orderType is the business, such as "daijia".
     */
    void feeChanged(long orderId, String orderType);
}
