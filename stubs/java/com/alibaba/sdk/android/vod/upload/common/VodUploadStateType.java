// Stand-in for the Aliyun VOD upload SDK's client state.
package com.alibaba.sdk.android.vod.upload.common;

public enum VodUploadStateType {
    INIT, UPLOADING, PAUSED, FINISHED
}
