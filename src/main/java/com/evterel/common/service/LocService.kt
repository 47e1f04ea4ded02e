/*
 * Runs as a foreground service that polls a high-accuracy location client every 5 seconds and
 * handles each fix. Every callback connects MQ and queues a push on a single-slot executor. A
 * failed fix goes to observers as an error, with a voice prompt throttled to once per 3 minutes. A
 * good fix is saved with a snapshot of the employee record in one transaction on its own
 * single-thread executor, then passed to notifyLocation for fence voice prompts, mileage and the
 * wait-point broadcast. Bound clients register observers through the binder, and onDestroy shuts
 * down both executors, stops location and disconnects MQ.
 */
package com.evterel.common.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.evterel.common.CommApiService
import com.evterel.common.CommonApp
import com.evterel.common.R
import com.evterel.common.entity.PushDataOrder
import com.evterel.common.push.MQManager
import com.evterel.component.ComponentApp
import com.evterel.component.Config
import com.evterel.component.app.XApp
import com.evterel.component.db.AppDataBase
import com.evterel.component.db.upDao.EmLocUp
import com.evterel.component.db.upDao.EmployUp
import com.evterel.component.entity.Charge
import com.evterel.component.entity.EmLoc
import com.evterel.component.entity.Point
import com.evterel.component.loc.FenceLoc
import com.evterel.component.loc.LocObserver
import com.evterel.component.loc.LocSubject
import com.evterel.component.network.ApiManager
import com.evterel.component.network.MySubscriber
import com.evterel.component.result.EmResult
import com.evterel.component.trace.TraceFilter
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.LogUtil
import com.evterel.component.utils.StringUtils
import com.google.gson.Gson

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * mqtt , 定位前台服务
 */
class LocService : Service(), AMapLocationListener, LocSubject {

    companion object {
        const val TAG = "LocService"
        /**
         * Notification id passed to startForeground in onCreate.
         */
        const val NOTI_ID = 1011
    }

    /**
     * Set once the channel is created so later buildNotification calls skip creating it; it is
     * never reset within the service instance.
     */
    private var isCreateChannel = false

    /**
     * Current countdown subscription; startTimer unsubscribes the previous one before replacing
     * it.
     */
    private var timerSub: Subscription? = null

    /*
       定位客户端
     */
    private val locClient by lazy {
        // Created on first access, which is startLoc in onCreate; callbacks go to this service's
        // onLocationChanged. Caching is off, so each 5000 ms callback reports a new fix, and mock
        // locations are refused.
        AMapLocationClient(this).apply {
            setLocationListener(this@LocService)
            val locationClientOption = AMapLocationClientOption()
                .setInterval(5000)
                .setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                .setGpsFirst(true)
                .setWifiScan(true)
                .setLocationCacheEnable(false)
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setNeedAddress(false)
                .setMockEnable(false)
                .setSensorEnable(true)
            setLocationOption(locationClientOption)
        }
    }

    /**
     * 定位信息监听器
     */
    private val observers: MutableList<LocObserver> by lazy {
        // Registered listeners, notified in registration order; addObserver keeps each instance at
        // most once.
        mutableListOf<LocObserver>()
    }

    /**
     * Hands bound clients the service instance itself, so they can call startLoc, addObserver,
     * doPush or startTimer directly.
     */
    inner class LocationBinder : Binder() {
        val locService: LocService
            get() = this@LocService
    }

    override fun onCreate() {
        super.onCreate()
        // The service is put in the foreground with its ongoing notification before location
        // updates begin.
        startForeground(NOTI_ID, buildNotification())

        startLoc()
    }

    override fun onBind(intent: Intent): IBinder {
        // A new binder on each bind, but every one returns this same service.
        return LocationBinder()
    }

    override fun onDestroy() {
        // shutdownNow drops a queued push and interrupts a running one; nulling the field lets
        // mqttPush build a fresh pool if it is called again.
        upLocationExecutors?.shutdownNow()
        upLocationExecutors = null

        saveDataJob?.shutdownNow()
        saveDataJob = null
        stopLoc()
        // Releases the client after stopLoc; onCreate always created it, so this lazy access does
        // not build a new one.
        locClient.onDestroy()
        stopTimer()
        MQManager.disConnect()
        super.onDestroy()
    }

    /**
     * 开启定位
     */
    fun startLoc() {
        // Stopping first makes repeated startLoc calls restart the updates with the same options.
        locClient.stopLocation()
        locClient.startLocation()
    }

    /**
     * 停止定位
     */
    fun stopLoc() {
        locClient.stopLocation()
    }

    private var notificationManager: NotificationManager? = null


    /**
     * Tapping the notification opens WorkActivity when the isLogin preference is true, otherwise
     * SplashActivity.
     */
    private fun buildNotification(): Notification {
        var login = XApp.getMyPreferences().getBoolean("isLogin", false)
        var notifyIntent = Intent()
        if (login) {
            notifyIntent.setClassName(this, "com.evterel.common.mvp.work.WorkActivity")
        } else {
            notifyIntent.setClassName(this, "com.evterel.common.activity.SplashActivity")
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0)

        val builder: Notification.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // The channel id depends only on the package name, so the same channel is reused
            // across service instances.
            val channelId = "$packageName/locChannel"
            val channelName = XApp.getMyString(R.string.cp_loc_notifity)
            val importance = NotificationManager.IMPORTANCE_MIN

            if (!isCreateChannel) {
                val mChannel = NotificationChannel(
                    channelId, channelName, importance
                )
                mChannel.enableLights(true)
                mChannel.lightColor = Color.BLUE
                mChannel.setShowBadge(true)
                // No sound or vibration, and IMPORTANCE_MIN keeps the persistent notification
                // quiet; lights and badge stay enabled.
                mChannel.setSound(null, null)
                mChannel.enableVibration(false)
                mChannel.vibrationPattern = null
                notificationManager?.createNotificationChannel(mChannel)
                isCreateChannel = true
            }

            builder = Notification.Builder(applicationContext, channelId)
        } else {
            builder = Notification.Builder(applicationContext)
        }

        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setSound(null)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(resources.getColor(R.color.colorPrimary))
        }

        builder.setContentTitle(resources.getString(R.string.app_name))
        builder.setContentText(resources.getString(R.string.app_name) + resources.getString(R.string.houtai))
        builder.setWhen(System.currentTimeMillis())
        builder.setContentIntent(pendingIntent)
        // Ongoing, so the user cannot swipe away the foreground notification.
        builder.setOngoing(true)
        builder.setVibrate(null)
        return builder.build()
    }

    /**
     * Public entry for bound clients to trigger the same push that each location callback
     * triggers.
     */
    fun doPush() {
        mqttPush()
    }

    /**
     * Created on first push and cleared in onDestroy.
     */
    private var upLocationExecutors: ThreadPoolExecutor? = null

    private fun mqttPush() {
        // 单线程执行,任务已排满时新任务直接丢弃
        if (upLocationExecutors == null) upLocationExecutors = ThreadPoolExecutor(
            1, 1, 0,
            TimeUnit.MILLISECONDS, ArrayBlockingQueue<Runnable>(1),
            RejectedExecutionHandler { _, _ -> }
        )
        // One core thread, one maximum thread and a queue of capacity 1 give at most one running
        // push and one waiting. For example, three callbacks during a slow push: the first waits,
        // and the next two are rejected and silently dropped by the empty handler.
        upLocationExecutors!!.execute {
            try {
                // runBlocking holds the pool thread until the push returns or the 10 s timeout
                // expires, so queued pushes never overlap.
                runBlocking {
                    val mqttResult = async {
                        withTimeoutOrNull(10000) {
                            MQManager.pushLocationMsg(EmUtil.getEmployInfo().id)
                        }
                    }.await()

                    // null means the 10 s timeout elapsed; the MQ status is set to -1 on the main
                    // thread.
                    if (mqttResult == null) {
                        withContext(Dispatchers.Main) {
                            ComponentApp.recordJournal("上传mqtt数据超时")
                            MQManager.setMqttStatus(-1)
                        }
                    } else {
                        // Only the status values push_no_push, succ and failed are acted on; any
                        // other value is ignored.
                        when (mqttResult.status) {
                            "push_no_push" -> {
                                ComponentApp.recordJournal("没有数据不需要上传")
                            }
                            "succ" -> {
                                ComponentApp.recordJournal(mqttResult.info)
                                //删除数据
                                AppDataBase.getInstance()?.run {
                                    runInTransaction {
                                        AppDataBase.getInstance().run {
                                            mqttResult.datas?.run {
                                                // The last returned item's tagTime is passed to
                                                // deleteEmploy, then each returned location row is
                                                // deleted, all in one transaction. An empty datas
                                                // list makes last() throw before any delete, and the
                                                // outer catch swallows it.
                                                employUpDao.deleteEmploy(this.last().tagTime)

                                                for (up in this) {
                                                    emLocUpDao.deleteEmloc(up)
                                                }
                                            }

                                        }

                                    }
                                }
                            }

                            "failed" -> {
                                ComponentApp.recordJournal(mqttResult.info)
                                withContext(Dispatchers.Main) {
                                    MQManager.setMqttStatus(-1)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    fun doConnect() {
        MQManager.doConnect()
    }

    override fun onLocationChanged(amapLocation: AMapLocation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager: PowerManager =
                XApp.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
            // Only logged to the journal; the fix is processed either way.
            if (!powerManager.isIgnoringBatteryOptimizations(XApp.getInstance().packageName)) {
                ComponentApp.recordJournal("未关闭电池优化")
            }
        }

        // Connect and push run on every callback, failed fixes included, so queued rows keep
        // uploading without a good fix.
        doConnect()
        mqttPush()//Gps变化,开始推送mqtt数据
        //定位错误,通知页面
        if (amapLocation.errorCode != 0) {
            // Observers get an EmLoc carrying only the error code, with mileage 0.0; nothing is
            // saved and notifyLocation is skipped.
            val emLoc = EmLoc()
            emLoc.errorCode = amapLocation.errorCode
            notifyObserver(emLoc, 0.0)
            LogUtil.e(
                "AmapError", "location Error, ErrCode:"
                        + amapLocation.errorCode + ", errInfo:"
                        + amapLocation.errorInfo
            )

            ComponentApp.recordJournal("定位失败,ErrCode:" + amapLocation.errorCode + ", errInfo:"
                    + amapLocation.errorInfo)

            val nowTime = System.currentTimeMillis()

            // Trace with the last prompt at time t. Error 4 at t+2 min returns here. At t+4 min
            // the prompt plays and t is moved forward. At exactly t+3 min neither test passes, so
            // nothing plays.
            if (amapLocation.errorCode == 4 && nowTime - EmUtil.getLastNotify() < 3 * 60 * 1000) {
                return
            }
            if (amapLocation.errorCode == 4 ||
                amapLocation.errorCode == 13 ||
                amapLocation.errorCode == 14 ||
                amapLocation.errorCode == 18 ||
                amapLocation.errorCode == 19 ||
                amapLocation.errorCode == 20
            ) {
                if (nowTime - EmUtil.getLastNotify() > 3 * 60 * 1000) {
                    XApp.getInstance().syntheticVoice("", XApp.PLEASE_CHECK_DEVICE)
                    EmUtil.setLastNotify(nowTime)
                }
            }
            return
        }

        // A single thread keeps inserts in the order the fixes arrived.
        if (saveDataJob == null) saveDataJob = Executors.newSingleThreadExecutor()
        saveDataJob!!.execute {
            val emInfo = EmUtil.getEmployInfo()
            // Rows are saved only while employee info exists with an id above 0.
            if (emInfo != null && emInfo.id > 0) {
                AppDataBase.getInstance().run {
                    runInTransaction {
                        // aLocToLoc also reads the order table inside this transaction. It returns
                        // non-null here because amapLocation is non-null.
                        var up = aLocToLoc(amapLocation)
                        if (up != null) {
                            emLocUpDao.insertEmLoc(up)
                            employUpDao.insertEmploy(EmployUp().apply {
                                id = emInfo.id
                                userName = emInfo.user_name
                                status = emInfo.status
                                realName = emInfo.real_name
                                companyId = emInfo.company_id
                                phone = emInfo.phone
                                childType = emInfo.child_type
                                password = emInfo.password
                                name = emInfo.name
                                sex = emInfo.sex
                                companyName = emInfo.company_name
                                portraitPath = emInfo.portrait_path
                                balance = emInfo.balance
                                serviceType = emInfo.service_type
                                bankName = emInfo.bank_name
                                bankCardNo = emInfo.bank_card_no
                                cashPersonName = emInfo.cash_person_name
                                score = emInfo.score
                                companyPhone = emInfo.company_phone
                                appKey = emInfo.app_key
                                deviceNo = emInfo.device_no
                                privilegeType = emInfo.privilege_type
                                privilegeNums = emInfo.privilege_nums
                                switchPrivilege = emInfo.switch_privilege
                                nonPresentBalance = emInfo.non_present_balance
                                introducer = emInfo.introducer
                                grade = emInfo.grade
                                levelName = emInfo.level_name
                                qrCode = emInfo.qr_code
                                privilegeEndDate = emInfo.youxiangEnd
                                privilegeStartDate = emInfo.youxiangStart
                                privilege = emInfo.isYouxiang
                                auditType = emInfo.auditType
                                //车型是否被拒绝
                                reject = emInfo.reject

                                // Shares the location row's tagTime, which is how the employee
                                // snapshot is matched to the location when rows are deleted after
                                // a push.
                                tagTime = up.tagTime
                            })
                        }
                    }
                }
            }
        }

        // Runs on the callback thread without waiting for the save task to finish.
        val emLoc = EmLoc.ALocToLoc(amapLocation)
        notifyLocation(emLoc)//处理tts播报,计算里程等

        ComponentApp.recordJournal("定位成功,$emLoc")
    }

    /**
     * Orders below status 15 are skipped. Statuses 15–24 map to 1, 25 to 2 and 28 to 3, and any
     * other status stays 0 and is dropped. For example, statuses [10, 20, 25, 26, 28] yield three
     * entries with status 1, 2 and 3. No orders gives "[]".
     */
    private fun getRunningOrders(): String {
        val pushDataOrders = mutableListOf<PushDataOrder>()
        val allDymOrders = AppDataBase.getInstance().dymOrderDao().findAll()
        for (dOrder in allDymOrders) {
            if (dOrder.orderStatus < 15) continue
            val pushDataOrder = PushDataOrder().apply {
                isBookOrder = dOrder.isBookOrder
                orderId = dOrder.orderId
                orderType = "daijia"
                status = 0
                addedKm = dOrder.addedKm
                addedFee = dOrder.addedFee
            }
            when {
                dOrder.orderStatus < 25 -> {
                    pushDataOrder.status = 1
                }
                dOrder.orderStatus == 25 -> {
                    pushDataOrder.status = 2
                }
                dOrder.orderStatus == 28 -> {
                    pushDataOrder.status = 3
                }
            }
            if (pushDataOrder.status != 0) {
                pushDataOrders.add(pushDataOrder)
            }
        }
        return Gson().toJson(pushDataOrders)
    }

    private fun aLocToLoc(aLoc: AMapLocation?): EmLocUp? {
        if (aLoc == null) return null
        val up = EmLocUp()
        up.apply {
            errorCode = aLoc.errorCode
            latitude = aLoc.latitude
            longitude = aLoc.longitude
            accuracy = aLoc.accuracy
            province = aLoc.province
            city = aLoc.city
            district = aLoc.district
            locTime = aLoc.time
            cityCode = aLoc.cityCode
            adCode = aLoc.adCode
            // Every occurrence of the province, city and district text is removed. For example,
            // with province P, city C and district D, "PCD Road 5" becomes " Road 5".
            address = aLoc.address
                .replace(aLoc.province, "")
                .replace(aLoc.city, "")
                .replace(aLoc.district, "")

            country = aLoc.country
            road = aLoc.road
            poiName = aLoc.poiName
            street = aLoc.street
            streetNum = aLoc.streetNum
            aoiName = aLoc.aoiName
            description = aLoc.description

            altitude = aLoc.altitude
            speed = aLoc.speed
            bearing = aLoc.bearing

            provider = aLoc.provider
            locationType = aLoc.locationType

            isOffset = aLoc.isOffset
            isFixLastLocation = aLoc.isFixLastLocation
            satellites = aLoc.satellites
            // sysTime and locTime both hold the fix time; tagTime is the wall clock at conversion.
            sysTime = aLoc.time
            appKey = EmUtil.getAppKey()
            orderInfo = getRunningOrders()
            tagTime = System.currentTimeMillis()
        }
        return up
    }

    /**
     * 计算里程,以及在围栏内外的 tts 播报
     * @param emLoc                 上传点位
     */
    private fun notifyLocation(emLoc: EmLoc) {
        //spareage 0 : in ,1 : out

        val extraChargeStr = XApp.getMyPreferences().getString("charge", "")
        // An empty preference makes Gson return null. The fence is read only when rules[0] has
        // more than one fence, and then it is the second one.
        val charge = Gson().fromJson<Charge>(extraChargeStr, Charge::class.java)
        var fencePoints: MutableList<Point>? = null
        if (charge != null && charge.rules[0].fences.size > 1) {
            fencePoints = charge.rules[0].fences[1].layouts
        }
        val lastStatus = EmUtil.getLastFenceStatus()

        if (fencePoints != null && fencePoints.isNotEmpty()) {
            // A status of 0 means inside the fence and 1 means outside; it is compared with the
            // status stored from the last prompt.
            val nowStatus = if (FenceLoc.checkLocation(fencePoints, emLoc)) 0 else 1
            if (lastStatus != nowStatus) {
                val runningOrders = AppDataBase.getInstance().dymOrderDao().findAll()
                runningOrders?.let {
                    for (order in it) {
                        // The prompt plays, and the new status is stored, only for orders in
                        // status 25 or 28 while one of the two named activities is showing.
                        // Otherwise the stored status stays, so the prompt can still fire on a
                        // later fix. Two matching orders play it twice.
                        if ((order?.orderStatus == 25 || order?.orderStatus == 28) &&
                            (CommonApp.currentActivity.localClassName == "com.evterel.daijia.activity.newnavi.NewNaviActivity" ||
                                    CommonApp.currentActivity.localClassName == "com.evterel.daijia.flowMvp.FlowActivity")
                        ) {
                            XApp.getInstance().syntheticVoice(
                                "",
                                if (nowStatus == 0) XApp.IN_FENCE else XApp.OUT_FENCE
                            )//播放tts
                            EmUtil.putLastFenceStatus(nowStatus)
                        }
                    }
                }
            }
        }

        val lastLocJs = XApp.getMyPreferences().getString("lastLoc", "")
        val editor = XApp.getPreferencesEditor()
        // With no previous fix stored, the current one is stored and observers get mileage 0.0.
        if (StringUtils.isNotBlank(lastLocJs)) {
            val lastLoc = Gson().fromJson<EmLoc>(lastLocJs, EmLoc::class.java)

            var mileage = 0.0
            // Mileage is the distance from the previous stored fix, counted only when
            // TraceFilter.filter accepts the pair.
            if (TraceFilter.filter(lastLoc, emLoc)) {
                mileage = TraceFilter.getDistance(lastLoc, emLoc)
            }
            // The previous fix's place fields are kept, and only position, time and motion are
            // overwritten. Observers get this merged object rather than emLoc.
            if (StringUtils.isBlank(emLoc.poiName)) {//poiName为空,只更新经纬度等字段
                lastLoc.latitude = emLoc.latitude
                lastLoc.longitude = emLoc.longitude
                lastLoc.accuracy = emLoc.accuracy
                lastLoc.locTime = emLoc.locTime
                lastLoc.altitude = emLoc.altitude
                lastLoc.speed = emLoc.speed
                lastLoc.bearing = emLoc.bearing
                // commit writes synchronously, so the next callback reads this fix as the previous
                // one.
                editor.putString("lastLoc", Gson().toJson(lastLoc))
                    .commit()

                notifyObserver(lastLoc, mileage)

            } else {//poiName不为空,整体更新
                editor.putString(
                    "lastLoc",
                    Gson().toJson(emLoc)
                ).commit()
                notifyObserver(emLoc, mileage)
            }
        } else {
            editor.putString("lastLoc", Gson().toJson(emLoc))
                .commit()
            notifyObserver(emLoc, 0.0)
        }

        //是否等待超时
        val waitLoc = EmUtil.getWaitLoc()

        if (!StringUtils.isBlank(waitLoc)) {
            val latLng = waitLoc.split(Regex(",")).toTypedArray()
            if (latLng.size == 2) {
                val latitude = latLng[0].toDouble()
                val longitude = latLng[1].toDouble()
                if (latitude > 0 && longitude > 0) {
                    val distance = TraceFilter.getDistance(
                        LatLng(latitude, longitude),
                        LatLng(emLoc.latitude, emLoc.longitude)
                    )

                    // The distance is more than 2000 from the wait point and more than 5 minutes
                    // have passed since getLastWaitTime. This code does not update that time, so
                    // the broadcast repeats on each fix while both conditions hold.
                    if (distance > 2000) {
                        val curTime = System.currentTimeMillis()
                        if (curTime - EmUtil.getLastWaitTime() > 5 * 60 * 1000) {
                            val mIntent = Intent("location_move")
                            sendBroadcast(mIntent)
                        }
                    }
                }
            }
        }
    }

    override fun addObserver(obj: LocObserver) {
        // Identity comparison: the same instance is never added twice, but equal distinct
        // instances can be.
        for (o in observers) {
            if (o === obj) {
                return
            }
        }
        observers.add(obj)

    }

    override fun deleteObserver(obj: LocObserver?) {
        // Removes the first element equal to obj; null or an unregistered observer leaves the list
        // unchanged.
        observers.remove(obj)
    }

    override fun notifyObserver(loc: EmLoc?, mileage: Double) {
        // An observer that adds or removes observers inside receiveLoc changes the list
        // mid-iteration and gets a ConcurrentModificationException.
        for (observer in observers) {
            observer.receiveLoc(loc, mileage)
        }
    }

    /**
     * Created on the first good fix and shut down in onDestroy.
     */
    private var saveDataJob: ExecutorService? = null

    private fun httpGpsInfo(gpsInfo: String, queryTenData: MutableList<EmLocUp>) {
        // After a successful upload, each sent location row and the employee row matching its
        // sysTime are deleted in one transaction on the io thread.
        ApiManager.getInstance()
            .createApi(Config.HOST, CommApiService::class.java)
            .httpGps(
                EmUtil.getAppKey(),
                gpsInfo
            )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(MySubscriber<EmResult>(this@LocService, false, false) {

                ComponentApp.recordJournal("http上传gps信息成功$queryTenData")

                AppDataBase.getInstance()?.let {
                    it.runInTransaction {
                        for (up in queryTenData) {
                            it.emLocUpDao.deleteEmloc(up)
                            it.employUpDao.deleteEmploy(up.sysTime)
                        }
                    }
                }

            })
    }

    /**
     * 启动定时器
     */
    fun startTimer(time: Int, callBack: (time: Int) -> Unit) {
        // Cancelling first keeps only one countdown alive.
        stopTimer()
        // Ticks 0..time-1 arrive one second apart, the first immediately, and the callback gets
        // time-1-tick. For time=3 that is 2, 1, 0 on the main thread. time=0 completes without any
        // callback.
        timerSub = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(time)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MySubscriber<Long>(this@LocService, false, false) {
                callBack.invoke((time - 1 - it).toInt())
            })
    }

    /**
     * 停止定时器
     */
    fun stopTimer() {
        // The field is not cleared, and calling this again on an already cancelled subscription
        // has no effect.
        timerSub?.unsubscribe()
    }

}
