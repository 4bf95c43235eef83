/*
 * Drives the splash screen. It sets up an edge-to-edge window, creates the ad controller and waits
 * for either the ad flow or a timeout before deciding where to go next. Without an ad, a 5 s
 * timeout runs. A default placeholder ad gets 1 s. A real ad cancels the timeout and relies on the
 * ad's finish callback instead. When the splash ends, a stored flag chooses between telling the
 * host activity to continue through SplashCallback and loading the interest guide once. The guide
 * request's response may open the interest guide or the guide login screen instead.
 */
package com.DraleRel.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestRemoteData;
import com.DraleRel.guide.data.InterestService;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.splash.listener.SplashCallback;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

public abstract class SplashBaseFragment extends Fragment implements SplashAdController.SplashAdListener {

    private SplashAdController adManager;
    /**
     * Once true, later resumes do not retry showing the ad or reschedule the timeout.
     */
    private boolean adShown;
    private View rootView;
    /**
     * Read from preferences, defaulting to true, so the guide request keeps being attempted until
     * showInterestGuide stores false.
     */
    private boolean hasInterestGuide;
    /**
     * One instance is created per view and reused for every post and removal, so removeCallbacks
     * can find the pending run.
     */
    private DelayedNavigateTask timeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate; setupWindow does nothing if no activity or
        // window is available yet.
        setupWindow();
        super.onCreate(savedInstanceState);
        // Ad loading starts here, before the fragment's view has been created.
        adManager = new SplashAdController(getContext());
        adManager.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash_start, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hasInterestGuide =
                SpUtils.getBoolean("dralerel_config", "SHOW_INTEREST_GUIDE", true);

        timeoutTask = new DelayedNavigateTask();
    }

    private void showInterestGuide() {
        // Cleared and persisted before the request, so the guide is attempted at most once, even
        // if the request fails.
        hasInterestGuide = false;
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);

        new InterestService().loadInterests(new ResultListenerDelegate<InterestRemoteData>() {
            @Override
            public void onSuccess(InterestRemoteData result, RequestTracker tracker) {
                if (AndroidUtilsCompat.isDestroyed(getActivity())) {
                    return;
                }

                if (result.data != null) {
                    StatDispatcher.dispatch("abtest", new StatEntity("welcome_new_interest", String.valueOf(result.data.open)));
                    // Server open code: 1 and 11 to 13 open the interest guide, 6 opens guide
                    // login, and any other value or missing data falls through to normal
                    // navigation.
                    switch (result.data.open) {
                        case 1:
                            Navigator.openInterestGuide(getContext(), result.data);
                            // Finishing the host activity here means onFinished is not called on
                            // this path.
                            getActivity().finish();
                            return;
                        case 11:
                        case 12:
                        case 13:
                            Navigator.openInterestGuide(getContext(), result.data);
                            getActivity().finish();
                            return;
                        case 6:
                            Navigator.openGuideLogin(getContext());
                            getActivity().finish();
                            return;
                    }
                }
                navigateToNext();
            }

            @Override
            public void onError(RequestTracker tracker, int errCode, String msg) {
                // A failed request falls back to normal navigation while the activity is still
                // alive.
                if (!AndroidUtilsCompat.isDestroyed(getActivity())) {
                    navigateToNext();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatDispatcher.dispatch("activation",
                new StatEntity("", "flashscreen"));

        // Stops a second resume from re-showing the ad or restarting the timeout.
        if (adShown) {
            return;
        }

        adShown = adManager.tryShowAd(rootView);

        if (!adShown) {
            // No ad yet: wait up to 5000 ms; if onAdReady shows one later, it cancels this task.
            DelayedExecutor.getInstance().postDelayed(timeoutTask, 5 * 1000);
        } else {
            adManager.pause();
            // A real ad cancels the timeout and waits for onAdFinished; a default placeholder
            // instead gets a short 1000 ms wait before moving on.
            DelayedExecutor.getInstance().removeCallbacks(timeoutTask);
            if (adManager.isDefaultAdView()) {
                DelayedExecutor.getInstance().postDelayed(timeoutTask, 1000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adManager.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adManager.destroy();
        // Removes any pending timeout so it cannot run after the view is gone.
        DelayedExecutor.getInstance().removeCallbacks(timeoutTask);
    }

    private void setupWindow() {
        if (getActivity() == null) {
            return;
        }

        Window window = getActivity().getWindow();
        if (window == null) {
            return;
        }

        int SDK_INT = Build.VERSION.SDK_INT;
        // API 21 and up uses transparent bars with content laid out behind them; API 19 to 20 uses
        // translucent flags; older versions are left unchanged.
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void navigateToNext() {
        Context context = getContext();
        // Only a host that implements SplashCallback, such as SplashActivity, is notified;
        // otherwise nothing happens.
        if (context instanceof SplashCallback) {
            ((SplashCallback) context).onFinished();
        }
    }


    @Override
    public void onAdFinished(boolean isErrorFinish) {
        // Cancelled first so the timeout cannot also navigate after the ad has finished.
        DelayedExecutor.getInstance().removeCallbacks(timeoutTask);
        // An ad error always skips the interest guide; a normal finish shows it only while the
        // flag is still set.
        if (isErrorFinish || !hasInterestGuide) {
            navigateToNext();
        } else {
            showInterestGuide();
        }
    }

    @Override
    public void onAdReady() {
        adShown = adManager.tryShowAd(rootView);
        // timeoutTask is null until onViewCreated, so readiness reported earlier skips the cancel
        // and pause.
        if (adShown && timeoutTask != null) {
            DelayedExecutor.getInstance().removeCallbacks(timeoutTask);
            adManager.pause();
        }
    }

    private class DelayedNavigateTask implements Runnable {
        @Override
        public void run() {
            // The task runs later on the delayed executor, so it checks that the activity is still
            // alive first.
            if (AndroidUtilsCompat.isDestroyed(getActivity())) {
                return;
            }
            if (hasInterestGuide) {
                showInterestGuide();
            } else {
                navigateToNext();
            }
        }
    }
}
