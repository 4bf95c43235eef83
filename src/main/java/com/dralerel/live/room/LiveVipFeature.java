/*
 * Queues two kinds of room effects and plays each queue one item at a time. Entry effects go
 * through pendingJoins into a single reused banner view. A static cover slides in at once, while
 * an SVGA cover is fetched through SvgaLoader under the key "viscount" and the banner slides in
 * once that playback passes 60%. Pay effects go through pendingPayAnims and are fetched under each
 * sender's uid, then shown as a full-width SVGA plus a slide-in banner whose end starts the next
 * pay effect. Loader results come back through onLoaded and onError, which route by key, and
 * destroy stops further work.
 */
package com.dralerel.live.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.contract.AnimationCallback;
import com.dralerel.live.data.bean.LevelInfo;
import com.dralerel.live.data.bean.LivePayAnimBean;
import com.dralerel.live.data.bean.NobleInfo;
import com.dralerel.live.ui.dialog.LevelUpDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间VIP入场特效
 */
public class LiveVipFeature implements AnimationCallback {

    private final String TAG = "LiveVipFeature";

    /**
     * Supplies the container for SVGA views and pay banners, and handles taps on a pay banner.
     */
    public interface FeatureHost {
        void dismiss();

        /**
         * 特效容器
         */
        ViewGroup getHostContainer();
    }
    /**
     * Set to null by destroy; the SVGA and pay-banner paths check it and return early, which is
     * how they stop after destroy.
     */
    private FeatureHost listener;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; destroy clears everything posted on it.
     */
    private Handler handler = new Handler();
    /**
     * Checked only in the join banner's animation end, to stop it from hiding the view and
     * scheduling the next join.
     */
    private boolean destroyed = false;

    public  LiveVipFeature(FeatureHost listener) {
        this.listener = listener;
    }

    /**
     * Clearing the handler drops any posted showNextJoin and delayed view removals, nulling
     * listener turns later SVGA and pay callbacks into no-ops, and removing the callback keeps
     * SvgaLoader from calling onLoaded or onError here.
     */
    public void destroy(){
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        joinAnimating = false;
        listener = null;

        if (joinView != null){
            joinView.clearAnimation();
            joinView.setVisibility(View.GONE);
        }


        SvgaLoader.getInstance().removeCallback(this);
    }

    /**
     * FIFO of entries waiting for the shared banner; created on the first enqueue, and index 0 is
     * shown next.
     */
    private List<JoinEntry> pendingJoins;
    private View joinView;
    private TextView titleView;
    private Animation slideInAnimation;
    /**
     * True from the moment an entry is dequeued until the banner's slide-in ends or its SVGA fails
     * to load; while true, showNextJoin does nothing.
     */
    private boolean joinAnimating;
    /**
     * Makes onStep start the banner only once per playback; it is reset together with
     * joinAnimating when the slide-in ends.
     */
    private boolean viscountEntered;
    /**
     * Drops the call when the nickname, join text, parent, NobleInfo or its approach URL is
     * missing, so every queued entry has a non-empty url for showNextJoin; otherwise it queues the
     * entry and tries to show it at once.
     */
    public void enqueueNobleJoin(final ViewGroup parent, String nickname, String join, NobleInfo info,String roomId) {

        if (TextUtils.isEmpty(nickname)){
            return;
        }

        if (TextUtils.isEmpty(join) || parent == null || info == null || TextUtils.isEmpty(info.getApproachUrl())){
            return;
        }

        if (pendingJoins == null){
            pendingJoins = new ArrayList<>();
        }
        this.roomId = roomId;

        // This inflates only on the first call, so the parent held by the animation listener
        // comes from the first join.
        initJoinView(parent,info.level);
        // For example, nickname "Ann" and join text "joined" give "Ann joined".
        String title = nickname + " " + join;
        JoinEntry joinEntry = new JoinEntry();
        joinEntry.text = title;
        joinEntry.url = info.getApproachUrl();
        joinEntry.level = info.level;

        pendingJoins.add(joinEntry);

        showNextJoin(parent);
    }

    /**
     * Builds the banner, its text view and the shared slide-in animation, then adds the banner
     * hidden at the right edge of parent, vertically centred.
     */
    private void initJoinView(final ViewGroup parent, final int level) {

        if (joinView == null){
            // Inflated with a null root, so the layout's own root parameters are ignored and the
            // RelativeLayout params below set its placement.
            joinView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_join,null);
            titleView = joinView.findViewById(R.id.tv_title);

            slideInAnimation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.noble_slide_in);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing both flags here ends the current entry, whichever path showed it.
                    joinAnimating = false;
                    viscountEntered = false;

                    if (!destroyed && joinView!= null){
                        joinView.clearAnimation();
                        joinView.setVisibility(View.GONE);
                        // Posted rather than called directly, so the shared animation is restarted
                        // only after this end callback has returned.
                        handler.post(() -> showNextJoin(parent));
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parent.addView(joinView,layoutParams);
            joinView.setVisibility(View.GONE);
            // Temporary level; showNextJoin replaces this listener with one bound to each entry's
            // own level.
            joinView.setOnClickListener(v -> onJoinViewClick(level, v));
        }

    }

    /**
     * Sends a click stat with the room id and level, then opens recharge from the banner's
     * context.
     */
    private void onJoinViewClick(int level, View v) {
        StatDispatcher.dispatch("live_entry_effects", new StatEntity("click",roomId,String.valueOf(level)));
        LiveController.getInstance().openRechargeEntry(joinView.getContext());
    }

    /**
     * Shows the head of the queue if nothing is playing; it runs on enqueue, after each slide-in
     * ends and after an SVGA load error.
     */
    private void showNextJoin(final ViewGroup parent) {
        if (parent == null || AndroidUtilsCompat.isDestroyed(parent.getContext())){
            return;
        }

        if (joinAnimating){
            return;
        }

        if (pendingJoins != null && pendingJoins.size() > 0){

            if (joinView == null || titleView == null){
                return;
            }

            final JoinEntry joinEntry = pendingJoins.get(0);
            // Removed before playback starts, so a failing entry is not retried.
            pendingJoins.remove(0);

            titleView.setText(joinEntry.text);
            joinView.setOnClickListener(v -> onJoinViewClick(joinEntry.level, v));

            // Set before both branches; in the SVGA branch it stays set through the asynchronous
            // load and playback until the banner's slide-in ends.
            joinAnimating = true;

            //svga特效显示逻辑
            if (!joinEntry.url.endsWith("svga")) {
                SimpleDraweeView iv_cover = (SimpleDraweeView) joinView.findViewById(R.id.iv_cover);
                ImageLoader.load(iv_cover,joinEntry.url);
                iv_cover.setVisibility(View.VISIBLE);
                // Level 1 or lower gets the first background; higher levels get the second.
                titleView.setBackgroundResource(joinEntry.level <= 1?  R.drawable.live_join_bg : R.drawable.live_join_bg2);

                joinView.clearAnimation();
                joinView.startAnimation(slideInAnimation);
                joinView.setVisibility(View.VISIBLE);
            }else {
                // 显示svga特效
               showJoinSvga(parent, joinEntry);
            }

            // Sent when the entry is dequeued, which for an SVGA entry is before anything is
            // visible.
            StatDispatcher.dispatch("live_entry_effects", new StatEntity("show",roomId));
        }

    }

    private String roomId;
    /**
     * Hides the static cover and asks SvgaLoader for the file; the result comes back through
     * onLoaded or onError with key "viscount", and the banner stays hidden until onStep shows it.
     */
    private void showJoinSvga(ViewGroup parent, JoinEntry joinEntry) {
        SimpleDraweeView  iv_cover = joinView.findViewById(R.id.iv_cover);
        iv_cover.setVisibility(View.GONE);
        titleView.setBackgroundResource(joinEntry.level <= 1?  R.drawable.live_join_bg : R.drawable.live_join_bg2);
        SvgaLoader.getInstance().load(joinEntry.url,"viscount",this);
    }

    /**
     * Plays the loaded entry effect once, in a new view added to the host container.
     */
    private void playViscountSvga(SVGAVideoEntity videoItem) {

        if (listener == null)return;

        if (videoItem == null){
            return;
        }

        ViewGroup parent = listener.getHostContainer();
        if (parent == null || AndroidUtilsCompat.isDestroyed(parent.getContext())){
            return;
        }

        LogUtils.d(TAG," playViscountJoin SVGAParser onComplete");
        SVGAImageView svgaView = new SVGAImageView(parent.getContext());
        svgaView.setVideoItem(videoItem);
        // A single loop, so onFinished fires after one pass.
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                LogUtils.d(TAG," SVGAParser onFinished");
                ViewGroup container = parent;
                if (container == null || AndroidUtilsCompat.isDestroyed(container.getContext())){
                    return;
                }
                svgaView.setVisibility(View.GONE);
                svgaView.stopAnimation(true);

                // The view is hidden and stopped at once, then removed from the container 200 ms
                // later through the handler.
                handler.postDelayed(() ->  removeSvgaView(parent, svgaView),200);
            }

            private void removeSvgaView(ViewGroup parent, SVGAImageView svgaIv) {

                if (!AndroidUtilsCompat.isDestroyed(parent.getContext())){
                    if (parent != null){
                        parent.removeView(svgaIv);
                    }
                }
            }

            @Override
            public void onStep(int i, double v) {

                // svga播放超过60%后显示入场横幅
                if (v > 0.6 && !viscountEntered){
                    viscountEntered = true;

                    joinView.clearAnimation();
                    joinView.startAnimation(slideInAnimation);
                    joinView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRepeat() {

            }

        });

        DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics();
        // Scales the effect to half the screen width while keeping the file's aspect ratio; the
        // half width uses integer division. A 1080 px wide screen and a 750 by 500 file give 540 *
        // 500 / 750 = 360 px.
        int realHeight = (int)((displayMetrics.widthPixels / 2) * videoItem.getVideoSize().getHeight() / videoItem.getVideoSize().getWidth());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, realHeight);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Places the effect so two thirds of its height sit above the screen's midline; with a
        // 1920 px tall screen and a height of 360 this is 960 - 240 = 720 px.
        layoutParams.topMargin = displayMetrics.heightPixels / 2 - realHeight * 2 / 3;

        parent.addView(svgaView, layoutParams);
        svgaView.startAnimation();
    }

    /**
     * 送礼物时svga播放
     */
    private List<LivePayAnimBean> pendingPayAnims;
    /**
     * Beans whose SVGA is being loaded; onLoaded finds the one whose uid equals the returned key
     * and removes it.
     */
    private List<LivePayAnimBean> playingPayAnims;
    /**
     * True from dequeuing a pay effect until its banner slide-in ends or its load fails.
     */
    private boolean payAnimating;
    public void enqueuePayAnim(String name, String avatar, String animUrl, String uid, int level) {
        if (TextUtils.isEmpty(name)){
            return;
        }

        if (pendingPayAnims == null){
            pendingPayAnims = new ArrayList<>();
        }

        if (playingPayAnims == null){
            playingPayAnims = new ArrayList<>();
        }

        // A sender already waiting is not queued twice. Only pending entries are checked, so a uid
        // that is currently playing can be queued again, and an empty uid skips the check.
        for (LivePayAnimBean bean:pendingPayAnims) {
            if (!TextUtils.isEmpty(uid) && uid.equals(bean.uid)){
                return;
            }
        }

        LivePayAnimBean bean = new LivePayAnimBean(name,avatar,animUrl,uid,level);
        pendingPayAnims.add(bean);
        playNextPayAnim();
    }

    /**
     * Starts loading the head of the pay queue unless one is active; the uid is the loader key, so
     * onLoaded can match the result to its bean.
     */
    private void playNextPayAnim() {
        if (payAnimating){
            return;
        }

        if (pendingPayAnims != null && pendingPayAnims.size() > 0){
            LogUtils.d(TAG," SVGAParser playUserPaySvga");
            LivePayAnimBean bean =  pendingPayAnims.get(0);
            pendingPayAnims.remove(0);
            playingPayAnims.add(bean);
            payAnimating = true;
            SvgaLoader.getInstance().load(bean.animUrl,bean.uid,this);
        }
    }

    /**
     * Plays the effect once at full width, then shows the sender banner; the banner's end, not the
     * SVGA's, advances the queue.
     */
    private void playPaySvga(SVGAVideoEntity videoItem, LivePayAnimBean bean) {

        if (listener == null)return;

        if (videoItem == null){
            return;
        }

        if (bean == null){
            return;
        }

        ViewGroup parent = listener.getHostContainer();
        if (parent == null || AndroidUtilsCompat.isDestroyed(parent.getContext())){
            return;
        }

        LogUtils.d(TAG," SVGAParser pay onComplete");
        SVGAImageView svgaView = new SVGAImageView(parent.getContext());
        svgaView.setVideoItem(videoItem);
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                LogUtils.d(TAG," SVGAParser onFinished");
                ViewGroup container = parent;
                if (container == null || AndroidUtilsCompat.isDestroyed(container.getContext())){
                    return;
                }
                svgaView.setVisibility(View.GONE);
                svgaView.stopAnimation(true);

                handler.postDelayed(() -> removeSvgaView(parent, svgaView),200);
             }

            private void removeSvgaView(ViewGroup parent, SVGAImageView svgaIv) {
                if (!AndroidUtilsCompat.isDestroyed(parent.getContext())){
                    if (parent != null){
                        parent.removeView(svgaIv);
                    }
                }
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

        });

        DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics();
        // Keeps the aspect ratio at full screen width: a 1080 px wide screen and a 750 by 500 file
        // give 720 px.
        int realHeight = (int)(displayMetrics.widthPixels * videoItem.getVideoSize().getHeight() / videoItem.getVideoSize().getWidth());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, realHeight);

        parent.addView(svgaView, layoutParams);
        svgaView.startAnimation();

        // The bean's noble value is passed as the level that picks the avatar background.
        showUserPayView(bean.name, bean.avatar,bean.noble);
    }

    /**
     * 显示用户svga说明
     */
    private void showUserPayView(String name, String avatar, int level) {

        LogUtils.d(TAG," SVGAParser showUserPayFeature");
        if (listener == null || listener.getHostContainer() == null){
            return;
        }

        //view
        final ViewGroup parent = listener.getHostContainer();
        // A fresh banner is inflated for each pay effect, so the banners of successive effects are
        // separate views.
        View payView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pay_user,null);
        //name
        TextView titleView = (TextView) payView.findViewById(R.id.tv_title);
        String joinText = AppContext.get().getString(R.string.live_msg_pay_user);
        titleView.setText(name + " " + joinText);
        //avatar
        SimpleDraweeView iv_cover = (SimpleDraweeView) payView.findViewById(R.id.iv_avatar);
        // Level 1 or lower uses the first drawable behind the avatar; higher levels use the
        // second.
        iv_cover.setBackgroundResource(level <= 1? R.drawable.ic_noble_d : R.drawable.ic_noble_2 );

        ImageLoader.load(iv_cover,avatar);
        //animation
        Animation slideInAnimation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.pay_slide_in);
        // This animation is local, so each pay banner ends on its own, apart from the join
        // banner's shared animation.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (listener == null)return;

                ViewGroup parent = listener.getHostContainer();
                if (parent == null || AndroidUtilsCompat.isDestroyed(parent.getContext())){
                    return;
                }

                payView.setVisibility(View.GONE);
                // Clearing the flag and starting the next pay effect here lets the next effect
                // load as soon as this banner finishes sliding, while this banner is removed 200
                // ms later.
                payAnimating = false;

                playNextPayAnim();

                handler.postDelayed(() -> removePayView(parent,payView),200);
            }

            private void removePayView(ViewGroup parent, View payView) {

                if (!AndroidUtilsCompat.isDestroyed(parent.getContext())){
                    if (parent != null){
                        parent.removeView(payView);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Sits a fixed 180 dp from the top of the container, right-aligned.
        layoutParams.topMargin = DensityUtils.dp(180.0F);
        parent.addView(payView,layoutParams);

        // Tapping a pay banner asks the host to dismiss.
        payView.setOnClickListener(v -> onPayViewClick(v));
        payView.clearAnimation();
        payView.startAnimation(slideInAnimation);
    }

    private void onPayViewClick(View v) {
        if (listener !=null){
            listener.dismiss();
        }
    }

    /**
     * Routes a loaded file: key "viscount" is the entry effect, and any other non-empty key is
     * matched against playingPayAnims by uid.
     */
    @Override
    public void onLoaded(String key, SVGAVideoEntity videoItem) {
        // join
        if ("viscount".equals(key)){
            playViscountSvga(videoItem);
        }else {

            //pay
            if (playingPayAnims != null && !TextUtils.isEmpty(key)){
                for (LivePayAnimBean bean:playingPayAnims) {
                    if (key.equals(bean.uid)){
                        playPaySvga(videoItem,bean);
                        // Removing during the for-each loop works only because the loop breaks
                        // right after; another iteration would throw
                        // ConcurrentModificationException.
                        playingPayAnims.remove(bean);
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onError(String s) {
        // The failing key routes as in onLoaded: only its own queue is unblocked, and its next
        // entry starts.
        if ("viscount".equals(s)){
            joinAnimating = false;
            showNextJoin(listener != null ? listener.getHostContainer() : null);
        }else {
            payAnimating = false;
            playNextPayAnim();
        }
        // Every load failure is reported with the failing key.
        StatDispatcher.dispatch("live_error", new StatEntity("svga_err",s));
    }

    /**
     * Shows the level-up dialog only when level_up is positive; a null context or level info does
     * nothing.
     */
    public void showLevelUpDialog(Context context, LevelInfo levelInfo){
        if (context == null || levelInfo == null){
            return;
        }

        if (levelInfo.level_up > 0){
            new LevelUpDialog(context).show();
        }
    }

    /**
     * One queued banner: its display text, the cover URL that picks the image or SVGA path, and
     * the level used for the background and the click stat.
     */
    private class JoinEntry{
        private String text;
        private String url;
        private int level;
    }
}
