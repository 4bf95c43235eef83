/*
 * Plays gift animations one at a time from a queue. Each gift is either a Lottie animation loaded
 * from a URL or an SVGA file fetched through SvgaLoader, and counts of 10, 100 or 1000 add a badge
 * that slides in. enqueueGift appends a gift and starts the head of the queue only when nothing is
 * playing. The Lottie end and failure listeners, the onLoaded finish callback and onError each
 * hide their views, clear giftInProgress and call playNext. playNext then either hides the whole
 * layout when the queue is empty or calls enqueueGift(null) to start the next gift. Views are
 * looked up in onFinishInflate, so the layout must be inflated from XML before gifts arrive.
 */
package com.dralerel.live.ui.view;

import com.opensource.svgaplayer.SVGAVideoEntity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.dralerel.live.R;
import com.dralerel.live.contract.AnimationCallback;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.GiftMessageBean;
import com.dralerel.live.room.SvgaLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;

import java.util.ArrayList;

public class GiftAnimLayout extends RelativeLayout implements AnimationCallback {
    private LottieAnimationView lottieFullView;
    private ImageView giftNumView;
    /**
     * A FIFO queue of waiting gifts. The head is removed at the moment it starts playing.
     */
    private ArrayList<GiftMessageBean> pendingGifts;
    private Animation slideInAnim;
    private SVGAImageView svgaView;
    /**
     * Created with the looper of the thread that constructs the view. It only defers playGiftAnim,
     * and all its posts are dropped on detach.
     */
    private Handler handler = new Handler();
    /**
     * True from playGift until an end, failure or error callback. It blocks a second gift while an
     * SVGA load is still pending and no view yet reports isAnimating.
     */
    private boolean giftInProgress;

    public GiftAnimLayout(Context context) {
        super(context);
    }

    public GiftAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // enqueueGift also creates the queue if it is still null.
        pendingGifts = new ArrayList<>();
        lottieFullView = (LottieAnimationView) findViewById(R.id.gift_lottie_full);
        giftNumView = (ImageView) findViewById(R.id.iv_gift_num_full);
        svgaView = (SVGAImageView) findViewById(R.id.gift_svg_full);

        // This is the normal Lottie finish path: it hides the animation and badge, then advances
        // the queue.
        lottieFullView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lottieFullView.setVisibility(GONE);
                giftNumView.setVisibility(GONE);
                giftInProgress = false;
                playNext();
            }
        });
        // A Lottie failure gets the same cleanup as a normal end, so one bad gift does not stall
        // the queue.
        lottieFullView.setFailureListener(new com.airbnb.lottie.LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                onFailure(result);
            }

            public void onFailure(Throwable throwable) {
                LogUtils.d("vip", "mFullAnimView anim failed!!!");
                lottieFullView.setVisibility(GONE);
                giftNumView.setVisibility(GONE);
                giftInProgress = false;
                playNext();
            }
        });

        // One Animation instance is loaded once and reused for every badge.
        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (lottieFullView != null) {
            lottieFullView.cancelAnimation();
        }
        // Drops a pending playGiftAnim post so it cannot run after detach. The flag is reset
        // because no end callback will come to clear it.
        handler.removeCallbacksAndMessages(null);
        giftInProgress = false;
        unregister();


        super.onDetachedFromWindow();
    }

    public void unregister() {
        SvgaLoader.getInstance().removeCallback(this);
    }

    // A null bean only tries to play the next queued gift.
    public void enqueueGift(GiftMessageBean bean) {

        // A non-null bean with neither a Lottie URL nor an SVGA URL is dropped without being
        // queued. A null bean goes on to check the queue head.
        if (bean != null &&
                (TextUtils.isEmpty(bean.getGiftAnim()) && TextUtils.isEmpty(bean.getGiftSvga()))) {
            return;
        }

        if (pendingGifts == null) {
            pendingGifts = new ArrayList<>();
        }
        if (bean != null) {
            pendingGifts.add(bean);
        }
        if (pendingGifts.isEmpty()) {
            return;
        }
        boolean fullScreen = pendingGifts.get(0).getGiftFull() == 1;
        // If something is still playing, the bean simply stays queued, and playNext starts it when
        // the current gift ends.
        if (canPlayNext(fullScreen)) {
            playGift(pendingGifts.remove(0), fullScreen);
        }

    }

    /**
     * playNext repeats these same checks. Keep both in step.
     */
    private boolean canPlayNext(boolean fullScreen) {
        if (giftInProgress) {
            return false;
        }
        if (lottieFullView.isAnimating()) {
            return false;
        }
        if (svgaView.isAnimating()) {
            return false;
        }
        return true;
    }

    private void playGift(GiftMessageBean bean, boolean fullScreen) {
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        // A count of zero or below is treated as 1, which shows no badge.
        int mGiftNum = bean.getGiftNum();
        if (mGiftNum <= 0) {
            mGiftNum = 1;
        }
        if (!TextUtils.isEmpty(bean.getGiftAnim())
                || !TextUtils.isEmpty(bean.getGiftSvga())) {
            giftInProgress = true;
            // SVGA wins when both URLs are set. Its playback starts later in onLoaded, not here.
            if (!TextUtils.isEmpty(bean.getGiftSvga())) {
                loadSvga(bean.getGiftSvga(), bean.getAlign());
            } else {
                lottieFullView.setAnimationFromUrl(bean.getGiftAnim());
            }
            final int finalMGiftNum = mGiftNum;
            // playGiftAnim runs on a later turn of the handler's looper. If the layout detaches
            // first, the post is removed.
            handler.post(() -> playGiftAnim(bean, finalMGiftNum));
            setVisibility(VISIBLE);
        } else {
            LogUtils.d("live", "startGiftAnimation error!!! ");
            StatDispatcher.dispatch("live_error", new StatEntity("gift_anim_null"));
        }

    }

    private void playGiftAnim(GiftMessageBean bean, int mGiftNum) {
        // For SVGA this only makes the view visible, and the animation starts once onLoaded
        // delivers the entity. For Lottie it plays the URL set in playGift.
        if (!TextUtils.isEmpty(bean.getGiftSvga())) {
            svgaView.setVisibility(VISIBLE);
        } else {
            lottieFullView.setVisibility(VISIBLE);
            lottieFullView.playAnimation();
        }
        showGiftNum(mGiftNum, giftNumView);
    }

    private void showGiftNum(int mGiftNum, ImageView view) {
        // Only exact counts have badge images. For example, 5 or 99 hides the badge, while 100
        // shows the x100 image.
        switch (mGiftNum) {
            case 10:
                view.setImageResource(R.drawable.live_giftx10);
                view.setVisibility(VISIBLE);
                break;
            case 100:
                view.setImageResource(R.drawable.live_giftx100);
                view.setVisibility(VISIBLE);
                break;
            case 1000:
                view.setImageResource(R.drawable.live_giftx1000);
                view.setVisibility(VISIBLE);
                break;
            default:
                view.setVisibility(GONE);
        }
        // Only a shown badge slides in.
        if (view.getVisibility() == VISIBLE) {
            playAnim(view);
        }
    }

    private void playAnim(View view) {
        view.startAnimation(slideInAnim);
    }

    private void playNext() {
        if (giftInProgress) {
            return;
        }
        if (lottieFullView.isAnimating()) {
            return;
        }
        if (svgaView.isAnimating()) {
            return;
        }

        if (pendingGifts.isEmpty()) {
            setVisibility(GONE);
        } else {
            enqueueGift(null);
        }
    }

    /**
     * The result arrives on this object's onLoaded or onError, with the align string passed back
     * unchanged.
     */
    private void loadSvga(String svgaUrl, String align) {
        if (svgaView == null || TextUtils.isEmpty(svgaUrl)) {
            return;
        }
        SvgaLoader.getInstance().load(svgaUrl, align, this);
    }

    /**
     * Plays an entity that is already loaded. Its finish callback hides the views and calls
     * playNext without touching giftInProgress, so the queue advances only if that flag is already
     * false.
     */
    public void playSvgaItem(GiftItemBean bean, SVGAVideoEntity videoItem) {

        // Does nothing while another SVGA is playing.
        if (svgaView == null || svgaView.isAnimating()) {
            return;
        }
        svgaView.setVisibility(VISIBLE);
        svgaView.setVideoItem(videoItem);
        svgaView.startAnimation();
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaView.setVisibility(GONE);
                giftNumView.setVisibility(GONE);
                playNext();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });

    }

    @Override
    public void onLoaded(String align, SVGAVideoEntity videoItem) {
        LogUtils.d("live", " SVGAParser onComplete");
        // For "bottom" and "top", the height is scaled from the screen width by the video's aspect
        // ratio. For example, a 1080 px wide screen and a 750 x 1334 video give 1080 * 1334 / 750
        // = 1920.96, cast to 1920.
        if ("bottom".equals(align)) {
            ViewGroup.LayoutParams lp = svgaView.getLayoutParams();
            RelativeLayout.LayoutParams rlp = (LayoutParams) lp;
            int width = DensityUtils.getDisplayMetrics().widthPixels;
            int height = (int) (width * videoItem.getVideoSize().getHeight() / videoItem.getVideoSize().getWidth());
            rlp.height = height;
            // The same LayoutParams object is reused across gifts, so the opposite rule is removed
            // before the new one is added.
            rlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            svgaView.setLayoutParams(rlp);
            LogUtils.d("svg", "align bottom height=" + height);
        } else if ("top".equals(align)) {
            ViewGroup.LayoutParams lp = svgaView.getLayoutParams();
            RelativeLayout.LayoutParams rlp = (LayoutParams) lp;
            int width = DensityUtils.getDisplayMetrics().widthPixels;
            int height = (int) (width * videoItem.getVideoSize().getHeight() / videoItem.getVideoSize().getWidth());
            rlp.height = height;
            rlp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            svgaView.setLayoutParams(rlp);
            LogUtils.d("svg", "align top height " + height);
        } else {
            // Any other align value, including null, fills the parent. setLayoutParams is called
            // only when the size actually changes.
            ViewGroup.LayoutParams lp = svgaView.getLayoutParams();
            RelativeLayout.LayoutParams rlp = (LayoutParams) lp;
            if (rlp.width != ViewGroup.LayoutParams.MATCH_PARENT || rlp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                svgaView.setLayoutParams(rlp);
            }
            LogUtils.d("svg", "align center");
        }
        LogUtils.d("svg", " w=" + videoItem.getVideoSize().getWidth() +" " + videoItem.getVideoSize().getHeight());
        svgaView.setVisibility(VISIBLE);
        svgaView.setVideoItem(videoItem);
        svgaView.startAnimation();
        // The callback is set right after startAnimation. Its finish path clears giftInProgress so
        // playNext can start the next gift.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaView.setVisibility(GONE);
                giftNumView.setVisibility(GONE);
                giftInProgress = false;
                playNext();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
    }

    @Override
    public void onError(String err) {
        svgaView.setVisibility(GONE);
        giftNumView.setVisibility(GONE);
        giftInProgress = false;
        playNext();
    }
}
