/*
 * Reads cached manuscripts from the local greenDAO store through the daoSession inherited from
 * BaseDao. It keeps only rows whose media type matches the argument and whose user id is the one
 * AppPreference holds, so each signed-in user sees only their own cached items.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.BaseDao;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.CacheNewsDao;

public class CacheNewsManager extends BaseDao<CacheNews> {

    public CacheNewsManager(Context mContext) {
        super(mContext);
    }


    /**
     * 按媒体类型查询当前用户的缓存稿件***/
    public List<CacheNews> queryNewsByType( String type) {
        List<CacheNews> list = new ArrayList<>();
        // The empty list made above is replaced by the query result, which is sorted by ascending
        // Id and comes back empty when nothing matches.
        list = daoSession.getCacheNewsDao().queryBuilder()
                .where(CacheNewsDao.Properties.MediaType.eq(type))
                .where(CacheNewsDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderAsc(CacheNewsDao.Properties.Id)
                .build().list();
        return list;
    }
}
