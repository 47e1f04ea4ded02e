/*
 * Wraps one activity record, with its id, name, rule and type text, inside an EmResult response.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class ActInfo extends EmResult {
    public Info activity;

    public static class Info {
        public long id;

        public String name;
        public String rule;
        public String type;
    }
}
