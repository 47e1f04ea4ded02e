/*
 * Describes one location report: coordinates, accuracy, speed, source type, app key, time, fence
 * flag and index, and the related orders. Gson SerializedName maps the camelCase fields to
 * snake_case keys.
 */
package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushDataLoc {

    public double lat;
    public double lng;
    public float accuracy;
    public float speed;
    @SerializedName("location_type")
    public int locationType;
    @SerializedName("app_key")
    public String appKey;

    @SerializedName("position_time")
    public long positionTime;

    @SerializedName("is_fence")
    public boolean is_fence;//围栏

    /**
     * A boxed Integer, unlike the other numbers, so it can be left null and stay distinct from
     * index zero.
     */
    @SerializedName("fence_idx")
    public Integer fence_idx;//围栏

    @SerializedName("order_info")
    public List<PushDataOrder> orderInfo;
}
