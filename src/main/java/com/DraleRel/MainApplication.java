/*
 * Application that runs in several processes and splits its start-up by process kind.
 * attachBaseContext sets the locale and ProcessState first, because onCreate reads ProcessState to
 * branch. Every process sets up the network client, Nim, Flurry and statistics handlers. Only the
 * main process builds the ViewModelStore, memory trimming, receivers and the live and player
 * modules, while the keep-alive process runs a photo-editor request and account setup.
 * Main-process work is staggered on a background executor: ads and login first, modules after 500
 * ms, crash reporting and AppsFlyer after 2000 ms.
 */
package com.DraleRel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.multidex.MultiDexApplication;

import com.DraleRel.author.mine.language.LocaleProvider;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.config.DeviceInfoReporter;
import com.DraleRel.config.NimInitializer;
import com.DraleRel.database.DatabaseManager;
import com.DraleRel.fcm.NotificationMessageHandler;
import com.DraleRel.fcm.local.LocalPushManager;
import com.DraleRel.fcm.local.keepalive.AliveStarter;
import com.DraleRel.fcm.local.keepalive.account.AccountHelper;
import com.DraleRel.income.AdManager;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.api.ApiManager;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.photoeditor.request.PhotoEditorRequest;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.setting.SettingPrefs;
import com.DraleRel.stat.AppsFlyerTracker;
import com.DraleRel.stat.FacebookTracker;
import com.DraleRel.stat.FirebaseTracker;
import com.DraleRel.stat.StatReportReceiver;
import com.DraleRel.upload.UploadManager;
import com.DraleRel.utils.AppActivityTracker;
import com.DraleRel.utils.LemonUserEnvironment;
import com.DraleRel.utils.ping.PingDomainRequest;
import com.DraleRel.webview.UserAgentProvider;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.peldavo.gids.baselibs.apk.PackageUtils;
import com.peldavo.gids.baselibs.memory.MemoryTrimmer;
import com.peldavo.gids.baselibs.network.NetworkChangeBroadcastReceiver;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.process.ProcessState;
import com.peldavo.gids.baselibs.stat.DefaultStatHandler;
import com.peldavo.gids.baselibs.stat.FlurryStatReporter;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppConfig;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ProcessNameUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.dralerel.locale.LocaleManager;
import com.peldavo.dralerel.network.NetworkClient;
import com.peldavo.dralerel.network.interceptor.HeaderInterceptor;
import com.peldavo.dralerel.network.interceptor.NetworkConfig;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.security.ProviderInstaller;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class MainApplication extends MultiDexApplication implements ViewModelStoreOwner {
    /**
     * Set in onCreate and read by every later branch. It is false until then, so nothing running
     * earlier may rely on it.
     */
    private boolean isMainProcess = false;
    /**
     * Created only in the main process, so getViewModelStore returns null in any other process.
     */
    private ViewModelStore viewModelStore;
    /**
     * Created on first request and reused for every activity afterwards.
     */
    private ViewModelProvider.Factory viewModelFactory;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the language override and the saved system locale are in place
        // before any component of this process starts.
        LocaleManager.setLanguageOverride("es");
        LocaleManager.saveSystemLocale(base);
        // API 28 is the release that introduced restrictions on hidden platform APIs, and
        // disableHiddenApiWarning only matters from then on.
        if (Build.VERSION.SDK_INT >= 28) {
            disableHiddenApiWarning();
        }
        // Must run here because onCreate calls ProcessState.isMainProcess and isKeepAliveProcess.
        ProcessState.init(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app locale on every configuration change, such as a rotation or a system
        // language switch.
        LocaleManager.initLocale(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isMainProcess = ProcessState.isMainProcess();
        // AppContext must be set before initNetwork, whose installSecurityProvider reads
        // AppContext.getContext().
        AppContext.init(this);
        LogUtils.init(this);

        if (!this.isMainProcess){
            // From Android 9, processes may not share one WebView data directory, so each
            // secondary process gets its own suffix. The call throws if a WebView is already in
            // use in the process, and that failure is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    WebView.setDataDirectorySuffix(ProcessState.getProcessSuffix());
                } catch (Exception ignored){
                }
            }
        }

        // Runs in every process before any module that might issue requests is started.
        initNetwork();

        if (isMainProcess) {
            // Backs getViewModelStore, making ViewModels app-wide in the main process.
            this.viewModelStore = new ViewModelStore();

            MemoryTrimmer.init(this, this, 10640, "google_play", AppHelper.getAppName());
            NetworkChangeBroadcastReceiver.register(this, ProcessNameUtils.getProcessName());
            registerActivityLifecycleCallbacks(AppActivityTracker.getInstance());

            // Registered only on Android 8 and later, matching the same version check around
            // unregister in onTerminate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StatReportReceiver.getInstance().register();
            }
            initWebView();

            LiveManager.getInstance().init(this);
            SVGAParser.Companion.shareParser().init(this);
        } else {
            if (ProcessState.isKeepAliveProcess()) {
                // Only the keep-alive process runs these two steps; other secondary processes skip
                // them.
                new PhotoEditorRequest().execute();
                AccountHelper.setupAccount(this);
            }
        }

        NimInitializer.initNim(this);

        // Flurry is built in every process before initStatistics creates the FlurryStatReporter
        // that reports through it.
        new FlurryAgent.Builder().withLogEnabled(true).withLogLevel(6).build(this, AppConfig.getInstance().get("KEY_FLURRY_AGENT"));

        initStatistics();
        startServices();
    }

    private void initStatistics() {
        FlurryStatReporter flurryStatReporter = new FlurryStatReporter();
        // The main process adds Flurry activity tracking and the Firebase, Facebook and AppsFlyer
        // handlers. Other processes report only through the default and Flurry handlers.
        if (isMainProcess) {
            AppActivityTracker.getInstance().registerListener(flurryStatReporter, true);
            StatDispatcher.registerHandlers(new DefaultStatHandler(), flurryStatReporter, new FirebaseTracker(), new FacebookTracker(), new AppsFlyerTracker());
        } else {
            StatDispatcher.registerHandlers(new DefaultStatHandler(), flurryStatReporter);
        }

        // Sent once per process start, so each process that starts reports its own "online" event.
        StatDispatcher.dispatch("online", new StatEntity());
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, so on devices this teardown
        // does not run.
        if (isMainProcess) {
            PlayerManager.getInstance().release();
            LoginHelper.getInstance().release();
            NetworkChangeBroadcastReceiver.unregister(this);
            unregisterActivityLifecycleCallbacks(AppActivityTracker.getInstance());
            NotificationMessageHandler.getInstance().unregister();
            LocalPushManager.getInstance().release();
            LiveManager.getInstance().release();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StatReportReceiver.getInstance().unregister();
            }
        }
        super.onTerminate();
    }

    public void startServices() {
        if (isMainProcess) {
            // The value from AppHelper.getAppName is what the player module and the database
            // receive as their id.
            final String deviceId = AppHelper.getAppName();
            // Only the database open and the report scheduling run on the calling thread; the rest
            // is queued on BackgroundExecutor.
            BackgroundExecutor.getInstance().execute(() -> { initIncome(); });
            BackgroundExecutor.getInstance().executeDelayed(() -> { initModules(deviceId); }, 500);
            BackgroundExecutor.getInstance().executeDelayed(() -> { initDeferred(); }, 2000);
            new DeviceInfoReporter().scheduleReport();
            DatabaseManager.getInstance().openDatabase(this, deviceId);
        } else {
            // Non-main processes start crash reporting and AppsFlyer at once rather than after the
            // main process's 2000 ms delay.
            initCrashAndTracking();
        }
    }

    private void initIncome() {
        AdManager.getInstance().initAds(this);
        initLogin();
    }

    private void initModules(String deviceId) {
        // Bare getInstance calls create these singletons early, on the background thread rather
        // than on first use.
        AppHelper.getInstance();
        PlayerManager.getInstance().init(this, false, deviceId);
        ApiManager.getInstance();
        UploadManager.getInstance();
        SettingPrefs.restoreDefaults();
        new PingDomainRequest().fetchDomains();
        NotificationMessageHandler.getInstance().register();
        LocalPushManager.getInstance().init(this);
        AliveStarter.startAliveService(this);
        LemonUserEnvironment.init(this);
        RemoteConfigManager.getInstance();
    }

    private void initDeferred() {
        initCrashAndTracking();
    }

    private void initLogin() {
        LoginHelper.getInstance().initWithListener(this, LoginManager.getInstance());
        LoginHelper.getInstance().autoLogin();
    }

    /**
     * Two independent reflective steps, each with its own catch, so the first failing does not
     * stop the second. The first only makes a PackageParser$Package constructor accessible,
     * without calling it. The second sets mHiddenApiWarningShown to true on the current
     * ActivityThread, marking the hidden-API warning as already shown. Failures are printed and
     * ignored.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            final Constructor<?> ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion(PackageUtils.getVersionName(this));
        strategy.setAppPackageName(getPackageName());
        // resolveDeviceId also refreshes the cached copy. The same id becomes both the crash
        // device id and the crash user id.
        String deviceId = resolveDeviceId();
        strategy.setDeviceID(deviceId);
        // Uploads are enabled only in the process whose name equals the package name, which is the
        // main process.
        strategy.setUploadProcess(TextUtils.equals(ProcessNameUtils.getProcessName(), getPackageName()));
        CrashReport.initCrashReport(this, AppConfig.getInstance().get("KEY_BUGLY"), false, strategy);
        CrashReport.setUserId(deviceId);
    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener callback = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> maps) {
                LogUtils.info("AppsFlyer", "onConversionDataSuccess");
                if (maps == null) {
                    return;
                }

                for (String attrName : maps.keySet()) {
                    LogUtils.info("AppsFlyer", "attrName: " + attrName + " = " + maps.get(attrName));
                }

                // Missing values become empty strings. is_first_launch is compared as text,
                // ignoring case: "true" reports an install, and anything else, including absence,
                // reports a launch.
                Object isFirstLaunchObj = maps.get("is_first_launch");
                Object afSub1Obj = maps.get("af_sub1");
                Object afSub2Obj = maps.get("af_sub2");
                String afSub1 = "";
                String afSub2 = "";
                String isFirstLaunch = "";
                if (isFirstLaunchObj != null) {
                    isFirstLaunch = isFirstLaunchObj.toString();
                }
                if (afSub1Obj != null) {
                    afSub1 = afSub1Obj.toString();
                }
                if (afSub2Obj != null) {
                    afSub2 = afSub2Obj.toString();
                }

                if ("true".equalsIgnoreCase(isFirstLaunch)) {
                    StatDispatcher.dispatch("flyer_app_install", new StatEntity(afSub1, afSub2));
                } else {
                    StatDispatcher.dispatch("flyer_app_launch", new StatEntity(afSub1, afSub2));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.error("AppsFlyer", "onInstallConversionFailure " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> maps) {
                LogUtils.info("AppsFlyer", "onAppOpenAttribution");
                if (maps == null) {
                    return;
                }
                for (String attrName : maps.keySet()) {
                    LogUtils.info("AppsFlyer", "attribute: " + attrName + " = " + maps.get(attrName));
                }
                // These map values are already strings and may be null; they go to StatEntity as
                // they are.
                final String afSub1 = maps.get("af_sub1");
                final String afSub2 = maps.get("af_sub2");
                final String deepLink = maps.get("af_deeplink");
                StatDispatcher.dispatch("flyer_app_open", new StatEntity(afSub1, afSub2, deepLink));
            }

            @Override
            public void onAttributionFailure(String error) {
                LogUtils.error("AppsFlyer", "error onAttributionFailure : " + error);
            }
        };
        // start must follow init, which registers the conversion callback above.
        AppsFlyerLib.getInstance().init(AppConfig.getInstance().get("KEY_APP_FLYER"), callback, getApplicationContext());
        AppsFlyerLib.getInstance().start(this);
    }

    private void initWebView() {
        // Creating a WebView on Android 7 and later can reset the process locale, so a throwaway
        // one is created and destroyed and the app locale is wrapped again right after. Any
        // exception is ignored.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                WebView webView = new WebView(this);
                webView.destroy();
                LocaleManager.wrapContext(this);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the main process initialised MemoryTrimmer, so other processes skip it.
        if (isMainProcess) {
            MemoryTrimmer.onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isMainProcess) {
            MemoryTrimmer.onLowMemory();
        }
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // Null outside the main process.
        return viewModelStore;
    }

    public ViewModelProvider createViewModelProvider(Activity activity) {
        // Casts the activity's application context to MainApplication, which throws
        // ClassCastException for any other class. Because the store is app-wide, ViewModels
        // outlive the activity.
        return new ViewModelProvider((MainApplication) activity.getApplicationContext(), ((MainApplication) activity.getApplicationContext()).getViewModelFactory(activity));
    }

    private ViewModelProvider.Factory getViewModelFactory(Activity activity) {
        // Runs on every call, even when a factory is cached, so an unattached activity always
        // throws.
        Application application = requireApplication(activity);
        if (this.viewModelFactory == null) {
            viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        }
        return this.viewModelFactory;
    }

    private Application requireApplication(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        return application;
    }

    private String resolveDeviceId() {
        // Always returns the NetworkManager id. The cache is rewritten when it is empty or null,
        // or when it differs ignoring case. Example: a cached "ABC" with id "abc" is left as is,
        // while a cached "XYZ" is replaced by "abc".
        String m2Cache = AppPrefsCache.getM2Cache();
        String deviceId = NetworkManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(m2Cache)) {
            AppPrefsCache.setM2Cache(deviceId);
        } else if (!m2Cache.equalsIgnoreCase(deviceId)) {
            AppPrefsCache.setM2Cache(deviceId);
        }
        return deviceId;
    }

    private void initCrashAndTracking() {
        // Shared by the delayed main-process path and the immediate path of other processes.
        initCrashReport();
        initAppsFlyer();
    }

    private void initNetwork() {
        final long installTimestamp = AppPrefsCache.getInstallTimestamp();
        final boolean isGreenMode = AppPrefsCache.isGreenModelStatus();
        final String deviceId = resolveDeviceId();
        // The same numeric constant is also passed to MemoryTrimmer.init in onCreate.
        NetworkConfig config = new NetworkConfig(deviceId, 10640, installTimestamp, isGreenMode);
        User user = User.getInstance();
        LocaleProvider localeProvider = new LocaleProvider();
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(user, localeProvider, userAgentProvider);
        // Runs before the network client is initialised, so the client starts after the Play
        // services security provider has been installed or updated where possible.
        installSecurityProvider();
        NetworkClient.getInstance().init(false, config, headerInterceptor);
    }

    protected static void installSecurityProvider() {
        try {
            // Catches Throwable, so any error from Play services is printed and start-up
            // continues.
            ProviderInstaller.installIfNeeded(AppContext.getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
