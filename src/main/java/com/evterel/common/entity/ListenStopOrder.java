/*
 * Carries whether GPS logs should be uploaded and the upload interval as text.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class ListenStopOrder extends EmResult {
    public boolean upload_gps_log;//是否上传gps
    public String log_time;//上传频率(分钟)
}
