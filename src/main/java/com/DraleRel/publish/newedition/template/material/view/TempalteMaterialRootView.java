/*
 * Root layout of the material screen that closes the album list when the user touches outside it
 * or presses back. Both paths consume the event that hid the list, so the children and the default
 * key handling do not receive that event.
 */
package com.DraleRel.publish.newedition.template.material.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;

/**
 * 素材库根布局
 * 1. 自定义根布局,专处理单击返回事件
 */
public class TempalteMaterialRootView extends ConstraintLayout {

    private RecyclerView albumList;

    public TempalteMaterialRootView(@NonNull Context context) {
        super(context);
    }

    public TempalteMaterialRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TempalteMaterialRootView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is looked up once here, after the children exist; until then albumList is null
        // and both dispatch methods fall through to the default.
        albumList = findViewById(R.id.rv_album);
    }

    /**
     * 拦截rootView事件,当相册列表显示时,点击列表以外区域时,先收起相册列表
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (albumList != null && albumList.getVisibility() == View.VISIBLE) {
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                int location[] = new int[2];
                albumList.getLocationOnScreen(location);
                // Bounds are compared in screen coordinates with inclusive edges: a list at (0,
                // 200) sized 1080 by 600 hides on a touch at rawY 900, since 900 exceeds 800.
                if (rawX < location[0] || rawX > location[0] + albumList.getWidth() ||
                                        rawY < location[1] ||
                                        rawY > location[1] + albumList.getHeight()) {
                    albumList.setVisibility(View.GONE);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (albumList != null && albumList.getVisibility() == View.VISIBLE) {
                albumList.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
