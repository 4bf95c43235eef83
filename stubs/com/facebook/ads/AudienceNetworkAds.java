// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not available here: requests report no fill.
// Initialisation completes at once, locally.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean sInitialized;

    private AudienceNetworkAds() {
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static void initialize(Context context) {
        buildInitSettings(context).initialize();
    }

    public static final class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            // The listener is called at once, on the caller's thread, with a success result, and
            // nothing is actually set up, whereas the real SDK initialises in the background.
            sInitialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult() {
                    @Override
                    public boolean isSuccess() {
                        return true;
                    }

                    @Override
                    public String getMessage() {
                        return "initialized (local stand-in, no ads)";
                    }
                });
            }
        }
    }
}
