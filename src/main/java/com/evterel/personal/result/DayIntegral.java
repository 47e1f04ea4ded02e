/*
 * Response model holding two integer scores, one for today and one for yesterday.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

public class DayIntegral extends EmResult {

    public int today_score;
    public int yesterday_score;

}
