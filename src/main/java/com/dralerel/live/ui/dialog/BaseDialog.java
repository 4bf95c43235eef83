/*
 * Provides a full-screen dialog skeleton that subclasses fill in. The constructor inflates the
 * layout chosen by getLayoutId, hands the inflated view to initViews, then sizes and positions the
 * window. A builder carries the button texts and listeners, and the onConfirmClick, onCancelClick
 * and onCloseClick helpers forward a click to the matching builder listener when one is set. All
 * of this runs inside the superclass constructor, so subclass overrides are called before the
 * subclass's own field initializers have run and should read only the builder and their arguments.
 */
package com.dralerel.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.live.R;

public abstract class BaseDialog<T extends BaseDialog.BaseBuilder> extends Dialog implements View.OnClickListener{

    /**
     * Shared with subclasses; when null, no content is added and the three click helpers do
     * nothing.
     */
    protected T builder;


    public BaseDialog(@NonNull Context context, T builder) {
        this(context, builder, R.style.live_dialog);
    }


    public BaseDialog(@NonNull Context context, T builder, int style) {
        super(context, style);
        this.builder = builder;
        // Content is inflated before the window is sized; setWindowParams then stretches the
        // window to the screen size reported by ScreenUtils.
        inflateContent(context, getLayoutId(context, builder));
        setWindowParams(getGravity(), getDefaultStyle());
    }

    private void inflateContent(Context context, int layoutId) {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // With no view or no builder the dialog is dismissed at once and initViews is never
        // called, so initViews can assume a non-null builder.
        if (contentView == null || builder == null) {
            dismiss();
            return;
        }
        addContentView(contentView, new ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth(getContext()),
                ScreenUtils.getScreenHeight(getContext())));
        // The builder's dismiss listener is attached here and so fires on every later dismiss of
        // this dialog.
        setOnDismissListener(builder.dismissListener);
        initViews(context, contentView);
    }

    protected int getDefaultStyle() {
        return R.style.live_dialog;
    }


    protected abstract int getLayoutId(Context context, T builder);

    protected abstract int getGravity();

    protected abstract void initViews(Context context,View contentView);

    protected void onConfirmClick(View view) {
        if (builder != null && builder.confirmListener != null) {
            builder.confirmListener.onClick(view);
        }
    }

    protected void onCancelClick(View view) {
        if (builder != null && builder.cancelListener != null) {
            builder.cancelListener.onClick(view);
        }
    }

    protected void onCloseClick(View view) {
        if (builder != null && builder.closeListener != null) {
            builder.closeListener.onClick(view);
        }
    }


    private void setWindowParams(int gravity, int style) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            // The value from getDefaultStyle is applied as the window animation resource, separate
            // from the theme style passed to super.
            window.setWindowAnimations(style);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth(getContext());
            params.height = ScreenUtils.getScreenHeight(getContext());
            window.setAttributes(params);
        }
    }

    /**
     * Self-typed generic so the setters return the concrete builder type for chaining; the
     * unchecked cast assumes T is that concrete class.
     */
    public static class BaseBuilder<T extends BaseBuilder> {

       public int gravity;

        public String confirmText;

        public String cancelText;


        public boolean cancelHidden;

        protected View.OnClickListener confirmListener;

        protected View.OnClickListener cancelListener;

        protected View.OnClickListener closeListener;

        protected DialogInterface.OnDismissListener dismissListener;

        public T setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return (T) this;
        }

        public T setConfirmText(String confirmText, View.OnClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return (T) this;
        }

        public T setCancelText(String cancelText, View.OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return (T) this;
        }

        public T setCancelHidden(boolean cancelHidden) {
            this.cancelHidden = cancelHidden;
            return (T) this;
        }


    }


}
