package com.evterel.common.adapter;

/**
 * The actions of a finished-order row: reimbursement of a paid order, settling an unpaid one.
 */
public interface LiushuiOnClickListener {
    void toBaoxiao(long orderId, int position);

    void toSettle(long orderId, int position);
}
