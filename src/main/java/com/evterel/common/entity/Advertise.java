/*
 * Carries a list of advertisement entries, each tying a slot code to an activity id, content text
 * and a link address.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class Advertise extends EmResult {

    public List<AdvertiseInfo> advertises;

    public static class AdvertiseInfo {
        public long id;
        public int loc;     // 广告位置0-不需要加载，1-首页滚动广告，2-前往装货下方广告，3-去卸货下方广告
        public long activity_id;
        public String ad_content;
        public String link_address;
    }

}
