/*
 * Extends EmResult with a public Budget held in the budgetFee field.
 */
package com.evterel.daijia.result;

import com.evterel.component.entity.Budget;
import com.evterel.component.result.EmResult;

public class BudgetResult extends EmResult {

    public Budget budgetFee;
}
