/*
 * Renders a row of tappable contact chips under an optional step number, title and subtitle. Each
 * chip is a TextView built by getContentView, styled by type, and for types 0 to 2 a tap dials its
 * phone through PhoneUtil; getCompoundDrawable supplies the call icon. setDatas clears the row and
 * rebuilds it from a list of AcCall. setAccidentReporting instead turns the header into a bold
 * specialist heading and appends chips for up to two phones. Both methods finish by setting
 * margins on the container's children.
 */
package com.evterel.daijia.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evterel.component.utils.DensityUtil
import com.evterel.component.utils.PhoneUtil
import com.evterel.daijia.R
import com.evterel.daijia.result.AcCall

class AccidentCallView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var text_order: TextView
    private var text_title: TextView
    private var text_sub_title: TextView
    private var li_container: LinearLayout

    init {
        orientation = VERTICAL

        // With attachToRoot false, inflate returns the layout's own root, so its children can be
        // looked up before it is added explicitly below.
        val view = LayoutInflater.from(context).inflate(R.layout.view_accident_call, this, false)

        text_order = view.findViewById(R.id.text_order)
        text_title = view.findViewById(R.id.text_title)
        text_sub_title = view.findViewById(R.id.text_sub_title)
        li_container = view.findViewById(R.id.li_container)
        addView(view)
    }

    fun setDatas(title: String, subTitle: String, type: Int, datas: List<AcCall>, onclick: (() -> Unit)? = null) {
        // The step number is shown one-based: type 0 displays 1 and type 3 displays 4.
        text_order.text = (type + 1).toString()
        text_title.text = title
        // An empty subtitle sets the view to GONE, so it takes no space.
        if (subTitle.isEmpty()) {
            text_sub_title.visibility = View.GONE
        } else {
            text_sub_title.text = subTitle
            text_sub_title.visibility = View.VISIBLE
        }
        // Clearing first means that repeated calls replace the chips instead of piling them up.
        li_container.removeAllViews()

        // The type picks both colour and behaviour. A type outside 0 to 3 matches no branch, so no
        // chips are added.
        datas.forEachIndexed { index, acCall ->
            when (type) {
                0 -> {
                    li_container.addView(getContentView(type, acCall.phone, acCall.title
                            , resources.getDrawable(R.drawable.bg_ac_c_ff4848)
                            , resources.getColor(R.color.c_ff4848)).also {
                        it.setCompoundDrawables(getCompoundDrawable(type), null, null, null)
                    })
                }
                1 -> {
                    // Type 1 ignores each entry's title and labels chips by position, so the first
                    // entry's label ends in 1 and the second in 2.
                    li_container.addView(getContentView(type, acCall.phone, "安全专员${index + 1}"
                            , resources.getDrawable(R.drawable.bg_ac_c_2e8fff)
                            , resources.getColor(R.color.c_2e8fff)).also {
                        it.setCompoundDrawables(getCompoundDrawable(type), null, null, null)
                    })
                }
                2 -> {
                    li_container.addView(getContentView(type, acCall.phone, acCall.title
                            , resources.getDrawable(R.drawable.bg_ac_c_ff4848)
                            , resources.getColor(R.color.c_ff4848)).also {
                        it.setCompoundDrawables(getCompoundDrawable(type), null, null, null)
                    })
                }
                3 -> {
                    li_container.addView(getContentView(type, acCall.phone, acCall.title
                            , resources.getDrawable(R.drawable.bg_ac_c_2e8fff)
                            , resources.getColor(R.color.c_2e8fff)).also {
                        // Type 3 gets no icon because getCompoundDrawable throws for it. Instead
                        // the chip runs the caller's onclick, since getContentView sets no
                        // listener for this type.
                        it.setCompoundDrawables(null, null, null, null)
                        it.setOnClickListener {
                            onclick?.invoke()
                        }
                    })
                }
            }
        }

        // Only the first chip gets the 36dp left inset, and every chip gets a 16dp gap on its
        // right. The cast holds because children added to a LinearLayout without params receive
        // LinearLayout.LayoutParams.
        for (position in 0 until li_container.childCount) {
            if (position == 0) {
                li_container.getChildAt(position).layoutParams.apply {
                    this as LinearLayout.LayoutParams
                    leftMargin = DensityUtil.dp2px(context, 36)
                }
            }
            li_container.getChildAt(position).layoutParams.apply {
                this as LinearLayout.LayoutParams
                rightMargin = DensityUtil.dp2px(context, 16)
            }
        }
    }


    // Reuses the chip row for up to two specialist phones, hiding the step number, subtitle and
    // divider and making the title bold.
    fun setAccidentReporting(accidentSpecialistPhone1: String?, accidentSpecialistPhone2: String?) {
        text_order.visibility = View.GONE
        text_title.apply {
            text = context.getString(R.string.accident_specialist)
            typeface = Typeface.DEFAULT_BOLD
        }
        text_sub_title.visibility = View.GONE

        findViewById<View>(R.id.view_line).visibility = View.GONE

        val list = ArrayList<AcCall>().apply {
            when {
                // Null or blank numbers are skipped, so zero, one or two chips result. The
                // contract of isNullOrBlank smart-casts the phone to String in the else branch.
                accidentSpecialistPhone1.isNullOrBlank() -> {

                }
                else -> {
                    add(AcCall("安全专员1", accidentSpecialistPhone1))
                }
            }
            when {
                accidentSpecialistPhone2.isNullOrBlank() -> {

                }
                else -> {
                    add(AcCall("安全专员2", accidentSpecialistPhone2))
                }
            }
        }
        // These chips reuse the type 1 colours, icon and dialing behaviour but keep the titles
        // built above.
        list.forEachIndexed { index, acCall ->
            li_container.addView(getContentView(1, acCall.phone, acCall.title
                    , resources.getDrawable(R.drawable.bg_ac_c_2e8fff)
                    , resources.getColor(R.color.c_2e8fff)).also {
                it.setCompoundDrawables(getCompoundDrawable(1), null, null, null)
            })
        }

        for (position in 0 until li_container.childCount) {
            if (position == 0) {
                li_container.getChildAt(position).layoutParams.apply {
                    this as LinearLayout.LayoutParams
                    // Unlike setDatas, the first chip here is inset 12dp rather than 36dp.
                    leftMargin = DensityUtil.dp2px(context, 12)
                }
            }
            li_container.getChildAt(position).layoutParams.apply {
                this as LinearLayout.LayoutParams
                rightMargin = DensityUtil.dp2px(context, 16)
            }
        }
    }

    // Builds one chip. The type only chooses the padding (13dp on the sides for type 0, 8dp
    // otherwise) and whether a tap dials the given phone.
    private fun getContentView(type: Int, phone: String, title: String, drawable: Drawable, color: Int) = TextView(context).apply {
        text = title
        textSize = 15f
        setTextColor(color)
        background = drawable
        compoundDrawablePadding = DensityUtil.dp2px(context, 4)
        if (type == 0) {
            setPadding(DensityUtil.dp2px(context, 13), DensityUtil.dp2px(context, 6), DensityUtil.dp2px(context, 13), DensityUtil.dp2px(context, 6))
        } else {
            setPadding(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 6), DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 6))
        }
        when (type) {
            0, 1, 2 -> {
                this.setOnClickListener {
                    PhoneUtil.call(context, phone)
                }
            }
            3 -> {

            }
        }
    }

    // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
    // bounds already on the drawable, and unset bounds would leave the icon empty. Any type other
    // than 0, 1 or 2 throws.
    private fun getCompoundDrawable(type: Int): Drawable {
        return when (type) {
            0, 2 -> resources.getDrawable(R.mipmap.call_c_ff4848).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            1 -> resources.getDrawable(R.mipmap.call_c_2e8fff).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            else -> throw NullPointerException()
        }
    }
}
