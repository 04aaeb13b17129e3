/*
 * Loads the signed-in user's saved search history for one numeric search type from the local
 * greenDAO store. The user id is read from AppPreference on every call, so the result follows
 * whichever user is current at that moment.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.BaseDao;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBeanDao;

public class SearchHistoryManager extends BaseDao<SearchHistoryBean>{
    public SearchHistoryManager(Context mContext) {
        super(mContext);
    }


    public List<SearchHistoryBean> getHistory(int searchType){
        List<SearchHistoryBean> historyBeans = new ArrayList<>();
        // Rows are sorted by ascending Id, so a caller that shows the newest entries first has to
        // reverse the list.
        historyBeans = daoSession.getSearchHistoryBeanDao().queryBuilder()
                .where(SearchHistoryBeanDao.Properties.Type.eq(searchType))
                .where(SearchHistoryBeanDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderAsc(SearchHistoryBeanDao.Properties.Id)
                .build().list();
        return historyBeans;
    }
}
