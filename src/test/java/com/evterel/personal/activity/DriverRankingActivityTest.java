/*
 * Tests the ranking screen reached from the driver centre's ranking link. They wait for the list
 * and the driver's own row to load, then switch the type and period tabs. They check the rank_type
 * or time_type sent with the rank request, along with the value and unit shown. The last test
 * turns ranking off in the company setting to see the error layout.
 */
package com.evterel.personal.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The company's driver ranking and the driver's own place.
 */
public class DriverRankingActivityTest extends CentreTest {

    private DriverRankingActivity ranking(String phone, String password) {
        PersonalActivity2 centre = centre(phone, password);
        return open(centre, centre.getString(R.string.dp_menu_ranking), DriverRankingActivity.class);
    }

    @Test
    public void showsTodaysRankByOrdersThenByIncome() {
        DriverRankingActivity ranking = ranking("13800000001", "123456");
        // The SwipeRecyclerView wraps the RecyclerView whose adapter holds the rows.
        RecyclerView list = ((SwipeRecyclerView) ranking.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Ranked by orders, driver 1's own value is 4, in the unit 单.
        waitUntil(() -> text(ranking, R.id.text_value).equals("4"));
        assertEquals("单", text(ranking, R.id.text_com));

        TabLayout byIncome = ranking.findViewById(R.id.main_tab_layout);
        // Tab 1 ranks by income: the request carries rank_type 1, the unit becomes 元 and the value
        // 610.5.
        byIncome.getTabAt(1).select();
        waitUntil(() -> "1".equals(server.lastRequest("driver/api/v1/employ/rank").opt("rank_type")) && text(ranking, R.id.text_com).equals("元"));
        waitUntil(() -> text(ranking, R.id.text_value).equals("610.5"));
    }

    @Test
    public void aDriverOutsideTheMonthsRankIsNotRanked() {
        DriverRankingActivity ranking = ranking("13800000004", "444444");
        ((TabLayout) ranking.findViewById(R.id.sub_tab_layout)).getTabAt(2).select();
        // Sub tab 2 sends time_type 2 with the rank request.
        waitUntil(() -> "2".equals(server.lastRequest("driver/api/v1/employ/rank").opt("time_type")));
        // Driver 4's name is shown with an empty rank, because driver 4 is not among the ranked
        // rows.
        waitUntil(() -> text(ranking, R.id.text_driver_name).equals("赵师傅") && text(ranking, R.id.text_driver_ranking).equals(""));
        RecyclerView list = ((SwipeRecyclerView) ranking.findViewById(R.id.recyclerView)).getRecyclerView();
        // The list still shows the two ranked drivers and stays visible.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.li_content).getVisibility());
    }

    @Test
    public void aCompanyWithoutRankingShowsNoList() {
        synchronized (server.state()) {
            // employRankNum 0 turns ranking off for company 1, and the change is made under the
            // state's lock.
            server.state().companySetting(1).addProperty("employRankNum", 0);
        }
        DriverRankingActivity ranking = ranking("13800000001", "123456");
        // The list area is INVISIBLE as soon as the screen opens, while the error layout appears
        // only after the server answers.
        assertEquals(View.INVISIBLE, ranking.findViewById(R.id.li_content).getVisibility());
        waitUntil(() -> ranking.findViewById(R.id.cus_err_layout).getVisibility() == View.VISIBLE);
    }
}
