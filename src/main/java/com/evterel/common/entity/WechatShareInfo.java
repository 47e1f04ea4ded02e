/*
 * Nests a share app id and a share source id under weChat_config in an EmResult.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class WechatShareInfo extends EmResult {
    public WechatConfig weChat_config;
    public static class WechatConfig{
        public String share_app_id;
        public String share_src_id;
    }
}
