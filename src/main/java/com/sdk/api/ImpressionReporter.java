/*
 * Bridges visibility tracking to reporting. Each impression callback posts the owner's show state
 * to its listener. Then, the first time only and only when an ad is attached, it marks the owner
 * as reported and sends a "view" event.
 */
package com.sdk.api;

import com.sdk.imp.internal.AdEventReporter;
import com.sdk.utils.LogUtils;

class ImpressionReporter implements NativeAd.ImpressionCallback {
   final NativeAd owner;

   ImpressionReporter(NativeAd ad) {
      this.owner = ad;
   }

   public void onImpression() {
      this.owner.dispatchState(this.owner.showState);
      if (this.owner.nativeAd != null) {
         // the impression is only reported once per ad
         if (!this.owner.impressionReported) {
            this.owner.impressionReported = true;
            new StringBuilder("to report imp pkg:").append(this.owner.nativeAd.getPkg());
            LogUtils.log();
            // Uses the owner's position id, whereas click reports use the ad's own posid.
            AdEventReporter.reportEvent("view", this.owner.nativeAd, this.owner.adPosId);
         }
      }
   }
}
