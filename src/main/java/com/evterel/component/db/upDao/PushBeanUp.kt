/*
 * Models a push message as msg text plus a list of entries, each pairing a location report with
 * the employee it belongs to. Gson reads the private constructor fields by reflection, so they
 * need no getters. A location report may carry a nested list of order details.
 */
package com.evterel.component.db.upDao

import com.google.gson.annotations.SerializedName

class PushBeanUp(private val msg: String, private val data: List<PushData>) {

    class PushData(private val calc: PushDataLoc, private val employ: PushEmploy)

    class PushDataLoc(
            var lat: Double = 0.0, //纬度
            var lng: Double = 0.0,//经度
            @SerializedName("app_key")
            var appKey: String? = null, @SerializedName("position_time")
            var positionTime: Long = 0,
            var accuracy: Float = 0.toFloat(), var speed: Float = 0.toFloat(),
            @SerializedName("location_type")
            var locationType: Int = 0, @SerializedName("order_info")
            var orderInfo: List<PushDataOrder>? = null, @SerializedName("is_fence")
            var is_fence: Boolean = false, //是否进入围栏
            @SerializedName("fence_idx")
            var fence_idx: Int = 0//下标
    )

    /**
     * The JSON keys dark_mileage and dark_cost land in properties named addedKm and addedFee, so
     * search by the key rather than the property name.
     */
    class PushDataOrder(
            @SerializedName("order_id")
            var orderId: Long = 0,
            @SerializedName("order_type")
            var orderType: String? = null, //黑货里程
            @SerializedName("dark_mileage")
            var addedKm: Int = 0, //黑货费用
            @SerializedName("dark_cost")
            var addedFee: Double = 0.toDouble(), @SerializedName("is_book_order")
            var isBookOrder: Int = 0,
            var status: Int = 0)

    /**
     * Without SerializedName, these snake_case property names are themselves the JSON keys, so
     * renaming one changes the JSON this class reads and writes.
     */
    class PushEmploy(var id: Long = 0, var status: String? = null, var real_name: String? = null, //服务的企业
            var company_id: Long = 0, var phone: String? = null, var child_type: String? = null,
            var business: String? = null)


}
