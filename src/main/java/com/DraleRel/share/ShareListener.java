package com.DraleRel.share;

import com.DraleRel.share.platform.SharePlatform;

/**
 * Receives what the user does in the share sheet (ShareDialog): a platform, cancel, or one of the
 * second-row actions. Every method has an empty default, so a listener overrides only what it
 * handles; shareTo hands the platform to onPlatformSelected.
 */
public interface ShareListener {

    default void onPlatformSelected(SharePlatform platform) {
    }

    default void shareTo(SharePlatform platform) {
        onPlatformSelected(platform);
    }

    default void onCancel() {
    }

    default void downloadVideo() {
    }

    default void onVipJoined() {
    }

    default void onPin() {
    }

    default void onReport() {
    }

    default void onDislike() {
    }

    default void onDelete() {
    }

    default void onMuteChanged(boolean muted) {
    }
}
