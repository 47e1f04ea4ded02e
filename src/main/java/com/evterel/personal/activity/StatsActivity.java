/*
 * The driver centre's stats link: a screen showing its title, with back.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class StatsActivity extends TitledActivity {

    public StatsActivity() {
        super(R.string.dp_menu_stats);
    }
}
