/*
 * Holds one shared list of pinned news items and hands them out from the front, at most one per
 * second. setNewsList replaces the list outright, and pollNews removes the head only when the list
 * is non-empty and the cooldown has passed; otherwise it returns null.
 */
package com.DraleRel.fcm;

import com.DraleRel.fcm.model.NotificationPinData;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.List;

public class NewsPinQueue {
    private static NewsPinQueue instance = new NewsPinQueue();
    private List<NotificationPinData.News> newsList;
    private long lastPopTime;

    private NewsPinQueue() {
    }

    public static NewsPinQueue getInstance() {
        return instance;
    }

    public void setNewsList(List<NotificationPinData.News> news) {
        if(news!=null){
            LogUtils.d("push","setNewsList "+news.size());
        }
        // The list is stored as given, not copied, so later pollNews removals shrink the caller's
        // list too.
        newsList = news;
    }

    public NotificationPinData.News pollNews() {
        if (newsList == null || newsList.size() == 0) return null;
        if (isWithinCooldown(1000)) {
            return null;
        }
        NotificationPinData.News news = newsList.get(0);
        newsList.remove(0);
        return news;
    }

    public boolean isEmpty() {
        return newsList == null || newsList.size() == 0;
    }

    private boolean isWithinCooldown(long interval) {
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - lastPopTime;

        // A negative gap, where the clock moved back, counts as outside the cooldown and resets
        // lastPopTime. Example: last pop at 5000 and now 5800 gives 800, which is at most 1000, so
        // null; at 6001 the gap is 1001, so the head is popped.
        if (timeDifference >= 0 && timeDifference <= interval) {
            return true;
        } else {
            lastPopTime = currentTime;
            return false;
        }
    }
}
