/*
 * Abstract base for full-screen dialogs driven by a DialogParams builder. The constructor asks the
 * subclass for a layout, inflates it at screen size and hands it to onContentViewCreated for
 * binding, then applies the subclass's gravity and animation to the window. Subclasses route their
 * buttons to onPositiveClick, onNegativeClick and onNeutralClick, which forward to the listeners
 * in params. On dismissal, the dismiss callback learns whether the positive listener ran.
 */
package com.DraleRel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

/**
 * 弹窗基类
 */
public abstract class BaseDialog<T extends BaseDialog.DialogParams> extends Dialog
        implements DialogInterface.OnDismissListener, View.OnClickListener {


    /**
     * Builder values the dialog was created with. A null value makes inflateContent stop early and
     * turns every click helper into a no-op.
     */
    protected T params;
    /** the same parameters, under the name the dialogs use */
    protected T builder;

    /**
     * Set to true only when onPositiveClick forwards to a listener, and never reset, so every
     * later dismissal of this instance is reported as positive.
     */
    private boolean isPositiveBtnClick;

    public BaseDialog(Context context, T params) {
        this(context, params, R.style.go_lemon_dialog);
    }

    /**
     * The subclass hooks are called from here, before the subclass's own constructor body and
     * field initializers run, so implementations can rely on the context and params but not on
     * their own instance fields.
     */
    public BaseDialog(Context context, T params, int themeStyle) {
        super(context, themeStyle);
        this.params = params;
        this.builder = params;
        int layoutId = getLayoutResId(context, params);
        //加载内容
        inflateContent(context, layoutId);
        //设置弹窗出现位置、动画
        applyWindowParams(getGravity(), getAnimationStyle());
    }

    /**
     * 加载内容
     */
    private void inflateContent(Context context, int layoutId) {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // Without params the layout is neither added nor bound and no dismiss listener is set, so
        // the dismiss callback never fires for such a dialog.
        if (contentView == null || params == null) {
            dismiss();
            return;
        }

        // Content is sized to the full screen in pixels, the same size applyWindowParams later
        // gives the window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        addContentView(contentView, layoutParams);
        setOnDismissListener(this);
        onContentViewCreated(context, contentView);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (params != null && params.dismissCallback != null) {
            params.dismissCallback.onDismiss(isPositiveBtnClick);
        }
    }

    /**
     * @return 内容view对应的layout资源
     */
    protected abstract int getLayoutResId(Context context, T params);

    /**
     * 内容View加载完成后的回调,在此回调中调用对应layout绑定数据
     *
     * @param context 上下文
     */
    protected abstract void onContentViewCreated(Context context, View contentView);

    protected int getAnimationStyle() {
        return R.style.go_lemon_dialog;
    }

    /**
     * @return 对话框Gravity
     */
    protected abstract int getGravity();


    /**
     * 确定按钮点击回调
     *
     * @param v 按钮view
     */
    protected void onPositiveClick(View v) {
        // The flag is set before the listener runs, so a dismissal triggered from inside the
        // listener is still reported as positive.
        if (params != null && params.positiveListener != null) {
            isPositiveBtnClick = true;
            params.positiveListener.onClick(v);
        }
    }

    /**
     * 取消按钮点击回调
     *
     * @param v 按钮view
     */
    protected void onNegativeClick(View v) {
        if (params != null && params.negativeListener != null) {
            params.negativeListener.onClick(v);
        }
    }

    /**
     * 第三个按钮点击回调
     *
     * @param v 按钮view
     */
    protected void onNeutralClick(View v) {
        if (params != null && params.neutralListener != null) {
            params.neutralListener.onClick(v);
        }
    }

    /**
     * 设置弹窗相关参数
     *
     * @param gravity    对话框位置
     * @param animStyle  动画样式
     */
    private void applyWindowParams(int gravity, int animStyle) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setWindowAnimations(animStyle);
            // Width and height are overwritten with the screen size in pixels, whatever the
            // theme's defaults are.
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ScreenUtils.getScreenWidth(getContext());
            windowParams.height = ScreenUtils.getScreenHeight(getContext());
            window.setAttributes(windowParams);
        }
    }

    /**
     * 对话框生成参数,使用建造者模式构建
     */
    public static class DialogParams<T extends DialogParams> {
        public String positiveText;

        public String negativeText;

        protected View.OnClickListener positiveListener;
        protected View.OnClickListener negativeListener;
        protected View.OnClickListener neutralListener;

        protected DismissCallback dismissCallback;

        public int positiveTextColor;
        public int negativeTextColor;


        /**
         * T is the concrete params subclass, so each setter returns this cast to T and chained
         * calls keep the subclass type.
         */
        public T setPositiveButton(String text, int textColor, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveTextColor = textColor;
            this.positiveListener = listener;
            return (T) this;
        }

        /**
         * This overload leaves positiveTextColor as it was, which is 0 if it was never set.
         */
        public T setPositiveButton(String positiveText, View.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return (T) this;
        }

        public T setNegativeButton(String negativeText, View.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return (T) this;
        }

        /**
         * Only a listener is stored for the third button; it has no label or colour here.
         */
        public T setNeutralButton(View.OnClickListener listener) {
            this.neutralListener = listener;
            return (T) this;
        }

        public T setDismissCallback(DismissCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
            return (T) this;
        }


    }

    public interface DismissCallback {
        /**
         * 对话框消失时回调
         *
         * @param isPositiveBtnClick 是否由于点击确定按钮消失
         */
        void onDismiss(boolean isPositiveBtnClick);
    }
}
