/*
 * Adapts a NativeAd to the AdViewBase contract. bindAd wraps the loaded Ad data in a NativeAd for
 * this placement and attaches load and state listeners. On load success the inner callback
 * inflates the common native layout, fills it, registers it with the ad and hands it to
 * callback.onViewClick, while load failures go to callback.onState with the same code. load() and
 * show() only switch tracking, and release() frees the NativeAd.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sdk.api.InternalAdError;
import com.sdk.api.NativeAd;
import com.sdk.api.R;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.LogUtils;

import java.io.FileInputStream;

/**
 * Wraps a NativeAd for one placement, builds the native layout once it loads, and passes the
 * finished view or the error code to the callback.
 */
public final class NativeAdController extends AdViewBase {
    /**
     * Holds the same instance as nativeAd, typed as Object.
     */
    private Object ad;
    private NativeAd nativeAd;

    public NativeAdController(Context context, String posId, com.sdk.imp.AdViewBase.Listener listener) {
        super(context, posId, listener);
    }

    @Override
    public final void bindAd(AdData adData) {
        ad = new NativeAd(posId);
        nativeAd = (NativeAd) ad;
        // The cast requires adData to be an Ad; any other AdData throws ClassCastException here.
        nativeAd.bindNativeAd((Ad) adData);
        nativeAd.setLoadCallback(new NativeAdLoadCallback());
        // The ad's show event is forwarded as callback.onClose and its close event as
        // callback.onPlay.
        nativeAd.setStateListener(new NativeAd.StateListener() {
            @Override
            public final void onShow() {
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public final void onClose() {
                if (callback != null) {
                    callback.onPlay();
                }
            }
        });
        // Called only after both listeners are in place, so whatever status it reports can reach
        // them.
        nativeAd.reportLoadStatus();
    }

    @Override
    public final void load() {
        LogUtils.e();
        // load() resumes tracking and show() pauses it; both do nothing before bindAd has run.
        if (nativeAd != null) {
            nativeAd.resumeTracking();
        }
    }

    @Override
    public final void show() {
        LogUtils.e();
        if (nativeAd != null) {
            nativeAd.pauseTracking();
        }
    }

    @Override
    public final void release() {
        LogUtils.e();
        if (nativeAd != null) {
            nativeAd.release();
        }
    }

    final class NativeAdLoadCallback implements com.sdk.api.NativeAd.LoadCallback {
        @Override
        public final void onLoadSuccess(NativeAd nativeAd) {
            // A null ad ends here silently, so the callback never hears about it.
            if (nativeAd == null) {
                return;
            }

            final View view = View.inflate(context, R.layout.common_native_ad_layout, null);
            String iconUrl = nativeAd.getAdIconUrl();
            final ImageView icon = (ImageView) view.findViewById(R.id.native_icon_image);
            // The icon is fetched asynchronously and made visible only once its file loads; a
            // failed load leaves the icon as the layout defines it.
            if (!TextUtils.isEmpty(iconUrl) && icon != null) {
                ImageLoader.loadImage(context, iconUrl, false, new ImageLoader.Callback() {
                    @Override
                    public final void onLoaded(String url, String filePath, boolean cached) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    }

                    @Override
                    public final void onFailed(String url, InternalAdError error) {
                    }
                });
            }

            String imageUrl = nativeAd.getNativeAd().getImageUrl();
            "CommonVideoAdController cover image:".concat(String.valueOf(imageUrl));
            LogUtils.e();
            if (!TextUtils.isEmpty(imageUrl)) {
                final GifImageView cover = (GifImageView) view.findViewById(R.id.native_main_image);
                if (!TextUtils.isEmpty(imageUrl) && cover != null) {
                    ImageLoader.loadImage(context, imageUrl, false, new ImageLoader.Callback() {
                        @Override
                        public final void onLoaded(String url, String filePath, boolean cached) {
                            boolean empty = TextUtils.isEmpty(url);
                            // File extension of the image url decides between gif playback and a bitmap
                            String extension = "";
                            if (!empty) {
                                // Takes the text after the last dot, so a url ending in cover.GIF
                                // yields GIF, which matches case-insensitively. A url with no dot
                                // yields the whole url and falls through to the bitmap path.
                                String[] parts = url.split("\\.");
                                if (parts.length > 0) {
                                    extension = parts[parts.length - 1];
                                }
                                extension = extension.trim();
                            }
                            // Any error while opening or decoding is swallowed, and the cover's
                            // visibility is left unchanged because setVisibility runs only after
                            // the work succeeds.
                            try {
                                if ("gif".equalsIgnoreCase(extension)) {
                                    FileInputStream stream = new FileInputStream(filePath);
                                    cover.loadGif(stream);
                                    // play() is called only when the view is not already playing.
                                    if (!cover.isPlaying()) {
                                        cover.play();
                                    }
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                    cover.setImageBitmap(bitmap);
                                }
                                cover.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                new StringBuilder("download image error: ").append(e.getMessage());
                            }
                        }

                        @Override
                        public final void onFailed(String url, InternalAdError error) {
                        }
                    });
                }
            }

            AutoResizeTextView title = (AutoResizeTextView) view.findViewById(R.id.native_title);
            AutoResizeTextView desc = (AutoResizeTextView) view.findViewById(R.id.native_des);
            Button cta = (Button) view.findViewById(R.id.native_cta);

            String titleStr = nativeAd.getAdTitle();
            // An empty title or description is made INVISIBLE, which keeps its space in the
            // layout, while an empty button text keeps the layout's default label.
            if (TextUtils.isEmpty(titleStr)) {
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setText(titleStr);
            }
            String descStr = nativeAd.getAdDescription();
            if (TextUtils.isEmpty(descStr)) {
                desc.setVisibility(View.INVISIBLE);
            } else {
                desc.setText(descStr);
            }

            String ctaStr = nativeAd.getButtonText();
            if (!TextUtils.isEmpty(ctaStr)) {
                cta.setText(ctaStr);
            }
            // Registers the layout's rl_parent container with the ad, after all text has been set.
            nativeAd.registerView(view.findViewById(R.id.rl_parent));

            // The finished view is delivered through onViewClick even while the icon and cover
            // loads may still be in progress.
            if (callback != null) {
                callback.onViewClick(view);
            }
        }

        @Override
        public final void onLoadFailed(int errorCode) {
            "CommonNativeAdController onFailed:".concat(String.valueOf(errorCode));
            LogUtils.e();
            // Failure codes are passed on unchanged as callback.onState.
            if (callback != null) {
                callback.onState(errorCode);
            }
        }
    }

}
