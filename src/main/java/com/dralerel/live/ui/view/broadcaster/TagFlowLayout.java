/*
 * ViewGroup that places children left to right and wraps them into rows when the width runs out.
 * onMeasure measures each child with its margins, splits children into rows and stores each row's
 * height. onLayout then reads those two lists to place the children. So the lists must come from
 * the most recent measure pass.
 */
package com.dralerel.live.ui.view.broadcaster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagFlowLayout extends ViewGroup {
    private List<List<View>> rows;
    private List<Integer> rowHeights;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rows = new ArrayList<>();
        rowHeights = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rows.clear();
        rowHeights.clear();
        int selfWidth = 0;
        int selfHeight = 0;
        int childWidth = 0;
        int childHeight = 0;
        int selfWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int selfWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMax = selfWidthSize - getPaddingLeft() - getPaddingRight();
        int selfHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int selfheightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // The spec height plus the vertical padding is used only when both specs are EXACTLY.
        int selfHeightMax = selfheightSize + getPaddingTop() + getPaddingBottom();
        selfWidth -= getPaddingLeft();
        selfWidth -= getPaddingRight();
        selfHeight += getPaddingTop();
        selfHeight += getPaddingBottom();
        int rowWidth = 0;
        int rowHeight = 0;
        // In this case no rows are built, so onLayout places no children.
        if (selfWidthMode == View.MeasureSpec.EXACTLY && selfHeightMode == View.MeasureSpec.EXACTLY) {
            selfWidth = selfWidthMax;
            selfHeight = selfHeightMax;
        } else {
            List<View> row = new ArrayList<>();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Children get the parent's own specs, not specs reduced by padding or by space
                // already used in the row.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                // A child that would overflow starts a new row. For example, with 300 px of room
                // and children 120 px wide including margins, the first two share a row (240) and
                // the third (360) wraps. A first child wider than the room closes an empty row of
                // height 0 before it.
                if (rowWidth + childWidth > selfWidthMax) {
                    // Once a row has wrapped, the width is at least the full available width.
                    selfWidth = Math.max(rowWidth, selfWidthMax);
                    selfHeight += rowHeight;
                    rowHeights.add(rowHeight);
                    rows.add(row);
                    row = new ArrayList<>();
                    row.add(child);
                    rowWidth = childWidth;
                    rowHeight = childHeight;
                } else {
                    rowHeight = Math.max(rowHeight, childHeight);
                    row.add(child);
                    rowWidth += childWidth;
                }
                // The last child closes the open row (as wide as its children) and adds the row height.
                if (i == count - 1) {
                    // With no children the loop never runs, so no rows are recorded and the height
                    // is only the vertical padding.
                    rows.add(row);
                    selfWidth = Math.max(rowWidth, selfWidth);
                    selfHeight += rowHeight;
                    rowHeights.add(rowHeight);
                }
            }
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int count = rows.size();
        for (int i = 0; i < count; i++) {
            int height = rowHeights.get(i);
            List<View> row = rows.get(i);
            int rowCount = row.size();
            for (int j = 0; j < rowCount; j++) {
                View view = row.get(j);
                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                // Children sit top-aligned in their row; the row height already includes margins,
                // so only this child's top margin is added.
                int currentLeft = left + layoutParams.leftMargin;
                int currentTop = top + layoutParams.topMargin;
                view.layout(currentLeft, currentTop, currentLeft + view.getMeasuredWidth(), currentTop + view.getMeasuredHeight());
                left += view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }
            // Each row starts again at the left padding and moves down by the recorded height of
            // the row above.
            left = getPaddingLeft();
            top += height;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin-aware params so the casts in onMeasure and
        // onLayout hold; children added in code must bring their own MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
