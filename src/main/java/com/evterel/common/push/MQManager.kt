/*
 * Holds at most one MQTT client at a time and reports its state as a number plus an app-local
 * broadcast. doConnect builds a fresh client, connects with a clean session and subscribes to the
 * push topic at QoS 1. Only a successful subscribe marks the link as up. Incoming messages are
 * decoded and handed to HandlePush on the main thread. pushLocationMsg turns up to ten stored
 * fixes into one JSON message, publishes it at QoS 1 and suspends until the broker acknowledges
 * it. disConnect detaches the client first, so callbacks from an old client are ignored by report.
 */
package com.evterel.common.push

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.evterel.component.Config
import com.evterel.component.app.XApp
import com.evterel.component.db.AppDataBase
import com.evterel.component.db.upDao.PushBeanUp
import com.evterel.component.entity.MqttUpResult
import com.evterel.component.receiver.MqttChangeReceiver
import com.evterel.component.utils.EmUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import kotlin.coroutines.resume

/**
 * The MQTT link: the stored location batches go up to "v5driver/location/{appKey}/{employId}", the
 * pushes for the driver come down on "v5driver/push/{appKey}/{employId}" and go to HandlePush.
 */
object MQManager {

    /** The most fixes sent in one batch. */
    private const val BATCH = 10

    /** 1 connected, -1 failed or timed out, 0 not connected. */
    @Volatile
    private var status = 0

    /**
     * True while a connect attempt is in flight. It blocks overlapping doConnect calls and is
     * cleared by report, by a thrown error or by disConnect.
     */
    @Volatile
    private var connecting = false

    /**
     * The client that callbacks compare against in report; replacing or clearing it makes an older
     * client's outcomes count for nothing.
     */
    private var client: MqttAsyncClient? = null

    private val gson = Gson()

    val mqttStatus: Int
        get() = status

    /**
     * Only 1 is broadcast as OK; both 0 and -1 are broadcast as errors.
     */
    fun setMqttStatus(newStatus: Int) {
        status = newStatus
        val intent = Intent(MqttChangeReceiver.MQTT_NOTIFY_ACTION)
            .setPackage(XApp.getInstance().packageName)
            .putExtra(
                MqttChangeReceiver.MQTT_NOTIFY_STATUS,
                if (newStatus == 1) MqttChangeReceiver.MQTT_NOTIFY_OK else MqttChangeReceiver.MQTT_NOTIFY_ERROR
            )
        XApp.getInstance().sendBroadcast(intent)
    }

    /**
     * Connects when not connected and not connecting; a driver must be logged in.
     */
    @Synchronized
    fun doConnect() {
        val employId = EmUtil.getEmployId()
        // Does nothing while an attempt is in flight, while the current client is connected, or
        // while the employ id is 0 or less.
        if (connecting || client?.isConnected == true || employId <= 0) {
            return
        }
        connecting = true
        val pushTopic = "v5driver/push/${EmUtil.getAppKey()}/$employId"
        try {
            // The nanoTime suffix gives each attempt a distinct client id, because under MQTT a
            // new connection with an id already in use takes over the older one. MemoryPersistence
            // keeps in-flight QoS 1 state only in memory.
            val mqtt = MqttAsyncClient(Config.MQTT_HOST, "driver_${employId}_${System.nanoTime()}", MemoryPersistence())
            client = mqtt
            mqtt.setCallback(object : MqttCallback {
                // The options leave Paho's automatic reconnect off, so after a loss the link stays
                // down until doConnect or reConnect is called again.
                override fun connectionLost(cause: Throwable?) {
                    report(mqtt, -1)
                }

                override fun messageArrived(topic: String, message: MqttMessage) {
                    val json = String(message.payload, Charsets.UTF_8)
                    // Paho calls this on its own thread; HandlePush starts activities and posts
                    // notifications, so the work is moved to the main thread.
                    onMain { HandlePush.getInstance().handlePush(json) }
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            })
            val options = MqttConnectOptions().apply {
                // With a clean session the broker keeps no subscription between connections, so
                // every connect must subscribe again, and pushes sent while offline are not kept
                // for this client.
                isCleanSession = true
                connectionTimeout = 10
                keepAliveInterval = 30
            }
            mqtt.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // The status becomes 1 only after the subscribe succeeds, not on connect
                    // alone.
                    mqtt.subscribe(pushTopic, 1, null, object : IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken?) {
                            report(mqtt, 1)
                        }

                        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                            report(mqtt, -1)
                        }
                    })
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    report(mqtt, -1)
                }
            })
        } catch (e: Exception) {
            // The constructor or connect threw synchronously. Clearing the flag lets a later
            // doConnect retry, since the failed client reports itself as not connected.
            connecting = false
            setMqttStatus(-1)
        }
    }

    fun reConnect() {
        // Disconnecting first clears the client and the flag, so the guard in doConnect lets the
        // new attempt through.
        disConnect()
        doConnect()
    }

    @Synchronized
    fun disConnect() {
        val mqtt = client ?: return
        // The client is cleared before closing so that report ignores its late callbacks. The
        // status is set to 0 directly, without a broadcast.
        client = null
        connecting = false
        status = 0
        try {
            if (mqtt.isConnected) {
                // Waits at most one second for the disconnect, then force-closes; errors while
                // closing are ignored because the client is already detached.
                mqtt.disconnect(0).waitForCompletion(1000)
            }
            mqtt.close(true)
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the oldest stored fixes, each with the driver's snapshot saved with it.
     */
    suspend fun pushLocationMsg(employId: Long): MqttUpResult? = withContext(Dispatchers.IO) {
        // The client is read once so that a concurrent disConnect cannot swap it out partway
        // through this call.
        val mqtt = client
        if (mqtt == null || !mqtt.isConnected) {
            return@withContext MqttUpResult(MqttUpResult.FAILED, info = "mqtt未连接")
        }
        val db = AppDataBase.getInstance()
        // Sends at most BATCH rows per call. On success the result carries exactly these rows.
        val locs = db.emLocUpDao.queryData().take(BATCH)
        if (locs.isEmpty()) {
            return@withContext MqttUpResult(MqttUpResult.PUSH_NO_PUSH)
        }
        val orderType = object : TypeToken<List<PushBeanUp.PushDataOrder>>() {}.type
        val datas = locs.map { up ->
            val employ = db.emLocEmployDao.queryData(up.sysTime)?.employ
            val orders: List<PushBeanUp.PushDataOrder>? =
                if (up.orderInfo.isBlank()) null else gson.fromJson(up.orderInfo, orderType)
            PushBeanUp.PushData(
                PushBeanUp.PushDataLoc(
                    up.latitude, up.longitude, up.appKey, up.locTime / 1000, up.accuracy, up.speed,
                    up.locationType, orders, up.isContains
                ),
                PushBeanUp.PushEmploy(
                    employ?.id ?: employId, employ?.status, employ?.realName, employ?.companyId ?: 0,
                    employ?.phone, employ?.childType, null
                )
            )
        }
        val payload = gson.toJson(PushBeanUp("location", datas)).toByteArray(Charsets.UTF_8)
        val topic = "v5driver/location/${EmUtil.getAppKey()}/$employId"
        // Suspends until the publish is acknowledged at QoS 1 or fails. Each isActive check keeps
        // a cancelled or already-resumed continuation from being resumed again.
        suspendCancellableCoroutine<MqttUpResult> { cont ->
            try {
                mqtt.publish(topic, payload, 1, false, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        // A good push shows the link is up again after a failed or timed-out one.
                        if (status != 1) onMain { setMqttStatus(1) }
                        if (cont.isActive) cont.resume(MqttUpResult(MqttUpResult.SUCC, locs, "上传成功${locs.size}条"))
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        if (cont.isActive) cont.resume(MqttUpResult(MqttUpResult.FAILED, info = "上传失败:${exception?.message}"))
                    }
                })
            } catch (e: Exception) {
                // publish can throw synchronously, for example when the link drops between the
                // check above and this call.
                if (cont.isActive) cont.resume(MqttUpResult(MqttUpResult.FAILED, info = "上传失败:${e.message}"))
            }
        }
    }

    /**
     * The outcome of a connection, unless it was dropped meanwhile.
     */
    private fun report(mqtt: MqttAsyncClient, result: Int) {
        // Identity comparison, so only the client currently held can change the flag and status.
        if (client === mqtt) {
            connecting = false
            onMain { setMqttStatus(result) }
        }
    }

    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

}
