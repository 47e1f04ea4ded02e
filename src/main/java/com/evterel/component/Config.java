package com.evterel.component;

import com.alibaba.sdk.android.oss.ClientConfiguration;

/**
 * Build-wide settings. HOST and the push broker come from the JVM settings "evterel.host" and
 * "evterel.mqtt", and default to this machine.
 */
public class Config {

    /**
     * Base url of every api, ending with "/".
     */
    public static String HOST = System.getProperty("evterel.host", "http://localhost:8090/");

    /**
     * Address of the MQTT broker the location batches and pushes go through.
     */
    public static String MQTT_HOST = System.getProperty("evterel.mqtt", "tcp://localhost:1883");

    /**
     * Tenant key sent with every request.
     */
    public static String APP_KEY = "v5driver";

    public static boolean IS_FIRST_IN = true;

    /**
     * Set while the passenger pays for the current order.
     */
    public static boolean isPay = false;

    public static ClientConfiguration getOssConfig() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        return conf;
    }
}
