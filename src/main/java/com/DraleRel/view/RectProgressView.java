/*
 * Draws a stroked outline along the view's border whose length follows a 0–100 progress value,
 * starting at the top-left corner and running clockwise. onDraw measures the view once, then
 * locatePoint turns progress into the edge and position where the line ends. onDraw draws each
 * full edge up to that corner and a partial line to the end point. setProgress stores the value
 * and schedules a redraw.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DensityUtils;

/**
 * ： 矩形进度条view
 */
public class RectProgressView extends View {

    private Paint paint;
    private int viewWidth, viewHeight;
    /**
     * Percentage of the perimeter to cover, expected in 0–100.
     */
    private int progress;
    private float perimeter;
    private Path path;

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFDF34"));
        paint.setStrokeWidth(DensityUtils.dip2px(getContext(), 4));
        paint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size and perimeter are taken only on a draw where both are still zero, so they stay
        // fixed for every later draw.
        if (viewWidth == 0 && viewHeight == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            //：计算周长
            perimeter = (viewWidth + viewHeight) * 2;
        }

        path.reset();
        path.moveTo(0, 0); // 起点
        // Example for a 200 by 100 view: the perimeter is 600, so progress 50 ends on the right
        // edge 100 down, and progress 75 ends on the bottom edge at x 50.
        PathPoint pathPoint = locatePoint(perimeter);
        switch (pathPoint.edge) {
            case TOP:
                path.lineTo(pathPoint.offset, 0);
                break;
            case RIGHT:
                path.lineTo(viewWidth, 0);//：画轮廓左，右上顶点
                path.lineTo(viewWidth, pathPoint.offset);//：右轮廓
                break;
            case BOTTOM:
                path.lineTo(viewWidth, 0);
                path.lineTo(viewWidth, viewHeight);//：底部
                path.lineTo(pathPoint.offset, viewHeight);
                break;
            case LEFT:
                path.lineTo(viewWidth, 0);
                path.lineTo(viewWidth, viewHeight);
                path.lineTo(0, viewHeight);//：左轮廓
                path.lineTo(0, pathPoint.offset);
                break;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * ：设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * ：根据进度计算偏移量
     */
    private PathPoint locatePoint(float perimeter) {
        //：进度在0-100之间， 路径是顺时针转动的
        float length = progress * perimeter / 100;
        PathPoint pathPoint = new PathPoint();
        if (length > viewWidth) {
            float eastLength = length - viewWidth;
            //：过了右边，南边还没过
            if (eastLength > viewHeight) {
                float southLength = eastLength - viewHeight;
                //：过了南边，西边还没过
                if (southLength > viewWidth) {
                    pathPoint.edge = Place.LEFT;
                    // The left edge is walked upward, so offset is the height minus the distance
                    // already covered on it. Progress 100 on a 200 by 100 view gives 100 - (300 -
                    // 200) = 0, which is back at the start.
                    pathPoint.offset = (viewHeight - (southLength - viewWidth));
                } else {
                    pathPoint.edge = Place.BOTTOM;
                    // The bottom edge runs right to left, so the offset counts back from the
                    // width.
                    pathPoint.offset = (viewWidth - southLength);
                }
            } else {
                pathPoint.edge = Place.RIGHT;
                pathPoint.offset = eastLength;
            }
        } else {//：只是过了上边长度
            pathPoint.edge = Place.TOP;
            pathPoint.offset = length;
        }
        return pathPoint;
    }

    //：四条边
    public enum Place {
        LEFT, RIGHT, TOP, BOTTOM
    }

    //：封装一个PathPoint对象
    private class PathPoint {
        /**
         * Edge where the outline ends; offset is an x position on TOP and BOTTOM and a y position
         * on RIGHT and LEFT.
         */
        private Place edge;
        private float offset;
    }
}
