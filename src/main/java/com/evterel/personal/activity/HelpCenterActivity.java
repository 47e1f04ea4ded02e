/*
 * Shows the help centre menu title through TitledActivity, nothing more.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class HelpCenterActivity extends TitledActivity {

    public HelpCenterActivity() {
        super(R.string.dp_menu_help);
    }
}
