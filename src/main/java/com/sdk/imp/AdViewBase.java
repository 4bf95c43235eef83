/*
 * Declares the lifecycle that ad views implement: load, bindAd with loaded AdData, show and
 * release. The context, position id and listener given at construction are kept in protected
 * fields for subclasses. Listener groups display, playback, action, url and click events, each
 * with an empty default.
 */
package com.sdk.imp;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.sdk.imp.action.ActionType;
import com.sdk.imp.internal.loader.AdData;

abstract public class AdViewBase {

    protected Context context;
    protected String posId;
    protected Listener listener;
    protected Listener callback;

    /**
     * The listener argument is kept in callback; the listener field is not set by this
     * constructor.
     */
    public AdViewBase(final Context context, final String posId, final Listener listener) {
        this.context = context;
        this.posId = posId;
        this.callback = listener;
    }

    public abstract void load();

    public abstract void bindAd(AdData ad);

    /**
     * Empty by default; subclasses may override it to react when the view becomes visible or
     * hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public abstract void show();

    public abstract void release();

    /**
     * 广告行为回调监听 (each event defaults to nothing; a listener handles the ones it needs)
     */
    public interface Listener {

        default void onShow() {
        }

        default void onClose() {
        }

        default void onPlay() {
        }

        default void onPause() {
        }

        default void onComplete() {
        }

        default void onSkip() {
        }

        default void onAction(ActionType action) {
        }

        default void onState(int state) {
        }

        default void onUrl(Uri bannerUri) {
        }

        default void onViewClick(View v) {
        }

        /**
         * Both queries answer false unless a listener overrides them.
         */
        default boolean isMuted() {
            return false;
        }

        default boolean isAdShowing() {
            return false;
        }
    }

}
