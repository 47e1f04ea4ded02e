/*
 * Response that carries temporary Alibaba Cloud STS credentials inside the common EmResult
 * envelope; the nested STSToken fields are spelled exactly as their JSON keys.
 */
package com.evterel.component.entity;

import com.evterel.component.result.EmResult;

public class AliyunSTSTokenResp extends EmResult {
    public STSToken sts_token;

    static public class STSToken {
        public String accessKey_id;
        public String accessKey_secret;
        public String security_token;
    }
}
