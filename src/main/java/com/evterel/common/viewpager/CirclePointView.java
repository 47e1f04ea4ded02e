/*
 * Draws a row of filled dots, one per page, centred horizontally near the bottom edge, with the
 * dot at the selected index in a different colour. Colours, count, radius and spacing come from
 * styled attributes, with dp-based defaults. onSizeChanged caches the size and bottom offset that
 * onDraw reads. setSelectPosition and setCount store the new value and invalidate so the row is
 * redrawn.
 */
package com.evterel.common.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evterel.common.R;

public class CirclePointView extends View {
    /**
     * Unselected dot colour, read from the attribute as a plain int; the default comes from a
     * colour resource.
     */
    private int circleBg;
    private int circleSelectedBg;
    /**
     * Radius and gap are in pixels; attribute values are taken as raw ints without dp scaling,
     * while the defaults are 2dp and 4dp converted.
     */
    private int circleRadius;
    private int circleMargin;
    /**
     * Zero makes onDraw draw nothing.
     */
    private int count;
    /**
     * Recomputed at the start of every draw and then advanced by one dot pitch per dot.
     */
    private int startX;
    private int mWidth;
    private int mHeight;
    private int marginBottom;

    private Paint paint;
    //当前选中位置
    private int currentSelect = 0;

    public CirclePointView(Context context) {
        this(context, null);
    }

    public CirclePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray must be recycled only after every attribute has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePointView,defStyleAttr,0);
        circleBg = ta.getInt(R.styleable.CirclePointView_circleBg, context.getResources().getColor(R.color.c_4d061d37));
        circleSelectedBg = ta.getInt(R.styleable.CirclePointView_circleSelectedBg, context.getResources().getColor(R.color.c_061D37));
        count = ta.getInt(R.styleable.CirclePointView_count, 0);
        circleMargin = ta.getInt(R.styleable.CirclePointView_circleMargin, dp2px(context,4.f));
        circleRadius = ta.getInt(R.styleable.CirclePointView_circleRadius,dp2px(context,2.f));
        ta.recycle();
        init();
    }

    private void init(){
        paint = new Paint();
        //去除锯齿
        paint.setAntiAlias(true);
        //设置实心
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        // Dot centres sit 8dp above the bottom edge, at y = mHeight - marginBottom.
        marginBottom = dp2px(getContext(),8.f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) return;
        // Centers the row: width 1080, count 3, radius 6 and margin 11 give 540 - (36 + 22) / 2 =
        // 511 for the left edge, so the first centre is 517 and the next ones 12 + 11 further.
        startX = mWidth/2 - (circleRadius*2*count + circleMargin*(count - 1))/2 + circleRadius;
        for (int i = 0; i < count; i++) {
            // A position outside 0..count-1 leaves every dot in the unselected colour.
            if (currentSelect == i) {
                paint.setColor(circleSelectedBg);
            }else {
                paint.setColor(circleBg);
            }
            canvas.drawCircle(startX, mHeight - marginBottom ,circleRadius,paint);
            startX += circleRadius*2 + circleMargin;
        }
    }

    public void setSelectPosition(int position){
        currentSelect = position;
        invalidate();
    }

    public void setCount(int count){
        this.count = count;
        invalidate();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 4dp at density 2.75 gives
     * 11 + 0.5, so 11.
     */
    private int dp2px(Context context, Float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * px转dp
     * @param context	  context
     * @param pxValue px
     * @return dp
     */
    public int px2dip(Context context, float pxValue) {
        // Inverse of dp2px, e.g. 11 px at density 2.75 gives 4 + 0.5, so 4.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
