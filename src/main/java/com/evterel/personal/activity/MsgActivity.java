/*
 * The driver centre's messages link: a screen showing its title, with back.
 */
package com.evterel.personal.activity;

import com.evterel.personal.R;

public class MsgActivity extends TitledActivity {

    public MsgActivity() {
        super(R.string.dp_menu_message);
    }
}
