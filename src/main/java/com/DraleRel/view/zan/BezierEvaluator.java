/*
 * Computes points on a quadratic Bezier curve for a ValueAnimator. The constructor fixes the
 * control point, and the animator passes the start and end PointF, so each fraction t gives B(t).
 */
package com.DraleRel.view.zan;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    // 二阶贝塞尔曲线的计算公式
    // B(t) = P0*(1-t)^2 + 2t(1-t)*P1 + P2*t^2, t∈[0,1]
    /**
     * 计算动画过程中的当前位置点
     *
     * @param fraction   动画执行过程中的时间因子，取值范围[0,1]
     * @param startValue 对应于设置的起始点，位于第一个
     * @param endValue   对应于设置的终点，位于第二个
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    /**
     * Reused output point: each call overwrites and returns this same instance, so a caller that
     * keeps a value must copy it before the next frame.
     */
    private PointF result;
    private PointF control;

    public BezierEvaluator(PointF currentPoint) {
        this.control = currentPoint;
        result = new PointF();
    }

    public PointF interpolate(float fraction, PointF startValue, PointF endVlaue) {
        result.x = (startValue.x) * (1 - fraction) * (1 - fraction)
                + 2 * control.x * (fraction) * (1 - fraction)
                + endVlaue.x * fraction * fraction;
        result.y = (startValue.y) * (1 - fraction) * (1 - fraction)
                + 2 * control.y * (fraction) * (1 - fraction)
                + endVlaue.y * fraction * fraction;
        return result;
    }


}
