/*
 * Item decoration that paints one vertical white bar across the RecyclerView's full height. The
 * bar is 20 dp wide and starts 10 dp left of the screen's center, so it is centered on the screen
 * rather than on the list. Item offsets are left to the default.
 */
package com.evterel.personal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.R;
import com.evterel.component.utils.DensityUtil;

public class WhiteDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerWidth;
    private Context context;

    public WhiteDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.c_ffffff));

        // 20 dp converted to pixels for the current screen density.
        dividerWidth = DensityUtil.dp2px(context, 20);
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default reserves no space, so items are not shifted and the bar is drawn beneath
        // them.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Half the screen width minus half the bar; on a 1080 px screen at 3x density, left is 540
        // - 30 = 510 and right is 570.
        int left = DensityUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(context, 10);
        // The canvas is the list's own, so the bar runs from its top to its height.
        int top = 0;
        int right = left + dividerWidth;
        int bottom = parent.getHeight();
        c.drawRect(left, top, right, bottom, dividerPaint);
    }
}
