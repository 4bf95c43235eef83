/*
 * Bottom share menu built through ShareBuilder: items are collected, then show creates the dialog.
 * The constructor inflates the layout, pins the window to the bottom at display width, and adds
 * one equally weighted icon-and-label view per item, each mapped to its ItemAction. onClick runs
 * the mapped action and dismisses when it asks to. The cancel view or a click on the root layout
 * calls the builder's cancel listener and dismisses. dismiss clears the mapping.
 */
package com.DraleRel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享对话框
 */
public class LemonShareDialog extends Dialog implements View.OnClickListener {


    private LinearLayout operationLayout;

    private HashMap<View, ItemAction> itemActions;

    private ShareBuilder builder;

    /**
     * Order matters: initViews finds operationLayout, and builder is assigned, before
     * populateItems reads both.
     */
    private LemonShareDialog(Context context, ShareBuilder builder) {
        super(context, R.style.bottom_in_dialog_theme);
        initViews();
        setupWindow();
        this.builder = builder;
        populateItems();
    }

    private void initViews() {
        int layoutId = R.layout.lemon_share_layout;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        addContentView(contentView, layoutParams);
        operationLayout = contentView.findViewById(R.id.operation_layout);
        // The root layout and cancel view share this dialog as listener; onClick tells them apart
        // from item views by id.
        contentView.findViewById(R.id.root_layout).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * 添加item
     */
    private void populateItems() {
        // With no items, itemActions stays null and onClick then handles only the cancel and root
        // views.
        if (builder == null || builder.items.isEmpty()) return;
        itemActions = new HashMap<>(builder.items.size());
        for (ShareItem item : builder.items) {
            TextView textView = new TextView(getContext());
            textView.setText(item.text);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(item.iconRes), null, null);
            textView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3));
            textView.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row evenly; for example, four items each get a
            // quarter of operationLayout's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.topMargin = DensityUtils.dp2px(getContext(), 20);
            operationLayout.addView(textView, layoutParams);
            textView.setOnClickListener(this);
            // Keys are the view instances themselves, which onClick receives back, so a lookup
            // matches the exact TextView created here.
            itemActions.put(textView, item.action);
        }
    }

    /**
     * 设置弹窗相关参数
     */
    private void setupWindow() {
        //设置弹窗出现在底部
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottom_in_dialog_style);
        }

        // The width comes from the default display metrics of the application-level window
        // service, not from the dialog's own context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext()
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        WindowManager.LayoutParams window_params = window.getAttributes();
        window_params.width = displayMetrics.widthPixels;
        window.setAttributes(window_params);
    }

    @Override
    public void onClick(View view) {
        // Item views resolve to an action; any other view falls through to the id check.
        ItemAction action = itemActions == null ? null : itemActions.get(view);
        if (action != null) {
            action.onItemClick(view, this);
            // shouldDismiss is asked only after the action runs, so an action can still use the
            // dialog it was given before it closes.
            if (action.shouldDismiss()) {
                dismiss();
            }
        } else {
            int id = view.getId();
            if (id == R.id.cancel || id == R.id.root_layout) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(view);
                }
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Once the map is cleared, item views no longer resolve to actions.
        if (null != itemActions) {
            itemActions.clear();
        }
        super.dismiss();
    }

    public static class ShareBuilder {
        /**
         * 菜单item
         */
        List<ShareItem> items;
        /**
         * 取消按钮点击回调
         */
        View.OnClickListener cancelListener;

        /**
         * The dialog is always built but shown only for an Activity that is not finishing, so an
         * application or service context never displays it.
         */
        public void show(Context context) {
            LemonShareDialog shareDialog = new LemonShareDialog(context, this);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                shareDialog.show();
            }
        }

        public ShareBuilder() {
            items = new ArrayList<>();
        }

        public ShareBuilder addItem(ShareItem item) {
            items.add(item);
            return this;
        }

    }

    public interface ItemAction {
        /**
         * @return 菜单点击后是否自动关闭
         */
        boolean shouldDismiss();

        void onItemClick(View view, LemonShareDialog dialog);
    }

    /**
     * 对话框列表item
     */
    public static class ShareItem {

        private String text;
        private int iconRes;
        private ItemAction action;

        /**
         * callback becomes the ItemAction that the dialog maps this item's view to.
         */
        public ShareItem(String text, int iconRes, ItemAction callback) {
            this.text = text;
            this.iconRes = iconRes;
            this.action = callback;
        }
    }

}
