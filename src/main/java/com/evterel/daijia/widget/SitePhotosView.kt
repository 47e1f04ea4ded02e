/*
 * Shows a titled row of photo slots (TagImageView) plus a "(loaded/total)" counter. The type, read
 * from the type2 attribute or passed to setAllTokenPhoto, picks the title pair and the counter's
 * total: 1 for types 0, 4 and 5, and 3 for the rest. Each slot loads its image through Glide. A
 * successful load stores the path, may add another empty slot, refreshes the counter and fires
 * upPhotoCallBack, while a failed load empties the slot. Taps on empty slots go out through
 * selectPhotoCallBack with the type and slot index, and getPhotoToken and setAllTokenPhoto
 * exchange the slots as one comma-joined string.
 */
package com.evterel.daijia.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evterel.daijia.R

class SitePhotosView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Types 0 to 5 have titles; any other value keeps the previous titles and counts against a
     * total of 3.
     */
    private var type = 0
    private lateinit var liContainer: LinearLayout
    private lateinit var textNums: TextView

    private lateinit var text_title: TextView
    private lateinit var text_sub_title: TextView

    /**
     * Fired after a load succeeds or a slot is closed, so the host can re-read getPhotoToken.
     */
    private var upPhotoCallBack: (() -> Unit)? = null
    /**
     * Receives the current type and the index of the tapped empty slot; the host is expected to
     * answer through setImg with that index.
     */
    private var selectPhotoCallBack: ((type: Int, index: Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        // Inflated without attaching so the children can be looked up and the titles set before
        // the layout is added in one step below.
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_site_photo, this, false)
        liContainer = inflate.findViewById(R.id.li_container)
        textNums = inflate.findViewById(R.id.text_nums)
        text_title = inflate.findViewById(R.id.text_title)
        text_sub_title = inflate.findViewById(R.id.text_sub_title)

        val typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.SitePhotosView, defStyleAttr, 0)
        // Falls back to 0 when the attribute is absent.
        type = typedArray.getInteger(R.styleable.SitePhotosView_type2, 0)
        initTagImageView()
        typedArray.recycle()
        addView(inflate)
        // At this point there is exactly one empty slot, so the counter starts at "(0/1)" or
        // "(0/3)".
        showNums()
    }

    /**
     * Resets the row to a single empty slot, dropping any loaded ones, then sets the title pair
     * for the current type.
     */
    private fun initTagImageView() {
        liContainer.removeAllViews()
        liContainer.addView(TagImageView(context))
        when (type) {
            0 -> {
                text_title.text = context.getString(R.string.site_photos_hint1)
                text_sub_title.text = context.getString(R.string.site_photos_hint2)
            }
            1 -> {
                text_title.text = context.getString(R.string.site_photos_hint3)
                text_sub_title.text = context.getString(R.string.site_photos_hint4)
            }
            2 -> {
                text_title.text = context.getString(R.string.site_photos_hint5)
                text_sub_title.text = context.getString(R.string.site_photos_hint6)
            }
            3 -> {
                text_title.text = context.getString(R.string.site_photos_hint7)
                text_sub_title.text = context.getString(R.string.site_photos_hint8)
            }
            4 -> {
                text_title.text = context.getString(R.string.site_photos_hint9)
                text_sub_title.text = context.getString(R.string.site_photos_hint10)
            }
            5 -> {
                text_title.text = context.getString(R.string.site_photos_hint11)
                text_sub_title.text = context.getString(R.string.site_photos_hint12)
            }
        }
    }

    /**
     * Counts visible slots whose path is non-empty, so slots hidden by setAllTokenPhoto never
     * count. Example: type 2 with slots "a", "b" and one empty gives "(2/3)".
     */
    private fun showNums() {
        var count = 0
        for (i in 0 until liContainer.childCount) {
            val child = liContainer.getChildAt(i)
            if (child is TagImageView && child.visibility == View.VISIBLE
                    && child.imgPath.isNotEmpty()) {
                count++
            }
        }
        // The total depends only on type, not on how many slots exist.
        val total = when (type) {
            0, 4, 5 -> 1
            else -> 3
        }
        textNums.text = "($count/${total})"
    }

    fun setSelectPhotoCallBack(selectPhotoCallBack: ((type: Int, index: Int) -> Unit)? = null) {
        this.selectPhotoCallBack = selectPhotoCallBack
    }

    fun setUpPhotoCallBack(upPhotoCallBack: (() -> Unit)? = null) {
        this.upPhotoCallBack = upPhotoCallBack
    }

    /**
     * The index must name an existing slot; the slot's imgPath changes only once the load
     * succeeds.
     */
    fun setImg(imgPath: String, index: Int) {
        (liContainer[index] as TagImageView).setImg(imgPath)
    }

    /**
     * Blank slots are skipped, so positions are not kept. Example: slots "a", "", "b" give "a,b".
     * Every child is cast to TagImageView.
     */
    fun getPhotoToken(): String {
        val allPhotos = StringBuilder()
        for (i in 0 until liContainer.childCount) {
            val token = (liContainer.getChildAt(i) as TagImageView).imgPath
            if (token.isBlank()) {
                allPhotos.append("")
            } else {
                if (allPhotos.isNotEmpty()) {
                    allPhotos.append(",")
                }
                allPhotos.append(token)
            }
        }
        return allPhotos.toString()
    }

    /**
     * Sets the path without loading an image or refreshing the counter.
     */
    fun setTokenPhoto(subIndex: Int, token: String) {
        val childAt = liContainer[subIndex]
        if (childAt is TagImageView) {
            childAt.imgPath = token
        }
    }

    /**
     * Rebuilds the row from a comma-joined string such as getPhotoToken produces. A null token
     * leaves one empty slot; "a,b" puts "a" in slot 0 and a new slot for "b" at index 1.
     */
    fun setAllTokenPhoto(token: String?, type: Int) {
        this.type = type
        initTagImageView()
        token?.let {
            val tokens = it.split(",")
            for (index in tokens.indices) {
                val tok = tokens[index]
                // Slot 0 always exists because initTagImageView just created it.
                if (index == 0) {
                    (liContainer.getChildAt(index) as TagImageView).imgPath = tok
                } else {
                    // getChildAt returns null past the end, so a slot is created only where none
                    // exists yet.
                    if (liContainer.getChildAt(index) == null) {
                        val tagImageView = TagImageView(context)
                        tagImageView.imgPath = tok
                        when (type) {
                            // Slots past the type's total are kept but hidden, so they are not
                            // counted or shown. They still appear in getPhotoToken.
                            1, 2, 3 -> {
                                if (index > 2) {
                                    tagImageView.visibility = View.GONE
                                }
                            }
                            0, 4, 5 -> {
                                if (index > 0) {
                                    tagImageView.visibility = View.GONE
                                }
                            }
                        }
                        liContainer.addView(tagImageView)
                    }
                }
                // Blank entries get no load; non-blank ones go through setImg, which clears
                // imgPath again if the load fails.
                if (tok.isNotBlank()) {
                    (liContainer.getChildAt(index) as TagImageView).setImg(tok)
                }
            }
        }
    }

    /**
     * Caps the row at three slots for every type.
     */
    fun addTagImgView() {
        if (liContainer.childCount < 3) {
            liContainer.addView(TagImageView(context))
        }
    }

    /**
     * Inner so each slot can reach the outer row, type, callbacks and counter.
     */
    inner class TagImageView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null)
        : FrameLayout(context, attrs) {
        private lateinit var imgPhoto: ImageView
        private lateinit var imgClose: ImageView
        /**
         * An empty string marks an empty slot; the counter, the tap handler and getPhotoToken all
         * test it.
         */
        var imgPath: String = ""

        init {
            val inflate = LayoutInflater.from(context).inflate(R.layout.view_tag_image, this, false)
            imgPhoto = inflate.findViewById(R.id.img_photo)
            imgClose = inflate.findViewById(R.id.img_close)
            imgPhoto.setOnClickListener {
                // A slot whose image failed to load is empty again, so a tap retakes it.
                if (imgPath.isNotEmpty()) {
                    ShowBigPhoto.showDetailPhoto(context, imgPath)
                } else {
                    selectPhotoCallBack?.let {
                        // After addView below, the inflated layout's parent is this slot, so the
                        // index is the slot's position in the row.
                        it.invoke(type, liContainer.indexOfChild(inflate.parent as ViewGroup))
                    }
                }
            }

            imgClose.setOnClickListener {
                // Counted before removal. Example: three loaded slots, one closed, leaves two
                // children with a count of 3, so an empty slot is appended to refill.
                var canUpCount = 0
                for (i in 0 until liContainer.childCount) {
                    val child = liContainer.getChildAt(i) as TagImageView
                    if (child.imgPath.isNotBlank()) {
                        canUpCount++
                    }
                }
                liContainer.removeView(inflate.parent as ViewGroup)

                // Closing the only slot leaves one empty slot rather than an empty row.
                if (liContainer.childCount == 0) {
                    addTagImgView()
                } else if (canUpCount == 3 && liContainer.childCount < canUpCount) {
                    addTagImgView()
                }

                showNums()
                upPhotoCallBack?.invoke()
            }
            addView(inflate)
        }

        fun setImg(imgPath: String) {
            // Local files are recognised by this app-specific external directory; the double-bang
            // throws if it is unavailable.
            val root = context.getExternalFilesDir("")!!.absolutePath
            // local files load directly, anything else is a token on the image host
            if (imgPath.contains(root)) {
                Glide.with(context)
                        .asBitmap()
                        .load(imgPath)
                    .listener(object : RequestListener<Bitmap> {
                        // Returning false lets Glide pass the failure on to the target as usual.
                        override fun onLoadFailed(e: GlideException?, model: Any?,
                                                  target: Target<Bitmap>?,
                                                  isFirstResource: Boolean): Boolean {
                            // A failed image leaves the slot empty: not counted, not sent, and a tap
                            // picks a new photo.
                            this@TagImageView.imgPath = ""
                            imgClose.visibility = View.GONE
                            showNums()
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?,
                                                     target: Target<Bitmap>, dataSource: DataSource?,
                                                     isFirstResource: Boolean): Boolean {
                            this@TagImageView.imgPath = imgPath
                            val root = context.getExternalFilesDir("")!!.absolutePath
                            // The close button shows only for local files, so slots loaded from
                            // the host cannot be removed here.
                            imgClose.visibility = if (imgPath.contains(root)) View.VISIBLE else View.GONE
                            // Types 1 to 3 grow by one empty slot after each success until the cap
                            // of three in addTagImgView.
                            if (type in 1..3) {
                                addTagImgView()
                            }

                            showNums()
                            upPhotoCallBack?.invoke()
                            return false
                        }

                    })
                    .into(imgPhoto)
            } else {
                // Non-local paths are treated as tokens and appended to the image host's base
                // address.
                Glide.with(context)
                        .asBitmap()
                        .load("https://image.example//$imgPath")
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?,
                                                  target: Target<Bitmap>?,
                                                  isFirstResource: Boolean): Boolean {
                            // Clears the slot and refreshes the counter like the local branch,
                            // without firing upPhotoCallBack.
                            this@TagImageView.imgPath = ""
                            imgClose.visibility = View.GONE
                            showNums()
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?,
                                                     target: Target<Bitmap>, dataSource: DataSource?,
                                                     isFirstResource: Boolean): Boolean {
                            this@TagImageView.imgPath = imgPath
                            val root = context.getExternalFilesDir("")!!.absolutePath
                            // Local paths never reach this branch, so the close button always ends
                            // up hidden here.
                            imgClose.visibility = if (imgPath.contains(root)) View.VISIBLE else View.GONE
                            if (type in 1..3) {
                                addTagImgView()
                            }

                            showNums()
                            upPhotoCallBack?.invoke()
                            return false
                        }

                    })
                    .into(imgPhoto)
            }
        }
    }
}
