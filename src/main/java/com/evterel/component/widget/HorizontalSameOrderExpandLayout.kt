/*
 * Shows a floating panel whose content row slides open and shut by width when the driver icon is
 * tapped, and whose texts show a leader or member role. The constructor inflates the layout, keeps
 * li_content and ic_driver, and routes taps on the same_order text to sameOrderBack. doExpandAnim
 * reads and flips status, sets the animator's pixel range from the screen width, and starts the
 * shared lazy animator. Each update frame writes the new width into li_content's layout params.
 * setSameOrder fills the texts and can force an opening.
 */
package com.evterel.component.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evterel.component.R
import com.evterel.component.utils.DensityUtil

// 同单或者组队时的浮动按钮

class HorizontalSameOrderExpandLayout : FrameLayout {
    companion object {
        const val STATUS_CLOSE = 0
        const val STATUS_OPEN = 1
    }

    /**
     * Holds the target state while the animation runs, because doExpandAnim flips it before
     * starting.
     */
    private var status = STATUS_CLOSE

    /**
     * The initial 0..1 range is replaced by setIntValues in doExpandAnim before each start.
     */
    private val expandAnim: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 1).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Reports the already flipped status, so a close-to-open toggle passes
                    // STATUS_OPEN (1).
                    callBack?.invoke(status)
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })

            addUpdateListener {
                val value = it.animatedValue as Int
                // Reassigning layoutParams makes the view lay out again with each frame's width.
                li_content?.layoutParams?.apply {
                    width = value
                    li_content?.layoutParams = this
                }
            }
            interpolator = LinearInterpolator()
            duration = 200
        }
    }

    private var sameOrderBack : (() -> Unit)? = null

    private var callBack: ((Int) -> Unit)? = null

    fun setAnimStartCallBack(callBack: ((Int) -> Unit)?) {
        this.callBack = callBack
    }

    fun setSameOrderCallBack(sameOrderBack: (() -> Unit)?) {
        this.sameOrderBack = sameOrderBack
    }

    private var li_content: LinearLayout? = null
    private var ic_driver: ImageView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // With no parent given, the inflated root has no layout params, so addView below gives it
        // this FrameLayout's defaults.
        val view = LayoutInflater.from(context).inflate(R.layout.view_horizontal_same_order, null, false)
        view.findViewById<TextView>(R.id.same_order)
                .setOnClickListener {
                    sameOrderBack?.invoke()
                }
        li_content = view.findViewById(R.id.li_content)

        ic_driver = view.findViewById(R.id.ic_driver)
        ic_driver?.apply {
            setOnClickListener {
                // Taps during a running animation are ignored, so a toggle can't reverse it
                // midway.
                if (expandAnim.isRunning) return@setOnClickListener
                doExpandAnim()
            }
        }

        addView(view)

        status = STATUS_CLOSE
    }

    public fun doExpandAnim() {
        // Stops a running animation before its values are replaced; on an idle animator this does
        // nothing.
        expandAnim.cancel()
        when (status) {
            STATUS_CLOSE -> {
                // Open width is the screen width minus 20dp per side; if dp2px gave 60 on a
                // 1080-pixel screen, the content would grow from 0 to 960.
                expandAnim.setIntValues(0, DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 20) * 2)
                status = STATUS_OPEN
            }
            STATUS_OPEN -> {
                expandAnim.setIntValues(DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 20) * 2, 0)
                status = STATUS_CLOSE
            }
        }
        expandAnim.start()
    }

    /**
     * nums appears only in the leader's text; the member text is fixed.
     */
    fun setSameOrder(isLeader : Boolean, nums : Int,expand : Boolean = false) {
        if (isLeader) {
            findViewById<TextView>(R.id.title).text = "您是队长"
            findViewById<TextView>(R.id.nums).text = "本单客户呼叫${nums}名司机"
        } else {
            findViewById<TextView>(R.id.title).text = "您是队员"
            findViewById<TextView>(R.id.nums).text = "请电话联系队长了解客户预约位置"
        }

        // Forcing STATUS_CLOSE makes doExpandAnim always open, from width 0 even if the panel was
        // already open.
        if (expand) {
            status = STATUS_CLOSE
            doExpandAnim()
        }
    }
}
