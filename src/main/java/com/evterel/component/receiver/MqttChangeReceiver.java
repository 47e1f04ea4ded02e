/*
 * Relays MQTT connection status broadcasts to a listener as an int code. The constants define 0 as
 * OK and 1 as error.
 */
package com.evterel.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MqttChangeReceiver extends BroadcastReceiver {
    public static final String MQTT_NOTIFY_ACTION = "mqtt_notify_action";
    public static final String MQTT_NOTIFY_STATUS = "mqtt_notify_status";
    public static final int MQTT_NOTIFY_OK = 0;
    public static final int MQTT_NOTIFY_ERROR = 1;

    private OnMqttChange onMqttChange;

    public MqttChangeReceiver(OnMqttChange onMqttChange) {
        this.onMqttChange = onMqttChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MQTT_NOTIFY_ACTION.equals(intent.getAction())) {
            // A broadcast without the status extra is reported as MQTT_NOTIFY_ERROR, so a sender
            // must set 0 explicitly to signal success.
            int status = intent.getIntExtra(MQTT_NOTIFY_STATUS, MQTT_NOTIFY_ERROR);
            if (onMqttChange != null) {
                onMqttChange.onMqttChange(status);
            }
        }
    }

    public interface OnMqttChange {
        void onMqttChange(int status);
    }
}
