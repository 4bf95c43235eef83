/*
 * Shows a rewarded video ad full screen. launch stores the AdHolder and orientation in static
 * fields and starts the activity with muted and orientation extras. onCreate takes the holder's
 * VideoCardAd, clears the static slot, places the ad's video view in the root layout and sizes it
 * from the media file. The video plays in onResume, stops in onPause and is released in onDestroy.
 * A shared static EventListener receives the shown notice, is told when no ad is available, and is
 * handed to VideoAdDetailActivity when the video finishes.
 */
package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sdk.api.AdHolder;
import com.sdk.api.R;
import com.sdk.api.VideoCardAd;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;

public class IncentiveVideoPlayActivity extends Activity {
   /**
    * Static so that launch can set it before the activity exists; it keeps its previous value when
    * the ad has no view.
    */
   private static boolean landscape;
   private RelativeLayout rootView;
   private static AdHolder.EventListener incentiveListener;
   /**
    * Handed from launch to onCreate and cleared there, so only one creation consumes it.
    */
   private static AdHolder pendingAd;
   private VideoCardAd videoAd;
   AdHolder.ClickListener clickListener;
   private AdController vastAgent;
   private AdInfo adInfo;
   private boolean muted = false;
   /**
    * Receives video events; only impression and finish act here.
    */
   private VideoCardAd.AdEventListener adEventListener = new VideoCardAd.AdEventListener() {
      public final void onImpression() {
         // Posts the shown notice to the main thread.
         if (IncentiveVideoPlayActivity.incentiveListener != null) {
            ThreadHelper.runOnMainThread(new Runnable() {
               public final void run() {
                  IncentiveVideoPlayActivity.incentiveListener.onShown();
               }
            });
         }

      }

      public final void onSkip() {
      }

      public final void onReplay() {
      }

      public final void onProgress(float progress) {
      }

      // Hands the same listener and orientation to the detail activity, then closes this one.
      // Without vastAgent nothing happens.
      public final void onFinished() {
         if (IncentiveVideoPlayActivity.this.vastAgent != null) {
            VideoAdDetailActivity.setIncentiveVideoAdListener(IncentiveVideoPlayActivity.incentiveListener);
            VideoAdDetailActivity.launch(IncentiveVideoPlayActivity.this, IncentiveVideoPlayActivity.this.vastAgent, landscape);
            IncentiveVideoPlayActivity.this.finish();
         }

      }

      public final void onLearnMore(String redirectUrl) {
      }
   };

   public static void setIncentiveVideoAdListener(AdHolder.EventListener listener) {
      incentiveListener = listener;
   }

   /**
    * Returns false only for a null context; adHolder must be non-null because it is dereferenced.
    */
   public static boolean launch(Context context, AdHolder adHolder, boolean muted) {
      if (context == null) {
         return false;
      } else {
         pendingAd = adHolder;
         if (adHolder.getVideoCardAd() != null && adHolder.getVideoCardAd().getView() != null) {
            if (adHolder.getVideoCardAd().getView() instanceof LandscapeVideoAd) {
               landscape = true;
            } else {
               landscape = false;
            }
         }

         Intent intent = new Intent(context, IncentiveVideoPlayActivity.class);
         intent.putExtra("key_muted", muted);
         // 1 is portrait, 0 is landscape
         intent.putExtra("key_orientation", !landscape ? 1 : 0);
         // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an
         // activity.
         intent.setFlags(268435456);
         context.startActivity(intent);
         return true;
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LogUtils.log();
      // A missing extra defaults to portrait.
      this.setRequestedOrientation(this.getIntent().getIntExtra("key_orientation", 1));
      this.setContentView(R.layout.activity_incentive_video);
      // All four pieces must be present; otherwise the listener hears "no cache ad" and the
      // activity closes.
      if (pendingAd != null && pendingAd.getVideoCardAd() != null && pendingAd.getVideoCardAd().getAdResponse() != null && pendingAd.getVideoCardAd().getVastAgent() != null) {
         Intent intent = this.getIntent();
         if (intent != null && intent.hasExtra("key_muted")) {
            this.muted = intent.getBooleanExtra("key_muted", false);
         }

         this.videoAd = pendingAd.getVideoCardAd();
         this.clickListener = pendingAd.getListener();
         // Cleared right away, so a recreated activity without a fresh launch takes the failure
         // branch and finishes.
         pendingAd = null;
         this.videoAd.setAdListener(this.adEventListener);
         // A muted launch pauses the video here; otherwise the video is resumed.
         if (this.muted) {
            this.videoAd.pauseVideo();
         } else {
            this.videoAd.resumeVideo();
         }

         this.adInfo = this.videoAd.getAdResponse();
         this.vastAgent = this.videoAd.getVastAgent();

         AdVideoView adVideoView;
         AdInfo.VastMediaFile mediaFile;
         int videoWidth;
         int videoHeight;
         // Breaking out of this labeled block means a media file supplied a size. Falling through
         // ends onCreate with the video view already added but no aspect ratio set, after
         // reporting error 403 when ad info exists.
         resolveVideoSize: {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(attrs);
            this.rootView = (RelativeLayout)this.findViewById(R.id.full_screen_brand_root_view);
            // Removes earlier children so that only the ad's video view remains.
            this.rootView.removeAllViews();
            adVideoView = (AdVideoView)this.videoAd.getView();
            adVideoView.setClickListener(new AdVideoView.ClickListener() {
               public final void push(boolean isWebClick) {
                  if (isWebClick && IncentiveVideoPlayActivity.this.videoAd != null) {
                     // Web clicks go to AdProcessor with the ad's response.
                     AdProcessor.process(IncentiveVideoPlayActivity.this.videoAd.getAdResponse(), null);
                  }

               }
            });
            this.rootView.addView(adVideoView);
            if (this.adInfo != null) {
               mediaFile = this.adInfo.getMediaFile(this);
               if (mediaFile != null) {
                  videoWidth = mediaFile.getVideoWidth();
                  videoHeight = mediaFile.getVideoHeight();
                  break resolveVideoSize;
               }

               AdController.reportError(this.adInfo, 403);
            }

            return;
         }

         // Ratio from the media file: 1280 by 720 gives about 1.778.
         this.videoAd.setVideoAspectRatio((float)videoWidth / (float)videoHeight);
      } else {
         if (incentiveListener != null) {
            ThreadHelper.runOnMainThread(new Runnable() {
               public final void run() {
                  IncentiveVideoPlayActivity.incentiveListener.onUrlOpened("no cache ad");
               }
            });
         }

         this.finish();
      }

   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   protected void onResume() {
      super.onResume();
      LogUtils.log();
      if (this.videoAd != null) {
         // Playback starts on every resume and stops on every pause, so leaving and returning
         // restarts it through play.
         this.videoAd.play();
      }

   }

   protected void onPause() {
      super.onPause();
      LogUtils.log();
      if (this.videoAd != null) {
         this.videoAd.stop();
      }

   }

   protected void onDestroy() {
      super.onDestroy();
      LogUtils.log();
      if (this.videoAd != null) {
         this.videoAd.release();
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // the back key is ignored while the video plays
      return keyCode == 4 ? false : super.onKeyDown(keyCode, event);
   }

   public void finish() {
      LogUtils.log();
      super.finish();
   }
}
