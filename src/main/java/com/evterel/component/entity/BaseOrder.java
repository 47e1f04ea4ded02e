package com.evterel.component.entity;

/**
 * The fields shared by the order lists (finished orders, bookings); MultipleOrder extends it. Each
 * field maps to a JSON key of the same name, and none may be declared again in a subclass (Gson
 * rejects duplicate names in one hierarchy).
 */
public class BaseOrder {

    public long orderId;

    /**
     * 10 to 30 while the order is under way; 30 and above finished.
     */
    public int orderStatus;

    /**
     * Seconds since the epoch.
     */
    public long orderTime;

    /**
     * 1 for a booking.
     */
    public int isBookOrder;

    public String startPlace;

    public String endPlace;

    /**
     * The order type shown to the driver; may be null.
     */
    public String orderDetailType;
}
