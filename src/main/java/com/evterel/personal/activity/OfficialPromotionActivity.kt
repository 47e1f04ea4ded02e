/*
 * Shows the driver's WeChat official-account QR code and lets the user share or save it. On start,
 * initViews sets up the toolbar and asks the backend for the QR code identifier off the main
 * thread. The result goes to showQrCode, which has Glide fetch the image as a Bitmap. The share,
 * moments and save buttons get their listeners only after that bitmap arrives, so until then
 * tapping them does nothing. Each share tap makes a fresh request for the share config, then
 * builds a WeChat image message from the same bitmap and sends it.
 */
package com.evterel.personal.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evterel.common.CommApiService
import com.evterel.common.entity.WechatShareInfo
import com.evterel.common.result.WxDriverCode
import com.evterel.component.Config
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.MySubscriber
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.QrCodeUtil
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.CusToolbar
import com.evterel.personal.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OfficialPromotionActivity : RxBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_official_promotion

    /**
     * Both window hooks required by RxBaseActivity are left as empty overrides.
     */
    override fun setShowWindow() {
    }

    override fun setHideWindow() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val cusToolbar = findViewById<CusToolbar>(R.id.cus_toolbar)
        cusToolbar.setTitle(getString(R.string.official_account_promotion))
        // The listener is on the whole toolbar, so a tap anywhere on it closes the screen.
        cusToolbar.setOnClickListener {
            finish()
        }
        getWxOfficial()
    }

    private fun getWxOfficial() {
        // The subscription is added to mRxManager. The request runs on the io scheduler and the
        // result is delivered on the main thread, where only the wechat_qr_code string is passed
        // on.
        mRxManager.add(
                ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                        .driverWxCode(EmUtil.getAppKey(), EmUtil.getEmployId(), 2)
                        .filter(HttpResultFunc())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MySubscriber<WxDriverCode>(this, true, false) { driverCode ->
                            showQrCode(driverCode.wechat_qr_code)
                        })
        )
    }

    /**
     * The code is placed in a Kotlin string template, so a null code puts the literal text "null"
     * into the URL.
     */
    private fun showQrCode(code: String?) {
        Glide.with(this)
                .asBitmap()
                .load("https://image.example/$code")
                .listener(object : RequestListener<Bitmap> {

                    // Returning true tells Glide the result was handled, so Glide does not set it
                    // on the target itself. That is why the bitmap is set on qr_code_img by hand
                    // before the buttons are wired to it.
                    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        findViewById<ImageView>(R.id.qr_code_img).setImageBitmap(resource)
                        findViewById<TextView>(R.id.ic_wechat_share).setOnClickListener {
                            goShare(resource, false)
                        }
                        findViewById<TextView>(R.id.ic_friend).setOnClickListener {
                            goShare(resource, true)
                        }
                        findViewById<TextView>(R.id.ic_save).setOnClickListener {
                            QrCodeUtil.saveOfficialBitmap("公众号推广", "微信扫码/微信长按识别", "driverWx.png", resource)
                            ToastUtil.showMessage(this@OfficialPromotionActivity, "保存成功")
                        }
                        return true
                    }

                    // Returning true also stops Glide's own failure handling. The image stays
                    // empty and the three buttons keep no listeners.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(findViewById<ImageView>(R.id.qr_code_img))
    }

    private fun goShare(resource: Bitmap, isFriend: Boolean) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                .shareWechat(EmUtil.getAppKey())
                .filter(HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber<WechatShareInfo?>(this, true, false) { shareInfo ->
                    shareInfo ?: return@MySubscriber
                    // If the response or its share_app_id is null, the tap ends here and nothing
                    // is sent.
                    val shareAppId = shareInfo.weChat_config?.share_app_id ?: return@MySubscriber
                    val api = WXAPIFactory.createWXAPI(this@OfficialPromotionActivity, shareAppId, true)
                    //初始化一个 WXImageObject 对象
                    val imgObj = WXImageObject()

                    //设置 WXImageObject 的 imagedata 属性
                    val baos = ByteArrayOutputStream()
                    // The bitmap is encoded as JPEG at quality 100 into memory, with no size limit
                    // applied before it goes into imageData.
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    imgObj.imageData = baos.toByteArray()
                    //初始化 WXMediaMessage 对象
                    val wxMediaMessage = WXMediaMessage(imgObj)
                    //构造一个Req
                    api.registerApp("WX_APP_ID_PLACEHOLDER")
                    val req = SendMessageToWX.Req()
                    // The current time in milliseconds serves as the transaction id, so two sends
                    // in the same millisecond get the same id.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = wxMediaMessage
                    // For example, the ic_friend button calls goShare(resource, true), which posts
                    // to the timeline, while ic_wechat_share passes false and sends to a chat
                    // session.
                    req.scene = if (isFriend){
                        SendMessageToWX.Req.WXSceneTimeline
                    }else {
                        SendMessageToWX.Req.WXSceneSession
                    }
                    //调用api接口，发送数据到微信
                    api.sendReq(req)
                }))
    }
}
