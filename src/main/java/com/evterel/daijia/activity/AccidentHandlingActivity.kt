/*
 * Builds an accident-handling screen from four call cards stacked in one container, then fetches
 * the company's app settings to refill two of those cards with configured phone numbers. initViews
 * checks the company id, adds cards 0 to 3 in order, and only then sends the settings request. The
 * response is parsed into a list, and only its first entry is decoded into an AccidentCall. The
 * two lazily created views are the shared state: the same instances added to the container are the
 * ones updated when the response arrives, and the last card opens AccidentReportingActivity.
 */
package com.evterel.daijia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.evterel.common.CommApiService
import com.evterel.common.result.SettingResult
import com.evterel.component.Config
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.entity.SubSetting
import com.evterel.component.network.ApiManager
import com.evterel.component.network.GsonUtil
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.MySubscriber
import com.evterel.component.utils.EmUtil
import com.evterel.component.widget.CusToolbar
import com.evterel.daijia.R
import com.evterel.daijia.result.AcCall
import com.evterel.daijia.result.AccidentCall
import com.evterel.daijia.widget.AccidentCallView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 事故理赔首页
 */
class AccidentHandlingActivity : RxBaseActivity() {

    private lateinit var toolbar: CusToolbar
    private lateinit var li_container: LinearLayout

    /**
     * Being lazy, the view is created once, so the card added at position 1 is the same one the
     * settings callback later refreshes; until then it has an empty call list.
     */
    private val accidentSpecialistView: AccidentCallView by lazy { //理陪专员
        val view = AccidentCallView(this).apply {
            val title = getString(R.string.acc_handling_hint_4)
            val content = getString(R.string.acc_handling_hint_5)
            val calls = mutableListOf<AcCall>()
            setDatas(title, content, 1, calls)
        }
        view
    }

    /**
     * The text set here is overwritten in initViews before the view is added, with hint_6, the 122
     * text and a single 122 entry; the settings callback replaces it again.
     */
    private val insuranceCommissionerView: AccidentCallView by lazy {  //保险专员
        val view = AccidentCallView(this).apply {
            val title = getString(R.string.acc_handling_hint_4)
            val content = getString(R.string.acc_handling_hint_5)
            val calls = mutableListOf<AcCall>()
            setDatas(title, content, 2, calls)
        }
        view
    }

    override fun initToolBar() {
        super.initToolBar()
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(resources.getString(R.string.accident_handling))
        // The back arrow only finishes this activity.
        toolbar.setLeftBack {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_accident_handling
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // getLongExtra falls back to 0, so a missing or non-positive company id closes the screen
        // before any card is built or any request is sent.
        val companyId = intent.getLongExtra(AccidentHandlingActivity.COMPANY_ID, 0)
        if (companyId <= 0) {
            finish()
            return
        }

        li_container = findViewById(R.id.li_container)
        // The index picks each card and is also passed as the third argument of setDatas, so card
        // order and index stay matched.
        for (i in 0 until 4) {
            when (i) {
                0 -> {
                    val acView = AccidentCallView(this).apply {
                        val title = getString(R.string.acc_handling_hint_1)
                        val content = getString(R.string.acc_handling_hint_2)
                        val calls = mutableListOf<AcCall>()
                        calls.add(AcCall("120急救", "120"))
                        setDatas(title, content, i, calls)
                    }
                    li_container.addView(acView)
                }
                1 -> {
                    // This card starts without numbers and gets entries only if the settings
                    // provide non-blank specialist phones.
                    li_container.addView(accidentSpecialistView)
                }
                2 -> {
                    val title = getString(R.string.acc_handling_hint_6)
                    val content = "122为交通事故报警电话"
                    val calls = mutableListOf<AcCall>()
                    calls.add(AcCall("122交警报案", "122"))
                    insuranceCommissionerView.setDatas(title, content, i, calls)
                    li_container.addView(insuranceCommissionerView)
                }
                3 -> {
                    val title = getString(R.string.acc_handling_hint_8)
                    val content = ""
                    val calls = mutableListOf<AcCall>()
                    calls.add(AcCall("出险上报", "124"))
                    val acView = AccidentCallView(this).apply {
                        // The trailing lambda opens AccidentReportingActivity and forwards
                        // ORDER_ID from this activity's intent, or 0 when that extra is absent.
                        setDatas(title, content, i, calls) {
                            val reportIntent = Intent(this@AccidentHandlingActivity, AccidentReportingActivity::class.java)
                            reportIntent.putExtra(ORDER_ID, intent.getLongExtra(ORDER_ID, 0))
                            startActivity(reportIntent)
                        }
                        // Inside apply, findViewById searches the card's own children, so only
                        // this last card hides its divider and shows its spacer.
                        findViewById<View>(R.id.view_line).visibility = View.GONE
                        findViewById<View>(R.id.view_space).visibility = View.VISIBLE
                    }
                    li_container.addView(acView)
                }
            }
        }

        // The request runs on the io scheduler and is observed on the main thread, because the
        // callback changes views. Results that HttpResultFunc rejects never reach the subscriber,
        // so the cards keep their defaults.
        ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                .getAppSetting(
                        EmUtil.getAppKey(),
                        companyId
                )
                .filter(HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(this, true, false) { result ->
                    val sr = result as SettingResult
                    // If appSetting is null or cannot be parsed into a list, nothing changes.
                    sr.appSetting?.let { setting ->
                        GsonUtil.parseToList(setting, Array<SubSetting>::class.java)
                                ?.let { settings ->
                                    settings.forEachIndexed { index, subSetting ->
                                        if (index == 0) {
                                            // Only the SubSetting at index 0 is used, and any
                                            // later entries are ignored. A null subJson or a
                                            // failed parse also leaves the cards unchanged.
                                            subSetting.subJson?.let { sub ->
                                                GsonUtil.parseJson(sub, AccidentCall::class.java)?.let { acc ->
                                                    accidentSpecialistView.setDatas(getString(R.string.acc_handling_hint_4),
                                                            getString(R.string.acc_handling_hint_5)
                                                            , 1
                                                            , mutableListOf<AcCall>().apply {
                                                        // Each non-blank specialist phone becomes one entry
                                                        // with an empty label. For example, a blank phone1
                                                        // and a set phone2 give a single entry.
                                                        if (!acc.accident_specialist_phone1.isNullOrBlank())
                                                            this.add(AcCall("", acc.accident_specialist_phone1))
                                                        if (!acc.accident_specialist_phone2.isNullOrBlank())
                                                            this.add(AcCall("", acc.accident_specialist_phone2))
                                                    })

                                                    // With a non-blank insurance phone, the content
                                                    // comes from hint_7 and the list holds the 122 entry
                                                    // followed by an insurance entry. Otherwise the card
                                                    // returns to the same 122-only state that initViews
                                                    // set.
                                                    insuranceCommissionerView.setDatas(getString(R.string.acc_handling_hint_6)
                                                            , if (acc.insurance_report_phone.isNullOrBlank()) "122为交通事故报警电话" else String.format(getString(R.string.acc_handling_hint_7, acc.insurance_report_phone))
                                                            , 2, mutableListOf<AcCall>().apply {
                                                        // The !! on the next lines relies on this non-blank
                                                        // check.
                                                        if (!acc.insurance_report_phone.isNullOrBlank()) {
                                                            this.add(AcCall("122交警报案", "122"))
                                                            this.add(AcCall("保险报案", acc.insurance_report_phone!!))
                                                        } else {
                                                            this.add(AcCall("122交警报案", "122"))
                                                        }
                                                    })
                                                }
                                            }
                                        }
                                    }
                                }
                    }

                })
    }

    /**
     * Both window hooks are left empty on this screen.
     */
    override fun setHideWindow() {

    }

    override fun setShowWindow() {

    }

    companion object {
        /**
         * These are intent extra keys, and both values are read with getLongExtra, so callers must
         * put them as Long values.
         */
        const val COMPANY_ID = "company_id"
        const val ORDER_ID = "order_id"
    }
}
