/*
 * Shows the car information menu title through TitledActivity, nothing more.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class CarInfoActivity extends TitledActivity {

    public CarInfoActivity() {
        super(R.string.dp_menu_car_info);
    }
}
