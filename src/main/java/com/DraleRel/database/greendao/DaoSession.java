/*
 * Gives one unit of work its own set of the four DAOs. The constructor clones each config from the
 * master's map, sets the identity scope type on the clone, builds the DAO on it, and registers the
 * DAO under its entity class. Cloning keeps each session's identity scope separate from other
 * sessions built from the same map.
 */
package com.DraleRel.database.greendao;

import com.DraleRel.database.greendao.tables.BannerCache;
import com.DraleRel.database.greendao.tables.DgKeyValue;
import com.DraleRel.database.greendao.tables.HomeTabFeedCaches;
import com.DraleRel.database.greendao.tables.PushFeedCache;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the master's configs, each holding this session's identity scope.
     */
    private final DaoConfig homeTabFeedCachesConfig;
    private final DaoConfig dgKeyValueConfig;
    private final DaoConfig bannerCachesConfig;
    private final DaoConfig pushFeedCacheConfig;

    /**
     * Each DAO is built on its matching config above.
     */
    private final HomeTabFeedCachesDao homeTabFeedCachesDao;
    private final DgKeyValueDao dgKeyValueDao;
    private final BannerCachesDao bannerCachesDao;
    private final PushFeedCacheDao pushFeedCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The database is passed up to the base session, which the DAOs then share.
        super(db);

        // get returns null for a class the master did not register, and the clone call would then
        // throw, so this list must match DaoMaster's registrations.
        homeTabFeedCachesConfig = daoConfigMap.get(HomeTabFeedCachesDao.class).clone();
        // Configs must be set up before the DAOs below are built on them.
        homeTabFeedCachesConfig.initIdentityScope(type);

        dgKeyValueConfig = daoConfigMap.get(DgKeyValueDao.class).clone();
        dgKeyValueConfig.initIdentityScope(type);

        bannerCachesConfig = daoConfigMap.get(BannerCachesDao.class).clone();
        bannerCachesConfig.initIdentityScope(type);

        pushFeedCacheConfig = daoConfigMap.get(PushFeedCacheDao.class).clone();
        pushFeedCacheConfig.initIdentityScope(type);

        homeTabFeedCachesDao = new HomeTabFeedCachesDao(homeTabFeedCachesConfig, this);
        dgKeyValueDao = new DgKeyValueDao(dgKeyValueConfig, this);
        bannerCachesDao = new BannerCachesDao(bannerCachesConfig, this);
        pushFeedCacheDao = new PushFeedCacheDao(pushFeedCacheConfig, this);

        // Maps each entity class to its DAO so the base session's generic entity methods can find
        // the right table.
        registerDao(HomeTabFeedCaches.class, homeTabFeedCachesDao);
        registerDao(DgKeyValue.class, dgKeyValueDao);
        registerDao(BannerCache.class, bannerCachesDao);
        registerDao(PushFeedCache.class, pushFeedCacheDao);
    }

}
