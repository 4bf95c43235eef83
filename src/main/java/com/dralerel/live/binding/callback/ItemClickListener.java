package com.dralerel.live.binding.callback;

import android.view.View;

/**
 * Stores one int per instance, so a single shared callback can tell which item fired the click.
 */
public final class ItemClickListener implements View.OnClickListener {

    final int position;
    final ItemClickCallback listener;

    /**
     * @param position 触发点击的View ID
     * @param listener 回调监听
     */
    public ItemClickListener(ItemClickCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The stored int is passed back unchanged. A null listener makes the click throw.
        listener._internalCallbackOnClick(position, view);
    }

    /**
     * 当点击后的处理
     */
    public interface ItemClickCallback {
        /**
         * 当点击后的处理
         *
         * @param position 触发点击的View ID
         * @param view     被点击的View
         */
        void _internalCallbackOnClick(int position, View view);
    }
}
