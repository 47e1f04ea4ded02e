/*
 * Draws a draggable floating circle that shows the driver's work status as a title and device
 * health as a second line, and reports drags, edge snaps and taps through a DriverEvent callback.
 * On construction it asks the server for driver info; the reply sets currentStatus, and for
 * resting or listening drivers the chain continues through getRunningOrder and systemCheck, which
 * set currentDesc. Each branch that does not hide the ball ends by restarting errorAnimator, whose
 * frames fill the text fields and redraw, so onDraw only reads state written by callbacks and
 * animators. Lifting the finger after a drag animates the circle to the nearest screen edge.
 */
package com.evterel.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.evterel.common.CommApiService;
import com.evterel.common.CommonApp;
import com.evterel.common.R;
import com.evterel.common.entity.MultipleOrder;
import com.evterel.common.push.MQManager;
import com.evterel.common.result.LoginResult;
import com.evterel.common.result.QueryOrdersResult;
import com.evterel.component.Config;
import com.evterel.component.EmployStatus;
import com.evterel.component.app.XApp;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.NetUtil;
import com.evterel.component.utils.PhoneFunc;
import com.evterel.component.utils.StringUtils;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 司机控制小圆球
 */

public class DriverControllerView extends View {
    /**
     * Values for two fields: currentStatus takes NET_ERROR, NONE, RESTING, LISTENING, TRIP or
     * REFRESH, while currentDesc takes RETURN or ERROR.
     */
    public final static int STATUS_NET_ERROR = 0;//网络异常
    public final static int STATUS_NONE = 1;//登录未通过审核，或者冻结
    public final static int STATUS_RESTING = 2;//休息中
    public final static int STATUS_LISTENING = 3;//听单中
    public final static int STATUS_TRIP = 4;//行程中
    public final static int STATUS_RETURN = 5;//一切正常，可以返回
    public final static int STATUS_ERROR = 6;//状态异常
    public final static int STATUS_REFRESH = -1;//刷新状态

    private static final String TAG = "DriverControllerView";
    /**
     * Starts as REFRESH so the ball shows the refresh text until the driver-info reply replaces
     * it. checkDriverStatus observes its reply on Schedulers.io(), so these writes happen off the
     * UI thread and are followed by postInvalidate rather than invalidate.
     */
    private int currentStatus = STATUS_REFRESH;
    /**
     * Picks the colour of the lower text line and whether a voice alert plays; the words
     * themselves come from descText, which the blink animation fills in.
     */
    private int currentDesc = STATUS_RETURN;
    /**
     * Side of the square view and diameter of the outer circle, 94dp; innerRadius is also a
     * diameter, 86dp, and is halved when the circle paths are built.
     */
    private int viewWidth;
    private int innerRadius;
    private Path outPath;
    private Path innerPath;
    private Paint paint;
    private Region innerRegion;
    private RxManager rxManager;

    private GestureDetector gestureDetector;
    private boolean isLongPress;
    private ValueAnimator valueAnimator;
    private ValueAnimator errorAnimator;

    /**
     * Raw screen coordinates of the last touch event, so each scroll step reports only the
     * movement since the previous one.
     */
    private float x, y;
    private int screenWidth, screenHeight;
    private Bitmap driverConBg;

    private DriverEvent driverEvent;

    private Context context;

    /**
     * Time of the last spoken device-error alert, shared by both error branches of onDraw.
     */
    private long lastNotify = 0;

    private String errorText = "状态异常";

    /**
     * Lower text line; it stays empty until the first blink animation frame sets it.
     */
    String descText = "";

    /**
     * When true the outer circle is drawn at half alpha; every blink frame and every rejection in
     * checkDriverStatus resets it to false.
     */
    private boolean needAlpha = false;

    public DriverControllerView(Context context) {
        this(context, null);
    }

    public DriverControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                isLongPress = false;
                x = e.getRawX();
                y = e.getRawY();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (driverEvent != null) {
                    // Only taps inside the inner circle, radius 43dp in view coordinates, call
                    // returnApp; taps on the 4dp outer ring do nothing.
                    if (innerRegion.contains((int) e.getX(), (int) e.getY())) {
                        driverEvent.returnApp();
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float nowX = e2.getRawX();
                float nowY = e2.getRawY();

                // Delta from the previous event, not from the down point, because x and y move
                // forward below. Example: raw x going 100, 110, 125 gives dx 10 and then 15.
                float dx = nowX - x;
                float dy = nowY - y;

                x = nowX;
                y = nowY;

                if (driverEvent != null) {
                    driverEvent.updatePosition(dx, dy);
                }

                return true;
            }
        });

        viewWidth = DensityUtil.dp2px(context, 94);
        innerRadius = DensityUtil.dp2px(context, 86);
        outPath = new Path();
        innerPath = new Path();

        paint = new Paint();

        paint.setAntiAlias(true);

        innerRegion = new Region();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Edge-snap animation; onTouchEvent replaces the 0 to 100 range with the current and
        // target x before each start.
        valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new BounceInterpolator());
        // The animated value is an absolute screen x.
        valueAnimator.addUpdateListener((valueAnimator) -> {
            int value = (int) valueAnimator.getAnimatedValue();
            if (driverEvent != null) {
                driverEvent.updateLayout(value, 0);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (driverEvent != null) {
                    driverEvent.onUp();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // 1. 取得原图和原图宽高
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.driver_con_bg);
        // Both scale factors are applied, so the result is exactly 86dp square whatever the source
        // ratio; drawn at a 4dp offset it fills the inner circle of the 94dp view.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int newWidth = DensityUtil.dp2px(context, 86);
        int newHeight = DensityUtil.dp2px(context, 86);

        // 2. 取得缩放经宽度与新宽度的比例
        float scaleWidth = ((float) newWidth) / bitmapWidth;// 按固定大小缩放
        float scaleHeight = ((float) newHeight) / bitmapHeight;

        // 3. 选择一种缩放比例，否则图片不按比例显示
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        driverConBg = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                true);
        rxManager = new RxManager();

        // The request starts before errorAnimator exists; the reply reaches errorAnimator only
        // through the runnable posted by startErrorAnim, which runs on the UI thread after this
        // constructor has returned.
        checkDriverStatus();

        // Blink: values 0 to 5 over 1500ms, about 250ms each. Even values blank the text and odd
        // ones show the error, so it flashes three times and ends visible, because the last value,
        // 5, is odd.
        errorAnimator = ValueAnimator.ofInt(0, 5);
        errorAnimator.setInterpolator(new LinearInterpolator());
        errorAnimator.addUpdateListener((valueAnimator) -> {
            int value = (int) valueAnimator.getAnimatedValue();

            // In the net-error state only errorText blinks; otherwise a healthy desc is simply set
            // to the tap hint on every frame.
            if (currentStatus == STATUS_NET_ERROR) {
                if (value % 2 == 0) {
                    errorText = "";
                } else {
                    errorText = "状态异常";
                }
            } else {
                if (currentDesc == STATUS_ERROR) {
                    if (value % 2 == 0) {
                        descText = "";
                    } else {
                        descText = "状态异常";
                    }
                } else {
                    descText = "点击返回";
                }
            }

            needAlpha = false;
            postInvalidate();
        });
        errorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Both animators report their end through onUp, so the owner hears it after a snap
                // and after every blink sequence.
                if (driverEvent != null) {
                    driverEvent.onUp();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        errorAnimator.setDuration(1500);
    }

    /**
     * Each call adds a new subscription to rxManager, so it must not run after
     * onDetachedFromWindow has set rxManager to null.
     */
    public void checkDriverStatus() {
        rxManager.add(ApiManager.getInstance().createApi(Config.HOST,
                CommApiService.class)
                .getDriverInfo(EmUtil.getEmployId(), EmUtil.getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new MySubscriber<LoginResult>(context, false, false, new
                        HaveErrSubscriberListener<LoginResult>() {
                            @Override
                            public void onNext(LoginResult loginResult) {
                                // A null reply hides the ball, since STATUS_NONE makes onDraw draw
                                // nothing.
                                if (loginResult == null) {
                                    currentStatus = STATUS_NONE;
                                    needAlpha = false;
                                    postInvalidate();
                                    return;
                                }

                                Employ employInfo = loginResult.employInfo;

                                // No employee info, or a status of ONLINE or OFFLINE, asks the
                                // window service to remove the floating window and leaves
                                // currentStatus unchanged.
                                if (employInfo == null || (EmployStatus.ONLINE.equals(employInfo.status)
                                        || EmployStatus.OFFLINE.equals(employInfo.status))) {
                                    if (CommonApp.windowConService != null) {
                                        CommonApp.windowConService.mRemoveWindowManager();
                                    }
                                } else {
                                    // Audit types 2, 3 and 4 all hide the ball.
                                    if (employInfo.auditType == 2 || employInfo.auditType == 3
                                            || employInfo.auditType == 4) {
                                        currentStatus = STATUS_NONE;
                                        needAlpha = false;
                                        postInvalidate();
                                    } else {
                                        String oldUDID = XApp.getMyPreferences().getString("udid", "");
                                        // The device check fails only when the server device
                                        // number and the stored udid are both non-blank and
                                        // differ; a blank on either side lets it pass.
                                        if (StringUtils.isNotBlank(employInfo.device_no) && StringUtils.isNotBlank(oldUDID) && !employInfo.device_no.equals(oldUDID)) {//设备号不对应
                                            currentStatus = STATUS_NONE;
                                            needAlpha = false;
                                            postInvalidate();
                                        } else {

                                            /**
                                             * 不一样，代表不对应
                                             */
                                            if (employInfo.id != EmUtil.getEmployId()) {
                                                currentStatus = STATUS_NONE;
                                                needAlpha = false;
                                                postInvalidate();
                                            } else {
                                                if (employInfo.status.equals(EmployStatus.OFFLINE) ||
                                                        employInfo.status.equals(EmployStatus.FROZEN)) {
                                                    currentStatus = STATUS_NONE;
                                                    needAlpha = false;
                                                    postInvalidate();
                                                } else if (employInfo.status.equals(EmployStatus.ONLINE)) {
                                                    // A resting driver gets no order lookup; only the
                                                    // device checks run.
                                                    currentStatus = STATUS_RESTING;
                                                    systemCheck();
                                                } else {//自动恢复听单
                                                    // Any other status counts as listening, and the
                                                    // running orders then decide whether it becomes a
                                                    // trip.
                                                    currentStatus = STATUS_LISTENING;
                                                    getRunningOrder();
                                                }
                                            }
                                        }

                                    }

                                }
                            }

                            @Override
                            public void onError(int code) { //服务端异常
                                // A failed request shows the blinking network error and ends the
                                // chain, so neither the order lookup nor the device check runs.
                                currentStatus = STATUS_NET_ERROR;
                                startErrorAnim();
                            }
                        })));
    }

    private void getRunningOrder() {
        rxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .queryRunningOrders(EmUtil.getEmployId(), EmUtil.getAppKey(), 1, 100)
                .subscribe(new MySubscriber<QueryOrdersResult>(context, false, false, new HaveErrSubscriberListener<QueryOrdersResult>() {
                    @Override
                    public void onNext(QueryOrdersResult queryOrdersResult) {
                        // Any order with orderStatus from 10 to 30 inclusive marks a trip and the
                        // first match stops the loop; with no match the status stays LISTENING.
                        // systemCheck runs either way, so the lower line is always set.
                        if (queryOrdersResult != null && queryOrdersResult.orders != null && queryOrdersResult.orders.size() > 0) {
                            List<MultipleOrder> orders = queryOrdersResult.orders;
                            for (int i = 0; i < orders.size(); i++) {
                                if (orders.get(i).orderStatus >= 10 && orders.get(i).orderStatus <= 30) {
                                    //行程中
                                    currentStatus = STATUS_TRIP;
                                    break;
                                }
                            }
                        }
                        systemCheck();
                    }

                    @Override
                    public void onError(int code) {
                        //无法获取订单列表
                        currentDesc = STATUS_ERROR;
                        // A failed lookup keeps LISTENING as the title and makes only the lower
                        // line blink red.
                        startErrorAnim();
                    }
                })));

    }

    /**
     * Device health for the lower line: ERROR when the MQTT status is not 1, GPS is off, or the
     * network state is -1; RETURN only when all three pass. Either way the blink restarts, which
     * writes descText and redraws.
     */
    private void systemCheck() {
        boolean mqttConnect = MQManager.INSTANCE.getMqttStatus() == 1;
        int net = NetUtil.getNetWorkState(context);
        boolean isOpen = PhoneFunc.isGPSEnable(context);
        if (!mqttConnect || !isOpen || net == -1) {
            currentDesc = STATUS_ERROR;
        } else {
            if (mqttConnect && isOpen && net != -1) {
                currentDesc = STATUS_RETURN;
            }
        }
        startErrorAnim();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the snap runs every touch is swallowed, so a drag cannot fight the animation.
        if (valueAnimator.isRunning()) {
            return true;
        }

        // A lift after a drag is neither a tap nor a handled fling, since onFling is not
        // overridden, so the detector returns false and the event reaches the snap code below; a
        // tap returns true and never snaps.
        if (gestureDetector.onTouchEvent(event)) {
            //如果是正在执行手势相关的动作时，return true即可
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isLongPress) {
                if (driverEvent == null) {
                    return true;
                }
                int[] location = new int[2];
                getLocationOnScreen(location);

                // Snaps to whichever half of the screen holds the view's centre. Example: a 1080px
                // screen at density 3 gives viewWidth 282px; a left edge at 500 puts the centre at
                // 641, past 540, so it animates from 500 to 798, while a left edge at 200 gives
                // centre 341 and animates to 0.
                int viewCenter = location[0] + viewWidth / 2;
                if (viewCenter > screenWidth / 2) { //大于中线
                    valueAnimator.setIntValues(location[0], screenWidth - viewWidth);
                } else {
                    valueAnimator.setIntValues(location[0], 0);
                }
                valueAnimator.start();
            }

        }

        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always square at viewWidth, whatever the parent's measure specs ask for.
        setMeasuredDimension(viewWidth, viewWidth);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Outer radius 47dp and inner radius 43dp, both centred in the 94dp view; the inner path
        // also defines the tap region.
        outPath.addCircle(viewWidth / 2f, viewWidth / 2f, viewWidth / 2, Path.Direction.CCW);
        innerPath.addCircle(viewWidth / 2f, viewWidth / 2f, innerRadius / 2, Path.Direction.CCW);

        // The clip only has to cover the view's own area so setPath keeps the whole inner circle.
        Region globalRegion = new Region(-w, -h, w, h);
        innerRegion.setPath(innerPath, globalRegion);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Hidden state: nothing is drawn, not even the background circle.
        if (currentStatus == STATUS_NONE) {
            return;
        }

        if (needAlpha) {
            // An alpha of 0x80 gives a half-transparent white ring.
            paint.setColor(0x80ffffff);
        } else {
            paint.setColor(0xffffffff);
        }
        canvas.drawPath(outPath, paint);

        canvas.save();
        // (94dp - 86dp) / 2 = 4dp, which centres the 86dp background.
        canvas.translate(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 4));
        canvas.drawBitmap(driverConBg, new Matrix(), paint);
        canvas.restore();

        if (currentStatus == STATUS_REFRESH) {
            paint.setColor(Color.parseColor("#7FE1E3E2"));
            paint.setTextSize(DensityUtil.dp2px(context, 12));
            Rect rect = new Rect();
            String text = "刷新中...";
            // Six characters, the whole refresh string.
            paint.getTextBounds(text, 0, 6, rect);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // fm.top is negative, so subtracting it places the top of the text, not its baseline,
            // about 30dp below the top of the view.
            int baseline = DensityUtil.dp2px(context, 30) - fm.top;
            canvas.drawText(text, viewWidth / 2 - rect.width() / 2, baseline, paint);
        } else if (currentStatus == STATUS_NET_ERROR) {
            // Drawing the net error also forces currentDesc to ERROR as a side effect.
            currentDesc = STATUS_ERROR;
            paint.setColor(Color.parseColor("#FF4736"));
            paint.setTextSize(DensityUtil.dp2px(context, 12));
            Rect rect = new Rect();
            paint.getTextBounds(errorText, 0, errorText.length(), rect);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int baseline = DensityUtil.dp2px(context, 30) - fm.top;
            canvas.drawText(errorText, viewWidth / 2 - rect.width() / 2, baseline, paint);
            long now = System.currentTimeMillis();
            // As below: the blink redraws several times a second, the voice plays at most once
            // every 5000ms.
            if (now - lastNotify > 5000) {
                XApp.getInstance().syntheticVoice("", XApp.DEVICE_ERROR);
                lastNotify = now;
            }
        } else {
            String title;
            if (currentStatus == STATUS_RESTING) {
                title = "休息中";
            } else if (currentStatus == STATUS_LISTENING) {
                title = "听单中";
            } else if (currentStatus == STATUS_TRIP) {
                title = "行程中";
            } else {
                title = "";
            }

            paint.setColor(Color.WHITE);
            paint.setTextSize(DensityUtil.dp2px(context, 16));
            Rect rect = new Rect();
            paint.getTextBounds(title, 0, title.length(), rect);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int baseline = DensityUtil.dp2px(context, 28) - fm.top;
            // x is half the view width minus half the measured text width, which centres the
            // title.
            canvas.drawText(title, viewWidth / 2 - rect.width() / 2, baseline, paint);

            // Red text plus a spoken alert, throttled through the same lastNotify as the net-error
            // branch, so the two branches together give at most one alert per 5000ms.
            if (currentDesc == STATUS_ERROR) {
                paint.setColor(Color.parseColor("#FF4736"));
                long now = System.currentTimeMillis();
                if (now - lastNotify > 5000) {
                    XApp.getInstance().syntheticVoice("", XApp.DEVICE_ERROR);
                    lastNotify = now;
                }
            } else {
                paint.setColor(Color.parseColor("#7FE1E3E2"));
            }
            paint.setTextSize(DensityUtil.dp2px(context, 12));
            Rect rect2 = new Rect();
            paint.getTextBounds(descText, 0, descText.length(), rect2);
            Paint.FontMetricsInt fm2 = paint.getFontMetricsInt();
            int secondBaseline = DensityUtil.dp2px(context, 53) - fm2.top;
            canvas.drawText(descText, viewWidth / 2 - rect2.width() / 2, secondBaseline, paint);

            // Fires on every draw of the normal layout, including each blink frame, but not in the
            // refresh or net-error states.
            if (driverEvent != null) {
                driverEvent.onDrawFinish();
            }
        }
    }

    /**
     * Does not redraw; the new value shows on the next frame or blink.
     */
    public void setCurrentDesc(int currentDesc) {
        this.currentDesc = currentDesc;
    }

    public void setDriverEventCallback(DriverEvent driverEvent) {
        this.driverEvent = driverEvent;
    }

    /**
     * Callable from network threads because the work is posted. Cancelling first makes a running
     * blink start over, and the null check covers posts that run after onDetachedFromWindow has
     * released the animator.
     */
    public void startErrorAnim() {
        post(() -> {
            if (errorAnimator != null) {
                errorAnimator.cancel();
                errorAnimator.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases both animators and all pending requests; the fields become null, so nothing
        // that uses valueAnimator or rxManager may run on this instance afterwards.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (errorAnimator != null) {
            errorAnimator.cancel();
            errorAnimator = null;
        }
        if (rxManager != null) {
            rxManager.clear();
            rxManager = null;
        }
    }

    public void setNeedAlpha(boolean needAlpha) {
        // Skips the redraw when the value is unchanged.
        if (this.needAlpha == needAlpha) {
            return;
        }
        this.needAlpha = needAlpha;
        postInvalidate();
    }

    /**
     * updatePosition gets raw-pixel deltas since the last move event, updateLayout gets an
     * absolute screen x with 0 for y, onUp fires when either animator ends, and returnApp fires on
     * a tap inside the inner circle.
     */
    public interface DriverEvent {
        void updatePosition(float dx, float dy);

        void updateLayout(float x, float dy);

        void onUp();

        void returnApp();

        void stopListen();

        void onDrawFinish();
    }

}
