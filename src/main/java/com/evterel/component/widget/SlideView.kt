/*
 * Draws a rounded button that either shows a tappable label or, in slide mode, a draggable thumb
 * with a double arrow that snaps open once pushed past 60 percent of the width. XML attributes
 * read in init set the first colors, text and flags; setOnlineStatus, setOrderStatus and
 * setOverviewMode later rewrite those same fields and redraw. A drag moves slideRect through
 * slideX in onDraw, and on release slideAnim animates slideRect.left to one end, then reports
 * STATUS_CLOSE or STATUS_OPEN through callBack. Outside slide mode a GestureDetector turns taps
 * into STATUS_RESUME_NAVI or STATUS_RESUME_SERVICE, and an RxJava countdown can drive the label
 * for eight seconds.
 */
package com.evterel.component.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.evterel.component.EmployStatus
import com.evterel.component.R
import com.evterel.component.utils.DensityUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * The JvmOverloads constructor lets XML inflation use the two-argument form; all setup from
 * attributes happens in init.
 */
class SlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Codes passed to callBack: CLOSE and OPEN come from the slide animation stopping at either
     * end, and the two RESUME codes come from taps or the countdown outside slide mode.
     */
    companion object {
        const val STATUS_CLOSE = 0
        const val STATUS_OPEN = 1
        const val STATUS_RESUME_SERVICE = 2
        const val STATUS_RESUME_NAVI = 3
    }

    private val textPaint: Paint by lazy {
        val textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint
    }
    private val roundRectPaint: Paint by lazy {
        val roundRectPaint = Paint()
        roundRectPaint.isAntiAlias = true
        roundRectPaint
    }
    private val slideRectPaint: Paint by lazy {
        val slideRectPaint = Paint()
        slideRectPaint.isAntiAlias = true
        slideRectPaint
    }

    private val roundRect: RectF by lazy {
        RectF()
    }

    internal val slideRect: RectF by lazy {
        RectF()
    }

    /**
     * Draws the arrow drawable once, on first use, into a 30 by 20 dp bitmap, so onDraw can draw
     * the bitmap without drawing the drawable again each frame.
     */
    private val doubleArrow: Bitmap by lazy {
        val drawable =
                resources
                        .getDrawable(R.mipmap.ic_double_arrow_right)
        val bitmap =
                Bitmap.createBitmap(DensityUtil.dip2px(context, 30f), DensityUtil.dip2px(context, 20f), Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)
        drawable!!.setBounds(0, 0, bitmapCanvas.width, bitmapCanvas.height)
        drawable.draw(bitmapCanvas)
        bitmap
    }

    /**
     * Thumb width in pixels, set to 78 dp in onSizeChanged; it stays 0 until the first layout.
     */
    internal var slideWidth = 0f

    internal var textContent = ""

    private var textContentSize = 0f
    private var flow = false
    private var slideMode = false
    private var bold = false
    private var textCenter = false
    private var canDrag = false
    private var lastX = 0f
    private var lastY = 0f
    private var textX = 0f
    private var textY = 0f
    /**
     * Horizontal drag delta from the latest ACTION_MOVE; onDraw adds it to slideRect.left, and
     * ACTION_UP and reset clear it so the thumb stops following the finger.
     */
    private var slideX = 0f
    /**
     * While set through setIntercept, onTouchEvent consumes every event without acting on it.
     */
    private var intercept = false
    private var price = 0.0
    private var showPrice = false
    internal var currentOrderStatus = 0 //当前接的订单的状态

    private var countdown: Disposable? = null //复活时的定时器

    /**
     * True from the start of slideAnim until its end; onTouchEvent swallows touches while it is
     * set.
     */
    internal var isAnim = false

    /**
     * One reusable 200 ms linear animator for slideRect.left; callers set its start and end with
     * setFloatValues before start. The first listener raises isAnim, and the second clears it and
     * reports which end was reached.
     */
    private val slideAnim: ValueAnimator by lazy {
        val animator = ValueAnimator.ofFloat()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                isAnim = true
            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

        })
        animator.addUpdateListener {
            slideRect.left = it.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }

            // Picks the status by final position: left at 0 gives STATUS_CLOSE, a thumb touching
            // the right edge gives STATUS_OPEN, and a stop anywhere in between reports nothing.
            override fun onAnimationEnd(animator: Animator) {
                isAnim = false
                if (slideRect.left <= 0f) {
                    callBack?.invoke(STATUS_CLOSE)
                } else if (slideRect.left + slideWidth >= this@SlideView.measuredWidth) {
                    callBack?.invoke(STATUS_OPEN)
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }
        })
        animator.interpolator = LinearInterpolator()
        animator.duration = 200
        animator
    }

    /**
     * Single listener for all status codes; addCallBack replaces it rather than adding a second
     * one.
     */
    var callBack: ((Int) -> Unit)? = null


    init {
        // Attributes are read only here; text size is applied to textPaint in onSizeChanged and
        // onDraw, so later changes to these fields take effect on the next draw.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewSlideView)

        roundRectPaint.color =
                typedArray.getColor(R.styleable.NewSlideView_round_rect_color, context.resources.getColor(R.color.c_ffffff))
        textPaint.color =
                typedArray.getColor(R.styleable.NewSlideView_text_paint_color, context.resources.getColor(R.color.c_111111))
        slideRectPaint.color =
                typedArray.getColor(R.styleable.NewSlideView_text_paint_color, context.resources.getColor(R.color.c_3983DC))

        // A missing text_content attribute falls back to an empty label.
        textContent =
                if (typedArray.getString(R.styleable.NewSlideView_text_content) != null)
                    typedArray.getString(R.styleable.NewSlideView_text_content)
                else ""
        // Read as a raw float and used directly as the pixel text size, with 50 as the default.
        textContentSize =
                typedArray.getFloat(R.styleable.NewSlideView_text_content_size, 50f)
        flow = typedArray.getBoolean(R.styleable.NewSlideView_flow, false)
        slideMode = typedArray.getBoolean(R.styleable.NewSlideView_slide_mode, false)
        bold = typedArray.getBoolean(R.styleable.NewSlideView_bold, false)
        textCenter = typedArray.getBoolean(R.styleable.NewSlideView_textCenter, false)
        showPrice = typedArray.getBoolean(R.styleable.NewSlideView_showPrice, false)
        typedArray.recycle()
    }

    fun doOnClick(status: Int) {
        callBack?.invoke(status)
    }

    fun addCallBack(callBack: (Int) -> Unit) {
        this.callBack = callBack
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundRect.set(
                0f,
                0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat()
        )
        // The thumb goes back to the left edge each time the size changes, so a resize drops any
        // drag progress.
        slideWidth = DensityUtil.dp2px(context, 78f).toFloat()

        slideRect.set(
                0f,
                0f,
                slideWidth,
                measuredHeight.toFloat()
        )

        textPaint.textSize = textContentSize
        // Baseline that centers the glyph box vertically: with height 150, font top -50 and bottom
        // 13, textY = 75 + 31.5 - 13 = 93.5.
        textY =
                measuredHeight / 2f + (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top) / 2f - textPaint.fontMetrics.bottom
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画外面的圆角矩形
        canvas.drawRoundRect(
                roundRect,
                DensityUtil.dp2px(context, 8f).toFloat(),
                DensityUtil.dp2px(context, 8f).toFloat(),
                roundRectPaint
        )

        // Fades the label as the thumb travels: with width 1000 and slideWidth 234 the travel is
        // 766, so left 383 gives alpha 255 - 383 * 0.333, about 127, and left 766 gives 0.
        if (slideMode) {
            textPaint.alpha =
                    (255f - slideRect.left * (255 / ((measuredWidth - slideWidth)))).toInt()
        } else {
            textPaint.alpha =
                    255
        }
        textPaint.textSize = textContentSize
        textPaint.typeface =
                if (bold)
                    Typeface.create(
                            Typeface.SANS_SERIF,
                            Typeface.BOLD
                    )
                else null

        //画文字
        textX =
                if (!textCenter)
                    // Without textCenter the label is centered in the whole view; with it, the
                    // label shifts right by half the thumb width so it centers in the space right
                    // of the thumb. With width 1000, text width 300 and thumb 234, x is 350
                    // without the flag and 467 with it.
                    measuredWidth / 2 - textPaint.measureText(textContent) / 2
                else
                    measuredWidth / 2 - textPaint.measureText(textContent) / 2 + slideWidth / 2
        canvas.drawText(
                textContent,
                textX,
                textY,
                textPaint
        )

        // Outside slide mode only the background and the label are drawn; the price and the thumb
        // are skipped.
        if (!slideMode) {
            return
        }

        if (showPrice) {//显示价格
            // Formats with one decimal place, so 12.34 shows as 12.3 and 0 as 0.0, and
            // right-aligns it 30 dp from the right edge on the label's baseline.
            val df = DecimalFormat("#0.0")
            val fee = df.format(price) + "元"
            canvas.drawText(
                    fee,
                    width - DensityUtil.dp2px(context, 30f).toFloat() - textPaint.measureText(fee),
                    textY,
                    textPaint
            )
        }
        //画滑动块
        slideRect.left += slideX
        // The delta is applied here rather than in onTouchEvent, so the thumb moves only when a
        // draw happens.
        when {
            slideRect.left < 0f -> //小于0，重置成0
                slideRect.left = 0f
            slideRect.left + slideWidth > measuredWidth -> //大于最大坐标了，重置成最大坐标
                slideRect.left = measuredWidth - slideWidth
        }
        // Setting right after the clamp keeps the thumb exactly slideWidth wide, whichever bound
        // was hit.
        slideRect.right = slideRect.left + slideWidth
        //画滑块的圆角矩形
        canvas.drawRoundRect(
                slideRect,
                DensityUtil.dp2px(context, 8f).toFloat(),
                DensityUtil.dp2px(context, 8f).toFloat(),
                slideRectPaint
        )


        //画中间的箭头
        canvas.drawBitmap(
                doubleArrow,
                slideRect.centerX() - doubleArrow.width / 2,
                slideRect.height() / 2 - doubleArrow.height / 2,
                null
        )

        // A filled rect from the left edge to the arrow's left side makes the track behind the
        // thumb look filled as the thumb moves.
        if (flow) {
            //画背景补充矩形
            canvas.drawRoundRect(
                    RectF(0f, 0f, slideRect.centerX() - doubleArrow.width / 2, slideRect.bottom),
                    20f,
                    20f,
                    slideRectPaint
            )
        }
    }

    /**
     * The order of checks matters: intercept and a running animation consume the event first, so
     * neither taps nor drags can start during an animation.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (intercept) {
            return true
        }

        if (isAnim) {
            return true
        }

        if (!slideMode) {
            // For order status 10 with no live countdown the view returns false, so the touch
            // falls through to views beneath it; a live countdown keeps taps active.
            if (10 == currentOrderStatus) {
                if (null == countdown || countdown!!.isDisposed) {
                    return false
                }
            }
            // Taps go through gestureDetector, whose onDown returns true so that it goes on to see
            // the tap up.
            gestureDetector.onTouchEvent(event)
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                // A drag is armed only when the press lands on the thumb.
                if (slideRect.contains(lastX, lastY)) {
                    canDrag = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                slideX = event.x - lastX
                lastX = event.x
                if (canDrag) {
                    invalidate()
                }
            }
            MotionEvent.ACTION_CANCEL -> reset(true)
            MotionEvent.ACTION_UP -> {
                canDrag = false
                slideX = 0f
                // The release picks the end by the thumb's right edge: with width 1000 and thumb
                // 234, right at 600 or more animates to 766 (open), and right at 599 animates back
                // to 0 (close).
                if (slideRect.right >= measuredWidth * 0.6f) {
                    slideAnim.setFloatValues(slideRect.left, measuredWidth - slideWidth)
                } else {
                    slideAnim.setFloatValues(slideRect.left, 0f)
                }
                slideAnim.start()
            }
        }

        return true
    }

    /**
     * The price is drawn only while both showPrice and slideMode are set.
     */
    fun setPrice(price: Double) {
        this.price = price
        invalidate()
    }

    /**
     * ONLINE gives a static tappable label; any other value turns on slide mode and animates the
     * thumb back to 0, and the animator's update listener redraws the view.
     */
    fun setOnlineStatus(status: String) {
        if (status == EmployStatus.ONLINE) {
            bold = false
            slideMode = false
            flow = false
            textCenter = false
            textContentSize = 60f
            roundRectPaint.color = context.resources.getColor(R.color.c_3983DC)
            textPaint.color = context.resources.getColor(R.color.c_ffffff)
            slideRectPaint.color = context.resources.getColor(R.color.colorAccent)

            textContent = context.resources.getString(R.string.work_online)

            invalidate()
        } else {
            bold = false
            slideMode = true
            flow = false
            textCenter = false
            textContentSize = 60f
            roundRectPaint.color = context.resources.getColor(R.color.c_FF4736)
            textPaint.color = context.resources.getColor(R.color.c_ffffff)
            slideRectPaint.color = context.resources.getColor(R.color.c_26ffffff)

            textContent = context.resources.getString(R.string.work_offline)

            slideAnim.setFloatValues(slideRect.left, 0f)
            slideAnim.start()
        }
    }

    /**
     * 判断当前是否是还能接单的状态
     */
    fun isListenOrder(): Boolean {
        // Compares against the string that the non-ONLINE branch of setOnlineStatus sets, so any
        // later change of label makes this false.
        return textContent == context.getString(R.string.work_offline)
    }

    /**
     * Each known status rewrites the drawing fields. Any status, known or not, is stored and ends
     * with an animation of the thumb back to 0, which also redraws for statuses 15 and 25, since
     * they do not call invalidate.
     */
    fun setOrderStatus(status: Int) {
        currentOrderStatus = status
        when (status) {
            // Status 10 makes every paint transparent and empties the label, so nothing visible is
            // drawn; onTouchEvent then passes touches through unless a countdown runs.
            10 -> {
                bold = true
                slideMode = false
                flow = false
                textCenter = false
                textContentSize = 60f
                roundRectPaint.color = context.resources.getColor(android.R.color.transparent)
                textPaint.color = context.resources.getColor(android.R.color.transparent)
                slideRectPaint.color = context.resources.getColor(android.R.color.transparent)

                textContent = ""

                invalidate()
            }
            15 -> {
                slideMode = true
                flow = true
                bold = true
                textCenter = false
                textContentSize = DensityUtil.dp2px(context, 18f).toFloat()
                showPrice = false
                roundRectPaint.color = context.resources.getColor(R.color.c_5aa7ff)
                textPaint.color = context.resources.getColor(R.color.c_ffffff)
                slideRectPaint.color = context.resources.getColor(R.color.c_2e8fff)

                textContent = context.getString(R.string.slide_arrive)
            }
            // Status 25 leaves textCenter and showPrice as they were before the call.
            25 -> {
                slideMode = true
                flow = true
                bold = true
                textContentSize = DensityUtil.dp2px(context, 18f).toFloat()
                roundRectPaint.color = context.resources.getColor(R.color.c_ff6767)
                textPaint.color = context.resources.getColor(R.color.c_ffffff)
                slideRectPaint.color = context.resources.getColor(R.color.c_ff4a4a)

                textContent = context.getString(R.string.work_finish_order)
            }
            28 -> {
                bold = true
                slideMode = false
                flow = false
                textCenter = false
                textContentSize = 60f
                roundRectPaint.color = context.resources.getColor(R.color.c_3983DC)
                textPaint.color = context.resources.getColor(R.color.c_ffffff)
                slideRectPaint.color = context.resources.getColor(R.color.colorAccent)

                textContent = context.resources.getString(R.string.resume_service)

                invalidate()
            }
        }
        slideAnim.setFloatValues(slideRect.left, 0f)
        slideAnim.start()
    }

    /**
     * 显示概览模式
     */
    fun setOverviewMode() {
        // Any earlier countdown is disposed first, so only one runs at a time.
        countdown?.dispose()
        // intervalRange(0, 9, 0, 1, SECONDS) emits 0 through 8 one second apart, starting at once,
        // so sec counts down from 8 to 0. Ticks are observed on the main thread because they
        // change drawing state.
        countdown =
                Observable.intervalRange(0, 9, 0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            bold = false
                            slideMode = false
                            flow = false
                            textCenter = false
                            textContentSize = 60f
                            roundRectPaint.color = context.resources.getColor(R.color.c_3983DC)
                            textPaint.color = context.resources.getColor(R.color.c_ffffff)
                            slideRectPaint.color = context.resources.getColor(R.color.colorAccent)

                            val sec = 8 - it.toInt()
                            textContent = String.format(context.resources.getString(R.string.resume_service_seconds), sec)

                            // On the last tick the order styling is restored, which replaces the
                            // countdown label, and STATUS_RESUME_NAVI is reported the same way a
                            // tap would report it.
                            if (sec == 0) {
                                setOrderStatus(currentOrderStatus)
                                callBack?.invoke(STATUS_RESUME_NAVI)
                            } else {
                                invalidate()
                            }
                        }
    }

    /**
     * 退出概览模式
     */
    fun exitSecond(resumeNavi: Boolean = false) {
        // Stopping the countdown alone leaves its last label on screen; passing true also restores
        // the order styling and reports STATUS_RESUME_NAVI.
        countdown?.dispose()
        if (resumeNavi) {
            setOrderStatus(currentOrderStatus)
            callBack?.invoke(STATUS_RESUME_NAVI)
        }
    }

    /**
     * Disposes the countdown so its main-thread ticks stop changing a detached view, then returns
     * the thumb to 0 without animating.
     */
    override fun onDetachedFromWindow() {
        countdown?.dispose()
        super.onDetachedFromWindow()
        reset(true)
    }

    /**
     * 数值复位
     */
    fun reset(cancelAnim: Boolean) {
        intercept = false
        canDrag = false
        slideX = 0f
        // With cancelAnim true the thumb snaps to 0 at once; with false it animates back over 200
        // ms, and the end listener then reports STATUS_CLOSE.
        if (cancelAnim) {
            slideAnim.cancel()
            slideRect.left = 0f
            invalidate()
        } else {
            slideAnim.setFloatValues(slideRect.left, 0f)
            slideAnim.start()
        }
    }

    fun isFree(): Boolean {
        // True only when no drag is armed, no animation runs and the thumb rests exactly at 0.
        return !(canDrag || slideAnim.isRunning || slideRect.left != 0f)
    }

    /**
     * 拦截点击
     */
    fun setIntercept(intercept: Boolean) {
        this.intercept = intercept
    }

    /**
     * 非滑动模式下的单击监听
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                // Any tap first stops the countdown. A label that begins with the checked prefix
                // then restores the order styling and reports STATUS_RESUME_NAVI, and every other
                // label reports STATUS_RESUME_SERVICE.
                exitSecond()
                if (textContent.startsWith("继续导航")) {
                    setOrderStatus(currentOrderStatus)
                    callBack?.invoke(STATUS_RESUME_NAVI)
                } else {
                    callBack?.invoke(STATUS_RESUME_SERVICE)
                }
                return true
            }

            // GestureDetector delivers onSingleTapUp only when onDown returns true.
            override fun onDown(e: MotionEvent?): Boolean {
                return true
            }
        })
    }
}
