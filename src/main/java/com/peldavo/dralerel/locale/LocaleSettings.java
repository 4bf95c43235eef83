/*
 * Persists the selected language as a single int in a private SharedPreferences file and keeps the
 * captured system Locale in memory only. A process-wide singleton returned by getInstance is what
 * LocaleManager uses.
 */
package com.peldavo.dralerel.locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 保存切换语言类，
 */
public class LocaleSettings {

    //volatile 能保证每次读取直接从主存中读取，而不是cpu 的本地缓存
    private static volatile LocaleSettings instance;
    private final String settingsName = "language_setting";
    private final String selectKey = "language_select";

    private final SharedPreferences preferences;
    /**
     * Not persisted, so it reverts to en_US in each new process until setCurrentLocale runs.
     */
    private Locale currentLocale = defaultLocale();

    public LocaleSettings(Context context) {
        preferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
    }

    static Locale defaultLocale() {
        return new Locale("en", "US");
    }

    ////////////////////下面是 获取sharedpreference 文件里面的语言的方法//////////////

    //保存选择的语言
    public void saveLanguageIndex(int select) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(selectKey, select);
        // commit writes synchronously and blocks until the value is stored, so a read right after
        // sees the new index.
        editor.commit();
    }

    //返回的是：数字：0,1,2,3...
    public int indexOfLanguage(String languageCode) {
        // A saved index always wins; the code only chooses the fallback when none is saved: es
        // gives 3, zh gives 1, pt gives 4, and anything else gives 2. A null code throws
        // NullPointerException.
        switch (languageCode) {
            case "es":
                return preferences.getInt(selectKey, 3);
            case "zh":
                return preferences.getInt(selectKey, 1);
            case "pt":
                return preferences.getInt(selectKey, 4);
            //其他情况，默认返回英语
            default:
                return preferences.getInt(selectKey, 2);
        }
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }

    /*获取该类的一个对象的方法*/
    public static LocaleSettings getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the first caller's context opens the
        // preferences; later contexts are ignored.
        if (instance == null) {
            synchronized (LocaleSettings.class) {
                if (instance == null) {
                    instance = new LocaleSettings(context);
                }
            }
        }
        return instance;
    }
}
