/*
 * The driver centre's refer link: a screen showing its title, with back.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class RecommendMoneyActivity extends TitledActivity {

    public RecommendMoneyActivity() {
        super(R.string.dp_menu_refer);
    }
}
