/*
 * Fetches locally stored image-text entries for one live session, keeping only rows flagged as
 * failed to load and owned by the user id currently held in AppPreference.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.LiveImageTextBeanDao;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.BaseDao;

public class LiveManager extends BaseDao<LiveImageTextBean>{
    public LiveManager(Context mContext) {
        super(mContext);
    }


    public List<LiveImageTextBean> queryListByLiveid(String liveId){
        List<LiveImageTextBean> list = new ArrayList<>();
        // greenDAO joins the three where clauses with AND. Unlike the other managers, no ordering
        // is applied, so rows arrive in whatever order the database returns them.
        list = daoSession.getLiveImageTextBeanDao().queryBuilder()
                .where(LiveImageTextBeanDao.Properties.LiveId.eq(liveId))
                .where(LiveImageTextBeanDao.Properties.IsLoadFail.eq(true))
                .where(LiveImageTextBeanDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId())).list();
        return list;
    }
}
