/*
 * Calls two Retrofit interfaces built by ApiManager against Config.HOST and checks what the server
 * recorded. A GET and a PUT each carry a timestamp parameter within five seconds of the test's own
 * clock in seconds. The AliService calls return a result code of 1 for one driver phone and a
 * different code for another.
 */
package com.evterel.component.network;

import com.evterel.AppTest;
import com.evterel.component.Config;
import com.evterel.component.entity.AliyunSTSTokenResp;
import com.evterel.component.loc.AliService;
import com.evterel.component.result.EmResult;
import com.evterel.standin.Request;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every request carries a timestamp in seconds; the upload service's api.
 */
public class NetworkTest extends AppTest {

    @Test
    public void requestsCarryATimestampInSeconds() throws Exception {
        // now is in seconds, so a timestamp sent in milliseconds would differ by far more than 5
        // and fail.
        long now = System.currentTimeMillis() / 1000;
        ApiManager.getInstance().createApi(Config.HOST, ComponentApiService.class)
                .QueryPrivacy(1, Config.APP_KEY).toBlocking().first();
        ApiManager.getInstance().createApi(Config.HOST, AliService.class)
                .upFileName(java.util.Collections.singletonMap("file_name", "a b.mp3")).execute();

        // Each request is looked up by its path on the server; the PUT must keep the file name
        // with its space, "a b.mp3".
        Request get = server.lastRequest("api/v1/privacy");
        assertTrue(Math.abs(Long.parseLong(get.params.get("timestamp")) - now) < 5);
        Request put = server.lastRequest("driver/api/v1/records/add");
        assertEquals("PUT", put.method);
        assertEquals("a b.mp3", put.params.get("file_name"));
        assertTrue(Math.abs(Long.parseLong(put.params.get("timestamp")) - now) < 5);
    }

    @Test
    public void aliServiceReachesTheBackend() throws Exception {
        AliService ali = ApiManager.getInstance().createApi(Config.HOST, AliService.class);

        // The gps log call and the second token call both expect code 1, and the token must
        // include an STS security token.
        EmResult log = ali.gpsLog(Config.APP_KEY, 1, "app_driver_log_1_20261217", "20261217").execute().body();
        assertEquals(1, log.code);
        AliyunSTSTokenResp token = ali.getAliOss2(Config.APP_KEY, "13800000001", "1.0").execute().body();
        assertEquals(1, token.code);
        assertNotNull(token.sts_token.security_token);
        assertNotEquals(1, ali.getAliOss(Config.APP_KEY, "13900000000", "1.0").execute().body().code);
    }
}
