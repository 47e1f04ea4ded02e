/*
 * Response holder whose order_accident field carries one accident record: its ids, order status,
 * accident type and vehicle, and string fields for six photos.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

public class AccidentDetail extends EmResult {

    public OrderAccident order_accident;

    public static class OrderAccident {
        /**
         * Above 0 once reported.
         */
        public long id;
        public long company_id;
        /**
         * Boxed, so unlike the primitive fields around it, it can hold null.
         */
        public Integer order_status;
        public int accident_type;
        public String accident_vehicle;
        public String vehicle_forty_five_degrees_photo;
        public String vehicle_damage_photo;
        public String collision_object_photo;
        public String other_vehicle_damage_photo;
        public String vehicle_identify_number_photo;
        public String vehicle_inspection_sign_photo;
    }
}
