/*
 * Stores a chosen language code in private shared preferences and answers getTitle with it. When
 * nothing is saved, or the empty follow-system code is saved, it falls back to the device locale's
 * language.
 */
package com.DraleRel.author.mine.language;

import android.content.Context;
import android.text.TextUtils;

import com.peldavo.dralerel.callback.TitleProvider;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.Locale;

/**
 * Gives the language sent with every request ("lang" header): the one picked on the language
 * screen, else the device's.
 */
public class LocaleProvider implements TitleProvider {

    static final String PREFS = "language_config";
    static final String KEY_LANGUAGE = "language";

    /**
     * A null context and a missing key both give the empty string.
     */
    public static String getSavedLanguage(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
    }

    public static void saveLanguage(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
    }

    @Override
    public String getTitle() {
        String saved = getSavedLanguage(AppContext.getContext());
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        // Language code of the current default locale, for example en on an English device.
        return Locale.getDefault().getLanguage();
    }
}
