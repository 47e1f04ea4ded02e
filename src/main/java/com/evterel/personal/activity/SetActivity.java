/*
 * Binds each setting on the screen straight to shared preferences. A control is set from its
 * stored value when the screen opens, and each change is written back at once with apply(). The
 * screen keeps no other state.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

/**
 * 设置: the app's language (user_choice_language 1 system, 2 简体, 3 繁體, 4 English; applied by the
 * splash screen at the next start), the meter's landscape lock (always_oren) and the floating window
 * while in service (sp_show_window).
 */
public class SetActivity extends RxBaseActivity {

    /**
     * Radio ids in the order of the stored values: index i holds the button for stored value i +
     * 1.
     */
    private static final int[] LANGUAGES = {R.id.lang_system, R.id.lang_simplified, R.id.lang_traditional, R.id.lang_english};

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.dp_menu_set);
        toolbar.setLeftBack(v -> finish());

        RadioGroup language = findViewById(R.id.group_language);
        int choice = XApp.getMyPreferences().getInt("user_choice_language", 1);
        // A stored value outside 1..4 falls back to the first button. For example, 0 or 7 checks
        // lang_system, and 3 checks lang_traditional.
        language.check(LANGUAGES[choice >= 1 && choice <= 4 ? choice - 1 : 0]);
        language.setOnCheckedChangeListener((group, id) -> {
            for (int i = 0; i < LANGUAGES.length; i++) {
                // Only ids listed here are written. A checked id that is not in the list leaves
                // the stored choice as it was.
                if (LANGUAGES[i] == id) XApp.getPreferencesEditor().putInt("user_choice_language", i + 1).apply();
            }
        });
        bind(R.id.switch_oren, "always_oren", false);
        bind(R.id.switch_window, "sp_show_window", true);
    }

    /**
     * Shows the boolean stored under key, or dflt when the key is absent. Each toggle is written
     * back under the same key.
     */
    private void bind(int id, String key, boolean dflt) {
        CompoundButton button = findViewById(id);
        button.setChecked(XApp.getMyPreferences().getBoolean(key, dflt));
        button.setOnCheckedChangeListener((b, checked) -> XApp.getPreferencesEditor().putBoolean(key, checked).apply());
    }

    /**
     * Both window hooks of the base screen are overridden empty, so this screen does nothing when
     * they are called.
     */
    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}
