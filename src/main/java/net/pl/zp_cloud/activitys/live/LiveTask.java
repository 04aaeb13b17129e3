/*
 * Sends one live entry to the server as text, an image or a video, and reports progress to the
 * listeners held in the entry's listenerMap. Text is posted as it stands. A local image is first
 * uploaded as multipart form data, and the returned URL is posted as img HTML. A local video is
 * uploaded to Aliyun VOD with a token fetched from the server, its resource id is looked up, and
 * video HTML is then posted. Any failure saves the entry, flagged as failed, through LiveManager.
 * A later start call deletes that saved copy before trying again. While a VOD upload runs, network
 * changes pause and resume it.
 */
package net.pl.zp_cloud.activitys.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoAliToken;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.manager.LiveManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.retrofit.FileRequestBody;
import net.pl.zp_cloud.retrofit.RetrofitCallback;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.utils.network.OnNetStateChangedListener;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLFileUtils;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers pick one of startText, startImage or startVideo per instance, and each returns this.
 * Every path ends in onfinish or onError, except a successful post whose reply carries no id.
 */
public class LiveTask implements Runnable, OnNetStateChangedListener {

    /**
     * Shared by every step: its content, toAliVideoInfo JSON, failure flag and listenerMap are
     * read and rewritten as the upload moves forward.
     */
    public LiveImageTextBean liveBean;
    private final LiveManager manager;
    /**
     * Set by each start method and read only in postContent's failure branches. When true, the
     * posted HTML is not written back into content, because a video's HTML is kept in the
     * toAliVideoInfo JSON instead.
     */
    private boolean isVideo;
    Activity context;
    /**
     * Non-null from uploadAliVideo until onUploadFinished clears it. onNetWorkStateChanged acts
     * only in that window.
     */
    private VODUploadClient uploader;
    private Gson gson;
    /**
     * Bound to the main looper, so the listener calls that onfinish and onUploading post run on
     * the UI thread, whatever thread reached them.
     */
    Handler handler;

    public LiveTask(Activity context, LiveImageTextBean liveBean) {
        this.context = context;
        this.liveBean = liveBean;
        handler = new Handler(Looper.getMainLooper());
        manager = new LiveManager(context);
        gson = new Gson();
        // Registers for network changes so that onNetWorkStateChanged can pause and resume an
        // Aliyun upload while uploader is non-null. onfinish and onError unregister it.
        NetStateChangeManager.getInstance().addListener(this);
    }


    /**
     * Deletes the stored failed copy first. If this attempt fails, onError inserts the entry
     * again, so at most the latest failure is kept. onUploading is left to postContent.
     */
    public LiveTask startText() {
        isVideo = false;
        if (liveBean.getIsLoadFail()) {
            manager.deleteObject(liveBean);
        }
        postContent(liveBean.getContent());
        return this;
    }

    /**
     * Uses the src of the first img tag in the content. An empty src finishes with nothing posted.
     * A src starting with "http" was uploaded before, so the content is posted unchanged. An
     * existing local file is uploaded first. A missing file finishes with a toast. For example,
     * "<p><img src=\"/sdcard/a.jpg\"/></p>" yields "/sdcard/a.jpg" and goes to uploadFile.
     */
    public LiveTask startImage() {
        isVideo = false;
        if (liveBean.getIsLoadFail()) {
            manager.deleteObject(liveBean);
        }
        onUploading();
        String filePath = "";
        // Jsoup parses the stored HTML fragment. An entry with no img element leaves filePath
        // empty and falls through to onfinish.
        Document doc = Jsoup.parse(liveBean.getContent());
        Elements elements = doc.getElementsByTag("img");
        if (elements != null && elements.size() > 0) {
            filePath = elements.get(0).attr("src");
        }
        if (!TextUtils.isEmpty(filePath)) {
            if (!filePath.startsWith("http")) {
                if (PLFileUtils.isFile(filePath)) {
                    uploadFile(filePath);
                } else {
                    onfinish();
                    PLToastUtils.showShort("文件不存在,不能发送");
                    if (liveBean.getIsLoadFail()) {
                        manager.deleteObject(liveBean);
                    }
                }
            } else {
                postContent(liveBean.getContent());
            }
        } else {
            onfinish();
        }
        return this;
    }

    /**
     * Reads the video HTML from the url field of the toAliVideoInfo JSON, taking the src of the
     * first source element inside the first video element. An empty src, an "http" src or null
     * JSON only finishes, with nothing posted.
     */
    public LiveTask startVideo() {
        isVideo = true;
        if (liveBean.getIsLoadFail()) {
            manager.deleteObject(liveBean);
        }
        onUploading();
        VideoInfo aliInfo = gson.fromJson(liveBean.getToAliVideoInfo(), VideoInfo.class);
        if (aliInfo != null) {
            String filePath;
            Document doc = Jsoup.parse(aliInfo.getUrl());
            Elements elements = doc.getElementsByTag("video");
            if (elements != null && elements.size() > 0) {
                filePath = elements.get(0).getElementsByTag("source").get(0).attr("src");
            } else {
                filePath = "";
            }
            if (!TextUtils.isEmpty(filePath)) {
                if (!filePath.startsWith("http")) {
                    // This literal matches the source src that getResourceIdByVideoId writes.
                    // Seeing it means the resource id was already obtained and only the post
                    // failed, so the stored HTML is posted again.
                    if (!filePath.equals("转码中")) {
                        // onUploadFinished stores the Aliyun video id, so its presence means the
                        // file itself was uploaded earlier and only the resource lookup is
                        // repeated.
                        if (!TextUtils.isEmpty(aliInfo.getAliVideoId())) {
                            getResourceIdByVideoId(aliInfo.getAliVideoId());
                        } else if (PLFileUtils.isFile(filePath)) {
                            //获取视频上传token
                            getVideoToken(filePath, null);
                        } else {
                            onfinish();
                            PLToastUtils.showShort("文件不存在，不能发送");
                            if (liveBean.getIsLoadFail()) {
                                manager.deleteObject(liveBean);
                            }
                        }
                    } else {
                        postContent(aliInfo.getUrl());
                    }
                } else {
                    onfinish();
                }
            } else {
                onfinish();
            }
        } else {
            onfinish();
        }
        return this;
    }

    /**
     * Posts contentId, liveId, userId and the HTML content with the user's token. On reply code 0
     * it takes the first id in the data list, stores it on the entry, broadcasts it under the
     * ImageTextLiveActivity action and finishes. A code-0 reply with a null or empty list calls
     * neither onfinish nor onError.
     */
    private void postContent(String content) {
        onUploading();
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("contentId", liveBean.getContentId());
        params.put("liveId", liveBean.getLiveId());
        params.put("userId", AppPreference.getUserPreference().getUserId());
        params.put("content", content);
        api.postLiveContent(AppPreference.getUserPreference().getToken(), params).
                enqueue(new Callback<BaseBean<List<String>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<String>>> call, Response<BaseBean<List<String>>> response) {
                        if (response.isSuccessful()) {
                            BaseBean<List<String>> result = response.body();
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    List<String> liveIdList = result.getData();
                                    if (liveIdList != null && liveIdList.size() != 0) {
                                        // Only the first id is used. For example, data ["42","43"]
                                        // sets the id to "42" and broadcasts "42".
                                        String liveId = liveIdList.get(0);
                                        liveBean.setId(liveId);
                                        Intent i = new Intent("android.intent.action.ImageTextLiveActivity");
                                        i.putExtra(Settings.intent_receiver_liveId, liveId);
                                        context.sendBroadcast(i);
                                        onfinish();
                                    }
                                } else {
                                    PLToastUtils.showShort("发送失败");
                                    // Non-video entries keep the HTML that was actually posted.
                                    // After an image upload this replaces the local path with the
                                    // uploaded URL, so the next startImage sees an "http" src and
                                    // skips the re-upload.
                                    if (!isVideo) {
                                        liveBean.setContent(content);
                                    }
                                    onError();
                                }
                            } else {
                                if (!isVideo) {
                                    liveBean.setContent(content);
                                }
                                onError();
                            }
                        } else {
                            if (!isVideo) {
                                liveBean.setContent(content);
                            }
                            // The error is reported before the body is inspected. A body whose
                            // code is 11 only triggers a token refresh; this request is not sent
                            // again here.
                            onError();
                            try {
                                // errorBody's string can be read once, so it is read a single time
                                // and handed to Gson.
                                String errorMsg = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorMsg, SimpleBean.class);
                                //token过期
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    //刷新token
                                    RefreshToken.getInstance(context).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<String>>> call, Throwable t) {
                        if (!isVideo) {
                            liveBean.setContent(content);
                        }
                        onError();
                    }
                });
    }

    /**
     * Uploads one local file as a multipart form with userId and file parts. On code 0 with data,
     * it posts img HTML built from the returned url and original name. Every other outcome goes to
     * onError.
     */
    private void uploadFile(String filePath) {
        //上传文件回调
        RetrofitCallback<BaseBean<FileBean>> uploadCallback = new RetrofitCallback<BaseBean<FileBean>>() {

            @Override
            public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<FileBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        FileBean fileBean = baseBean.getData();
                        if (fileBean != null) {
                            String url = "<p><img src=\"" + fileBean.getUrl() + "\" alt=\"" + fileBean.getOriginal() + "\" /></p>" + "<p><br/></p>";
                            postContent(url);
                            onUploading();
                        } else {
                            onError();
                        }
                    } else {
                        //上传失败
                        onError();
                    }
                } else {
                    onError();
                    try {
                        String errorMsg = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorMsg, SimpleBean.class);
                        //token过期
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            //刷新token
                            RefreshToken.getInstance(context).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                PLLogUtils.d("live_image_loading", "失败" + t.getMessage());
                onError();
            }

            @Override
            public void onLoading(long total, long progress) {
                Log.d("live_image_loading===", progress + "------" + total);
                // Each progress tick posts another onLoading to the listeners on the main thread,
                // so listeners may be called many times.
                onUploading();
            }
        };

        //上传文件切换baseUrl
        PLServerClient.openLogOut(false);
        // The client's way and base URL are registered before the service is obtained on the next
        // line, so that service is built against BASE_PY_URL.
        PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
        PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);

        ApiService fileService = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
        //filePath图片的上传路径
        File file = new File(filePath);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("userId", AppPreference.getUserPreference().getUserId()).
                addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)).build();
        // The same callback is given to the body wrapper and to enqueue, which is how onLoading
        // and the final result reach one object.
        FileRequestBody fileRequestBody = new FileRequestBody(multipartBody, uploadCallback);
        fileService.uploadFiles(AppPreference.getUserPreference().getToken(), fileRequestBody).enqueue(uploadCallback);
    }

    /**
     * 获取视频上传的token
     */
    private void getVideoToken(final String filePath, VODUploadClient uploader) {
        onUploading();
        final File file = new File(filePath);
        String fileName = file.getName();
        PLHttpFactory.getCurrentApi(ApiService.class).getVideoUplodToken(AppPreference.getUserPreference().getToken(), fileName).
                enqueue(new Callback<BaseBean<VideoAliToken>>() {
                    @Override
                    public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                        if (response.isSuccessful()) {
                            BaseBean<VideoAliToken> bean = response.body();
                            if (bean.getCode() == 0) {
                                VideoAliToken aliToken = bean.getData();
                                // All four credential values go unchanged to init or
                                // resumeWithToken, in the same order.
                                String accessKeyId = aliToken.getAccessKeyId();
                                String accessKeySecret = aliToken.getAccessKeySecret();
                                String expiration = aliToken.getExpiration();
                                String securityToken = aliToken.getSecurityToken();
                                if (uploader == null) {
                                    uploadAliVideo(filePath, accessKeyId, accessKeySecret, securityToken, expiration);
                                } else {
                                    uploader.resumeWithToken(accessKeyId, accessKeySecret, securityToken, expiration);
                                }
                            } else {
                                onError();
                            }
                        } else {
                            onError();
                            try {
                                String errorMsg = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorMsg, SimpleBean.class);
                                //token过期
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    //刷新token
                                    RefreshToken.getInstance(context).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<VideoAliToken>> call, Throwable t) {
                        PLLogUtils.d("ali_video", t.toString());
                        onError();
                    }
                });
    }

    /**
     * 上传视频到阿里云
     */
    private void uploadAliVideo(final String filePath, String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        onUploading();
        uploader = new VODUploadClientImpl(MyApplication.getInstance());
        uploader.setPartSize(100 * 1024);
        ResumableVODUploadCallback callback = new ResumableVODUploadCallback() {

            @Override
            public void onUploadFailed(UploadFileInfo info, String error, String message) {
                PLLogUtils.d("ali_video", "失败" + info.getFilePath() + " " + error + " " + message);
                onError();
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                onUploading();
            }

            @Override
            public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
                // Cleared first, so network changes after completion no longer touch a finished
                // client.
                uploader = null;
                PLLogUtils.d("ali_video", "finished===" + result.getVideoid());
                // Writes the Aliyun id into the stored JSON so that, if a later step fails,
                // startVideo goes straight to the resource lookup instead of uploading again.
                VideoInfo aliInfo = gson.fromJson(liveBean.getToAliVideoInfo(), VideoInfo.class);
                if (aliInfo != null) {
                    aliInfo.setAliVideoId(result.getVideoid());
                    liveBean.setToAliVideoInfo(gson.toJson(aliInfo));
                }
                getResourceIdByVideoId(result.getVideoid());
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                PLLogUtils.d("ali_video", "开始");
            }

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                // Passes the live client so getVideoToken resumes this upload instead of creating
                // a second one.
                getVideoToken(filePath, uploader);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
                // Pauses the client while it retries; onUploadRetryResume below resumes it.
                uploader.pause();
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
                uploader.resume();
            }
        };
        uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, callback);
        // The file name becomes part of the VOD title and description through getVodInfo.
        uploader.addFile(filePath, getVodInfo(new File(filePath).getName()));
        uploader.start();
    }

    /**
     * For a file "a.mp4", this builds a title of the fixed prefix followed by "a.mp4", and a
     * description built the same way.
     */
    private VodInfo getVodInfo(String fileName) {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle("标题" + fileName);
        vodInfo.setDesc("描述." + fileName);
        return vodInfo;
    }

    /**
     * 通过videoId获取资源的id
     */
    private void getResourceIdByVideoId(String videoId) {
        onUploading();
        PLHttpFactory.getCurrentApi(ApiService.class).getResourceIdByVideoId(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId(), videoId).
                enqueue(new Callback<BaseBean<String>>() {
                    @Override
                    public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        if (response.isSuccessful()) {
                            BaseBean<String> baseBean = response.body();
                            if (baseBean.getCode() == 0) {
                                String url = "<p><video controls=\"\" poster=\"https://video-cdn.example/assets/transacting.png\" paicent-data-id=\"" + baseBean.getData() + "\"><source src=\"转码中\" type=\"video/mp4\"/></video></p><p><br/></p>";
                                VideoInfo aliInfo = gson.fromJson(liveBean.getToAliVideoInfo(), VideoInfo.class);
                                if (aliInfo != null) {
                                    aliInfo.setUrl(url);
                                    liveBean.setToAliVideoInfo(gson.toJson(aliInfo));
                                }
                                postContent(url);
                            } else {
                                PLLogUtils.d("ali_video", baseBean.getMsg());
                                onError();
                            }
                        } else {
                            // Logs the body object, then reads its text below for the code 11
                            // check.
                            PLLogUtils.d("ali_video", response.errorBody().toString());
                            onError();
                            try {
                                String errorMsg = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorMsg, SimpleBean.class);
                                //token过期
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    //刷新token
                                    RefreshToken.getInstance(context).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                        PLLogUtils.d("ali_video", t.toString());
                        onError();
                    }
                });
    }

    /**
     * Clears the failure flag, stops listening for network changes and notifies listeners on the
     * main thread. The saved record is not touched here.
     */
    private void onfinish() {
        // Clearing the flag first means listeners see a successful entry when onFinish runs.
        liveBean.setIsLoadFail(false);
        NetStateChangeManager.getInstance().removeListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LiveListener listener : liveBean.listenerMap.values()) {
                    listener.onFinish(liveBean);
                }
            }
        });
    }

    /**
     * Marks the entry failed, stores it through manager, stops listening for network changes and
     * notifies listeners directly on the calling thread, unlike onfinish and onUploading.
     */
    private void onError() {
        // The flag is set before insertObject, so the saved copy is the one that startText,
        // startImage and startVideo later find and delete on retry.
        liveBean.setIsLoadFail(true);
        NetStateChangeManager.getInstance().removeListener(this);
        manager.insertObject(liveBean);
        for (LiveListener listener : liveBean.listenerMap.values()) {
            listener.onError();
        }
    }

    /**
     * Called at each stage and on each progress event. Every call queues a separate onLoading for
     * every listener.
     */
    private void onUploading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LiveListener listener : liveBean.listenerMap.values()) {
                    listener.onLoading(liveBean);
                }
            }
        });
    }

    @Override
    public void run() {

    }

    /**
     * Declares the same three callbacks, with the same arguments, that this class invokes on the
     * entries of listenerMap.
     */
    public interface OnStateChangedListener {
        void onFinish(LiveImageTextBean liveBean);

        void onError();

        void onLoading(LiveImageTextBean liveBean);
    }

    /**
     * Acts only while a VOD upload is in progress. State 0 pauses it. Any other state resumes a
     * paused client. Otherwise it cancels and re-queues the last file in the client's list and
     * starts again; with the single file added in uploadAliVideo, that position is 0.
     */
    @Override
    public void onNetWorkStateChanged(int netState) {
        PLLogUtils.d("network_state", "network_state===" + netState);
        if (uploader != null) {
            // 0: no network
            if (netState == 0) {
                uploader.pause();
            } else {
                if (uploader.getStatus() == VodUploadStateType.PAUSED) {
                    uploader.resume();
                } else {
                    // The list comes from the client. The last index is its size minus one, and
                    // that index is used for both cancelFile and resumeFile.
                    List<UploadFileInfo> infoList = uploader.listFiles();
                    int lastPosition = infoList.size() - 1;
                    uploader.cancelFile(lastPosition);
                    uploader.resumeFile(lastPosition);
                    uploader.start();
                }
            }
            PLLogUtils.d("ali_video", uploader.getStatus() + "");
        }
    }
}
