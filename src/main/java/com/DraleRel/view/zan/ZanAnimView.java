/*
 * Animates bursts of small icons that fly from a touch point along quadratic Bezier curves to
 * random end points in this full-size overlay, fading as they go. showAt records the origin and
 * posts message 1 after 200 ms. The handler turns messages 1 and 2 into emitIcons(true), which
 * adds eight icons and reposts message 2 every 80 ms until stop or handleTap removes the queued
 * messages. Each started animator raises pendingCount, and its end listener removes the icon and
 * lowers the count, hiding the view at zero.
 */
package com.DraleRel.view.zan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ZanAnimView extends RelativeLayout {

    private LinearLayout container;

    private int width, height;
    private int containerHeight;//container 的高度
    private PointF origin;//起始点（点击位置）

    private int[] zanDrawables;
    /**
     * Drives the emit loop; it holds the view weakly, so queued messages are dropped once the view
     * is gone.
     */
    private ZanHandler handler;


    /**
     * Set by showAt and cleared only by stop, so any later showAt does nothing until stop runs.
     */
    private boolean running;//正在执行动画
    /**
     * Counts icon animators started and not yet ended; the end listener hides the view when it
     * drops back to zero.
     */
    private int pendingCount;//未完成动画的个数
    private final boolean enabled=false;
    /**
     * Time of the last interrupted burst, or 0; showAt lets a delayed repeat of the same tag
     * through only within 1000 ms of it.
     */
    private long lastHideTime;
    /**
     * Half-width in pixels of the square around the origin in which an end point is rejected as
     * too close.
     */
    private float hitRadius=60;

    private Interpolator[] interpolators;//插值器
    private int smallVideoMargin;
    private Random random=new Random();
    /**
     * Used for end-point coordinates, while random picks drawables.
     */
    private Random xRandom=new Random();

    private int imageWidth,imageHeight;

    /**
     * Number of 100 ms ticks of continuous emission; showAt carries it over only when resuming the
     * same tag.
     */
    private int count=0;
    private long lastTickTime=0;
    /**
     * Tag of the current or last burst, compared by showAt for delayed repeats; separate from the
     * manager's own lastTag.
     */
    private String lastTag="";

    public ZanAnimView(Context context) {
        super(context);
        initViews();
    }

    public ZanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化 Handler、container、表情和插值器
     */
    private void initViews() {
        handler = new ZanHandler(this);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        containerHeight = DensityUtils.dp2px(35.0F);
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, containerHeight));
        initDrawables();
        initInterpolators();
    }

    private void initInterpolators() {
        interpolators = new Interpolator[]{
                new LinearInterpolator(),
                new AccelerateDecelerateInterpolator(),
                new AccelerateInterpolator(),
                new DecelerateInterpolator()};
    }

    /**
     * 初始化 zan表情
     */
    private void initDrawables() {
        zanDrawables = new int[]{
                R.drawable.zan_1, R.drawable.zan_2, R.drawable.zan_3, R.drawable.zan_4,
                R.drawable.zan_5, R.drawable.zan_6, R.drawable.zan_7, R.drawable.zan_8,
                R.drawable.zan_9, R.drawable.zan_10, R.drawable.zan_11, R.drawable.zan_12,
                R.drawable.zan_13, R.drawable.zan_14, R.drawable.zan_15, R.drawable.zan_16,
                R.drawable.zan_17, R.drawable.zan_18, R.drawable.zan_19, R.drawable.zan_20,
                R.drawable.zan_21, R.drawable.zan_22
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();


    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels queued messages first, so the handler stops adding icons to a detached view.
        stop();
        removeAllViews();
        super.onDetachedFromWindow();
    }


    static class ZanHandler extends Handler {

        private WeakReference<ZanAnimView> viewRef;

        public ZanHandler(ZanAnimView view) {
            this.viewRef = new WeakReference<ZanAnimView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ZanAnimView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Messages 1 and 2 both run a repeating burst. Message 1 is the first, delayed one
            // from showAt and message 2 the follow-ups, which lets handleTap tell the two phases
            // apart. Message 3 adds one burst of larger, faster icons.
            switch (msg.what) {
                case 1:
                case 2:
                    view.emitIcons(true);
                    break;
                case 3:
                    view.emitLargeIcons();
                    break;
            }
        }
    }




    /**
     * 设置控制点
     * 控制点的位置用于控制贝塞尔曲线的弧度
     *
     * @param position 终点
     * @return 控制点
     */
    private PointF computeControlPoint(PointF position) {
        float x = 0, y = 0;
        // Example with origin (500,1000) and end (200,600): the end is above, so x = 200 + 300/6 =
        // 250, the distance is 500 and y = 600 - 125 = 475, which puts the control point beyond
        // the end and bends the path into an arc. An end below the origin gets the horizontal
        // midpoint at the origin's height instead.
        if (position.y <= origin.y) {
            // 终点在起点上方
            x = position.x > origin.x ? position.x - (position.x - origin.x) / 6f : position.x + (origin.x - position.x) / 6f;
            float a = Math.abs(position.x - origin.x) * Math.abs(position.x - origin.x) + (origin.y - position.y) * (origin.y - position.y);
            y = position.y - (float) Math.sqrt(a) / 4f;
        } else {
            // 终点在起点下方
            x = position.x + (origin.x - position.x) / 2f;
            y = origin.y;
        }
        PointF currentPoint = new PointF(x, y);

        return currentPoint;
    }

    /**
     * @param child 表情图标
     * @param time  动画时长
     * @return 是否已启动动画
     */
    private boolean startAnimator(ImageView child, int time) {
        // width and height come from onMeasure, and xRandom.nextInt needs a positive bound, so no
        // icon can start before the first measure.
        if (width<=0||height<=0){
            //未正确初始化
            return false;
        }
        float endX = 0, endY = 0;
        endX = xRandom.nextInt(width);

        // Distance from the origin to the bottom edge in dp, which sets the smallest end y that
        // pickYOffset may return.
        float originY = DensityUtils.px2dp(child.getContext(), height - origin.y);
        endY = pickYOffset(originY);

        // Ten retries without a usable end point drop the icon and return false.
        int tryCount = 0;
        //防止图标与点击点距离太近
        while (!isFarFromOrigin(endX, endY) && tryCount < 10) {
            endX = xRandom.nextInt(width);
            endY = pickYOffset(originY);
            tryCount++;
        }
        if (!isFarFromOrigin(endX, endY)) {
            //图标移动后与渲染点重叠
            LogUtils.d("test", "error startAnimator !!!!!!!!!!!!!!!");
            return false;
        }
        PointF end = new PointF(endX, endY);

        PointF currentPoint = computeControlPoint(end);

        // Index 1 selects AccelerateDecelerateInterpolator, so every icon uses the same easing.
        int typeIndex = 1;
        // The evaluator carries this icon's own control point; the animator hands it origin and
        // end as its start and end values.
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierEvaluator(currentPoint), origin, end);
        bezierAnimator.setTarget(child);
        bezierAnimator.setDuration(time);
        bezierAnimator.addUpdateListener(new IconPositionUpdater(child));
        bezierAnimator.addListener(new IconAnimEndListener(child, this)); //动画结束时移除表情
        bezierAnimator.setInterpolator(interpolators[typeIndex]);

        bezierAnimator.start();
        if (pendingCount < 0) {
            pendingCount = 0;
        }
        pendingCount++;
        return true;
    }

    /**
     * Returns an end y in pixels. min is the origin's distance to the bottom in dp: above 200 dp,
     * any row may be chosen. Otherwise the lower bound is the shortfall from 200 dp converted to
     * pixels. Example: min 150 dp gives a bound of dp2px(50) and y in [bound, height). If the
     * bound reaches height, the whole height is used again.
     */
    private float pickYOffset(float min) {
        int result = 0;

        if (min > 200) {
            //最高点为整个高度随机。
            result = xRandom.nextInt(height);
            return result;
        }
        min = DensityUtils.dp2px(200 - min);
        if (height - min > 0) {
            //result不小于min
            result = xRandom.nextInt((int) (height - min)) + (int) min;
        } else {
            //在整个高度区间内随机
            result = xRandom.nextInt(height);
        }
        return result;
    }

    /**
     * 判断终点是否远离起点
     *
     * @param endX 终点 X
     * @param endY 终点 Y
     * @return 是否可用
     */
    private boolean isFarFromOrigin(float endX, float endY) {
        // Rules out end points below the origin and to its right, and below-left ones steeper than
        // 45 degrees. Example with origin (500,1000): (400,1050) gives 50/100 = 0.5 and passes,
        // while (400,1200) gives 2 and fails. An end straight below divides by zero, gives
        // infinity and fails.
        if (endY > origin.y) {
            //过滤手指右侧，往下方移动的终点
            if (endX > origin.x) {
                return false;
            } else {
                //与水平方向夹角超过45度，则不可用
                if ((endY - origin.y) / (origin.x - endX) > 1) {
                    return false;
                }
            }
        }
        // The test is a square of side 2 * hitRadius, not a circle.
        if (Math.abs(endY - origin.y) < hitRadius && Math.abs(endX - origin.x) < hitRadius) {
            //离点击点太近
            return false;
        }

        return true;
    }

    public void setSmallVideo(boolean isSmallVideo) {
        if (isSmallVideo) {
            smallVideoMargin = DensityUtils.dp2px(20.0F);
        } else {
            smallVideoMargin = 0;
        }
    }

    /**
     * Returns true when a tap hits a running burst. While message 1 is still queued, within 200 ms
     * of showAt, one final unrepeated burst is emitted, the loop stopped and the hide time
     * recorded. While message 2 is queued, stop ends the loop and records the hide time itself.
     */
    public boolean handleTap() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            emitIcons(false);
            stop();
            lastHideTime = System.currentTimeMillis();
            return true;
        }
        if (handler.hasMessages(2)) {
            stop();
            return true;
        }

        return false;
    }

    /**
     * 添加默认大小的表情动画
     *
     * @param id 表情ID
     */
    private void addDefaultIcon(int id) {
        // Default icons are 30 dp wide and fly for 1000 ms.
        addIcon(id, 1000, DensityUtils.dp2px(30.0F));
    }

    /**
     * 添加指定大小的表情动画
     *
     * @param id        表情ID
     * @param duration  表情动画时长
     * @param iconWidth 表情大小
     */
    private void addIcon(int id, int duration, int iconWidth) {
        ImageView child = new ImageView(getContext());
        LayoutParams params = new LayoutParams(iconWidth, iconWidth);
        child.setLayoutParams(params);
        child.setImageResource(id);
        imageWidth = child.getDrawable().getIntrinsicWidth();
        imageHeight = child.getDrawable().getIntrinsicHeight();
        // The ImageView joins this layout only if its animator started; otherwise it is dropped
        // without being attached.
        if (startAnimator(child, duration)) {
            addView(child);
        }
    }

    /**
     * 添加图标
     *
     * @param repeat 是否继续发送
     */
    private void emitIcons(boolean repeat) {
        if (zanDrawables == null) {
            initDrawables();
        }
        // Eight icons per burst, with each drawable picked independently, so a burst can repeat a
        // drawable.
        for (int index = 0; index < 8; index++) {
            addDefaultIcon(zanDrawables[random.nextInt(zanDrawables.length)]);
        }
        if (lastTickTime == 0) {
            lastTickTime = System.currentTimeMillis();
        }
        // count grows at most once per 100 ms of emission, and the first call only sets
        // lastTickTime. With the 80 ms loop the gap first exceeds 100 ms at 160 ms, so count rises
        // about every second burst.
        if (lastTickTime != 0 && System.currentTimeMillis() - lastTickTime > 100) {
            lastTickTime = System.currentTimeMillis();
            count++;
        }
        // Only repeating bursts reschedule message 2; handleTap's final burst passes false, so the
        // loop ends there.
        if (repeat) {
            handler.sendEmptyMessageDelayed(2, 80);
        }
    }

    private void emitLargeIcons() {
        // Large icons are 40 dp wide and fly for 800 ms.
        int iconWidth = DensityUtils.dp2px(40.0F);
        if (zanDrawables == null) {
            initDrawables();
        }
        for (int index = 0; index < 8; index++) {
            addIcon(zanDrawables[random.nextInt(zanDrawables.length)], 800, iconWidth);
        }
    }

    /**
     * 在指定位置显示
     *
     * @param x 起始点 X
     * @param y 起始点 Y
     */
    public void showAt(boolean needDelay, final String tag, float x, float y) {
        // Ignored while a burst is running; only stop clears running.
        if (running) {
            return;
        }
        LogUtils.d("test", "start x=" + x + " y=" + y);
        final long currentTime = System.currentTimeMillis();
        int preCount = count;
        count = 0;
        // A delayed repeat of the same tag continues only if the last interruption was under 1000
        // ms ago. In that case it keeps count and backdates lastTickTime by 110 ms, so the next
        // burst increments it at once. Otherwise lastTag is cleared and nothing is shown. A
        // non-delayed call, or a new tag, starts fresh with count 0.
        if (needDelay && !TextUtils.isEmpty(tag) && tag.equals(lastTag)) {
            if (currentTime - lastHideTime > 0 && currentTime - lastHideTime < 1000) {
                count = preCount;
                lastTickTime = System.currentTimeMillis() - 110;
            } else {
                lastTag = "";
                return;
            }
        }
        lastTag = tag;
        origin = new PointF(x, y);
        container.setY(origin.y - DensityUtils.dp2px(100.0F));
        setVisibility(View.VISIBLE);
        running = true;
        // The first burst waits 200 ms, and during that window handleTap sees message 1.
        handler.sendEmptyMessageDelayed(1, 200);
    }

    public void stop() {
        // lastHideTime becomes now only if the repeat loop was active with message 2 queued.
        // Otherwise it is reset to 0, which makes showAt refuse a delayed resume.
        lastHideTime = 0;
        if (handler != null) {
            if (handler.hasMessages(2)) {
                lastHideTime = System.currentTimeMillis();
            }
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
        lastTickTime = 0;
        running = false;
    }

    /**
     * Inner listener, so it updates this view's pendingCount and visibility directly. It holds the
     * icon and owner weakly and skips removal if either is gone.
     */
    public class IconAnimEndListener extends AnimatorListenerAdapter {

        private WeakReference<ImageView> iconRef;
        private WeakReference<ZanAnimView> ownerRef;

        public IconAnimEndListener(ImageView view, ZanAnimView owner) {
            iconRef = new WeakReference<ImageView>(view);
            ownerRef = new WeakReference<ZanAnimView>(owner);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            //动画完成后的回调
            ImageView icon = iconRef.get();
            ZanAnimView owner = ownerRef.get();
            if (icon != null && owner != null) {
                owner.removeView(icon);
            }
            if (pendingCount > 0) {
                pendingCount--;
                if (pendingCount == 0) {
                    //渲染完成，隐藏父容器
                    if (container != null) {
                        if (container.getParent() != null) {
                            ((RelativeLayout) container.getParent()).removeView(container);
                        }
                        if (container.getChildCount() != 0) {
                            container.removeAllViews();
                        }
                    }
                    // Reached only when the last started icon ends; the view stays GONE until
                    // showAt makes it visible again.
                    setVisibility(View.GONE);
                    lastTickTime = 0;
                }
            }
        }
    }


    /**
     * True while the repeat loop is scheduled, but not during the initial 200 ms delay or while
     * the last icons are still flying.
     */
    public boolean isEmitting() {
        return handler.hasMessages(2);
    }

    /**
     * Moves the icon's top-left corner to each evaluated curve point and fades it. It is static
     * and holds the icon weakly, so it keeps neither icon nor view alive.
     */
    public static class IconPositionUpdater implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<ImageView> iconRef;

        public IconPositionUpdater(ImageView view) {
            iconRef = new WeakReference<ImageView>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            final ImageView icon = iconRef.get();
            if (icon != null) {
                icon.setX(point.x);
                icon.setY(point.y);
                float process = 1.0f - animation.getAnimatedFraction();
                // Simplifies to 1.3 * (1 - f), clamped to [0,1]: fully opaque until f is about
                // 0.23, 0.65 at f = 0.5, and 0 at the end.
                float alpha = process + 0.3f - 0.3f * animation.getAnimatedFraction();
                alpha = alpha < 0.0f ? 0.0f : alpha > 1.0f ? 1.0f : alpha;
                icon.setAlpha(alpha);
            }
        }
    }
}
