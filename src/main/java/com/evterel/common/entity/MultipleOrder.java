package com.evterel.common.entity;

import com.evterel.component.entity.BaseOrder;

/**
 * An order of any business in the driver's lists; the fields are in BaseOrder.
 */
public class MultipleOrder extends BaseOrder {
}
