/*
 * Shows one row of a device self-check screen, which checks one of four things chosen by a tag:
 * network, location, a push channel or app permissions. startCheck puts the row into a checking
 * state with a spinning indicator. When asked, it also starts a one-shot location request, and the
 * result comes back through showCheckStatus. goCheck reads the current network or push state and
 * reports it through showCheckStatus the same way. showCheckStatus replaces the indicator with a
 * tick or a repair button and passes the outcome to statusCallBack.
 */
package com.evterel.common.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.amap.api.location.AMapLocationClient
import com.evterel.common.CommonApp
import com.evterel.common.R
import com.evterel.common.push.MQManager
import com.evterel.component.entity.NetWorkUtil
import com.evterel.component.utils.DensityUtil
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.PhoneFunc
import com.evterel.component.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemCheckLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Tag values for startCheck, goCheck and showCheckStatus. Any other value matches no branch,
     * so startCheck only resets colors and shows the spinner, and showCheckStatus only clears the
     * indicator and invokes the callback.
     */
    companion object {
        const val TAG_NETWORK = 0
        const val TAG_GPS = 1
        const val TAG_MQTT = 2
        const val TAG_PERMISSION = 3
    }

    /**
     * Delayed status read started by the reconnect button. It is kept so that a new startCheck,
     * another click or ON_DESTROY can cancel it before it overwrites the row.
     */
    private var mqttRecheckJob: Job? = null

    init {
        // The observer is registered only when the view is created with a LifecycleOwner context,
        // such as an activity. With any other context, neither the job nor the spinner is
        // cancelled on destroy.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_DESTROY -> {
                            mqttRecheckJob?.cancel()
                            // Reading rotateAnim here creates the lazy animation if no check has
                            // run yet.
                            rotateAnim.cancel()
                        }
                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * Created on first use, either by startCheck with notifyLoc true or by onDetachedFromWindow.
     */
    private val aMapLocationClient: AMapLocationClient by lazy {
        AMapLocationClient(context).apply {
            setLocationOption(EmUtil.getBaseLocaitonOption())
        }
    }

    /**
     * Host hook that learns each outcome; when null, outcomes are only drawn.
     */
    var statusCallBack: ((Boolean) -> Unit)? = null

    /**
     * Inflated with attachToRoot false and added by the later init block, so the findViewById
     * lookups below run on the layout before it joins this frame.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.system_check_layout, this, false)
    private val img_left = view.findViewById<ImageView>(R.id.img_left)
    private val frame_root = view.findViewById<FrameLayout>(R.id.frame_root)
    private val title = view.findViewById<TextView>(R.id.title)
    private val sub_title = view.findViewById<TextView>(R.id.sub_title)
    val attrs = attrs

    private val rotateAnim by lazy {
        // Turns the loading image a full circle around its own center every 500 ms. repeatCount -1
        // repeats without end, so it runs until cancel is called.
        RotateAnimation(0f,
                360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 500
            repeatCount = -1
            interpolator = LinearInterpolator()
        }
    }

    init {
        addView(view)
    }

    /**
     * Reports the current state without showing the checking spinner. Network and push results go
     * straight to showCheckStatus, while the GPS branch only asks CommonApp.locService to start
     * and leaves the row unchanged. TAG_PERMISSION and unknown tags do nothing.
     */
    fun goCheck(tag: Int) {
        when (tag) {
            TAG_NETWORK -> {
                showCheckStatus(tag, NetWorkUtil.checkEnable(context))
            }
            TAG_GPS -> {//gps
                val locService = CommonApp.locService
                if (locService != null) {
                    locService.startLoc()
                }
            }
            TAG_MQTT -> {
                // A push status of exactly 1 counts as normal; any other value shows the reconnect
                // button.
                showCheckStatus(tag, MQManager.mqttStatus == 1)
            }
        }

    }

    /**
     * tag:
     * 0 网络
     * 1 gps状态
     * notifyLoc 是否开启定位监听
     */
    fun startCheck(tag: Int, notifyLoc: Boolean) {
        // Cancel first so that a reconnect recheck still waiting out its 2 s cannot replace the
        // checking state drawn below.
        mqttRecheckJob?.cancel()

        if (notifyLoc) {
            // The listener is replaced on each call with notifyLoc true. It stops the client on
            // its first result, then reports through showCheckStatus with TAG_GPS.
            aMapLocationClient.setLocationListener {
                aMapLocationClient.stopLocation()

                val locationStatus: String

                // A disabled GPS switch takes priority over the fix result, so the row fails with
                // the not-enabled text even when errorCode is 0.
                if (!PhoneFunc.isGPSEnable(context)) {
                    locationStatus = context.getString(R.string.gps_not_enable)
                    showCheckStatus(TAG_GPS, false, locationStatus)
                } else {
                    // Only errorCode 0 counts as success. For errorCode 12, the subtitle shows the
                    // error string with 12 appended.
                    val gpsEnable = it.errorCode == 0
                    if (gpsEnable) {
                        locationStatus = context.getString(R.string.location_status_ok)
                    } else {
                        locationStatus = context.getString(R.string.location_status_error) + it.errorCode
                    }
                    showCheckStatus(TAG_GPS, gpsEnable, locationStatus)
                }
            }

            aMapLocationClient.startLocation()
        }

        // Both colors are reset because an earlier failed status leaves the subtitle orange.
        title.setTextColor(resources.getColor(R.color.c_333333))
        sub_title.setTextColor(resources.getColor(R.color.c_666666))

        when (tag) {
            TAG_NETWORK -> {
                sub_title.setText(R.string.checking)
                img_left.setImageResource(R.mipmap.ic_check_net)
                title.setText(R.string.check_net_work)
            }
            TAG_GPS -> {
                sub_title.setText(R.string.checking)
                img_left.setImageResource(R.mipmap.ic_check_loc)
                title.setText(R.string.check_loc)
            }
            TAG_MQTT -> {
                sub_title.setText(R.string.checking)
                img_left.setImageResource(R.mipmap.ic_check_notice)
                title.setText(R.string.check_notice)
            }
            TAG_PERMISSION -> {
                // The divider is only hidden here; no other tag makes it visible again.
                view.findViewById<View>(R.id.view_line).visibility = View.GONE
                sub_title.setText(R.string.checking_permission_status)
                img_left.setImageResource(R.mipmap.ic_permission)
                title.setText(R.string.check_self)
            }
        }

        // The shared animation is cancelled before the old views are removed, then restarted on
        // the new loading image.
        rotateAnim.cancel()

        frame_root.removeAllViews()
        if (tag == TAG_PERMISSION) {
            frame_root.addView(getTagTextView(0).apply {
                setText(getContext().getString(R.string.checking_permission_self))
                // The listener goes on the whole row, not on the text view, so tapping anywhere
                // opens the app settings page. It stays attached if the row is later reused for
                // another tag.
                this@SystemCheckLayout.setOnClickListener {
                    goIntentSetting()
                }
            })
        } else {
            frame_root.addView(getRotateImgView().apply {
                startAnimation(rotateAnim)
            })
        }
    }

    /**
     * TAG_PERMISSION has no branch here, so the indicator area is left empty. statusCallBack still
     * receives normal for every tag.
     */
    fun showCheckStatus(tag: Int, normal: Boolean, locationStatus: String = "") {
        // Stopping the spinner and clearing the indicator first means each call leaves one
        // indicator, or none for TAG_PERMISSION.
        rotateAnim.cancel()
        frame_root.removeAllViews()
        if (normal) {
            sub_title.setTextColor(resources.getColor(R.color.c_666666))

            when (tag) {
                TAG_NETWORK -> { //网络正常
                    frame_root.addView(getNormalImgView())
                    sub_title.setText("网络连接正常，可正常接单")
                }
                TAG_GPS -> {//gps连接
                    frame_root.addView(getNormalImgView())
                    sub_title.setText(locationStatus)
                }
                TAG_MQTT -> {
                    frame_root.addView(getNormalImgView())
                    sub_title.setText("通知消息接收正常")
                }
            }
        } else {
            when (tag) {
                TAG_NETWORK -> { //网络未连接
                    sub_title.setTextColor(resources.getColor(R.color.c_fc7501))
                    sub_title.setText("网络连接未开启")
                    frame_root.addView(getTagTextView(1).apply {
                        text = "修复网络"
                        setOnClickListener {
                            // The settings screen is looked up by class name when clicked, and
                            // Class.forName throws if that class is absent from the app. Only the
                            // title extra differs between the network and GPS buttons.
                            this@SystemCheckLayout.context.startActivity(Intent(this@SystemCheckLayout.context, Class.forName("com.evterel.personal.activity.MobileSettingActivity")).apply {
                                putExtra("title", this@SystemCheckLayout.context.getString(R.string.network_help))
                            })
                        }
                    })
                }
                TAG_GPS -> {//gps没有连接
                    sub_title.setTextColor(resources.getColor(R.color.c_fc7501))
                    sub_title.setText(locationStatus)
                    frame_root.addView(getTagTextView(1).apply {
                        text = "修复定位"
                        setOnClickListener {
                            this@SystemCheckLayout.context.startActivity(Intent(this@SystemCheckLayout.context, Class.forName("com.evterel.personal.activity.MobileSettingActivity")).apply {
                                putExtra("title", this@SystemCheckLayout.context.getString(R.string.gps_help))
                            })
                        }
                    })
                }
                TAG_MQTT -> {//MQ服务异常
                    sub_title.setTextColor(resources.getColor(R.color.c_fc7501))
                    sub_title.setText("通知消息异常，点击重新连接")
                    frame_root.addView(getReConnectTextview())
                }
            }
        }

        statusCallBack?.invoke(normal)
    }

    /**
     * status 0 gives the grey link style used by the permission prompt. Any other value gives the
     * orange repair style used by failures. The same color tints both the text and the trailing
     * arrow.
     */
    private fun getTagTextView(status: Int): TextView {
        return TextView(context).apply {
            setTextColor(resources.getColor(if (status == 0) R.color.c_666666 else R.color.c_fc7501))
            textSize = DensityUtil.dp2px(context, 5).toFloat()

            val drawable = resources.getDrawable(R.mipmap.ic_check_arrow)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size here; otherwise the bounds would be empty.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            drawable.setTint(resources.getColor(if (status == 0) R.color.c_666666 else R.color.c_fc7501))

            setCompoundDrawables(null, null, drawable, null)
            compoundDrawablePadding = DensityUtil.dp2px(context, 5)

            gravity = Gravity.CENTER
        }
    }

    private fun getRotateImgView(): ImageView {
        return ImageView(context).apply {
            setImageResource(R.mipmap.ic_check_loading)
        }
    }

    private fun getNormalImgView(): ImageView {
        return ImageView(context).apply {
            setImageResource(R.mipmap.ic_check_normal)
        }
    }

    private fun goIntentSetting() {
        // Opens this app's details page in system settings, addressed by a package-scheme URI
        // built from the running package name. If no activity handles it, startActivity throws and
        // a toast asks the user to go there by hand.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.showMessage(context, "跳转失败，请手动前往设置")
            e.printStackTrace()
        }
    }

    /**
     * Reconnect button for the push failure state. A click cancels any earlier recheck, asks
     * MQManager to reconnect and redraws the row as checking without a location request. It then
     * schedules a recheck on the main thread. The job runs in GlobalScope, so it is not tied to
     * this view and ends early only when mqttRecheckJob is cancelled.
     */
    private fun getReConnectTextview(): TextView {
        return TextView(context).apply {
            background = resources.getDrawable(R.drawable.btn_reconnect_bg)
            textSize = DensityUtil.dp2px(context, 4).toFloat()
            setTextColor(resources.getColor(R.color.c_ffffff))
            setPadding(DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 4))
            text = context.getString(R.string.reconnect)
            setOnClickListener {
                mqttRecheckJob?.cancel()
                MQManager.reConnect()
                startCheck(TAG_MQTT, false)
                mqttRecheckJob = GlobalScope.launch(Dispatchers.Main) {
                    ToastUtil.showMessage(context, "平台通知服务重新连接中")
                    // The MQTT status is read once, 2 s after the reconnect call. Cancelling
                    // mqttRecheckJob skips the read.
                    delay(2000)
                    showCheckStatus(TAG_MQTT, MQManager.mqttStatus == 1)
                }
            }
        }
    }

    /**
     * Detaching stops and destroys the location client. Accessing the client here creates it if
     * startCheck never did.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        aMapLocationClient.stopLocation()
        aMapLocationClient.onDestroy()
    }
}
