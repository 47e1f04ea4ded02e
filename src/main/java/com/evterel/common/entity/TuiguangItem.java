package com.evterel.common.entity;

import java.io.Serializable;

/**
 * One promotion the driver uploaded.
 */
public class TuiguangItem implements Serializable {
    /**
     * Seconds.
     */
    public long time;
    public String place;
    public String wuliao;
    /**
     * A JSON array of the picture keys.
     */
    public String pictures;
    /**
     * 0 under review, 1 passed, 2 refused.
     */
    public int status;

    public String getStatusStr() {
        switch (status) {
            case 1:
                return "已通过";
            case 2:
                return "未通过";
            default:
                return "审核中";
        }
    }
}
