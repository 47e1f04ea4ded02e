package com.evterel.daijia.fragment.create;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.evterel.common.entity.OrderNumber;
import com.evterel.common.result.DJTypeResult;
import com.evterel.daijia.result.BudgetResult;
import com.evterel.daijia.result.PassengerResult;

import rx.Observable;

/**
 * The requests behind the order-creation form (CreateDJFragment).
 */
public interface CreateDJContract {

    interface Model {
        /**
         * Business types the driver may serve himself.
         */
        Observable<DJTypeResult> queryDJType(Long cityId);

        /**
         * Business types open to ordering for a customer.
         */
        Observable<DJTypeResult> queryHelpBusiness(Long cityId);

        /**
         * The passenger of this phone; isHelper orders for a customer ("valet"), else for the
         * driver himself ("supplement").
         */
        Observable<PassengerResult> queryPassenger(Long cityId, String account, String phone, boolean isHelper);

        Observable<OrderNumber> queryOrderNumber(Long passengerId);

        Observable<BudgetResult> getBudgetPrice(Long cityId, Long businessId, Double model, Integer driverCount, Long passengerId,
                                                Long couponId, Double endLat, Double endLng, String endLocation, String startLocation);

        /**
         * Emits the shortest drive Route from start to end, or null when the search fails.
         */
        Observable<Object> pathPlanning(Context context, LatLonPoint start, LatLonPoint end);
    }
}
