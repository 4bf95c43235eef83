/*
 * Starts the Audience Network SDK only when isInitialized reports false, building init settings
 * with a new instance as the listener, whose callback logs the result message under the
 * FBAudienceNetwork tag.
 */
package com.DraleRel.income.audience;

import android.content.Context;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.ads.AudienceNetworkAds;

public class FbAdInitializer implements AudienceNetworkAds.InitListener {
    public static void initialize (Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new FbAdInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        LogUtils.log("FBAudienceNetwork", initResult.getMessage());
    }
}
