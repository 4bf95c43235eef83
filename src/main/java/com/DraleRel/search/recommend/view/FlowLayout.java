/*
 * Lays children out left to right and wraps to a new row when the next child would exceed the
 * width inside the padding. onMeasure builds Line objects from the measured children and sizes the
 * view to their stacked heights. onLayout then places each Line, relying on the lines left by the
 * last measure pass. Spare width in a row is split evenly among its children.
 */
package com.DraleRel.search.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * One row: holds its children, their summed width with spacing between them, and the tallest
     * child's height.
     */
    class Line {
        private float usedWidth;
        private float height;
        private float maxWidth;
        private float spacing;


        private List<View> views = new ArrayList();

        public Line(int maxWidth, int spacing) {
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }

        public void addView(View childView) {
            int size = views.size();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            if (size == 0) {
                // A first child wider than the row counts as exactly maxWidth; canFit then rejects
                // any further child, so it keeps the row to itself.
                usedWidth = childWidth > maxWidth ? maxWidth : childWidth;
                height = childHeight;
            } else {
                usedWidth += childWidth + spacing;
                height = height < childHeight ? childHeight : height;
            }

            views.add(childView);
        }

        public boolean canFit(View childView) {
            if (views.size() == 0) {
                return true;
            }

            int childWidth = childView.getMeasuredWidth();
            // Example: maxWidth 300, spacing 10, usedWidth 190; a 100-wide child gives 300, which
            // is not over, so it fits.
            if (usedWidth + spacing + childWidth > maxWidth) {
                return false;
            }

            return true;
        }

        //表示一行内的视图布局，有大小调整等
        public void layoutViews(int left, int top) {

            int viewCount = views.size();
            // Spare width is shared equally: views 100 and 80 with spacing 10 use 190 of 300, so
            // each gets 55 more and they become 155 and 135.
            float addition = maxWidth > usedWidth ? (maxWidth - usedWidth)/viewCount : 0;

            for (int i = 0; i < viewCount; ++i) {
                View child = views.get(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                if (addition != 0) {
                    // Remeasured at the stretched width rounded to the nearest pixel; the height
                    // spec is left unspecified.
                    child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth + addition + 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.UNSPECIFIED));
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }
                // Centres each child vertically within the row's height, rounded to the nearest
                // pixel.
                int offsetY = (int) (top  + (height - childHeight)/2f + 0.5f);

                child.layout(left, offsetY, left + childWidth, offsetY + childHeight);

                left += childWidth + spacing;
            }
        }
    }


    private List<Line> lines = new ArrayList<>();

    private int horizontalSpacing = DensityUtils.dpToPx(getContext(), 10);
    private int verticalSpacing = DensityUtils.dpToPx(getContext(), 10);

    private Line currentLine;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lines are rebuilt from scratch on every measure pass, because onLayout reads only this
        // list.
        lines.clear();
        currentLine = null;

        int allWidth = MeasureSpec.getSize(widthMeasureSpec);
        int currentWidth = allWidth - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();

        int maxLineWidth = currentWidth;
        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            // GONE children join no line, so they are never laid out.
            if (childView.getVisibility() == GONE) {
                continue;
            }

            // Each child is measured before it is placed, because Line reads its measured size.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            if (currentLine == null) {
                currentLine = new Line(maxLineWidth, horizontalSpacing);
                lines.add(currentLine);

                currentLine.addView(childView);

            } else {
                if (currentLine.canFit(childView)) {
                    currentLine.addView(childView);

                } else {
                    currentLine = new Line(maxLineWidth, horizontalSpacing);
                    lines.add(currentLine);

                    currentLine.addView(childView);

                }
            }
        }

        float floatHeight = 0;
        for (int i = 0; i < lines.size(); ++i) {
            floatHeight += lines.get(i).height;
            //第一行不用加间距
            if (i != 0) {
                floatHeight += verticalSpacing;
            }
        }

        // Width is the spec size as given. Height is the sum of row heights plus spacing between
        // rows: rows of 40 and 50 with spacing 10 give 100, plus padding.
        setMeasuredDimension(allWidth, (int) (floatHeight + getPaddingTop() + getPaddingBottom() + 0.5f));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < lines.size(); ++i) {
            Line line = lines.get(i);

            line.layoutViews(left, top);
            top += line.height + verticalSpacing;
        }
    }



}
