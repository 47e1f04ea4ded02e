/*
 * Shows the accident-report screen for one order and drives its flow; the order comes from the
 * "order_id" extra. getAccidentDetail fetches the accident record and then the order, reduces them
 * to one of the status constants held in currentStatus, and showStatus rebuilds the dynamic views
 * in li_container for that status. In the two unreported states the confirm button runs
 * getAccidentAddress, which reverse-geocodes the last known location and passes it to upAccident;
 * a successful upload moves currentStatus to its completed state. The completed states call
 * getCommissioner to add specialist phone numbers from the company's settings, and the
 * after-departure photo link re-enters getAccidentDetail to open SitePhotoActivity.
 */
package com.evterel.daijia.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.forEach
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.evterel.common.CommApiService
import com.evterel.common.result.AccidentDetail
import com.evterel.common.result.SettingResult
import com.evterel.component.Config
import com.evterel.component.app.ActManager
import com.evterel.component.app.XApp
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.db.AppDataBase
import com.evterel.component.entity.DJOrderResult
import com.evterel.component.entity.EmLoc
import com.evterel.component.entity.SubSetting
import com.evterel.component.network.ApiManager
import com.evterel.component.network.GsonUtil
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.MySubscriber
import com.evterel.component.result.EmResult
import com.evterel.component.utils.DensityUtil
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.CusToolbar
import com.evterel.daijia.DJApiService
import com.evterel.daijia.R
import com.evterel.daijia.result.AccidentCall
import com.evterel.daijia.widget.AccidentCallView
import com.evterel.daijia.widget.AccidentReportingView

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AccidentReportingActivity : RxBaseActivity() {

    /**
     * Status codes kept in currentStatus. The two after-departure states are numbered above the
     * before-departure ones, so the `>= AFTER_DEPARTURE` test in getAccidentDetail selects exactly
     * those two among the computed states.
     */
    companion object {
        /**
         * Tag set on the scene-photo link so the ACCIDENT_UNLOCK branch can find that view in
         * li_container and remove it.
         */
        const val TAG_UP_PHOTO = "tag_up_photo" //上传现场照片文字TAG

        const val BEFORE_DEPARTURE = 0 //开始出发前
        const val BEFORE_DEPARTURE_COMPLETE = 1 //开始出发前，报备完成
        const val AFTER_DEPARTURE = 2 //开始出发后到到达，报备未完成
        const val AFTER_DEPARTURE_COMPLETE = 3 //开始出发后到达，报备完成
        const val ACCIDENT_UNLOCK = 4 //已解除事故

    }

    /**
     * Stays -1 until the first successful load. getAccidentDetail reads it to spot a completed
     * report that has since disappeared, the unlock branch reads it to pick the info label, and
     * upAccident reads it to choose the next state.
     */
    private var currentStatus = -1

    private lateinit var toolbar: CusToolbar
    private lateinit var re_bg: RelativeLayout
    private lateinit var img_hint: ImageView
    private lateinit var text_title: TextView
    private lateinit var text_info: TextView
    private lateinit var edit_info: EditText
    private lateinit var accident_reporting: AccidentReportingView
    private lateinit var li_container: LinearLayout
    /**
     * Zero means no order; initViews closes the screen when the value is not positive.
     */
    private var orderId: Long = 0
    /**
     * Last accident record fetched, written by both getCommissioner and getAccidentDetail. A null
     * order_accident inside it means no report is on record for this order.
     */
    private var mDetail: AccidentDetail? = null //事故信息

    override fun initToolBar() {
        super.initToolBar()
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(resources.getString(R.string.accident_reporting))
        toolbar.setLeftBack {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_accident_reporting
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra defaults to 0, so the screen closes before any request is sent.
        orderId = intent.getLongExtra("order_id", 0)
        if (orderId <= 0) {
            finish()
            return
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener {
            // The indicator is cleared at once, and the page reloads through the same path as the
            // first load.
            swipeRefreshLayout.isRefreshing = false
            getAccidentDetail(orderId, false)
        }
        re_bg = findViewById(R.id.re_bg)
        img_hint = findViewById(R.id.img_hint)
        text_title = findViewById(R.id.text_title)
        text_info = findViewById(R.id.text_info)
        edit_info = findViewById(R.id.edit_info)
        accident_reporting = findViewById(R.id.accident_reporting)
        li_container = findViewById(R.id.li_container)

        // First load; the status and every dynamic view on the page come from this call's result.
        getAccidentDetail(orderId, false)
    }

    /**
     * accidentType -1 and vehicle "" mean unknown, and the completed branches only apply a type
     * when it is above 0. Every status except ACCIDENT_UNLOCK empties li_container first, so the
     * views of the previous state are replaced. The unlock branch keeps the existing views and
     * removes only the photo link.
     */
    private fun showStatus(status: Int, accidentType: Int = -1, vehicle: String = "") {
        if (status != ACCIDENT_UNLOCK) {
            li_container.removeAllViews()
        }
        when (status) {
            BEFORE_DEPARTURE -> { //开始接驾前
                // In the editable states the back icon is visible; onBackPressed checks this same
                // visibility before it lets Back close the screen.
                toolbar.leftIcon?.visibility = View.VISIBLE
                toolbar.setTitle(resources.getString(R.string.accident_reporting))
                accident_reporting.setEnable(true)
                setImgHint(R.mipmap.ic_accident_no_complete)
                setTextTitle(getString(R.string.accident_reporting_hint_1), R.color.c_ff4848)
                setTextTitleBg(R.color.c_ffecec)
                setTextInfo(getString(R.string.driver_info))
                val reportButton = getUpButton() //上报按钮
                reportButton.setOnClickListener {
                    // selectId stays -1 while no accident type has been picked.
                    if (accident_reporting.selectId == -1) {
                        ToastUtil.showMessage(this, getString(R.string.select_accident_type))
                        return@setOnClickListener
                    }
                    // Before departure no vehicle is reported, so an empty plate string is sent.
                    getAccidentAddress(accident_reporting.selectId, "")
                }
                //添加报备按钮
                li_container.addView(reportButton)
                //添加占位布局
                addGapView(true)
            }
            BEFORE_DEPARTURE_COMPLETE -> { //开始接驾前，报备完成
                toolbar.leftIcon?.visibility = View.INVISIBLE
                toolbar.setTitle(resources.getString(R.string.accident_reporting2))
                accident_reporting.setEnable(false)
                if (accidentType > 0) {
                    accident_reporting.setAccidentType(accidentType)
                }
                setImgHint(R.mipmap.ic_accident_complete)
                setTextTitle(getString(R.string.accident_reporting_hint_2), R.color.c_2e8fff)
                setTextTitleBg(R.color.c_e9f4ff)
                setTextInfo(getString(R.string.driver_info))
                // false means the contact views are added without the scene-photo link.
                getCommissioner(false) //根据服务商查询到出险处理专员，并显示
            }
            AFTER_DEPARTURE -> { //开始出发后到到达，未上传照片
                toolbar.leftIcon?.visibility = View.VISIBLE
                toolbar.setTitle(resources.getString(R.string.accident_reporting))
                accident_reporting.setEnable(true)
                setImgHint(R.mipmap.ic_accident_no_complete)
                setTextTitle(getString(R.string.accident_reporting_hint_3), R.color.c_ff4848)
                setTextTitleBg(R.color.c_ffecec)
                setTextInfo(getString(R.string.vehicle_information))

                val carEditText = getCarEditText()
                carEditText.hint = getString(R.string.enter_plate_number)
                // Swaps the disabled-style background from getCarEditText for the editable one.
                carEditText.background = carEditText.resources.getDrawable(R.drawable.edit_enable_driver_info_bg)
                li_container.addView(carEditText)

                val reportButton = getUpButton() //上报按钮
                reportButton.setOnClickListener {
                    if (accident_reporting.selectId == -1) {
                        ToastUtil.showMessage(this, getString(R.string.select_accident_type))
                        return@setOnClickListener
                    }
                    if (carEditText.text.toString().trim().isEmpty()) {
                        ToastUtil.showMessage(this, getString(R.string.enter_plate_number))
                        return@setOnClickListener
                    }

                    // Keeps the typed plate in edit_info's tag. After the upload, the
                    // AFTER_DEPARTURE_COMPLETE rebuild creates a new EditText and fills it from
                    // this tag.
                    edit_info.tag = carEditText.text.toString()
                    getAccidentAddress(accident_reporting.selectId, carEditText.text.toString())
                }
                //添加报备按钮
                li_container.addView(reportButton)
                //添加占位布局
                addGapView(true)
            }
            AFTER_DEPARTURE_COMPLETE -> { //开始出发后到到达，报备完成
                toolbar.leftIcon?.visibility = View.INVISIBLE
                toolbar.setTitle(resources.getString(R.string.accident_reporting2))
                accident_reporting.setEnable(false)
                if (accidentType > 0) {
                    accident_reporting.setAccidentType(accidentType)
                }

                setImgHint(R.mipmap.ic_accident_complete)
                setTextTitle(getString(R.string.accident_reporting_hint_4), R.color.c_2e8fff)
                setTextTitleBg(R.color.c_e9f4ff)
                setTextInfo(getString(R.string.vehicle_information))

                val carEditText = getCarEditText()
                carEditText.background = resources.getDrawable(R.drawable.edit_disenable_driver_info_bg)
                carEditText.isEnabled = false

                // The tag, set when a report was sent in this session, takes priority over the
                // server value. After an upload, upAccident calls showStatus with the default
                // vehicle "", so the tag is the only source.
                if (edit_info.tag != null) {
                    carEditText.setText(edit_info.tag as String)
                } else {
                    if (vehicle.isNotBlank()) {
                        carEditText.setText(vehicle)
                    }
                }
                li_container.addView(carEditText)

                getCommissioner(true) //根据服务商查询到出险处理专员，并显示
            }
            ACCIDENT_UNLOCK -> { //解锁事故页面
                //任务完成，取消之前的页面
                ActManager.getInstance().finishAllActivity("WorkActivity", "AccidentReportingActivity")

                toolbar.leftIcon?.visibility = View.VISIBLE
                setImgHint(R.mipmap.ic_accident_unlock)
                setTextTitle(getString(R.string.accident_reporting_hint_5), R.color.c_47C404)
                setTextTitleBg(R.color.c_ecf9e5)
                // currentStatus still holds the completed state here, because getAccidentDetail
                // shows the unlock view without changing it. For example, 1 gives the driver-info
                // label and 3 gives the vehicle label.
                if (currentStatus == BEFORE_DEPARTURE_COMPLETE) {
                    setTextInfo(getString(R.string.driver_info))
                } else {
                    setTextInfo(getString(R.string.vehicle_information))
                }

                (0 until li_container.childCount).map(li_container::getChildAt).forEach {
                    if (TAG_UP_PHOTO == it.tag) {
                        li_container.removeView(it)
                    }
                }
            }
        }
    }

    //联系方式
    private fun getCommissioner(complete: Boolean) {
        // Fetches the accident record again and then the app settings for the record's company_id.
        // Throwing when there is no record ends the chain before the settings request is made.
        ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                .accidentDetail(EmUtil.getAppKey(), EmUtil.getEmployId().toLong())
                .flatMap {
                    // This also refreshes the shared mDetail that getAccidentDetail relies on.
                    mDetail = it
                    if (it == null || it.order_accident == null) {
                        throw RuntimeException()
                    }
                    ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                            .getAppSetting(EmUtil.getAppKey(), mDetail!!.order_accident!!.company_id)
                }
                .filter(HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<SettingResult>(this, true, false) { result ->
                    if (result.appSetting != null) {
                        // Only the first SubSetting is used: its subJson is parsed as
                        // AccidentCall, and any later entries are ignored.
                        GsonUtil.parseToList(result.appSetting, Array<SubSetting>::class.java)?.forEachIndexed { index, setting ->
                            if (index == 0) {
                                val accidentCall = setting.subJson?.let { GsonUtil.parseJson(it, AccidentCall::class.java) }
                                if (accidentCall != null) {
                                    //电话
                                    val accidentCallView = AccidentCallView(this)
                                    accidentCallView.setAccidentReporting(accidentCall.accident_specialist_phone1, accidentCall.accident_specialist_phone2)
                                    li_container.addView(accidentCallView)


                                    // Before departure the order is call view, 16dp white gap,
                                    // then a gap with default size. After departure it is call
                                    // view, 16dp white gap, 8dp gap, photo link, then a gap with
                                    // default size.
                                    if (!complete) {
                                        //添加占位布局
                                        addWhiteGapView(false, 16)
                                        addGapView(true)
                                    } else {
                                        //添加占位布局
                                        addWhiteGapView(false, 16)
                                        addGapView(false, 8)
                                        addUpTextPhoto()
                                        addGapView(true)
                                    }
                                }
                            }

                        }
                    }
                })
    }


    private fun setImgHint(resId: Int) {
        img_hint.setImageResource(resId)
    }

    private fun setTextTitle(title: String, colorResId: Int) {
        text_title.text = title
        text_title.setTextColor(resources.getColor(colorResId))
    }

    private fun setTextInfo(info: String) {
        text_info.text = info
    }

    private fun setTextTitleBg(colorId: Int) {
        re_bg.setBackgroundColor(resources.getColor(colorId))
    }

    /**
     * Builds a full-width confirm button with 12dp side margins and 32dp top and bottom margins.
     * The caller attaches the click handler and adds the button to li_container.
     */
    private fun getUpButton(): Button {
        val button = Button(this)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 32), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 32))
        button.layoutParams = layoutParams
        button.textSize = 16f
        button.text = getString(R.string.confirm_reporting)
        button.setTextColor(button.resources.getColor(R.color.c_ffffff))
        button.background = button.resources.getDrawable(R.drawable.corners_button_bg)

        return button
    }

    /**
     * Builds a 42dp-high plate field with the disabled-style background. Callers change the
     * background, enabled state and text as their status needs.
     */
    private fun getCarEditText(): EditText {
        val edittext = EditText(this).apply {
            background = resources.getDrawable(R.drawable.edit_disenable_driver_info_bg)
            setPadding(DensityUtil.dp2px(this@AccidentReportingActivity, 11), 0, 0, 0)
        }
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 42))
        layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 16))
        edittext.layoutParams = layoutParams
        edittext.setTextColor(edittext.resources.getColor(R.color.c_333333))
        edittext.textSize = 14f

        return edittext
    }

    //添加占位布局
    private fun addGapView(isOne: Boolean, padding: Int = -1) {
        // With isOne true no layout params are set, so the container applies its default params
        // when the view is added. Otherwise padding is the height in dp, for example 8 gives an
        // 8dp strip.
        val view = View(this)
        view.setBackgroundColor(resources.getColor(R.color.c_efefef))
        if (!isOne) {
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, padding))
        }
        li_container.addView(view)
    }

    //添加占位布局
    private fun addWhiteGapView(isOne: Boolean, padding: Int = -1) {
        // Works like addGapView, but uses a different background color resource.
        val view = View(this)
        view.setBackgroundColor(resources.getColor(R.color.c_ffffff))
        if (!isOne) {
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, padding))
        }
        li_container.addView(view)
    }


    //添加现场照片
    private fun addUpTextPhoto() {
        val tv = TextView(this)
        tv.setPadding(DensityUtil.dp2px(this, 12), 0, 0, 0)
        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 46))
        tv.typeface = Typeface.DEFAULT_BOLD
        tv.text = getString(R.string.up_scene_photos)
        tv.setTextColor(tv.resources.getColor(R.color.c_ffff4848))
        tv.textSize = 16f
        tv.gravity = Gravity.CENTER_VERTICAL
        // A tap reloads the record in photo mode, which opens SitePhotoActivity instead of
        // rebuilding this page.
        tv.setOnClickListener {
            getAccidentDetail(orderId, true)
        }
        tv.tag = TAG_UP_PHOTO
        li_container.addView(tv)
    }


    /**
     * 获取事故信息
     * 并跳转到相应页面
     */
    fun getAccidentDetail(orderId: Long, goSitePhoto: Boolean) {
        // Has two modes. With goSitePhoto the record's photo values are handed to
        // SitePhotoActivity and the chain stops. Otherwise the record is stored in mDetail and the
        // order is loaded, and the subscriber derives the status and rebuilds the page.
        ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                .accidentDetail(EmUtil.getAppKey(), EmUtil.getEmployId().toLong())
                .flatMap {
                    if (goSitePhoto) {
                        if (it.order_accident == null) {
                            // flatMap runs on the io scheduler, so the toast is posted to the UI
                            // thread.
                            runOnUiThread {
                                ToastUtil.showMessage(this, "出险处理中，请联系安全专员补传照片。")
                            }
                            throw RuntimeException()
                        }
                        //跳转到SitePhotoActivity
                        val intent = Intent(this, SitePhotoActivity::class.java)
                        intent.putExtra("order_id", orderId)
                        // Six short extra keys each carry one photo field of the existing record,
                        // so the photo screen can show what was already uploaded.
                        intent.putExtra("SPWV", it?.order_accident?.vehicle_forty_five_degrees_photo)
                        intent.putExtra("SPLL", it?.order_accident?.vehicle_damage_photo)
                        intent.putExtra("SPCO", it?.order_accident?.collision_object_photo)
                        intent.putExtra("SPOLL", it?.order_accident?.other_vehicle_damage_photo)
                        intent.putExtra("SPV", it?.order_accident?.vehicle_identify_number_photo)
                        intent.putExtra("SPIA", it?.order_accident?.vehicle_inspection_sign_photo)
                        startActivity(intent)
                        // Throwing after startActivity ends the chain as an error, so the status
                        // logic in the subscriber does not run in photo mode.
                        throw RuntimeException()
                    } else {
                        mDetail = it
                        ApiManager.getInstance().createApi(Config.HOST, DJApiService::class.java)
                                .indexOrders(orderId, EmUtil.getAppKey())
                    }
                }
                .filter(HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<DJOrderResult>(this, true, false) { djOrderResult ->
                    //根据状态跳转页面
                    if (currentStatus == BEFORE_DEPARTURE_COMPLETE || currentStatus == AFTER_DEPARTURE_COMPLETE) {
                        if (mDetail == null || mDetail?.order_accident == null) {
                            showStatus(ACCIDENT_UNLOCK, currentStatus)
                            throw RuntimeException()
                        }
                    }
                    // When the accident record carries its own order_status, that value replaces
                    // the order's status before the threshold test.
                    if (mDetail?.order_accident?.order_status != null) {
                        djOrderResult.order.orderStatus = mDetail?.order_accident?.order_status!!
                    }
                    if (mDetail != null) {
                        // Example: record id 12 with orderStatus 30 gives
                        // AFTER_DEPARTURE_COMPLETE. No record with orderStatus 20 gives
                        // BEFORE_DEPARTURE. A record counts as reported only when its id is above
                        // 0.
                        val status = if (mDetail?.order_accident != null && mDetail?.order_accident?.id!! > 0) {
                            when (djOrderResult.order.orderStatus >= 25) {
                                true -> {
                                    AFTER_DEPARTURE_COMPLETE//出险完成
                                }
                                else -> {
                                    BEFORE_DEPARTURE_COMPLETE//出险完成
                                }
                            }
                        } else {
                            when (djOrderResult.order.orderStatus >= 25) {
                                true -> {
                                    AFTER_DEPARTURE//未上报，出发到达中
                                }
                                else -> {
                                    BEFORE_DEPARTURE//未上报，等待接单
                                }
                            }
                        }
                        currentStatus = status
                        // After departure the field shows the owner's phone; before departure it
                        // shows the employee's own phone.
                        if (currentStatus >= AFTER_DEPARTURE) {
                            //填写乘客电话
                            val userPhone = djOrderResult.order?.userPhone
                            // A non-blank userPhone is preferred; otherwise passengerPhone is
                            // used, and when that is null the field is left unchanged.
                            val hasUserPhone = userPhone != null && userPhone.isNotBlank()
                            val phone = if (hasUserPhone) {
                                djOrderResult.order?.userPhone
                            } else {
                                djOrderResult.order?.passengerPhone
                            }
                            if (phone != null) {
                                // Keeps the first three characters and everything from index 7.
                                // For example, "13812345678" becomes "138****5678", followed by
                                // the confirmation note.
                                val head = phone.substring(0, 3)
                                val tail = phone.substring(7, phone.length)
                                edit_info.setText(head + "****" + tail + "  (请确认车主手机号)")
                            }
                        } else {
                            //填写自己电话
                            edit_info.setText(EmUtil.getEmployInfo().phone)
                        }

                        // Passes the record's type and vehicle to showStatus, or -1 and "" when
                        // they are missing.
                        showStatus(currentStatus, mDetail?.order_accident?.accident_type ?: -1, mDetail?.order_accident?.accident_vehicle ?: "")
                    }
                })
    }

    /**
     * 处理按钮点击
     */
    private fun getAccidentAddress(accidentType: Int, accidentVehicle: String) {

        // Wraps the asynchronous reverse-geocode of the last known location in an Observable. On
        // success it emits one EmLoc whose address is filled in; on failure it shows a toast and
        // emits an error.
        Observable.create<Any> {
            val emLoc = EmUtil.getLastLoc()
            // Searches within 100 meters of the point, using the AMap coordinate system.
            val query = RegeocodeQuery(LatLonPoint(emLoc.latitude, emLoc.longitude), 100f, GeocodeSearch.AMAP)
            val geocoderSearch = GeocodeSearch(this)
            geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int) {

                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        val regeocodeAddress = result.regeocodeAddress
                        // Strips the province, city and district names from the formatted address.
                        // For example, "ProvCityDistRoad 1" becomes "Road 1".
                        emLoc.address = regeocodeAddress.formatAddress.replace(regeocodeAddress.province, "").replace(regeocodeAddress.city, "").replace(regeocodeAddress.district, "")
                        it.onNext(emLoc)
                        it.onCompleted()
                    } else {
                        ToastUtil.showMessage(this@AccidentReportingActivity, "获取地址失败" + rCode)
                        it.onError(RuntimeException("获取地址失败"))
                    }

                }

                // No forward geocode is requested, so this callback only completes the stream
                // without emitting.
                override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
                    it.onCompleted()
                }
            })
            // The result arrives in the listener above. If no callback comes within 16 seconds,
            // the timeout fails the stream and no upload is made.
            geocoderSearch.getFromLocationAsyn(query)
        }
                .timeout(16, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<Any>(this, true, false) {
                    // Only an emitted EmLoc triggers the upload; a completion without a value does
                    // nothing.
                    if (it is EmLoc) {
                        upAccident(accidentType, accidentVehicle, it)
                    }
                })
    }

    /**
     * 上报事故
     */
    private fun upAccident(accidentType: Int, accidentVehicle: String, ec: EmLoc) {
        // Sends the report with the employee, company, type, plate and address. It also sends a
        // JSON location string built by hand, where positionTime is locTime divided by 1000 (for
        // example, 5000 becomes 5). Added fee and km come from the local order row, or 0.0 when no
        // row exists.
        ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                .upAccident(EmUtil.getAppKey(), orderId, EmUtil.getEmployId().toLong(), EmUtil.getEmployInfo().company_id, accidentType, accidentVehicle, ec.address,
                        "{\"appKey\":\"${EmUtil.getAppKey()}\",\"accuracy\":${ec.accuracy}," +
                                "\"lat\":${ec.latitude},\"lng\":${ec.longitude}," +
                                "\"positionTime\":${ec.locTime / 1000}," +
                                "\"locationType\":${ec.locationType}}",
                        if (AppDataBase.getInstance().dymOrderDao().findById(orderId) == null) 0.0
                        else AppDataBase.getInstance().dymOrderDao().findById(orderId).addedFee,
                        if (AppDataBase.getInstance().dymOrderDao().findById(orderId) == null) 0.0
                        else AppDataBase.getInstance().dymOrderDao().findById(orderId).addedKm).filter(HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<EmResult>(this, true, false) {
                    // Runs only after the server has accepted the report.
                    EmUtil.setShowSafe(true)

                    ActManager.getInstance().finishAllActivity("AccidentReportingActivity", "WorkActivity")
                    XApp.getInstance().sendBroadcast(Intent("intent.action.stop_record"))

                    // Only the two unreported states advance. The rebuild uses the default
                    // arguments, so the plate comes from edit_info's tag.
                    when (currentStatus) {
                        AccidentReportingActivity.BEFORE_DEPARTURE -> {
                            currentStatus = AccidentReportingActivity.BEFORE_DEPARTURE_COMPLETE
                            showStatus(currentStatus)
                        }
                        AccidentReportingActivity.AFTER_DEPARTURE -> {
                            currentStatus = AccidentReportingActivity.AFTER_DEPARTURE_COMPLETE
                            showStatus(currentStatus)
                        }
                    }
                })
    }

    /**
     * Both window hooks are left empty on this screen.
     */
    override fun setShowWindow() {}

    override fun setHideWindow() {
    }

    /**
     * While the back icon is hidden, that is in the completed states, Back is swallowed and the
     * screen stays open.
     */
    override fun onBackPressed() {
        if (toolbar.leftIcon.visibility == View.VISIBLE) {
            super.onBackPressed()
        }
    }
}
