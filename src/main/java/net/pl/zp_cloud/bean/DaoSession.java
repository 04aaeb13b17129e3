/*
 * Builds one DAO for each of the five tables from the configs DaoMaster registered. Each DAO gets
 * its own copy of its config and a fresh identity scope. Each DAO is then registered under its
 * entity class, so the session's generic calls, such as insert(entity), find the right DAO by the
 * object's class. The getters return these same instances for the life of the session.
 */
package net.pl.zp_cloud.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.CacheNewsDao;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBeanDao;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.bean.UploadDao;

/**
 * Holds one DAO per entity of the app's database; made by DaoMaster.newSession().
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Copies owned by this session; their identity scopes act as its object caches.
     */
    private final DaoConfig orgUserBeanDaoConfig;
    private final DaoConfig cacheNewsDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig uploadDaoConfig;
    private final DaoConfig liveImageTextBeanDaoConfig;

    private final OrgUserBeanDao orgUserBeanDao;
    private final CacheNewsDao cacheNewsDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final UploadDao uploadDao;
    private final LiveImageTextBeanDao liveImageTextBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's cache stays apart from other sessions made from the same
        // master. initIdentityScope then sets up Session caching or none, depending on type.
        orgUserBeanDaoConfig = daoConfigMap.get(OrgUserBeanDao.class).clone();
        orgUserBeanDaoConfig.initIdentityScope(type);

        cacheNewsDaoConfig = daoConfigMap.get(CacheNewsDao.class).clone();
        cacheNewsDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        uploadDaoConfig = daoConfigMap.get(UploadDao.class).clone();
        uploadDaoConfig.initIdentityScope(type);

        liveImageTextBeanDaoConfig = daoConfigMap.get(LiveImageTextBeanDao.class).clone();
        liveImageTextBeanDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its own config copy and to this session.
        orgUserBeanDao = new OrgUserBeanDao(orgUserBeanDaoConfig, this);
        cacheNewsDao = new CacheNewsDao(cacheNewsDaoConfig, this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);
        uploadDao = new UploadDao(uploadDaoConfig, this);
        liveImageTextBeanDao = new LiveImageTextBeanDao(liveImageTextBeanDaoConfig, this);

        // Maps each entity class to its DAO, which the session's generic methods look up by the
        // entity's class.
        registerDao(OrgUserBean.class, orgUserBeanDao);
        registerDao(CacheNews.class, cacheNewsDao);
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
        registerDao(Upload.class, uploadDao);
        registerDao(LiveImageTextBean.class, liveImageTextBeanDao);
    }

    public OrgUserBeanDao getOrgUserBeanDao() {
        return orgUserBeanDao;
    }

    public CacheNewsDao getCacheNewsDao() {
        return cacheNewsDao;
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public UploadDao getUploadDao() {
        return uploadDao;
    }

    public LiveImageTextBeanDao getLiveImageTextBeanDao() {
        return liveImageTextBeanDao;
    }

}
