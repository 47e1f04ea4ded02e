/*
 * Builds a titled single-choice selector whose options come from XML attributes. The constructor
 * reads the title, an optional subtitle, a comma-separated option list and sizing values, then
 * inflates the header. It then creates one RadioButton per option inside a horizontal RadioGroup
 * and tags each button with its one-based position. setAccidentType, selectId and setEnable all
 * act on that group later, so they depend on the constructor having built it.
 */
package com.evterel.daijia.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.get
import com.evterel.component.utils.DensityUtil
import com.evterel.daijia.R

class AccidentReportingView : LinearLayout {

    /**
     * Holds the option buttons in label order and is assigned once in the constructor.
     */
    private lateinit var rg: RadioGroup

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL

        val view = LayoutInflater.from(context).inflate(R.layout.view_accident_reporting, this, false)

        // Every value is copied out before the recycle call below, because the TypedArray must not
        // be read after it is recycled.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccidentReportingView, defStyleAttr, 0);
        val title = typedArray.getString(R.styleable.AccidentReportingView_title)
        view.findViewById<TextView>(R.id.text_title).text = title

        val subTitle = typedArray.getString(R.styleable.AccidentReportingView_sub_title)
        // The subtitle is shown only when the attribute is non-empty; otherwise the visibility set
        // in the layout stays as it is.
        if (subTitle.isNullOrEmpty()) {

        } else {
            view.findViewById<TextView>(R.id.text_sub_title)?.apply {
                visibility = View.VISIBLE
                text = subTitle
            }
        }
        val content = typedArray.getString(R.styleable.AccidentReportingView_content)

        // Type 0 sets a blue text colour and recolours the text on check changes. The default of
        // -1, like any other value, leaves the text colour alone.
        val rgType = typedArray.getInteger(R.styleable.AccidentReportingView_type, -1)

        // pdlr, pdtb and mr are read as plain integers and converted from dp when they are
        // applied.
        val pdlr = typedArray.getInteger(R.styleable.AccidentReportingView_pdlr, 0)

        val pdtb = typedArray.getInteger(R.styleable.AccidentReportingView_pdtb, 0)

        val mr = typedArray.getInteger(R.styleable.AccidentReportingView_mr, 0)

        val tSize = typedArray.getFloat(R.styleable.AccidentReportingView_t_size, 12f)

        val overspread = typedArray.getBoolean(R.styleable.AccidentReportingView_overspread, false)
        typedArray.recycle()
        addView(view)


        rg = RadioGroup(context).apply {
            orientation = HORIZONTAL
        }

        // The content attribute is required, because a missing value throws at the non-null
        // assertion. For content "A,B,C", three buttons are created with tags 1, 2 and 3.
        content!!.split(",").forEachIndexed { index, label ->
            RadioButton(context).apply {
                setBackgroundResource(R.drawable.radiobutton_background_c_2f8afb)

                // A transparent button drawable hides the radio circle, so only the background
                // drawable shows the checked state.
                buttonDrawable = ColorDrawable(Color.TRANSPARENT)
                textSize = tSize
                if (rgType == 0) {
                    setTextColor(this@AccidentReportingView.resources.getColor(R.color.c_2f8afb))
                }
                setOnCheckedChangeListener { buttonView, isChecked ->
                    when (rgType) {
                        0 -> {
                            // The text turns white when checked and blue otherwise, matching the
                            // initial blue set above.
                            buttonView.setTextColor(this@AccidentReportingView.resources.getColor(if (isChecked) {
                                R.color.c_ffffff
                            } else {
                                R.color.c_2f8afb
                            }))
                        }
                        1 -> {

                        }
                    }
                }
                gravity = Gravity.CENTER
                // With overspread, a weight of 1 splits the row equally among the buttons and the
                // horizontal padding is dropped. Otherwise each button wraps its text with pdlr
                // padding. Both cases keep the mr right margin.
                this.layoutParams = when (overspread) {
                    true -> {
                        RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT
                                , RadioGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                            setMargins(0, 0, DensityUtil.dp2px(context, mr), 0)
                        }
                    }
                    else -> {
                        RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT
                                , RadioGroup.LayoutParams.WRAP_CONTENT).apply {
                            setMargins(0, 0, DensityUtil.dp2px(context, mr), 0)
                        }
                    }
                }
                if (overspread) {
                    setPadding(0, DensityUtil.dp2px(context, pdtb)
                            , 0, DensityUtil.dp2px(context, pdtb))
                } else {
                    setPadding(DensityUtil.dp2px(context, pdlr)
                            , DensityUtil.dp2px(context, pdtb)
                            , DensityUtil.dp2px(context, pdlr)
                            , DensityUtil.dp2px(context, pdtb))
                }
                text = label
                tag = index + 1
                // The button is added without an id. RadioGroup generates one for each child, and
                // setAccidentType relies on that id for check.
                rg.addView(this)
            }
        }

        addView(rg)
    }

    /**
     * 设置是否可点击
     */
    fun setEnable(enable: Boolean) {
        // Each button is enabled or disabled on its own; the group's own enabled state is left
        // unchanged.
        for (index in 0 until rg.childCount) {
            rg.getChildAt(index).isEnabled = enable
        }
    }

    /**
     * 获取选中的id
     */
    val selectId: Int get() {
        val checkedRadioButtonId = rg.checkedRadioButtonId
        // Returns the one-based tag of the checked button, or -1 when nothing is checked. For
        // example, checking the second option yields 2.
        return if (checkedRadioButtonId == -1) {
            -1
        } else {
            val checked = rg.findViewById<RadioButton>(checkedRadioButtonId)
            checked.tag as Int
        }
    }

    /**
     * Takes the same one-based value that selectId returns, so type 2 checks the button at index
     * 1. An out-of-range type throws from the group's get operator.
     */
    fun setAccidentType(type: Int) {
        rg[type - 1].id.let { rg.check(it) }
    }
}
