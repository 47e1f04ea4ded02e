/*
 * Tests for the phone health check and the error-log upload, each started from the personal-centre
 * menu. Tests change the shadowed network, location and MQTT connection before or during a check,
 * tap the start button by its text, and read each row's status from sub(). The upload tests put
 * journal files in place, tap upload, and then check the toasts, the requests the server received,
 * and the zips stored on the server.
 */
package com.evterel.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.evterel.common.push.MQManager;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's health check (its rows and the setting help) and uploading the error logs.
 */
public class SysHealthCheckActivityTest extends CentreTest {

    /**
     * The check screen is opened through the centre menu entry labelled with dp_menu_check.
     */
    private SysHealthCheckActivity check() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        return open(centre, centre.getString(R.string.dp_menu_check), SysHealthCheckActivity.class);
    }

    /**
     * Each row id names an included layout, and its sub_title view holds that row's status text.
     */
    private static String sub(SysHealthCheckActivity check, int row) {
        return ((android.widget.TextView) check.findViewById(row).findViewById(R.id.sub_title)).getText().toString();
    }

    @Test
    public void checkSummarisesTheRows() {
        SysHealthCheckActivity check = check();
        // The MQTT status must reach 1 before the check starts, the same value that the reconnect
        // loop below waits for, so the message row passes.
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1);
        assertEquals(check.getString(R.string.sys_head_ready), text(check, R.id.text_check_status));
        tap(check, check.getString(R.string.sys_head_start));
        waitUntil(() -> text(check, R.id.text_check_status).equals(check.getString(R.string.sys_head_ok)));
        assertEquals("网络连接正常，可正常接单", sub(check, R.id.sys_check_network));
        assertEquals("通知消息接收正常", sub(check, R.id.sys_check_mqtt));
        assertEquals(check.getString(R.string.location_status_ok), sub(check, R.id.sys_check_gps));
        // Recheck resets the header to ready at once, so this assertion has no wait.
        tap(check, check.getString(R.string.sys_head_recheck));
        assertEquals(check.getString(R.string.sys_head_ready), text(check, R.id.text_check_status));
    }

    @Test
    public void networkOffLeadsToTheNetworkHelp() {
        SysHealthCheckActivity check = check();
        // With no active network info, the phone reads as offline, so the network row fails.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(check, check.getString(R.string.sys_head_start));
        // Only the prefix of the header is matched, because the rest of it carries the count of
        // failing rows.
        waitUntil(() -> text(check, R.id.text_check_status).startsWith("发现"));
        assertEquals("网络连接未开启", sub(check, R.id.sys_check_network));
        MobileSettingActivity help = open(check, "修复网络", MobileSettingActivity.class);
        ExpandableListView groups = help.findViewById(R.id.expandableListview);
        // The help list is expected to show a single group for the network problem.
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getCount() == 1);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        waitUntil(() -> groups.isGroupExpanded(0));
        // With group 0 expanded, list position 1 is its first child, and tapping it starts a
        // WebHelpActivity article.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        Intent article = nextStarted();
        assertTrue(started(article, WebHelpActivity.class));
    }

    @Test
    public void failingRowsOfferTheirFixes() throws InterruptedException {
        // GPS is turned off before the screen opens, so the location row fails while the screen
        // loads, before any start tap.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SysHealthCheckActivity check = check();
        waitUntil(() -> sub(check, R.id.sys_check_gps).equals(check.getString(R.string.gps_not_enable)));
        assertEquals(check.getString(R.string.gps_help), open(check, "修复定位", MobileSettingActivity.class)
                .<CusToolbar>findViewById(R.id.cus_toolbar).getTitleView().getText().toString());

        // With MQTT also disconnected, two rows fail, GPS and messages, so the header reports 2.
        MQManager.INSTANCE.disConnect();
        tap(check, check.getString(R.string.sys_head_start));
        waitUntil(() -> text(check, R.id.text_check_status).equals(check.getString(R.string.sys_head_abnormal, 2)));
        assertEquals("通知消息异常，点击重新连接", sub(check, R.id.sys_check_mqtt));
        tap(check, check.getString(R.string.reconnect));
        waitUntil(() -> "平台通知服务重新连接中".equals(ShadowToast.getTextOfLatestToast()));
        // The row reads the link 2 s after the tap, as on a phone whose broker has answered by then:
        // the app's clock stands still until the reconnect is done.
        long end = System.currentTimeMillis() + 10_000;
        // The main looper is idled and real time passes in 20 ms steps for up to 10 s, which gives
        // the reconnect's background work time to finish without hanging the test.
        while (MQManager.INSTANCE.getMqttStatus() != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        waitUntil(() -> sub(check, R.id.sys_check_mqtt).equals("通知消息接收正常"));
        // Once messages recover, only GPS still fails, so the header count drops from 2 to 1.
        assertEquals(check.getString(R.string.sys_head_abnormal, 1), text(check, R.id.text_check_status));

        check.findViewById(R.id.sys_check_permission).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void logsGoToOssAndTheServerRecordsThem() throws IOException {
        SysHealthCheckActivity check = check();
        File journal = check.getExternalFilesDir("journal");
        // Only names with driver 1's id and a digits-only date count as this driver's logs; the
        // other three names below test the filtering.
        File log = new File(journal, "app_driver_log_1_20240101");
        File bad = new File(journal, "app_driver_log_1_x");
        // Logs of driver 4, and logs with id -1, belong to someone other than the logged-in driver
        // 1 and should not be uploaded as its own.
        File others = new File(journal, "app_driver_log_4_20261211"), beforeLogin = new File(journal, "app_driver_log_-1_20261211");
        new FileWriter(others).close();
        new FileWriter(beforeLogin).close();
        try (FileWriter w = new FileWriter(log)) {
            w.write("{\"lat\":22.5}");
        }
        new FileWriter(bad).close();
        // The count includes any journal that the app has already written for today, so the
        // expected numbers below do not assume a single file.
        int own = journal.list((dir, name) -> name.matches("app_driver_log_1_\\d+")).length; // with today's journal
        int toasts = ShadowToast.shownToastCount();
        check.findViewById(R.id.btn_up_log).performClick();
        assertEquals("错误日志上传中，请耐心等候5分钟。", ShadowToast.getTextOfLatestToast());
        // The badly named file is already deleted when the click returns.
        assertFalse(bad.exists());
        // One toast for the upload starting, plus one for each of the driver's files taken.
        waitUntil(() -> ShadowToast.shownToastCount() >= toasts + 1 + own); // a toast for each file taken

        assertEquals("13800000001", server.lastRequest("driver/api/v1/employ/aliyun/sts/token").opt("phone2"));
        assertEquals("1.0.0", text(check, R.id.text_app_version));
        assertEquals("1.0.0", server.lastRequest("driver/api/v1/employ/aliyun/sts/token").opt("version"));
        // One STS token request is sent for each of the driver's own log files.
        assertEquals(own, server.requests("driver/api/v1/employ/aliyun/sts/token").size());
        JsonObject record = server.state().find("gps_logs", "log_name", "app_driver_log_1_20240101.zip");
        // The record's date comes from the name's date part: 20240101 becomes 2024-01-01.
        assertEquals("2024-01-01", record.get("log_time").getAsString());
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                server.state().files.get("example-bucket/app_driver_log_1_20240101.zip")))) {
            // The zip holds one entry named as the log file, with its contents unchanged.
            assertEquals("app_driver_log_1_20240101", zip.getNextEntry().getName());
            assertEquals("{\"lat\":22.5}", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The log itself is kept, while the zip built for the upload is removed.
        assertTrue(log.exists());
        assertFalse(new File(journal, "app_driver_log_1_20240101.zip").exists());
    }

    @Test
    public void anUploadThatCannotReachOssIsReported() throws IOException {
        SysHealthCheckActivity check = check();
        new FileWriter(new File(check.getExternalFilesDir("journal"), "app_driver_log_1_20240101")).close();
        System.setProperty("https.proxyPort", "1"); // the phone cannot reach OSS
        check.findViewById(R.id.btn_up_log).performClick();
        waitUntil(() -> "上传异常，请稍后重新上传".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload leaves no gps_logs record on the server for that file.
        assertTrue(server.state().filter("gps_logs", "log_name", "app_driver_log_1_20240101.zip").isEmpty());
    }
}
