/*
 * Text view styled as a rounded, padded label that shows a loading text followed by a percentage.
 * Each constructor calls initStyle after the superclass constructor, so the background, text
 * color, size and padding set here replace any given in XML.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.DraleRel.R;

/**
 * ： 带百分比进度的text view
 */
public class ProgressTextView extends AppCompatTextView {

    private String loadingText;

    public ProgressTextView(Context context) {
        super(context);
        initStyle();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE); //：设置形状为矩形
        gd.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_7dp));
        gd.setColor(getResources().getColor(R.color.color_666));
        setBackground(gd);
        setTextColor(getResources().getColor(R.color.white));
        // A plain float size is taken in scaled pixels, so this is 14sp.
        setTextSize(14);
        int left = getResources().getDimensionPixelOffset(R.dimen.dimen_11dp);
        int right = getResources().getDimensionPixelOffset(R.dimen.dimen_13dp);
        int topAndBottom = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        setPadding(left, topAndBottom, right, topAndBottom);
        // Read once here; showPercent puts it in front of every percentage.
        loadingText = getResources().getString(R.string.file_uploading);
    }

    /**
     * ：显示百分比 浮点数 0.12 显示的是 12%
     */
    public void showPercent(double percentValue) {
        // The fraction is truncated, not rounded: 0.125 gives 12.5 and shows 12%, and 0.999 shows
        // 99%.
        setText(loadingText + " " + (int) (percentValue * 100) + "%");
    }

    /**
     * ：设置文本内容
     */
    public void setTextResource(int rid) {
        // Zero is skipped because it is not a valid resource id, so the current text stays as it
        // is.
        if (rid != 0) {
            setText(rid);
        }
    }


}
