/*
 * Resolves the app's Locale from a language index stored through LocaleSettings and applies it to
 * a context's resources, the application resources and the JVM default. Index 0 means "follow the
 * system", using the locale that saveSystemLocale captured earlier. The other indexes map to fixed
 * locales. The static override code only picks the index used when none has been saved. initLocale
 * shows the required order: capture the system locale before anything changes the defaults, then
 * apply.
 */
package com.peldavo.dralerel.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.Locale;

/**
 * 保存app选取语言，并对context 进行初始化。
 */
public class LocaleManager {
    /**
     * Shared by every method that resolves the locale. It must be non-null before any of them
     * runs, because LocaleSettings switches on it as a String and a null value throws
     * NullPointerException.
     */
    private static String languageOverride;

    public static void setLanguageOverride(String languageOverride) {
        LocaleManager.languageOverride = languageOverride;
    }

    /**
     * Example: index 4 gives "pt-BR". "empty" appears only when index 0 is chosen and the stored
     * locale was set to null.
     */
    public static String getLanguageCountry(Context context) {
        Locale locale = resolveLocale(context);
        if (locale == null) {
            return "empty";
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getLanguage(Context context) {
        Locale locale = resolveLocale(context);
        if (locale == null) {
            return "empty";
        }
        return locale.getLanguage();
    }

    /*获取保存的系统语言*/
    public static Locale getStoredLocale(Context mContext) {
        return LocaleSettings.getInstance(mContext).getCurrentLocale();
    }

    public static int getStoredLanguageIndex(Context mContext) {
        return LocaleSettings.getInstance(mContext).indexOfLanguage(languageOverride);
    }

    /**
     * Maps the index as follows: 0 gives the saved system locale, 1 gives zh_CN, 3 gives es_MX, 4
     * gives pt_BR, and 2 or any unknown value gives en_US. Example: with nothing saved and the
     * override "es", the default index 3 yields es_MX.
     */
    private static Locale resolveLocale(Context context) {
        int selectLanguage = LocaleSettings.getInstance(context).indexOfLanguage(languageOverride);
        Locale locale = null;
        switch (selectLanguage) {
            case 0:
                locale = getStoredLocale(context);
                break;
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                locale = new Locale("es", "MX");
                break;
            case 4:
                locale = new Locale("pt", "BR");
                break;
            case 2:
            default:
                locale = new Locale("en", "US");
                break;
        }
        return locale;
    }

    /*设置选择的语言*/
    public static void setLanguageIndex(Context mContext, int languageIndex) {
        //存储语言到SharedPreference。
        LocaleSettings.getInstance(mContext).saveLanguageIndex(languageIndex);
        //更新当前application语言设定。
        updateAppResources(mContext);
    }

    /**
     * Mutates the given context's resources in place and returns the same object. It also changes
     * the JVM-wide default Locale.
     */
    public static Context wrapContext(Context context) {
        return applyLocale(context, resolveLocale(context));
    }

    private static Context applyLocale(Context mContext, Locale locale) {
        // Sets the process-wide default as well, so later Locale.getDefault calls see the app's
        // choice rather than the system's.
        Locale.setDefault(locale);

        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        //更新语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return mContext;
    }

    /**
     * Applies to application resources only; other contexts change only when wrapContext runs on
     * them. Below API 24 only config.locale is set, and the JVM default is left unchanged here.
     */
    public static void updateAppResources(Context mContext) {
        Resources resources = mContext.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = resolveLocale(mContext);
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            mContext.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(config, dm);
    }

    //保存当前Locale 信息
    public static void saveSystemLocale(Context mContext) {
        Locale locale;
        // Reads the current defaults, so it records the real system locale only if it runs before
        // applyLocale or updateAppResources have replaced them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        LogUtils.log("LocalManageUtil", locale.getLanguage());
        LocaleSettings.getInstance(mContext).setCurrentLocale(locale);
    }

    /**
     * 保存系统 Locale，并应用到 context 和 application 资源
     */
    public static void initLocale(Context context) {
        // Must come first: the two calls after it change the defaults that this one reads.
        LocaleManager.saveSystemLocale(context);
        LocaleManager.wrapContext(context);
        LocaleManager.updateAppResources(context);
    }
}
