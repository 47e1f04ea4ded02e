/*
 * Server response for one order that bundles the order, passenger and company details, the address
 * list, a fee record, coupon, premium rule and photo list, plus boolean flags. The fee record
 * reuses the DymOrder type from the db package.
 */
package com.evterel.component.entity;

import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.result.CompanyList;
import com.evterel.component.result.EmResult;

import java.util.List;

public class DJOrderResult extends EmResult {

    public DJOrder order;
    public PassengerInfo passengerInfo;
    public CompanyList.Company companyInfo;
    public boolean is_allow_call_passenger;
    public List<Address> address;
    public DymOrder orderFee;
    public boolean is_distance_deviation;
    public Coupon coupon;
    public PremiumRule premium_rule;
    public boolean is_modify_destination;
    /**
     * Photos are CarInfo items, whose equality and ordering depend only on tag.
     */
    public List<CarInfo> order_photos;
    public boolean is_first_goto_destination;
}
