/*
 * Keeps one static Toast, created on the first call with top gravity and long duration, and shows
 * caller-supplied views through it, so each call swaps the content of that same Toast. On creation
 * it reaches through reflection into the Toast's private window parameters to make it span the
 * full width, stay non-focusable and keep the screen on.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast管理类
 * <p>
 * 自己保存Toast对象，这样可以连续显示不同的信息，而不用等待
 */
public class ToastUtils {
    private static Toast toast;

    /**
     * The Context from the first call is the one the shared Toast keeps; if any reflective step
     * fails the error is printed and the default window parameters remain.
     */
    private static void initToast(Context cx) {
        if (toast == null) {
            toast = new Toast(cx);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            try {
                Object mTN;
                mTN = getPrivateField(toast, "mTN");
                if (mTN != null) {
                    Object mParams = getPrivateField(mTN, "mParams");
                    if (mParams != null
                            && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        //设置悬浮窗口长宽数据
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showView(Context cx, View view) {
        initToast(cx);
        try {
            toast.setView(view);
            toast.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * raises NoSuchFieldException.
     */
    private static Object getPrivateField(Object object, String pName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(pName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }
}
