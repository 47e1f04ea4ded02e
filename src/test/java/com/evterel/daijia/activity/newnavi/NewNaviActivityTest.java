/*
 * Robolectric tests for NewNaviActivity, launched through navi(mode) with one end point, order
 * status 25 and order 2001. The first test waits for the navigator from CommonApp.getAmapNavi to
 * start guidance, then works the overview, voice and exit controls. After the activity ends, it
 * reads the counts saved in RecordNavi for the order. The second test shows what happens when a
 * route cannot be planned, or when the intent carries nothing.
 */
package com.evterel.daijia.activity.newnavi;

import android.content.Intent;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviLatLng;
import com.evterel.common.CommonApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.RecordNavi;
import com.evterel.daijia.FlowTest;
import com.evterel.daijia.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Turn-by-turn navigation to the order's end, its controls counted for the order, and the
 * navigation engine that reports routes to the screens that follow it.
 */
public class NewNaviActivityTest extends FlowTest {

    /**
     * Only the travel mode varies between tests. End point, status and order id are shared.
     */
    private static Intent navi(int mode) {
        return new Intent().putExtra(NewNaviActivity.ENDLATLNG, new NaviLatLng(22.5405, 113.953))
                .putExtra(NewNaviActivity.ORDER_STATUS, 25).putExtra(NewNaviActivity.ORDER_ID, 2001L)
                .putExtra(NewNaviActivity.NAVI_MODE, mode);
    }

    @Test
    public void guidanceStartsOnThePlannedRouteAndItsControlsAreCounted() {
        atWork();
        ActivityController<NewNaviActivity> controller = launch(NewNaviActivity.class, navi(NewNaviActivity.DRIVE_TYPE));
        NewNaviActivity navi = controller.get();
        // Guidance starts asynchronously after route planning, hence the wait. NaviType.GPS shows
        // it is real guidance, not the emulator.
        waitUntil(() -> CommonApp.getAmapNavi(navi).isNaviStarted());
        assertEquals(NaviType.GPS, CommonApp.getAmapNavi(navi).getNaviType());
        assertEquals(navi.getString(R.string.navi_status_drive), text(navi, R.id.navi_order_status));

        navi.findViewById(R.id.navi_overview).performClick();
        // Overview switches the map view's show mode to 2 and relabels the same button as its
        // exit.
        assertEquals(2, ((AMapNaviView) navi.findViewById(R.id.navi_view)).getShowMode());
        assertEquals(navi.getString(R.string.navi_overview_exit), text(navi, R.id.navi_overview));
        navi.findViewById(R.id.navi_voice).performClick();
        // The voice button turns off the navigator's inner voice. The mute is counted later in the
        // record.
        assertTrue(!CommonApp.getAmapNavi(navi).isUseInnerVoice());
        AMapNaviRouteNotifyData notify = new AMapNaviRouteNotifyData();
        // A route notify of type 20 is fed straight to the activity's listener and must show as a
        // toast.
        notify.setNotifyType(20);
        navi.onNaviRouteNotify(notify);
        assertEquals("主路线变更", ShadowToast.getTextOfLatestToast());

        navi.findViewById(R.id.navi_exit).performClick();
        // Exit sets result code 10089 and leaves the static voiceEnable true, even though voice
        // was muted above.
        assertEquals(10089, shadowOf(navi).getResultCode());
        assertTrue(NewNaviActivity.voiceEnable);
        end(controller);
        // Once the controller has ended the activity, the record for order 2001 holds a count of
        // one each for overview, mute and exit.
        RecordNavi record = AppDataBase.getInstance().getRecordNaviDao().queryData(2001);
        assertEquals(1, record.overview);
        assertEquals(1, record.mute);
        assertEquals(1, record.exitNavi);
    }

    @Test
    public void aRouteThatCantBePlannedIsTold() {
        // Without atWork(), the ride-mode plan fails and the toast ends with failure code 3.
        NewNaviActivity navi = launch(NewNaviActivity.class, navi(NewNaviActivity.RIDE_TYPE)).get();
        waitUntil(() -> "获取路径规划失败3".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!CommonApp.getAmapNavi(navi).isNaviStarted());

        // An intent with no extras makes the activity finish during launch.
        NewNaviActivity none = launch(NewNaviActivity.class, new Intent()).get();
        assertTrue(none.isFinishing());
    }
}
