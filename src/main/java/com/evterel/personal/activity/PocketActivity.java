/*
 * The driver centre's pocket link: a screen showing its title, with back.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class PocketActivity extends TitledActivity {

    public PocketActivity() {
        super(R.string.dp_menu_pocket);
    }
}
