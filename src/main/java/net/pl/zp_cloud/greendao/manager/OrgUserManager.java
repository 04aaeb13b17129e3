/*
 * Queries organisation users cached in the local greenDAO store and sorts each result by Idx. Both
 * queries scope rows by a currentUserId the caller passes in, rather than the user id held in
 * AppPreference.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.OrgUserBeanDao;
import net.pl.zp_cloud.greendao.BaseDao;

public class OrgUserManager extends BaseDao<OrgUserBean>{
    public OrgUserManager(Context mContext) {
        super(mContext);
    }


    /**
     * 查询人员
     * */
    public List<OrgUserBean> queryOrgUser(String currentUserId) {
        List<OrgUserBean> list = new ArrayList<>();
        // Returns every row saved under currentUserId, or an empty list when none exist.
        list = daoSession.getOrgUserBeanDao().queryBuilder()
                .where(OrgUserBeanDao.Properties.CurrentUserId.eq(currentUserId))
                .orderAsc(OrgUserBeanDao.Properties.Idx)
                .build().list();
        return list;
    }

    /**
     * 根据条件查询人员
     * */
    public List<OrgUserBean> queryOrgByUserId(String currentUserId, String userId) {
        List<OrgUserBean> userBeans = new ArrayList<>();
        // Filtering on both Id and CurrentUserId means a user stored under several current users
        // yields only the copy belonging to currentUserId. The result is still a List that may be
        // empty or hold more than one row.
        userBeans = daoSession.getOrgUserBeanDao().queryBuilder()
                .where(OrgUserBeanDao.Properties.Id.eq(userId))
                .where(OrgUserBeanDao.Properties.CurrentUserId.eq(currentUserId))
                .orderAsc(OrgUserBeanDao.Properties.Idx)
                .build().list();
        return userBeans;
    }
}
