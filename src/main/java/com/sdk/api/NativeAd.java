/*
 * Wraps one loaded Ad for display and reporting. The ad is attached with setNativeAd or
 * bindNativeAd, and it must be present before registerView, which reads its show type, and before
 * a click, which reads its posid. notifyLoadResult reports the load outcome and, on the main
 * thread, tells LoadCallback of success or failure along with the time since construction.
 * registerView wires the whole view tree for clicks and starts a ViewTracker whose impression
 * callback is an ImpressionReporter. That reporter and click handling feed show and close states
 * back through dispatchState to the StateListener.
 */
package com.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import com.sdk.imp.AdViewBase;
import com.sdk.imp.ViewTracker;
import com.sdk.imp.click.AdClickHandler;
import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.EventTracker;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.utils.LogUtils;
import com.sdk.utils.ThreadHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class NativeAd implements View.OnClickListener, AdViewBase.Listener {
   protected Ad nativeAd;
   /**
    * State codes compared in dispatchState: showState 1 is sent on impression, and closeState 2 is
    * sent after a click has been handled.
    */
   int showState = 1;
   private StateListener stateListener;
   private int closeState = 2;
   protected String adPosId;
   protected Object lock = new Object();
   private boolean adAttached = false;
   private ClickFilter clickFilter;
   private Set<View> registeredViews = new HashSet<>();
   private ViewTracker viewTracker;
   private ImpressionCallback impressionCallback;
   private LoadCallback loadCallback;
   HashMap<String, String> reportExtras = new HashMap<>();
   private HashMap<String, String> pendingExtras = new HashMap<>();
   /**
    * Set by ImpressionReporter so that the view event goes out once per NativeAd.
    */
   boolean impressionReported = false;
   private boolean forceShow = false;
   private long loadStartTime;
   private View registeredView;
   private boolean videoMode = false;

   public NativeAd(String posId) {
      this.adPosId = posId;
      // Start point for the load time sent with the LOADED or LOADFAIL event.
      this.loadStartTime = System.currentTimeMillis();
   }

   public void setLoadCallback(NativeAd.LoadCallback cb) {
      this.loadCallback = cb;
   }

   public void setStateListener(StateListener stateListener) {
      this.stateListener = stateListener;
   }

   public void setNativeAd(Ad nativeAd) {
      this.adAttached = true;
      this.nativeAd = nativeAd;
   }

   public void resumeTracking() {
      if (this.viewTracker != null) {
         this.viewTracker.resume();
      }

   }

   public void pauseTracking() {
      if (this.viewTracker != null) {
         this.viewTracker.pause();
      }

   }

   protected final void notifyLoadResult(final int code) {
      new StringBuilder("native ad callback:").append(this.nativeAd == null ? "code:" + code : this.nativeAd.getTitle());
      LogUtils.log();
      if (this.nativeAd != null) {
         AdEventReporter.reportStatus(this.adPosId, this.nativeAd, (AdStatus) null);
      }

      if (this.loadCallback != null) {
         // Success or failure is chosen inside the runnable by whether an ad is attached at that
         // moment; the code is only passed on failure.
         ThreadHelper.runOnMainThread(new Runnable() {
            public final void run() {
               if (NativeAd.this.nativeAd != null) {
                  NativeAd.this.loadCallback.onLoadSuccess(NativeAd.this);
                  EventTracker.report(Const.Event.LOADED, NativeAd.this.adPosId, 0, System.currentTimeMillis() - NativeAd.this.loadStartTime);
               } else {
                  NativeAd.this.loadCallback.onLoadFailed(code);
                  EventTracker.report(Const.Event.LOADFAIL, NativeAd.this.adPosId, 0, System.currentTimeMillis() - NativeAd.this.loadStartTime);
               }

            }
         });
      }

   }

   public void bindNativeAd(Ad ad) {
      this.setNativeAd(ad);
   }

   public void reportLoadStatus() {
      // 114 is passed when no ad is attached and 0 otherwise; notifyLoadResult only forwards it to
      // the callback on failure.
      this.notifyLoadResult(this.nativeAd == null ? 114 : 0);
   }

   public void registerView(View view) {
      // Stops the previous tracker and clears the previous click listeners before the new tree is
      // collected.
      this.unregisterViews();
      this.collectViews(this.registeredViews, view);
      Set<View> views = this.registeredViews;
      if (view == null) {
         throw new IllegalArgumentException("registerViewForInteraction: must provide a view");
      }
      // Every view in the tree, root included, now routes its clicks to onClick.
      if (views != null && views.size() > 0) {
         for (View v : views) {
            v.setOnClickListener(this);
         }
      }
      this.registeredView = view;
      this.impressionCallback = new ImpressionReporter(this);
      // Tracking is forced when forceShow is set or the ad's show type is 56; nativeAd must
      // already be set here.
      this.viewTracker = new ViewTracker(AdSdk.getAppContext(), this.registeredView, this.impressionCallback, this.forceShow || this.nativeAd.getShowType() == 56);
      this.viewTracker.start();
   }

   /**
    * Depth-first walk that adds the view and all of its descendants; a root with two leaf children
    * yields three views.
    */
   private void collectViews(Set<View> outputViews, View inputView) {
      outputViews.add(inputView);
      if (inputView instanceof ViewGroup) {
         ViewGroup vg = (ViewGroup) inputView;

         for (int i = 0; i < vg.getChildCount(); ++i) {
            View childView = vg.getChildAt(i);
            this.collectViews(outputViews, childView);
         }
      }

   }

   public void onClick(View view) {
      // Without a filter, every click is allowed.
      if ((this.clickFilter != null && !this.clickFilter.isClickAllowed() ? 0 : 1) != 0) {
         // In video mode a click only notifies close and reports the click, without going through
         // the click handler.
         if (videoMode) {
            if (this.stateListener != null) {
               this.stateListener.onClose();
            }

            Ad clickedAd = this.getNativeAd();
            AdEventReporter.reportEvent("click", clickedAd, clickedAd.getPosid());
            return;
         }
         // Opens the ad through the click handler and then reports; the ad must be non-null
         // because its posid is read.
         this.requestAd();
         Ad ad = this.getNativeAd();
         AdEventReporter.reportEvent("click", ad, ad.getPosid());
      }

   }

   public void requestAd() {
      // The close state is dispatched once the handler calls onFinish.
      AdClickHandler.handleClick(AdSdk.getAppContext(), this.adPosId, this.nativeAd, new AdClickHandler.AdRequestCallback() {
         public final void onFinish() {
            NativeAd.this.dispatchState(NativeAd.this.closeState);
         }
      });
   }

   final void dispatchState(final int state) {
      // Posted to the main thread, so the listener is read when the runnable runs; states other
      // than show and close are ignored.
      ThreadHelper.runOnMainThread(new Runnable() {
         public final void run() {
            if (NativeAd.this.stateListener != null) {
               if (state == NativeAd.this.showState) {
                  NativeAd.this.stateListener.onShow();
               } else if (state == NativeAd.this.closeState) {
                  NativeAd.this.stateListener.onClose();
               }
            }

         }
      });
   }

   public void unregisterViews() {
      if (this.viewTracker != null) {
         this.viewTracker.stop("unregisterView");
      }

      // Detaches this object as click listener from each collected view before the set is emptied.
      for (View v : this.registeredViews) {
         v.setOnClickListener(null);
      }

      this.registeredViews.clear();
      this.impressionCallback = null;
   }

   public void release() {
      LogUtils.log();
      this.unregisterViews();
      this.registeredViews.clear();
   }

   public String getAdTitle() {
      // Each of these getters returns an empty string while no ad is attached.
      return this.nativeAd == null ? "" : this.nativeAd.getTitle();
   }

   public String getAdDescription() {
      return this.nativeAd == null ? "" : this.nativeAd.getDescription();
   }

   public String getAdSubtitle() {
      return this.nativeAd == null ? "" : this.nativeAd.getSubtitle();
   }

   public String getAdIconUrl() {
      return this.nativeAd == null ? "" : this.nativeAd.getIconUrl();
   }

   public String getButtonText() {
      return this.nativeAd == null ? "" : this.nativeAd.getButtonTxt();
   }

   public Ad getNativeAd() {
      return this.nativeAd;
   }

   public interface ImpressionCallback {
      void onImpression();
   }

   public interface ClickFilter {
      boolean isClickAllowed();
   }

   public interface StateListener {
      void onShow();

      void onClose();
   }

   public interface LoadCallback {
      void onLoadSuccess(NativeAd ad);

      void onLoadFailed(int errorCode);
   }
}
