/*
 * A LinearLayout that inflates a title text and a triangle view, with setters for the title and
 * for the triangle's gravity and side margin.
 */
package com.DraleRel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;

public class GuideTriangleView extends LinearLayout {
    private TextView titleView;
    private View triangleView;
    private float triangleLeftPercent;

    public GuideTriangleView(Context context) {
        super(context);
        initViews();
    }

    public GuideTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuideTriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * inflate attaches the layout to this view, so the findViewById lookups must come after it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_guide_triangle, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        triangleView = findViewById(R.id.triangle);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    public void setText(String str) {
        titleView.setText(str);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setTriangleAlignment(int gravity, int margin) {
        // LayoutParams here is LinearLayout.LayoutParams; the fields are changed in place with no
        // requestLayout, so they apply on the next layout pass.
        LayoutParams params = (LayoutParams) triangleView.getLayoutParams();
        params.gravity = gravity;
        // Only an exact LEFT or RIGHT sets a margin; combined values such as LEFT|TOP, or CENTER,
        // set the gravity and leave the margins as they were.
        switch (gravity) {
            case Gravity.LEFT: {
                params.leftMargin = margin;
                break;
            }
            case Gravity.RIGHT: {
                params.rightMargin = margin;
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setTriangleLeftPercent(float leftPercent) {
        this.triangleLeftPercent = leftPercent;
    }
}
