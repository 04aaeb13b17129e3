/*
 * Ties each stored Upload to a user on top of BaseDao: insertObject stamps the signed-in user's id
 * onto uploads that lack one before delegating, and both queries filter by that same id, so a row
 * stored under one account does not appear for another. getInstance builds a new manager on every
 * call rather than reusing one.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.BaseDao;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.bean.UploadDao;

/**
 * The stored uploads of the signed-in user: state 2 is uploading, state 4 failed.
 */
public class UploadManager extends BaseDao<Upload> {

    public UploadManager(Context context) {
        super(context);
    }

    public static UploadManager getInstance(Context context) {
        return new UploadManager(context);
    }

    @Override
    public void insertObject(Upload upload) {
        // A userId that is already set is kept, so a caller can file an upload under another user.
        if (upload.getUserId() == null) {
            upload.setUserId(AppPreference.getUserPreference().getUserId());
        }
        super.insertObject(upload);
    }

    public List<Upload> queryUploading() {
        return queryByState(Settings.LOADING);
    }

    public List<Upload> queryUploadError() {
        return queryByState(Settings.ERROR);
    }

    /**
     * The user id is read when the query runs, so after a change of user the same manager returns
     * the new user's rows; matches come back oldest first by ascending id, and an empty list when
     * none match.
     */
    private List<Upload> queryByState(int state) {
        return daoSession.getUploadDao().queryBuilder()
                .where(UploadDao.Properties.UploadState.eq(state))
                .where(UploadDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderAsc(UploadDao.Properties.Id)
                .build().list();
    }
}
