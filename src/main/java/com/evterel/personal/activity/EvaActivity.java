/*
 * Shows the evaluation menu title through TitledActivity, nothing more.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class EvaActivity extends TitledActivity {

    public EvaActivity() {
        super(R.string.dp_menu_eva);
    }
}
