package com.evterel.personal.result;

import com.evterel.component.db.dao.SystemConfig;
import com.evterel.component.result.EmResult;

/**
 * The company's system configuration (member levels, withdrawal rules).
 */
public class SystemConfigResult extends EmResult {
    public SystemConfig systemConfig;
}
