/*
 * Handles the result of a recent-message query. It copies the nickname from the first message's
 * remote extension into the provider's lastRemoteExtension, then counts down the latch to release
 * the thread waiting on it.
 */
package com.DraleRel.config;

import com.DraleRel.circle.chat.utils.UserMedalUtils;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class NameQueryCallback extends RequestCallbackWrapper {
    final NimUserInfoProvider provider;
    final CountDownLatch latch;

    NameQueryCallback(NimUserInfoProvider provider, CountDownLatch latch) {
        this.provider = provider;
        this.latch = latch;
    }

    @Override
    public void onResult(int code, Object result, Throwable exception) {
        onRecentMessages(code, (List<IMMessage>)result, exception);
    }

    public void onRecentMessages(int code, List<IMMessage> recents, Throwable exception) {
        if (recents != null && !recents.isEmpty()) {
            IMMessage msg = recents.get(0);
            provider.lastRemoteExtension = UserMedalUtils.getNickname(msg.getRemoteExtension(), false);
        }

        // Counted down even for a null or empty list, so the waiting thread resumes at once
        // instead of waiting out its timeout.
        latch.countDown();
    }
}
