package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class QiNiuToken extends EmResult {
    /**
     * The upload token; null when none was given.
     */
    public String qiNiu;
}
