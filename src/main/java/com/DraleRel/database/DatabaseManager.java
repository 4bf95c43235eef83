/*
 * Keeps one shared greenDAO session over a SQLite file and uses it to cache pushed feed items,
 * home tab feeds, banners and a single running count of shown feeds. openDatabase must run first.
 * Until it succeeds, or after it fails, session stays null, and every other method returns early
 * with null, 0 or no write. The tab feed and banner readers treat their rows as expiring caches: a
 * row older than the caller's window is deleted on read and reported as a miss.
 */
package com.DraleRel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.DraleRel.banner.request.BannerData;
import com.DraleRel.database.greendao.BannerCachesDao;
import com.DraleRel.database.greendao.DaoMaster;
import com.DraleRel.database.greendao.DaoSession;
import com.DraleRel.database.greendao.HomeTabFeedCachesDao;
import com.DraleRel.database.greendao.PushFeedCacheDao;
import com.DraleRel.database.greendao.tables.BannerCache;
import com.DraleRel.database.greendao.tables.DgKeyValue;
import com.DraleRel.database.greendao.tables.HomeTabFeedCaches;
import com.DraleRel.database.greendao.tables.PushFeedCache;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;

import java.util.List;

public class DatabaseManager {

    /**
     * Double-checked locking: volatile makes the constructed instance visible to threads that read
     * it outside the lock.
     */
    private static volatile DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until openDatabase succeeds, and set back to null if a later open throws; each accessor
     * checks it first.
     */
    private DaoSession session;

    public synchronized void openDatabase(Context context, String dbTag) {
        // The tag becomes the file name, so tag main opens main.db. Different tags give separate
        // databases, and reopening replaces the session in use.
        String dbName = dbTag + ".db";

        try {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(context, dbName);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster master = new DaoMaster(db);
            session = master.newSession();
        } catch (Exception e) {
            // Any failure while opening or upgrading leaves the manager with no session instead of
            // propagating, which turns later calls into no-ops.
            session = null;
        }

    }

    public synchronized void saveFeedItem(NewsFeedItem item) {
        if (session == null) {
            return;
        }
        PushFeedCache cache = new PushFeedCache(item);
        session.insertOrReplace(cache);
    }

    public NewsFeedItem getPushFeedItem(String feedid) {
        if (session == null) {
            return null;
        }

        // Only the first row with this feed id is read; an empty result gives null.
        List<PushFeedCache> list = session.queryRaw(PushFeedCache.class, " where Feedid = ?", feedid);
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            PushFeedCache cache = list.get(0);
            return cache.getFeedItem();
        }
    }
    
    public synchronized void deletePushFeedItem(String feedid) {
        if (session == null) {
            return;
        }

        List<PushFeedCache> list = session.queryRaw(PushFeedCache.class, " where Feedid = ?", feedid);
        if (list == null || list.isEmpty()) {
            return ;
        }
        // Each listed row with a non-empty id triggers a delete of all rows with that id. With
        // duplicates, the first pass removes them all and later passes delete nothing.
        for (PushFeedCache item : list) {
            if (item == null || TextUtils.isEmpty(item.getFeedid())) {
                continue;
            }
            session.queryBuilder(PushFeedCache.class).where(PushFeedCacheDao.Properties.feedId.eq(item.getFeedid())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public synchronized void saveTotalFeedShow(long total) {
        if (session == null) {
            return;
        }

        // The count lives in one key-value row under the key total_feed_show. The first save
        // inserts it, and later saves update its value4.
        List<DgKeyValue> list = session.queryRaw(DgKeyValue.class, " where key = ?", "total_feed_show");
        if (list == null || list.isEmpty()) {
            session.insertOrReplace(new DgKeyValue("total_feed_show", total));
        } else {
            DgKeyValue keyValue = list.get(0);
            // Updating the loaded entity keeps the existing row and key, so insertOrReplace
            // overwrites that row in place.
            keyValue.setValue4(total);
            session.insertOrReplace(keyValue);
        }
    }

    public synchronized long getTotalFeedShow() {
        if (session == null) {
            return 0;
        }

        List<DgKeyValue> list = session.queryRaw(DgKeyValue.class, " where key = ?", "total_feed_show");
        if (list == null || list.isEmpty()) {
            return 0;
        } else {
            return list.get(0).getValue4();
        }
    }

    public synchronized void saveHomeTabFeeds(int tabId, HomeNewFeeds feeds) {
        if (session == null) {
            return;
        }
        HomeTabFeedCaches homeFeedItem = new HomeTabFeedCaches(tabId, feeds);
        session.insertOrReplace(homeFeedItem);
    }

    public synchronized HomeNewFeeds getHomeTabFeeds(int tabId, long ts) {
        if (session == null) {
            return null;
        }

        List<HomeTabFeedCaches> list = session.queryRaw(HomeTabFeedCaches.class, " where TAB_ID = ? ", String.valueOf(tabId));
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            HomeTabFeedCaches cache = list.get(0);
            // ts is a maximum age in milliseconds. With ts 60000, a row stored 30000 ms ago is
            // returned, while one stored 90000 ms ago is deleted here and null is returned.
            if (System.currentTimeMillis() - cache.getTm() < ts) {
                return cache.getHomeNewFeeds();
            }
            session.queryBuilder(HomeTabFeedCaches.class).where(HomeTabFeedCachesDao.Properties.tabId.eq(tabId)).buildDelete().executeDeleteWithoutDetachingEntities();
            return null;
        }
    }

    public synchronized void saveBanner(String bannerKey, BannerData.BannerBean bannerBean) {
        if (session == null) {
            return;
        }
        BannerCache bannerCache = new BannerCache(bannerKey, bannerBean);
        session.insertOrReplace(bannerCache);
    }

    public synchronized BannerData.BannerBean getBanner(String bannerKey, long ts) {
        if (session == null) {
            return null;
        }

        List<BannerCache> list = session.queryRaw(BannerCache.class, " where BANNER_ID = ? ", bannerKey);
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            BannerCache cache = list.get(0);
            // Same age rule as the tab feeds: the cached banner is kept only while now minus its
            // stored time is under ts; otherwise every row for the key is removed.
            if (System.currentTimeMillis() - cache.getTm() < ts) {
                return cache.getBanner();
            }
            session.queryBuilder(BannerCache.class).where(BannerCachesDao.Properties.bannerId.eq(bannerKey)).buildDelete().executeDeleteWithoutDetachingEntities();
            return null;
        }
    }
}
