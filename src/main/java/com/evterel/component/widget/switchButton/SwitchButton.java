/*
 * Draws a switch whose track colour and thumb place both follow one value, position, from 0 (off)
 * to 1 (on). setChecked stores the state and refreshes the drawable state so state_checked
 * selectors follow it. It then animates position over 200 ms, or jumps straight there when the
 * view is off the window or not laid out. onDraw blends the off and on colours at position, slides
 * the thumb along the track and fades an outline around it as it nears on. Detaching cancels any
 * animation and snaps to the checked end.
 */
package com.evterel.component.widget.switchButton;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.evterel.component.R;

/**
 * An on/off switch: a rounded track with a round thumb that slides to the right when checked.
 * A tap toggles it through performClick, so a touch listener that consumes the touch keeps it
 * unchanged and leaves setChecked as the only way to change it. Reads android:checked from XML.
 */
public class SwitchButton extends View implements Checkable {

    /**
     * Merged into the drawable state while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final long ANIM_DURATION = 200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Track colour at position 1.
     */
    private final int colorOn;
    /**
     * Track colour at position 0; it also colours the thumb outline.
     */
    private final int colorOff;
    private final float density;

    private boolean checked;
    /**
     * Where the thumb is drawn: 0 is off (left), 1 is on (right).
     */
    private float position;
    /**
     * Cancelled before a new one starts, so two animations never write position at once.
     */
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        colorOn = ContextCompat.getColor(context, R.color.switch_track_on);
        colorOff = ContextCompat.getColor(context, R.color.switch_track_off);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.switch_thumb));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(colorOff);
        setClickable(true);

        // Index 0 below is android.R.attr.checked, the only attribute in this array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        checked = a.getBoolean(0, false);
        a.recycle();
        // Starts at the matching end with no animation.
        position = checked ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged state returns early, so neither the drawable state nor the animation
        // restarts.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        animateTo(checked ? 1f : 0f);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so a click listener already sees the new state.
        toggle();
        return super.performClick();
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // With no window or width there is nothing to animate; setting position here makes the
        // first draw right.
        if (!isAttachedToWindow() || getWidth() == 0) {
            position = target;
            invalidate();
            return;
        }
        // Starting from the current position lets a toggle mid-animation turn back smoothly, e.g.
        // from 0.4 down to 0.
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A cancelled animation can leave position in between, e.g. 0.6; this snaps it to 0 or 1.
        position = checked ? 1f : 0f;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 51 by 31 dp plus padding, e.g. 102 by 62 px at density 2; resolveSize keeps it
        // within the parent's limits.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding that fills the view leaves nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        trackRect.set(left, top, left + width, top + height);
        // E.g. position 0.5 gives a colour halfway between off and on.
        trackPaint.setColor((Integer) argbEvaluator.evaluate(position, colorOff, colorOn));
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        float inset = 2 * density;
        // The thumb sits 2 dp inside the track edge.
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = left + width - radius;
        // Slides between the centres of the two rounded ends: width 102 and height 62 give radius
        // 31, startX left+31, endX left+71, so 0.5 puts cx at left+51.
        float cx = startX + (endX - startX) * position;
        float cy = top + radius;
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
        // The outline fades from opaque at 0 to clear at 1, e.g. alpha 127 at 0.5, and is skipped
        // at 1.
        if (position < 1f) {
            borderPaint.setAlpha((int) (255 * (1f - position)));
            canvas.drawCircle(cx, cy, thumbRadius, borderPaint);
        }
    }
}
