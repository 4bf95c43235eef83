/*
 * Static entry points for app-wide settings. A lazily created singleton holds a capability
 * provider, created by AssetJsonCapablity.LoadDefaultSetting from "appconfig.json", and the
 * currently installed web package. The capability helpers fetch the current capability config and
 * fall back to false, an empty string or defaultMinePage when it is unavailable. Other helpers
 * compare the package name with string resources or build storage directory paths.
 */
package com.DraleRel.navigation;

import android.os.Environment;

import com.DraleRel.R;
import com.DraleRel.config.capablity.AssetJsonCapablity;
import com.DraleRel.config.capablity.CapablityConfig;
import com.DraleRel.config.capablity.CapablityProvider;
import com.DraleRel.config.webinstans.WebInstantBean;
import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;

import java.io.File;

public class AppHelper {
    private static volatile AppHelper instance;
    /**
     * Built when the singleton is constructed, so AppContext must already hold a context by the
     * first getInstance call.
     */
    private CapablityProvider capablitySource = AssetJsonCapablity.LoadDefaultSetting(AppContext.getContext(), "appconfig.json");
    public static int defaultMinePage = 0;
    public static int defaultFlag = 1;
    /**
     * Current web package; it stays null until setWebInstant is called, for example by
     * WebInstantBean after an install.
     */
    private WebInstantBean webInstant = null;

    /**
     * Locks on ApiManager.class rather than on this class; the volatile field lets the second
     * check see a fully built instance.
     */
    public static AppHelper getInstance() {
        // 使用单例模式
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    private AppHelper() {
    }

    /**
     * Null when the provider could not be created; each caller in this class checks for that.
     */
    public CapablityConfig getCapablity() {
        return capablitySource != null ? capablitySource.getCurrentCapablity() : null;
    }

    public static boolean isSupportFollow() {
        // 获取工具类的实例
        AppHelper helper = AppHelper.getInstance();
        // 获取该实例的功能参数（Capablity），并检查是否支持关注功能
        CapablityConfig capablity = helper.getCapablity();

        return capablity != null ? capablity.supportFollow() : false;
    }

    public static boolean isSupportPublish() {
        // 获取工具类的实例
        AppHelper helper = AppHelper.getInstance();
        // 获取该实例的功能参数（Capablity），并检查是否支持发布功能
        CapablityConfig capablity = helper.getCapablity();

        return capablity != null ? capablity.supportPublish() : false;
    }


    public static boolean isSupportFeedPlay() {
        // 获取工具类的实例
        AppHelper helper = AppHelper.getInstance();
        // 获取该实例的功能参数（Capablity），并检查是否支持播放功能
        CapablityConfig capablity = helper.getCapablity();

        return capablity != null ? capablity.supportFeedPlay() : false;
    }

    public static String getAppName() {
        return AppContext.getContext().getResources().getString(R.string.app_name);
    }

    public static boolean isNewsPackage() {
        return isPackageNameMatch(R.string.pckname_news);
    }

    public static boolean isFunnyPackage() {
        return isPackageNameMatch(R.string.pckname_funny);
    }

    public static boolean isMusicPackage() {
        return isPackageNameMatch(R.string.pckname_music);
    }

    /**
     * Placed under the app's internal files directory; FileUtils.ensureDir runs on every call
     * before the path is returned.
     */
    public static String getWebInstantDir() {
        String dir = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "webinstant";
        FileUtils.ensureDir(dir);

        return dir;
    }

    /**
     * A folder named after the app_name string under the external storage root, passed to
     * ensureDir on every call.
     */
    public static String getExternalAppDir() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getAppName();
        FileUtils.ensureDir(dir);

        return dir;
    }

    /**
     * Kept only in memory here; WebInstantBean also writes the same bean to version.json.
     */
    public static WebInstantBean getWebInstant() {
        return getInstance().webInstant;
    }

    public static void setWebInstant(WebInstantBean bean) {
        getInstance().webInstant = bean;
    }

    /**
     * Case-insensitive equality with a string resource, so each package check holds only when the
     * running package name matches that resource exactly apart from case.
     */
    private static boolean isPackageNameMatch(int res) {
        String pckname = AppContext.getContext().getResources().getString(res);
        return AppContext.getContext().getPackageName().equalsIgnoreCase(pckname);
    }

    /**
     * Starts from defaultMinePage, which is used only when no capability config is available.
     */
    public static int getMinePage() {
        int retValue = defaultMinePage;

        AppHelper helper = AppHelper.getInstance();
        CapablityConfig capablity = helper.getCapablity();

        if (capablity != null)
            retValue = capablity.useWhichMinePage();

        return retValue;
    }

    public static String getImPrefix() {
        // 获取工具类的实例
        AppHelper helper = AppHelper.getInstance();
        // 获取该实例的功能参数（Capablity），并返回其值为IM的前缀
        CapablityConfig capablity = helper.getCapablity();

        return capablity != null ? capablity.imPrefix() : "";
    }

    public static boolean isDoubleFeed() {
        // 获取工具类的实例
        AppHelper helper = AppHelper.getInstance();
        // 获取该实例的功能参数（Capablity），并返回是否支持双流功能
        CapablityConfig capablity = helper.getCapablity();

        return capablity != null ? capablity.doubleFeed() : false;
    }

    public static String getSystemMsgAccount() {
        // 获取工具类的实例
        AppHelper helper = AppHelper.getInstance();
        // 获取该实例的功能参数（Capablity），并返回其中的系统消息账户
        CapablityConfig capablity = helper.getCapablity();

        return capablity != null ? capablity.getSystemMsgAccount() : "";
    }

    /**
     * The threshold only gates the check: any value below 10 returns false. Otherwise the total
     * feed-show count is compared with a fixed 40, whatever the threshold's value; for example,
     * threshold 12 with a total of 45 gives true.
     */
    public static boolean isCountAboveThreshold(int threshold) {
        if (threshold < 10)
            return false;
        return ActionCounter.getCount(true) >= 40;
    }
}
