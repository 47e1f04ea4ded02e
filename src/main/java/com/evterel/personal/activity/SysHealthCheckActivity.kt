/*
 * Shows a system health-check screen with the device model, app version, four check rows and a
 * header that summarizes them, plus a button that uploads this employee's journal log files. The
 * header drives the checks: its recheck callback resets every row and its start callback runs
 * every row's check, while the network, GPS and MQTT rows report their status back into the header
 * as SysCheckData. The upload path filters journal files by name and fetches temporary STS
 * credentials from the server for each file. It then zips the file, puts the archive to OSS and
 * reports the zip name and log date through gpsLog. Each upload runs on the io scheduler and emits
 * one EmResult, which is shown as a toast on the main thread, with code 1 meaning success.
 */
package com.evterel.personal.activity

import android.os.Build
import android.os.Bundle
import android.widget.TextView

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.evterel.common.entity.SysCheckData
import com.evterel.common.widget.SystemCheckHeadView
import com.evterel.common.widget.SystemCheckLayout
import com.evterel.component.Config
import com.evterel.component.app.XApp
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.entity.NetWorkUtil
import com.evterel.component.loc.AliService
import com.evterel.component.network.ApiManager
import com.evterel.component.result.EmResult
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.SysUtil
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.CusToolbar
import com.evterel.personal.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SysHealthCheckActivity : RxBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_sys_check
    }

    /**
     * Both window hooks are empty, so no window changes are made when this screen is hidden or
     * shown.
     */
    override fun setHideWindow() {
    }

    override fun setShowWindow() {
    }

    /**
     * These views are bound in initToolBar and initViews, and reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: CusToolbar
    private lateinit var text_phone_type: TextView
    private lateinit var text_app_version: TextView
    private lateinit var sys_check_network: SystemCheckLayout
    private lateinit var sys_check_gps: SystemCheckLayout
    private lateinit var sys_check_mqtt: SystemCheckLayout
    private lateinit var sys_check_permission: SystemCheckLayout
    private lateinit var sys_check_head: SystemCheckHeadView
    private lateinit var btn_up_log: TextView

    override fun initToolBar() {
        super.initToolBar()
        toolbar = findViewById(R.id.toolbar)
        toolbar.setLeftIcon(R.drawable.ic_arrow_back) {
            finish()
        }
        toolbar.setTitle(getString(R.string.sys_check_title))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        text_phone_type = findViewById(R.id.text_phone_type)
        text_phone_type.text = Build.MODEL
        text_app_version = findViewById(R.id.text_app_version)
        text_app_version.text = packageManager.getPackageInfo(packageName, 0).versionName
        sys_check_network = findViewById(R.id.sys_check_network)
        // The status lambdas read sys_check_head only when they run, so it must already be
        // assigned further down in this method before a row reports; resetCheckView at the end of
        // initViews runs after that assignment.
        sys_check_network.statusCallBack = {
            sys_check_head.setCheckData(SysCheckData(SystemCheckLayout.TAG_NETWORK, it))
        }
        sys_check_gps = findViewById(R.id.sys_check_gps)
        sys_check_gps.statusCallBack = {
            sys_check_head.setCheckData(SysCheckData(SystemCheckLayout.TAG_GPS, it))
        }
        sys_check_mqtt = findViewById(R.id.sys_check_mqtt)
        sys_check_mqtt.statusCallBack = {
            sys_check_head.setCheckData(SysCheckData(SystemCheckLayout.TAG_MQTT, it))
        }
        // The permission row gets no statusCallBack here, so only network, GPS and MQTT statuses
        // are forwarded to the header by this activity.
        sys_check_permission = findViewById(R.id.sys_check_permission)
        sys_check_head = findViewById(R.id.sys_check_head)
        // Recheck resets all rows to their starting state, and start runs goCheck on them.
        sys_check_head.setReCheckCallBack {
            resetCheckView()
        }
        sys_check_head.setStartCallBack {
            goCheck()
        }
        btn_up_log = findViewById(R.id.btn_up_log)
        btn_up_log.setOnClickListener {
            // Without a usable network the upload is refused at once with the failure toast,
            // before any file is read.
            if (!NetWorkUtil.checkEnable(this)) {
                ToastUtil.showMessage(this, "上传异常，请稍后重新上传")
                return@setOnClickListener
            }
            ToastUtil.showMessage(this, "错误日志上传中，请耐心等候5分钟。")
            // getExternalFilesDir returns null when external storage is unavailable, and then
            // nothing more happens after the in-progress toast.
            val journal = getExternalFilesDir("journal")
            if (journal != null) {
                for (file in journal.listFiles()) {
                    // Only this employee's logs are picked up: the name must hold the log prefix
                    // and have the current employ id as its id field.
                    if (file?.name?.contains("app_driver_log_") == true && file.name.split("_").getOrNull(3) == EmUtil.getEmployId().toString()) {
                        // For example, "app_driver_log_42_X" splits on "_" into app, driver, log,
                        // 42 and X: five fields, with the id at index 3 and the day at index 4.
                        // Any other field count deletes the file without uploading it.
                        val filesplit = file.name.split("_")
                        if (filesplit.size != 5) {
                            file.delete()
                        } else {
                            // A day field that is not an int yields 0, and so does a literal 0;
                            // either way the file is deleted.
                            var day: Int = try {
                                filesplit[4].toInt()
                            } catch (e: Exception) {
                                0
                            }
                            if (day == 0) {
                                file.delete()
                            } else {
                                // Each matching file gets its own Observable, so several files
                                // upload in parallel, each fetching its own STS token and ending
                                // in its own toast. Every path below emits exactly one EmResult,
                                // and only code 1 counts as success.
                                val observable: Observable<EmResult> = Observable.create { emitter ->
                                    try {
                                        val response = aliService.getAliOss2(EmUtil.getAppKey(), EmUtil.getEmployInfo().phone, SysUtil.getVersionName(this)).execute()
                                        // A missing response or body emits a plain EmResult, which
                                        // the subscriber treats as a failure.
                                        if (response?.body() != null) {
                                            val body = response.body()!!
                                            val accessKeyId = body.sts_token.accessKey_id
                                            val accessKeySecret = body.sts_token.accessKey_secret
                                            val token = body.sts_token.security_token

                                            // The key id, secret and security token returned by
                                            // the server serve as temporary credentials for this
                                            // OSS client.
                                            val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token)
                                            val oss = OSSClient(XApp.getInstance()
                                                    , "https://oss-cn-beijing.aliyuncs.com/", credentialProvider, Config.getOssConfig())
                                            //文件压缩
                                            val zipFile = File("${file.absolutePath}.zip")
                                            if (zipFile.exists()) {
                                                zipFile.delete()
                                            }
                                            // A compression failure is printed and rethrown, so
                                            // the catch below reports the upload as failed.
                                            try {
                                                FileOutputStream(zipFile).use { fileOut ->
                                                    ZipOutputStream(fileOut).use { outputStream ->
                                                        FileInputStream(file).use { inStream ->
                                                            val zipEntry = ZipEntry(file.name)
                                                            outputStream.putNextEntry(zipEntry)
                                                            // Copies the log in 1024-byte chunks; read returns
                                                            // -1 at the end of the stream, which ends the loop.
                                                            val buffer = ByteArray(1024)
                                                            inStream.apply {
                                                                var len = read(buffer)
                                                                while (len >= 0) {
                                                                    outputStream.write(buffer, 0, len)
                                                                    len = read(buffer)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                throw e
                                            }
                                            // The object key is the zip's file name, and the
                                            // upload reads the archive from its absolute path.
                                            val fileName = zipFile.name
                                            val data = zipFile.absolutePath
                                            val put = PutObjectRequest("example-bucket", fileName, data)

                                            val result = oss.putObject(put)
                                            // Only HTTP 200 from the put leads on to gpsLog; any
                                            // other status emits a failure result.
                                            if (result.statusCode == 200) {
                                                // gpsLog registers the uploaded zip with the server.
                                                // The day digits in yyyyMMdd form are parsed and
                                                // reformatted as yyyy-MM-dd, so digits shaped
                                                // YYYYMMDD become YYYY-MM-DD.
                                                val gpsLogResult = aliService.gpsLog(EmUtil.getAppKey(), EmUtil.getEmployId(),
                                                        zipFile.name, SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyyMMdd").parse(day.toString()))).execute().body()
                                                if (gpsLogResult != null && gpsLogResult.code == 1) {
                                                    val emResult = EmResult()
                                                    emResult.code = 1
                                                    // The zip is removed only after both the put and
                                                    // gpsLog succeed, and the log file itself is left in
                                                    // place. After any failure the zip stays until the
                                                    // next attempt deletes it.
                                                    if (zipFile.exists()) {
                                                        zipFile.delete()
                                                    }
                                                    emitter.onNext(emResult)
                                                } else {
                                                    emitter.onNext(EmResult())
                                                }
                                            } else {
                                                emitter.onNext(EmResult())
                                            }
                                        } else {
                                            emitter.onNext(EmResult())
                                        }
                                    } catch (e: Exception) {
                                        // Any exception, including a rethrown compression failure,
                                        // becomes an EmResult that carries the message, and its
                                        // code is not set to 1.
                                        val emResult = EmResult()
                                        emResult.message = e.message
                                        emitter.onNext(emResult)
                                    }
                                }

                                // The service calls and file IO run on the io scheduler, while the
                                // result toast is shown on the main thread.
                                observable.subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            // Only onNext is handled here: a null result or any
                                            // code other than 1 shows the failure toast.
                                            if (it != null && it.code == 1) {
                                                ToastUtil.showMessage(this, "上传日志文件成功")
                                            } else {
                                                ToastUtil.showMessage(this, "上传异常，请稍后重新上传")
                                            }
                                        }
                            }
                        }
                    }
                }
            }
        }
        // This initial reset puts every row into its starting state once all views are bound.
        resetCheckView()
    }

    /**
     * The service is created on first use, which happens inside an upload Observable on an io
     * thread. Kotlin's default lazy is synchronized, so parallel uploads share one instance.
     */
    private val aliService by lazy {
        ApiManager.getInstance().createApi(Config.HOST, AliService::class.java)
    }

    /**
     * The tags TAG_NETWORK, TAG_GPS, TAG_MQTT and TAG_PERMISSION match the type values the status
     * callbacks pass to SysCheckData.
     */
    private fun resetCheckView() {
        // The header status is reset to (0, 0) before the rows restart, and GPS is the only row
        // started with true.
        sys_check_head.setStatus(0, 0)
        sys_check_network.startCheck(SystemCheckLayout.TAG_NETWORK, false)
        sys_check_gps.startCheck(SystemCheckLayout.TAG_GPS, true)
        sys_check_mqtt.startCheck(SystemCheckLayout.TAG_MQTT, false)
        sys_check_permission.startCheck(SystemCheckLayout.TAG_PERMISSION, false)
    }

    /**
     * The header's start callback triggers this method, which runs the four rows in a fixed order;
     * results reach the header through the status callbacks set in initViews.
     */
    private fun goCheck() {
        sys_check_network.goCheck(SystemCheckLayout.TAG_NETWORK)
        sys_check_gps.goCheck(SystemCheckLayout.TAG_GPS)
        sys_check_mqtt.goCheck(SystemCheckLayout.TAG_MQTT)
        sys_check_permission.goCheck(SystemCheckLayout.TAG_PERMISSION)
    }

}
