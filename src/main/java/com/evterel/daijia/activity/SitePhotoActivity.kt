/*
 * Collects accident site photos for one order across six photo sections, uploads newly taken ones
 * to Qiniu storage and reports the resulting tokens to the server. Each section exposes a
 * comma-separated string of entries: an entry containing the app's external files directory path
 * is a local photo still to upload, and any other entry is treated as already uploaded. Taking a
 * photo runs selectPic, then the camera, then onActivityResult, then the section's setImg; the
 * target slot rides in the view's tag, which onSaveInstanceState keeps across recreation. The
 * confirm button runs upQiniuPhoto, which gathers local entries, uploads each one, swaps tokens
 * into the strings and then calls upAccidentPhoto with all six. setUpButton recomputes the button
 * from the sections' current strings.
 */
package com.evterel.daijia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.evterel.common.CommApiService
import com.evterel.common.CommonApp
import com.evterel.common.entity.Pic
import com.evterel.component.Config
import com.evterel.component.GlideEngine
import com.evterel.component.base.RxBaseActivity
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HaveErrSubscriberListener
import com.evterel.component.network.MySubscriber
import com.evterel.component.result.EmResult
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.CusToolbar
import com.evterel.daijia.R
import com.evterel.daijia.widget.SitePhotosView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class SitePhotoActivity : RxBaseActivity() {

    /**
     * The six sections are addressed by position 0 to 5 in this order everywhere: camera request
     * codes, the token array, TokenPhoto.index and the when-branches.
     */
    private lateinit var site_photo_whole_vehicle: SitePhotosView
    private lateinit var site_photo_loss_light: SitePhotosView
    private lateinit var site_photo_collision_object: SitePhotosView
    private lateinit var site_photo_other_loss_light: SitePhotosView
    private lateinit var site_photo_vin: SitePhotosView
    private lateinit var site_photo_inspect_annually: SitePhotosView


    private lateinit var toolbar: CusToolbar

    private lateinit var confirm_reporting: Button

    /**
     * Stays 0 until initViews reads the intent; it is sent with the final report.
     */
    private var orderId: Long = 0



    /**
     * One local photo to upload: its file, its section position (0–5) and its slot, meaning its
     * position in that section's comma-separated string.
     */
    inner class TokenPhoto constructor(val file: File, val index: Int, val subIndex: Int)

    override fun initToolBar() {
        super.initToolBar()
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(resources.getString(R.string.site_photos))
        toolbar.setLeftBack { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_site_photo
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing or non-positive order id closes the screen before any section view is bound.
        orderId = intent.getLongExtra("order_id", 0)
        if (orderId <= 0) {
            finish()
            return
        }

        site_photo_whole_vehicle = findViewById(R.id.site_photo_whole_vehicle)
        // The view supplies its section position as type and the tapped slot as subIndex;
        // selectPic needs both to route the camera result back.
        site_photo_whole_vehicle.setSelectPhotoCallBack { type, subIndex -> selectPic(type, subIndex);}
        // Each photo change rechecks the confirm button state.
        site_photo_whole_vehicle.setUpPhotoCallBack {
            setUpButton();
        }

        site_photo_loss_light = findViewById(R.id.site_photo_loss_light)
        site_photo_loss_light.setSelectPhotoCallBack { type, subIndex -> selectPic(type, subIndex);}
        site_photo_loss_light.setUpPhotoCallBack {
            setUpButton();
        }

        site_photo_collision_object = findViewById(R.id.site_photo_collision_object)
        site_photo_collision_object.setSelectPhotoCallBack { type, subIndex -> selectPic(type, subIndex);}
        site_photo_collision_object.setUpPhotoCallBack {
            setUpButton();
        }

        site_photo_other_loss_light = findViewById(R.id.site_photo_other_loss_light)
        site_photo_other_loss_light.setSelectPhotoCallBack { type, subIndex -> selectPic(type, subIndex);}
        site_photo_other_loss_light.setUpPhotoCallBack {
            setUpButton();
        }

        site_photo_vin = findViewById(R.id.site_photo_vin)
        site_photo_vin.setSelectPhotoCallBack { type, subIndex -> selectPic(type, subIndex);}
        site_photo_vin.setUpPhotoCallBack {
            setUpButton();
        }

        site_photo_inspect_annually = findViewById(R.id.site_photo_inspect_annually)
        site_photo_inspect_annually.setSelectPhotoCallBack { type, subIndex -> selectPic(type, subIndex);}
        site_photo_inspect_annually.setUpPhotoCallBack {
            setUpButton();
        }
        confirm_reporting = findViewById(R.id.confirm_reporting)
        confirm_reporting.setOnClickListener {
            upQiniuPhoto()
        }

        // Each section is filled from the intent extra under its companion key, with the second
        // argument matching its position in sections().
        site_photo_whole_vehicle.setAllTokenPhoto(intent.getStringExtra(SPWV), 0)
        site_photo_loss_light.setAllTokenPhoto(intent.getStringExtra(SPLL), 1)
        site_photo_collision_object.setAllTokenPhoto(intent.getStringExtra(SPCO), 2)
        site_photo_other_loss_light.setAllTokenPhoto(intent.getStringExtra(SPOLL), 3)
        site_photo_vin.setAllTokenPhoto(intent.getStringExtra(SPV), 4)
        site_photo_inspect_annually.setAllTokenPhoto(intent.getStringExtra(SPIA), 5)
        // The slots parked by selectPic before the system recreated the screen.
        savedInstanceState?.getIntArray(SLOTS)?.forEachIndexed { type, slot -> sections()[type].tag = slot }

        // Sets the initial button state from the preloaded strings.
        setUpButton()

    }

    /**
     * Parks the slot in the section view's tag and launches the camera with the section position
     * as request code, so onActivityResult knows which section and which slot the photo belongs
     * to. Compression is turned on, which is why the result is read from compressPath.
     */
    fun selectPic(type: Int, index: Int) {
        when (type) {
            0 -> site_photo_whole_vehicle.tag = index
            1 -> site_photo_loss_light.tag = index
            2 -> site_photo_collision_object.tag = index
            3 -> site_photo_other_loss_light.tag = index
            4 -> site_photo_vin.tag = index
            5 -> site_photo_inspect_annually.tag = index
        }
        CommonApp.play = false
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compressQuality(50)
                .compress(true)
                .forResult(type)

    }

    /**
     * Order must match the positions 0 to 5; the restore in initViews indexes this list by the
     * saved array position.
     */
    private fun sections() = listOf(site_photo_whole_vehicle, site_photo_loss_light, site_photo_collision_object,
            site_photo_other_loss_light, site_photo_vin, site_photo_inspect_annually)

    /**
     * Sections whose tag was never set are saved as slot 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera may outlive this instance: its result finds the slot in the recreated one.
        outState.putIntArray(SLOTS, sections().map { it.tag as? Int ?: 0 }.toIntArray())
    }

    /**
     * Only RESULT_OK results are handled. The request code selects the section, the first selected
     * media's compressed path is used, and the tag set by selectPic, or restored after recreation,
     * gives the slot.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val selector = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                0 -> {
                    val path = selector[0].compressPath
                    site_photo_whole_vehicle.setImg(path, site_photo_whole_vehicle.tag as Int)
                }
                1 -> {
                    val path = selector[0].compressPath
                    site_photo_loss_light.setImg(path, site_photo_loss_light.tag as Int)
                }
                2 -> {
                    val path = selector[0].compressPath
                    site_photo_collision_object.setImg(path, site_photo_collision_object.tag as Int)
                }
                3 -> {
                    val path = selector[0].compressPath
                    site_photo_other_loss_light.setImg(path, site_photo_other_loss_light.tag as Int)
                }
                4 -> {
                    val path = selector[0].compressPath
                    site_photo_vin.setImg(path, site_photo_vin.tag as Int)
                }
                5 -> {
                    val path = selector[0].compressPath
                    site_photo_inspect_annually.setImg(path, site_photo_inspect_annually.tag as Int)
                }
            }
        }
    }

    /**
     * Builds the six current strings and the list of local photos, then hands both to upLoadPic,
     * which edits the strings in place.
     */
    private fun upQiniuPhoto() {
        val photoTokens: Array<String> = Array(6) { index -> "" }
        photoTokens[0] = site_photo_whole_vehicle.getPhotoToken()
        photoTokens[1] = site_photo_loss_light.getPhotoToken()
        photoTokens[2] = site_photo_collision_object.getPhotoToken()
        photoTokens[3] = site_photo_other_loss_light.getPhotoToken()
        photoTokens[4] = site_photo_vin.getPhotoToken()
        photoTokens[5] = site_photo_inspect_annually.getPhotoToken()
        val tokenPhotos = ArrayList<TokenPhoto>()

        // Only local files (under the app's external files dir) still need uploading
        photoTokens.forEachIndexed { sectionIndex, s ->
            s.split(",").forEachIndexed { slotIndex, photoPath ->
                if (photoPath.contains(getExternalFilesDir("")!!.absolutePath)) {
                    // Example: section 1 holding "tokA,/ext/files/p.jpg,tokC", where /ext/files is
                    // the external files path, yields TokenPhoto(p.jpg, 1, 1).
                    tokenPhotos.add(TokenPhoto(File(photoPath), sectionIndex, slotIndex))
                }
            }
        }

        upLoadPic(photoTokens, tokenPhotos)
    }


    /**
     * Does nothing when there is no local photo, so the report is sent only when at least one
     * upload is pending.
     */
    fun upLoadPic(array: Array<String>, tokenPhotos: List<TokenPhoto>) {
        if (tokenPhotos.isEmpty()) {
            return
        }
        // Counts successful uploads; the report stage starts only once it reaches the size of
        // tokenPhotos.
        var index = 0

        // Inside the loop one token-then-upload chain is subscribed per photo without waiting for
        // earlier ones, so their results can arrive in any order; each result edits only its own
        // slot.
        Observable.create(Observable.OnSubscribe<EmResult> { subscriber ->
            tokenPhotos.forEach { photo ->

                ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                        .getToken(EmUtil.getAppKey(), EmUtil.getEmployId())
                        .flatMap {
                            // A fresh upload token is requested for every photo. Throwing here
                            // turns a missing token into an error of that photo's chain, which
                            // reaches onError below.
                            val qiniuToken = it.qiNiu
                            if (qiniuToken == null) {
                                throw IllegalArgumentException("token无效")
                            }
                            // The file goes out as a multipart part named "file", with the token
                            // sent as its own form part, to the fixed Qiniu upload host.
                            val requestFile = RequestBody.create(MediaType.parse("image/jpg"), photo.file)
                            val tokenRequest = RequestBody.create(MediaType.parse("multipart/form-data"), qiniuToken)
                            val body = MultipartBody.Part.createFormData("file", photo.file.name, requestFile)
                            ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                                    .uploadPic("https://up-z2.qiniu.com", tokenRequest, body)

                        }
                        .subscribe(MySubscriber(this, false, false, object : HaveErrSubscriberListener<Any> {
                            override fun onNext(t: Any?) {
                                if (t != null && t is Pic) {
                                    // The Pic's hashCode value is the stored token that replaces
                                    // the local path.
                                    val uploadedToken = t.hashCode
                                    index++
                                    val sb = StringBuilder()
                                    // Rebuilds the section string with the token at subIndex.
                                    // Example: "a,/ext/files/p.jpg,c" with subIndex 1 and token
                                    // "h" becomes "a,h,c".
                                    val string = array[photo.index]
                                    // Replace the local path at subIndex with the uploaded token
                                    string.split(",").forEachIndexed { _index, token ->
                                        if (photo.subIndex == _index) {
                                            sb.append(uploadedToken)
                                        } else {
                                            sb.append(token)
                                        }
                                        // A comma is appended after every entry except the last,
                                        // so the entry count stays unchanged.
                                        if (_index != array[photo.index].split(",").size - 1) {
                                            sb.append(",")
                                        }
                                    }
                                    array[photo.index] = sb.toString()

                                    // Updates the view too, so its getPhotoToken no longer reports
                                    // the local path.
                                    setPhotoToken(photo, uploadedToken)

                                    // Fires once, when the last pending upload succeeds; the outer
                                    // chain then moves on to the report.
                                    if (index == tokenPhotos.size) {
                                        val em = EmResult()
                                        em.code = 1
                                        subscriber.onNext(em)
                                        subscriber.onCompleted()
                                    }
                                } else {
                                    // A non-Pic result counts as a failed upload and errors the
                                    // outer chain, so no report is sent.
                                    ToastUtil.showMessage(this@SitePhotoActivity, "图片上传失败,请重试")
                                    subscriber.onError(RuntimeException("图片上传失败"))
                                }
                            }

                            override fun onError(code: Int) {
                                ToastUtil.showMessage(this@SitePhotoActivity, "图片上传失败,请重试")
                                subscriber.onError(RuntimeException("图片上传失败"))
                            }
                        }))
            }
        })
                .flatMap {

                    // Runs after all uploads succeed, sending the six strings, which now hold
                    // tokens where local paths were.
                    ApiManager.getInstance().createApi(Config.HOST, CommApiService::class.java)
                            .upAccidentPhoto(EmUtil.getAppKey(), orderId, EmUtil.getEmployId(), array[0], array[1], array[2], array[3], array[4], array[5])
                }
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MySubscriber(this, true, false, object : HaveErrSubscriberListener<Any> {
                    override fun onNext(t: Any?) {
                        // Only an EmResult with code 1 from the report closes the screen; any
                        // other value leaves it open for a retry.
                        if (t is EmResult && t.code == 1) {
                            finish()
                            ToastUtil.showMessage(this@SitePhotoActivity, "图片上报成功");
                        } else {
                            ToastUtil.showMessage(this@SitePhotoActivity, "图片上报失败，请重试");
                        }
                    }

                    override fun onError(code: Int) {
                        ToastUtil.showMessage(this@SitePhotoActivity, "图片上报失败，请重试");

                    }
                }))

    }




    /**
     * Three states: any local path leaves the button shown and enabled. Otherwise, entry counts of
     * exactly 1, 3, 3, 3, 1, 1 hide it. Anything else shows it disabled and gray.
     */
    fun setUpButton() {
        val vehicle = site_photo_whole_vehicle.getPhotoToken()
        val lossLight = site_photo_loss_light.getPhotoToken()
        val collisionObject = site_photo_collision_object.getPhotoToken()
        val otherLossLight = site_photo_other_loss_light.getPhotoToken()
        val vin = site_photo_vin.getPhotoToken()
        val inspectAnnually = site_photo_inspect_annually.getPhotoToken()
        // Example: vin holding "/ext/files/v.jpg" enables the button whatever the other sections
        // contain.
        if (vehicle.contains(getExternalFilesDir("")!!.absolutePath) || lossLight.contains(getExternalFilesDir("")!!.absolutePath) || collisionObject.contains(getExternalFilesDir("")!!.absolutePath) || otherLossLight.contains(getExternalFilesDir("")!!.absolutePath) || vin.contains(getExternalFilesDir("")!!.absolutePath) || inspectAnnually.contains(getExternalFilesDir("")!!.absolutePath)) {
            confirm_reporting.visibility = View.VISIBLE
            confirm_reporting.setEnabled(true)
            confirm_reporting.background = resources.getDrawable(R.drawable.corners_button_bg)
        } else if (vehicle.split(",").size == 1 && lossLight.split(",").size == 3 && collisionObject.split(",").size == 3 && otherLossLight.split(",").size == 3 && vin.split(",").size == 1 && inspectAnnually.split(",").size == 1) {
            confirm_reporting.visibility = View.GONE
        } else {
            confirm_reporting.visibility = View.VISIBLE
            confirm_reporting.setEnabled(false)
            confirm_reporting.background = resources.getDrawable(R.drawable.gray_corners_button_bg)
        }
    }

    /**
     * Writes the token into the matching section's slot so its getPhotoToken returns the token
     * there.
     */
    fun setPhotoToken(photo: TokenPhoto, uploadedToken: String) {
        when (photo.index) {
            0 -> site_photo_whole_vehicle.setTokenPhoto(photo.subIndex, uploadedToken)
            1 -> site_photo_loss_light.setTokenPhoto(photo.subIndex, uploadedToken)
            2 -> site_photo_collision_object.setTokenPhoto(photo.subIndex, uploadedToken)
            3 -> site_photo_other_loss_light.setTokenPhoto(photo.subIndex, uploadedToken)
            4 -> site_photo_vin.setTokenPhoto(photo.subIndex, uploadedToken)
            5 -> site_photo_inspect_annually.setTokenPhoto(photo.subIndex, uploadedToken)
        }
    }


    override fun setShowWindow() {

    }

    override fun setHideWindow() {

    }

    /**
     * Intent extra keys for the six sections' initial strings, in position order 0 to 5.
     */
    companion object {
        const val SPWV = "SPWV"//00 车辆完整照
        const val SPLL = "SPLL"//01 车辆理赔照--损毁处
        const val SPCO = "SPCO"//02 撞物照--非本车
        const val SPOLL = "SPOLL"//03 其他受损照
        const val SPV = "SPV"//04 行驶证车架号拍照
        const val SPIA = "SPIA"//05 车辆年检照
        /**
         * Bundle key for the tags saved in onSaveInstanceState and restored in initViews.
         */
        private const val SLOTS = "slots"
    }
}
