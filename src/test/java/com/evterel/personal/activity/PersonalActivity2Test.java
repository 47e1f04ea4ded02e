/*
 * Tests the personal centre: the profile fields shown for two drivers and the fallback when the
 * company has no member levels. They also cover the menu links and the screens they start, the
 * settings screen's stored choices, and the business card. Most tests reach the centre through
 * CentreTest.centre and follow links by their shown text. The last test looks up bank names from a
 * card number prefix without any screen.
 */
package com.evterel.personal.activity;

import android.widget.RadioButton;
import android.widget.Switch;

import com.evterel.common.activity.LiushuiActivity2;
import com.evterel.component.app.XApp;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;
import com.evterel.personal.widget.AssetsBankInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The driver centre, its plain links, settings, the business card and bank names.
 */
public class PersonalActivity2Test extends CentreTest {

    @Test
    public void showsTheDriversProfile() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        // Name and points are awaited together because both come from the profile fetched after
        // the centre opens. The other fields are read once those have arrived.
        waitUntil(() -> text(centre, R.id.real_name).equals("张伟") && text(centre, R.id.text_integral).equals("累计积分500"));
        assertEquals("4.8", text(centre, R.id.star_text));
        assertEquals("账户余额148.5元", text(centre, R.id.person_account_balance));
        assertEquals("铜牌", text(centre, R.id.tv_level_name));
        assertEquals("200", text(centre, R.id.text_next_exp));
        assertEquals("4000000001", text(centre, R.id.company_phone));
    }

    @Test
    public void withoutMemberLevelsShowsTheLevelNameAndAScoreOfNoneAsFive() {
        synchronized (server.state()) {
            // employLevelType 0 turns member levels off, and a score of 0 exercises the fallback.
            // Both are set under the lock before logging in.
            server.state().find("system_configs", "company_id", 1).addProperty("employLevelType", 0);
            server.state().driver(4).addProperty("score", 0);
        }
        PersonalActivity2 centre = centre("13800000004", "444444");
        waitUntil(() -> text(centre, R.id.tv_level_name).equals("新手司机"));
        // A score of 0 is shown as 5.0, and the points to the next level are hidden.
        assertEquals("5.0", text(centre, R.id.star_text));
        assertFalse(centre.findViewById(R.id.text_next_exp).isShown());
    }

    @Test
    public void linksOpenTheirScreens() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        // titles and screens are parallel arrays: the link at index i must open the screen at
        // index i, whose toolbar title repeats the link text.
        int[] titles = {R.string.dp_menu_refer, R.string.dp_menu_eva, R.string.dp_menu_message, R.string.dp_menu_stats,
                R.string.dp_menu_car_info, R.string.dp_menu_help};
        Class<?>[] screens = {RecommendMoneyActivity.class, EvaActivity.class, MsgActivity.class, StatsActivity.class,
                CarInfoActivity.class, HelpCenterActivity.class};
        for (int i = 0; i < titles.length; i++) {
            // The raw Class cast lets one loop call open() for screens of different types, and
            // each of them is a TitledActivity.
            TitledActivity screen = (TitledActivity) open(centre, centre.getString(titles[i]), (Class) screens[i]);
            assertEquals(centre.getString(titles[i]), ((CusToolbar) screen.findViewById(R.id.cus_toolbar)).getTitleView().getText().toString());
        }
        // The balance line and the flow link are only checked to start their screens, not
        // launched.
        centre.findViewById(R.id.person_account_balance).performClick();
        assertTrue(started(nextStarted(), PocketActivity.class));
        open(centre, centre.getString(R.string.dp_menu_check), SysHealthCheckActivity.class);
        tap(centre, centre.getString(R.string.dp_menu_liushui));
        assertTrue(started(nextStarted(), LiushuiActivity2.class));
    }

    @Test
    public void settingsKeepTheDriversChoices() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        SetActivity set = open(centre, centre.getString(R.string.dp_menu_set), SetActivity.class);
        // Following the system language is the default choice.
        assertTrue(((RadioButton) set.findViewById(R.id.lang_system)).isChecked());
        set.findViewById(R.id.lang_english).performClick();
        ((Switch) set.findViewById(R.id.switch_oren)).performClick();
        ((Switch) set.findViewById(R.id.switch_window)).performClick();
        // English is stored as 4 under user_choice_language. Each getter's default differs from
        // the asserted value, so a key that was never written fails the check.
        assertEquals(4, XApp.getMyPreferences().getInt("user_choice_language", 1));
        assertTrue(XApp.getMyPreferences().getBoolean("always_oren", false));
        assertFalse(XApp.getMyPreferences().getBoolean("sp_show_window", true));
    }

    @Test
    public void businessCardShowsTheLoggedInDriver() {
        PersonalActivity2 centre = centre("13800000004", "444444");
        // Tapping the photo starts the card screen even before the profile has loaded.
        centre.findViewById(R.id.driver_photo).performClick();
        assertTrue(started(nextStarted(), PersonCardActivity.class));
        waitUntil(() -> text(centre, R.id.real_name).equals("赵磊"));
        // Tapping the shown name opens the same card, which carries driver 4's name, work number
        // and company.
        PersonCardActivity card = open(centre, "赵磊", PersonCardActivity.class);
        assertEquals("赵磊", text(card, R.id.tv_name));
        assertEquals("D0004", text(card, R.id.tv_work_number));
        assertEquals("示例代驾服务有限公司", text(card, R.id.tv_company_name));
    }

    @Test
    public void bankNameFromACardBin() {
        // The card prefix 622000 has no bank and returns the not-found text.
        assertEquals("招商银行", AssetsBankInfo.getNameOfBank(app(), 622588));
        assertEquals("中国银行", AssetsBankInfo.getNameOfBank(app(), 621661));
        assertEquals("未找到对应的银行", AssetsBankInfo.getNameOfBank(app(), 622000));
    }
}
