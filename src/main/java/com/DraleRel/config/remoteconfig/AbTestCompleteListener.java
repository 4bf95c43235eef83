/*
 * Runs when the Boolean task it is attached to completes, whether it succeeded or failed, since
 * the result is never read. It first reports the current value of each listed remote config key as
 * a stat event on the calling thread. It then queues work on BackgroundExecutor that asks the feed
 * and more ad sources from AdManager to load one ad each.
 */
package com.DraleRel.config.remoteconfig;

import com.DraleRel.R;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.ad.IncomeSource;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AbTestCompleteListener implements OnCompleteListener<Boolean> {
    @Override
    public void onComplete(Task<Boolean> task) {
        // The reporting finishes synchronously before the ad loading is queued, so stat events go
        // out even if the ad work is slow.
        applyAbTests(task);
        runInBackground();
    }

    /**
     * 上报各abtest配置的取值
     * @param task
     */
    private void applyAbTests(Task<Boolean> task) {
        //abtest组
        RemoteConfigHelper.logStat("abtest_1", R.string.fbr_abtest1);

        // Each key below is sent under the shared "abtest" event with its current string value.
        // Reporting a new key means adding its string resource, which holds the remote key name,
        // and a line here.
        RemoteConfigHelper.logAbTest(R.string.no_more_gcm_push);

        RemoteConfigHelper.logAbTest(R.string.no_more_local_push);

        RemoteConfigHelper.logAbTest(R.string.fbr_more_ad);

        RemoteConfigHelper.logAbTest(R.string.fbr_ad_search_interstitial);

        RemoteConfigHelper.logAbTest(R.string.fbr_ad_download_interstitial);

        RemoteConfigHelper.logAbTest(R.string.fbr_ad_banner);

         RemoteConfigHelper.logAbTest(R.string.fbr_show_home_banner);

        RemoteConfigHelper.logAbTest(R.string.fbr_show_feed_ad);

        RemoteConfigHelper.logAbTest(R.string.fbr_ad_new_user);

        RemoteConfigHelper.logAbTest(R.string.enable_vip);

        RemoteConfigHelper.logAbTest(R.string.fbr_publish);

        RemoteConfigHelper.logAbTest(R.string.fbr_support_opera_double_feed);


        RemoteConfigHelper.logAbTest(R.string.fbr_home_double_feed);

        RemoteConfigHelper.logAbTest(R.string.fbr_match_btn);
        RemoteConfigHelper.logAbTest(R.string.fbr_vip_quarter);


        RemoteConfigHelper.logAbTest(R.string.fbr_match_login);

        RemoteConfigHelper.logAbTest(R.string.fbr_login_full);

        RemoteConfigHelper.logAbTest(R.string.fbr_show_topics_tab);

        RemoteConfigHelper.logAbTest(R.string.fbr_show_firend_play_count);

        RemoteConfigHelper.logAbTest(R.string.fbr_pin_push_channel);

        RemoteConfigHelper.logAbTest(R.string.fbr_splash_scheme_config);

    }


    /**
     * 在子线程加载广告
     */
    private void runInBackground(){
        // Runs notifyChannels on a worker thread so that loading ads does not block the thread
        // that called onComplete.
        BackgroundExecutor.getInstance().execute(() -> notifyChannels());
    }

    private static void notifyChannels(){
        // Either source may be null and is then skipped. Each non-null source is asked to load 1
        // ad, the feed source first.
        IncomeSource source = AdManager.getInstance().getFeedAd();
        if (source != null) {
            source.loadAds(1);
        }

        source = AdManager.getInstance().getMoreAd();
        if (source != null) {
            source.loadAds(1);
        }
    }

}
