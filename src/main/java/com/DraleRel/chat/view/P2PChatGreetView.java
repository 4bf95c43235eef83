/*
 * Quick-greeting panel for one-to-one chat: a grey tip line above a horizontal row of 75dp avatar
 * images, which may be animated. setAvatars builds the row, and each animation starts and is
 * recorded once its image loads. Tapping an avatar sends that image's disk-cached file through the
 * message callback, removes the panel and stops the recorded animations. setOnMsgEventListener
 * must be called before a tap, or nothing is sent.
 */
package com.DraleRel.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class P2PChatGreetView extends LinearLayout {
    /**
     * Animations started by AnimationStartListener, kept so dismiss can stop them. Null until
     * setAvatars runs.
     */
    private List<Animatable> animations;
    private CircleChatCallbacks.ChatInputCallback msgEventListener;
    private AnimationStartListener<ImageInfo> animationListener;

    public P2PChatGreetView(Context context) {
        this(context, null);
    }

    public P2PChatGreetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P2PChatGreetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Created once per view, so every controller built in setAvatars shares this single
        // listener instance.
        animationListener = new AnimationStartListener<>();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textView = new TextView(getContext());
        textView.setText(getContext().getString(R.string.chat_greet_tip));
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(12);
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ((LayoutParams) layoutParams).bottomMargin = DensityUtils.dp2px(getContext(), 8);
        addView(textView, layoutParams);
    }

    public void setAvatars(List<String> avatars) {
        // Logs one show event per call, even when the list is empty.
        StatDispatcher.dispatch("chat1v1_fasthi_show", new StatEntity());

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        // Each call starts a fresh list, and only animations that load after this point are
        // recorded. A null avatars list throws NullPointerException.
        animations = new ArrayList<>(avatars.size());
        for (final String avatarUrl : avatars) {
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            ImageLoader.loadImage(avatar, avatarUrl);
            LayoutParams layoutParams = new LayoutParams(DensityUtils.dp2px(getContext(), 75), DensityUtils.dp2px(getContext(), 75));
            // 10dp on both sides makes each avatar take 95dp of width, so three avatars give a
            // 285dp row.
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 10);
            linearLayout.addView(avatar, layoutParams);
            // The lambda captures this iteration's avatarUrl, so each avatar reports its own URL.
            avatar.setOnClickListener(v -> onAvatarClicked(avatarUrl, avatars, v));
            // Loads the same URL again through a Fresco controller so that animated images reach
            // animationListener. setOldController lets Fresco reuse the view's current controller.
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setUri(Uri.parse(avatarUrl)).setOldController(avatar.getController());
            avatar.setController(controller.setControllerListener(animationListener).build());
        }
        // The row goes below the tip text; calling setAvatars again appends another row rather
        // than replacing this one.
        addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onAvatarClicked(String avatarUrl, List avatars, View v) {
        // Order matters here: send the cached file, then detach and stop the animations, then log
        // the click.
        notifyCachedImage(avatarUrl);
        dismiss();
        // The logged index comes from indexOf, so with duplicate URLs any copy reports the first
        // position. For example, with [a, b, a], tapping the third avatar logs "0".
        StatDispatcher.dispatch("chat1v1_fasthi_click", new StatEntity(String.valueOf(avatars.indexOf(avatarUrl))));
    }

    // 将已缓存的图片文件路径交给消息回调
    private void notifyCachedImage(String avatarUrl) {
        // Looks up Fresco's main disk cache using the raw URL as the key. If nothing is cached
        // under that key, the tap sends nothing.
        com.facebook.binaryresource.FileBinaryResource binaryResource = (com.facebook.binaryresource.FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
                .getResource(new com.facebook.cache.common.SimpleCacheKey(avatarUrl));
        if (binaryResource != null && binaryResource.getFile() != null) {
            if (msgEventListener != null) {
                // Width and height are passed as 0; only the absolute file path carries the image.
                msgEventListener.sendGif(binaryResource.getFile().getAbsolutePath(), 0, 0);
            }
        }
    }

    public void setOnMsgEventListener(CircleChatCallbacks.ChatInputCallback cb) {
        msgEventListener = cb;
    }

    public void dismiss() {
        // Detaches itself from its parent ViewGroup. When the view is not attached, dismiss only
        // stops the animations.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (animations != null) {
            for (Animatable animatable : animations) {
                animatable.stop();
            }
        }
    }

    /**
     * Returns a fixed 200dp while attached to a parent, and 0 before the panel is added or after
     * dismiss.
     */
    public int getViewHeight() {
        if (getParent() != null) {
            return DensityUtils.dp2px(getContext(), 200);
        } else {
            return 0;
        }
    }

    /**
     * The type parameter named ImageInfo shadows the imported Fresco class; inside this class it
     * is only a generic placeholder.
     */
    private class AnimationStartListener<ImageInfo> extends com.facebook.drawee.controller.BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo thumbnail, Animatable anim) {
            if (anim != null) {
                anim.start();
                if (animations != null) animations.add(anim);
            }
        }
    }
}
