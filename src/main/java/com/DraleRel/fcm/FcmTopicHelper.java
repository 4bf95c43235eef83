/*
 * Builds an FCM topic name from the fixed prefix "allUser", a hyphen and the language
 * LocaleManager reports for the context, logs it, then subscribes or unsubscribes the shared
 * Firebase Messaging instance to that topic.
 */
package com.DraleRel.fcm;

import android.content.Context;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.locale.LocaleManager;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmTopicHelper {

    private static String getCurrentLangTopic(Context context) {
        return "allUser" + "-" + LocaleManager.getLanguage(context);
    }

    /**
     * The topic is computed at call time, so calling this after the language has changed targets
     * the new language's topic, not the old one.
     */
    public static void unsubscribeCurrentLangTopic(Context context) {
        String currentLangTopic = FcmTopicHelper.getCurrentLangTopic(context);

        LogUtils.log("FcmTopic", "unsubscribeCurrentLangTopic() called with: currentLangTopic = [" +
                                                currentLangTopic + "]");


        FirebaseMessaging.getInstance().unsubscribeFromTopic(currentLangTopic);
    }

    public static void subscribeCurrentLangTopic(Context context) {
        String currentLangTopic = FcmTopicHelper.getCurrentLangTopic(context);
        LogUtils.log("FcmTopic", "subscribeCurrentLangTopic() called with: currentLangTopic = [" +
                                         currentLangTopic + "]");


        FirebaseMessaging.getInstance().subscribeToTopic(currentLangTopic);
    }




}
