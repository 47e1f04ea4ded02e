/*
 * Login response that bundles an Employ and a Setting, both types from the component's db.dao
 * package.
 */
package com.evterel.common.result;

import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.result.EmResult;

public class LoginResult extends EmResult {
    public Employ employInfo;
    /**
     * The settings of the driver's company.
     */
    public Setting setting;
}
