// Stand-in for the Aliyun VOD upload SDK's client interface.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.List;

public interface VODUploadClient {
    void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime,
              ResumableVODUploadCallback callback);

    void setPartSize(int partSize);

    void addFile(String filePath, VodInfo vodInfo);

    void start();

    void pause();

    void resume();

    void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expireTime);

    void cancelFile(int index);

    void resumeFile(int index);

    VodUploadStateType getStatus();

    List<UploadFileInfo> listFiles();
}
