/*
 * A guide dialog built on BaseDialog. Its Builder holds an icon, content text, a close-button flag
 * and one of three styles. onContentViewCreated fills the new_guide_layout from the builder, then
 * sets the icon margins and text size by style. A click on the positive, negative or close view
 * calls the matching BaseDialog callback, and every click then dismisses the dialog.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class LemonGuideDialog extends BaseDialog<LemonGuideDialog.Builder> {

    /**
     * 创建的对话框定义风格
     */
    public enum NewGuideDialogStyle {
        GUIDE_SHARE,
        GUIDE_COMMENT,
        GUIDE_JOIN_GROUP,
    }


    /**
     * 一个简单的对话框帮助类
     */
    public static class Builder extends BaseDialog.DialogParams<Builder> {

        private int iconResId;
        private String content;
        private boolean showClose;
        //创建的对话框风格
        private NewGuideDialogStyle style;


        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置是否展示关闭按钮，默认是不展示的
         */
        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        /**
         * Records the style and hands this builder to the dialog, which reads every field from it.
         */
        public LemonGuideDialog create(NewGuideDialogStyle style, Context context) {
            this.style = style;
            return new LemonGuideDialog(context, this);
        }
    }

    private LemonGuideDialog(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    protected void onContentViewCreated(Context context, View contentView) {
        ImageView ivCenter = (ImageView) contentView.findViewById(R.id.iv_center);
        // iconResId must name a real drawable; the default 0 makes getDrawable throw
        // Resources.NotFoundException.
        ivCenter.setImageDrawable(context.getResources().getDrawable(builder.iconResId));
        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(builder.content);
        TextView positiveTextView = (TextView) contentView.findViewById(R.id.tv_positive);
        positiveTextView.setText(builder.positiveText);
        positiveTextView.setOnClickListener(this);
        // The value is used as a drawable resource id: when positive, it is loaded and set as the
        // left compound drawable.
        if (builder.positiveTextColor > 0) {
            positiveTextView.setGravity(Gravity.CENTER_VERTICAL);
            Drawable drawable = getContext().getResources().getDrawable(builder.positiveTextColor);
            positiveTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        TextView negativeView = (TextView) contentView.findViewById(R.id.tv_negative);
        negativeView.setText(builder.negativeText);
        negativeView.setOnClickListener(this);
        if (builder.negativeTextColor > 0) {
            negativeView.setGravity(Gravity.CENTER_VERTICAL);
            Drawable drawable = getContext().getResources().getDrawable(builder.negativeTextColor);
            negativeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        View closeView = contentView.findViewById(R.id.iv_close);
        // showClose defaults to false, so the close view is hidden unless requested, and only a
        // shown close view gets the click listener.
        if (builder.showClose) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
        } else {
            closeView.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivCenter.getLayoutParams();
        // Share and join-group show the head view with a 3dp top margin, at 17sp and 13sp text;
        // comment keeps the head hidden and uses a 20dp top and 8dp right margin at 17sp.
        switch (builder.style) {
            case GUIDE_SHARE:
                contentView.findViewById(R.id.tv_head).setVisibility(View.VISIBLE);
                layoutParams.topMargin = DensityUtils.dipToPx(context, 3);
                contentTextView.setTextSize(17);
                break;
            case GUIDE_COMMENT:
                layoutParams.topMargin = DensityUtils.dipToPx(context, 20);
                layoutParams.rightMargin = DensityUtils.dipToPx(context, 8);
                contentTextView.setTextSize(17);
                break;
            case GUIDE_JOIN_GROUP:
                contentView.findViewById(R.id.tv_head).setVisibility(View.VISIBLE);
                layoutParams.topMargin = DensityUtils.dipToPx(context, 3);
                contentTextView.setTextSize(13);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no builder, a click neither fires callbacks nor dismisses.
        if (builder == null) {
            return;
        }

        int viewId = v.getId();
        // A click on any other view id fires no callback but still reaches the dismiss below.
        switch (viewId) {
            case R.id.tv_positive:
                //积极事件
                onPositiveClick(v);
                break;
            case R.id.tv_negative:
                //消极事件
                onNegativeClick(v);
                break;
            case R.id.iv_close:
                //中性事件
                onNeutralClick(v);
                break;
        }

        //关闭对话框
        dismiss();
    }

    @Override
    protected int getLayoutResId(Context context, Builder builder) {
        return R.layout.new_guide_layout;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
