package com.DraleRel.share;

import com.DraleRel.share.platform.SharePlatform;

/**
 * The ShareListener that feed, detail, live and edit screens hand to ShareDialog, with the hook
 * names those screens use: a chosen platform reaches onPlatformSelected and onPlatformClick, then
 * onShare/onShared/onCompleted; cancel reaches onCancelled, onClose and onDismiss; download,
 * dislike and pin reach onDownloadClick, onDislikeClick and onTop.
 */
public interface ShareHookListener extends ShareListener {

    default void onPlatformClick(SharePlatform platform) {
    }

    default void onShare() {
    }

    default void onShared() {
    }

    default void onCompleted() {
    }

    default void onCancelled() {
    }

    default void onClose() {
    }

    default void onDismiss() {
    }

    default void onDownloadClick() {
    }

    default void onDislikeClick() {
    }

    default void onTop() {
    }

    @Override
    default void shareTo(SharePlatform platform) {
        onPlatformSelected(platform);
        onPlatformClick(platform);
        onShare();
        onShared();
        onCompleted();
    }

    @Override
    default void onCancel() {
        onCancelled();
        onClose();
        onDismiss();
    }

    @Override
    default void downloadVideo() {
        onDownloadClick();
    }

    @Override
    default void onDislike() {
        onDislikeClick();
    }

    @Override
    default void onPin() {
        onTop();
    }
}
