/*
 * Uploads one saved news draft, an Upload record holding the news as JSON, to the server: first
 * every local image and video the news refers to, then the news content itself. start() parses the
 * news and, by media type, builds one deferred Observable per local file, and merge() runs them
 * all at once, counting successes in numSuccess. The content is posted only when the success count
 * equals the number of file uploads; otherwise error() marks the record failed. Callbacks share
 * curSize, lastSize and the news object, rewrite URLs, ids and rich-text HTML, and persist the
 * record after each step, so a later start() skips what already finished.
 */
package net.pl.zp_cloud.upload;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.FileTransferActivity;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.FileVideoBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoAliToken;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Progress;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.retrofit.FileRequestBody;
import net.pl.zp_cloud.retrofit.RetrofitCallback;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.utils.network.OnNetStateChangedListener;
import net.pl.zp_cloud.youmeng.GoActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance works on one Upload record. run() is empty, so the work starts through start() or
 * reStart(). The network listener interface lets the task pause and resume its VOD client uploads.
 */
public class UploadTask implements Runnable, OnNetStateChangedListener {
    private final Gson gson;
    Activity context;
    /**
     * The persisted record. Its news JSON, finished size, current size, state and
     * isOverUploadFiles flag are rewritten and saved through UploadManager as files complete, and
     * start() reads them back to decide where to resume.
     */
    public Upload upload;
    /**
     * Working copy parsed from the record's JSON in start(). Upload callbacks change its URLs, ids
     * and HTML content, then serialize it back into upload with gson.toJson, so the saved record
     * follows every finished file.
     */
    private News news;
    /**
     * Byte count reported to listeners as progress. It starts at the record's finished size and
     * grows by the difference between each progress report and the previous report for the same
     * file.
     */
    private long curSize = 0L;
    /**
     * Sum of bytes for files whose progress report reached their total. Successful callbacks copy
     * it into the record's finished size, and start() seeds both counters from that saved value.
     */
    long lastSize = 0L;
    /**
     * Bound to the main looper because upload callbacks arrive on background threads, while
     * listeners receive onChanged, onFinish and onError through this handler.
     */
    Handler handler;

    /**
     * Listeners keyed by their tag, so registering a second listener with the same tag replaces
     * the first.
     */
    Map<String, UploadListener> listenerMap;
    /**
     * Deferred file uploads collected before merge(). Its size is also the number of successes
     * merge() requires before it posts the content.
     */
    List<Observable> observableList = new ArrayList<>();
    /**
     * Raised once per file whose final server step returned code 0. Failed files only complete
     * their Observable, so they leave this count short.
     */
    private int numSuccess = 0;

    /**
     * Last uploaded byte count reported for the news' main video. Progress reports are cumulative,
     * so it is subtracted to get the new bytes added to curSize.
     */
    long videoNewsUploadSize = 0;
    /**
     * VOD clients created for video uploads. A client is added when created and removed in
     * onUploadFinished, and onNetWorkStateChanged pauses or resumes whatever the list holds.
     */
    private List<VODUploadClient> vodUploadClients = new ArrayList<>();

    /**
     * Registers with the network manager at construction so VOD uploads can react to connectivity,
     * and prepares the main-thread handler used for all listener callbacks.
     */
    public UploadTask(Activity context, Upload upload) {
        this.context = context;
        this.upload = upload;
        listenerMap = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        NetStateChangeManager.getInstance().addListener(this);
    }

    /**
     * Resets per-run state and branches on the news media type. When isOverUploadFiles is already
     * true, an earlier run uploaded every file, so only the content is posted. Otherwise the
     * matching upload method queues one Observable per local file and ends in merge(). The lists
     * are cleared first because a retry calls start() again on the same task, and stale
     * Observables would otherwise be merged a second time.
     */
    public UploadTask start() {
        vodUploadClients.clear();
        observableList.clear();
        videoNewsUploadSize = 0;
        numSuccess = 0;
        // Example: a record saved with finishedSize 300 starts with lastSize and curSize both at
        // 300, so listeners see progress continue from 300 instead of dropping to 0.
        lastSize = upload.getFinishedSize();
        curSize = upload.getFinishedSize();
        // Broadcasts the current uploading queue before any file work starts.
        queryList();
        // Every upload method reads this field rather than a parameter, so it has to be parsed
        // before the branch below.
        news = gson.fromJson(upload.getNews(), News.class);
        if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
            if (upload.getIsOverUploadFiles()) {
                uploadImageContent(news);
            } else {
                uploadImage();
            }
        } else if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
            if (upload.getIsOverUploadFiles()) {
                uploadVideoContent(news);
            } else {
                uploadVideo();
            }
        } else if (news.getMediaType().equals(Settings.NEWS_NH_MEDIA_TYPE)){
            if (upload.getIsOverUploadFiles()) {
                uploadNhContent(news);
            } else {
                // The cover-image Observables have to be queued first. uploadFilesNoToken ends in
                // merge(), which copies observableList at that moment, so anything added after it
                // would not be awaited.
                uploadCoverImage();
                uploadFilesNoToken();
            }
        } else {
            if (upload.getIsOverUploadFiles()) {
                uploadContent(news);
            } else {
                uploadFiles();
            }
        }
        //开启阿里云OSS日志
        OSSLog.enableLog();
        return this;
    }

    /**
     * 上传封面图片
     */
    private void uploadCoverImage() {
        // Returns without calling merge(). In start() this method is always followed by
        // uploadFilesNoToken, which merges whatever this method queued.
        if (news.getPhotoInfo() == null || news.getPhotoInfo().size() == 0) {
            return;
        }
        for (int i = 0; i < news.getPhotoInfo().size(); i++) {
            final PhotoInfo photoInfo = news.getPhotoInfo().get(i);
            // A URL that already starts with "http" was uploaded in an earlier run, so no
            // Observable is created and it is not counted toward the expected successes.
            if (photoInfo.getUrl().startsWith("http")) {
                continue;
            }
            // Resets this photo's progress so the first report of the new upload is added to
            // curSize in full.
            photoInfo.setCurSize(0);
            // Observable.create is lazy: nothing is sent until merge() subscribes.
            // subscribeOn(newThread) gives each upload its own thread, so all files start at about
            // the same time.
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    RetrofitCallback<BaseBean<FileBean>> apiCallback = new RetrofitCallback<BaseBean<FileBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                            if (response.isSuccessful()) {
                                BaseBean<FileBean> body = response.body();
                                if (body.getCode() == 0) {
                                    // Saves the completed-file byte total as the record's finished
                                    // size before the record is persisted below.
                                    upload.setFinishedSize(lastSize);
                                    FileBean bean = body.getData();
                                    // The server's id and URL replace the local path. Because the
                                    // new URL is stored in the news JSON, a restart skips this
                                    // photo if the URL starts with "http".
                                    if (bean != null) {
                                        photoInfo.setId(bean.getId());
                                        photoInfo.setUrl(bean.getUrl());
                                        upload.setNews(gson.toJson(news));
                                        upload.setUploadState(Settings.LOADING);
                                        UploadManager.getInstance(context).updateObject(upload);
                                        numSuccess++;
                                    }
                                }
                            }
                            // Completes whether or not the upload succeeded. The shown code never
                            // calls onError or onNext on the emitter, so merge() always reaches
                            // onComplete, and failures show up only as a low numSuccess.
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoading(long total, long current) {
                            Log.d("progress===", current + "------" + total);
                            // Example for a 100-byte file reporting 40 and then 100: curSize grows
                            // by 40 and then by 60, and the final report also adds 100 to
                            // lastSize.
                            if (total == current) {
                                lastSize = lastSize + total;
                            }
                            curSize = curSize + (current - photoInfo.getCurSize());
                            photoInfo.setCurSize(current);
                            upload.setCurrentSize(curSize);
                            Log.d("curSize===", "" + curSize);
                            UploadManager.getInstance(context).updateObject(upload);
                            loading(upload);
                        }
                    };
                    // Static client settings are applied before building the service, so the
                    // service is created against BASE_PY_URL for this multipart upload.
                    PLServerClient.openLogOut(false);
                    PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                    PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                    ApiService service = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
                    File file = new File(photoInfo.getUrl());
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                            .build();
                    // The same callback object goes to the request body and to enqueue, so it
                    // receives both onLoading progress and the final onSuccess or onFailure.
                    FileRequestBody requestBody = new FileRequestBody(body, apiCallback);
                    Call<BaseBean<FileBean>> call = service.uploadFiles(AppPreference.getUserPreference().getToken(), requestBody);
                    call.enqueue(apiCallback);
                }
            }).subscribeOn(Schedulers.newThread());
            observableList.add(observable);
        }
    }

    /**
     * Entry point for a retry. News that is being edited, rather than newly created, is locked on
     * the server first, and lock() calls start() only if the lock succeeds. Created news starts
     * straight away.
     */
    public UploadTask reStart() {
        News news = gson.fromJson(upload.getNews(), News.class);
        if (upload.getUploadEditSourceType() != Settings.Edit_Source_Type_Created) {
            lock(news);
        } else {
            start();
        }
        return this;
    }

    /**
     * Queues the news' main video when its URL is a local path, then hands over to uploadFiles for
     * the inline files, which ends in merge(). An empty or "http" URL means there is no main video
     * to send.
     */
    private void uploadVideo() {
        final String videourl = news.getVideoInfo().getUrl();
        final String id = news.getVideoInfo().getId();
        final String aliVideoId = news.getVideoInfo().getAliVideoId();
        if (!TextUtils.isEmpty(videourl) && !videourl.startsWith("http")
        ) {
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // An empty id with a known VOD video id is the state onUploadFinished saves. A
                    // retry after that state only repeats the resource-id lookup instead of
                    // uploading the video again. In any other case a token is fetched and the
                    // whole file is uploaded.
                    if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(aliVideoId)) {
                        //获取资源id
                        getResourceIdByVideoId(emitter, aliVideoId);
                    } else {
                        //获取阿里token
                        getVideoToken(emitter, videourl, null);
                    }
                }
            }).subscribeOn(Schedulers.newThread());
            observableList.add(observable);
            // The video Observable is added before uploadFiles so the merge() call that
            // uploadFiles makes waits for the video as well.
            uploadFiles();
            return;
        }
        uploadFiles();
    }

    /**
     * Fetches temporary upload credentials for the file name. With no uploader, a new VOD upload
     * is started with them. With an existing uploader, which happens when its token expired, the
     * same client continues with resumeWithToken.
     */
    private void getVideoToken(ObservableEmitter<String> observable, String filePath, VODUploadClient uploader) {
        File file = new File(filePath);
        PLHttpFactory.getCurrentApi(ApiService.class).getVideoUplodToken(AppPreference.getUserPreference().getToken(),
                file.getName()).enqueue(new Callback<BaseBean<VideoAliToken>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                if (response.isSuccessful()) {
                    BaseBean<VideoAliToken> body = response.body();
                    if (body.getCode() == 0) {
                        VideoAliToken videoAliToken = body.getData();
                        String accessKeyId = videoAliToken.getAccessKeyId();
                        String accessKeySecret = videoAliToken.getAccessKeySecret();
                        String expiration = videoAliToken.getExpiration();
                        String securityToken = videoAliToken.getSecurityToken();
                        if (uploader == null) {
                            //上传
                            uploadAliVideo(observable, filePath, accessKeyId, accessKeySecret, securityToken, expiration);
                        } else {
                            uploader.resumeWithToken(accessKeyId, accessKeySecret, securityToken, expiration);
                        }

                    } else {
                        // A non-zero code completes the emitter without raising numSuccess, so
                        // merge() treats this video as failed.
                        observable.onComplete();
                    }
                } else {
                    observable.onComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<VideoAliToken>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * Uploads the main video through a new VOD client. On finish it stores the VOD video id in the
     * news, then completes through the resource-id lookup. Progress feeds curSize using
     * videoNewsUploadSize as the previous value.
     */
    private void uploadAliVideo(ObservableEmitter<String> observable, String
            filePath, String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        VODUploadClient uploader = new VODUploadClientImpl(MyApplication.getInstance());
        // Registered so onNetWorkStateChanged can pause and resume this client.
        vodUploadClients.add(uploader);
        // Part size is 1024 * 100 = 102400 bytes per uploaded part.
        uploader.setPartSize(1024 * 100);
        uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, new ResumableVODUploadCallback() {
            //上传成功回调。
            @Override
            public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
                // Finished clients leave the list so later network changes no longer touch them.
                vodUploadClients.remove(uploader);
                PLLogUtils.d("ali_video", "finished===" + result.getVideoid());
                upload.setFinishedSize(lastSize);
                // Replaces the video info wholesale. The id stays empty and the VOD id is set,
                // which is the condition uploadVideo checks to do only the lookup on a retry. The
                // record is persisted before the lookup so that state survives a failure there.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setUrl("转码中");
                videoInfo.setAliVideoId(result.getVideoid());
                videoInfo.setThumbUrl("https://media-bucket.example/app/transacting.png");
                news.setVideoInfo(videoInfo);
                upload.setNews(gson.toJson(news));
                upload.setUploadState(Settings.LOADING);
                UploadManager.getInstance(context).updateObject(upload);
                // The emitter is completed inside the lookup, so merge() waits until the resource
                // id is known.
                getResourceIdByVideoId(observable, result.getVideoid());
            }

            //上传成功回调。
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                PLLogUtils.d("ali_video", "成功");
                // The source completes after the resource-id lookup that onUploadFinished starts.
            }

            //上传失败回调。
            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                PLLogUtils.d("ali_video", "失败" + info.getFilePath() + " " + code + " " + message);
                // A failed VOD upload completes without counting as a success.
                observable.onComplete();
            }

            //上传进度回调。
            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                // Example with reports of 102400, 204800 and then 250000 out of 250000 bytes:
                // curSize gains 102400, 102400 and 45200, and lastSize gains 250000 on the last
                // report.
                if (uploadedSize == totalSize) {
                    lastSize = lastSize + totalSize;//视频就一个
                }
                // The deltas are based on videoNewsUploadSize, which start() resets to 0 because a
                // new run begins a new upload.
                curSize = curSize + (uploadedSize - videoNewsUploadSize);
                videoNewsUploadSize = uploadedSize;
                upload.setCurrentSize(curSize);
                UploadTask.this.loading(upload);
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                PLLogUtils.d("ali_video", "开始");
            }

            //上传开始重试回调
            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
                // While the SDK retries, this client is paused, and onUploadRetryResume below
                // resumes it.
                uploader.pause();
            }

            //上传结束重试，继续上传回调
            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
                uploader.resume();
            }

            //上传sts临时token失效回调
            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                // Asks the server for new credentials and passes this uploader along, so
                // getVideoToken resumes this client instead of creating a second one.
                getVideoToken(observable, filePath, uploader);
            }
        });

        // The file must be added before start(). The title and description come from getVodInfo
        // using the file name.
        uploader.addFile(filePath, getVodInfo(new File(filePath).getName()));
        //开始上传
        uploader.start();
    }

    /**
     * Exchanges a VOD video id for the server's resource id, stores it as the main video's id,
     * persists the news and counts a success. Every path ends by completing the emitter.
     */
    private void getResourceIdByVideoId(ObservableEmitter<String> observable, String videoId) {
        PLHttpFactory.getCurrentApi(ApiService.class).getResourceIdByVideoId(
                AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId(),
                videoId).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> body = response.body();
                    if (body.getCode() == 0) {
                        // This local variable hides the method parameter and holds the resource id
                        // returned by the server.
                        String videoId = body.getData();
                        VideoInfo videoInfo = news.getVideoInfo();
                        videoInfo.setId(videoId);
                        news.setVideoInfo(videoInfo);
                        upload.setNews(gson.toJson(news));
                        upload.setUploadState(Settings.LOADING);
                        UploadManager.getInstance(context).updateObject(upload);
                        numSuccess++;
                        observable.onComplete();
                    } else {
                        observable.onComplete();
                        PLLogUtils.d("ali_video", body.getMsg());
                    }
                } else {
                    observable.onComplete();
                    PLLogUtils.d("ali_video", response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * Same flow as getVideoToken, but for an inline video item of the news list. A new upload goes
     * to the Progress-based uploadAliVideo overload, and an expired token resumes the given
     * uploader.
     */
    private void getToken(ObservableEmitter<String> observable, Progress progress, VODUploadClient
            uploader) {
        File file = new File(progress.getUrl());
        PLHttpFactory.getCurrentApi(ApiService.class).getVideoUplodToken(AppPreference.getUserPreference().getToken(),
                file.getName()).enqueue(new Callback<BaseBean<VideoAliToken>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                if (response.isSuccessful()) {
                    BaseBean<VideoAliToken> body = response.body();
                    if (body.getCode() == 0) {
                        VideoAliToken videoAliToken = body.getData();
                        String accessKeyId = videoAliToken.getAccessKeyId();
                        String accessKeySecret = videoAliToken.getAccessKeySecret();
                        String expiration = videoAliToken.getExpiration();
                        String securityToken = videoAliToken.getSecurityToken();
                        if (uploader == null) {
                            //上传
                            uploadAliVideo(observable, progress, accessKeyId, accessKeySecret, securityToken, expiration);
                        } else {
                            uploader.resumeWithToken(accessKeyId, accessKeySecret, securityToken, expiration);
                        }

                    } else {
                        observable.onComplete();
                    }
                } else {
                    observable.onComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<VideoAliToken>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * Uploads one inline video item through a new VOD client. The item's own currentSize holds its
     * last progress report. On finish the VOD id is saved on the item and the HTML is rewritten by
     * the Progress-based lookup.
     */
    private void uploadAliVideo(ObservableEmitter<String> observable, Progress progress, String
            accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        VODUploadClient uploader = new VODUploadClientImpl(MyApplication.getInstance());
        vodUploadClients.add(uploader);
        uploader.setPartSize(1024 * 100);
        uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, new ResumableVODUploadCallback() {
            //上传成功回调。
            @Override
            public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
                super.onUploadFinished(info, result);
                vodUploadClients.remove(uploader);
                PLLogUtils.d("ali_video", "finished===" + result.getVideoid());
                upload.setFinishedSize(lastSize);
                // The item lives inside news.getList(), so serializing news saves its VOD id. On a
                // restart uploadFiles then sees a non-empty id and only repeats the lookup.
                progress.setAliVideoId(result.getVideoid());
                upload.setNews(gson.toJson(news));
                UploadManager.getInstance(context).updateObject(upload);
                getResourceIdByVideoId(observable, progress);
            }

            //上传成功回调。
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                super.onUploadSucceed(info);
                PLLogUtils.d("ali_video", "成功");
                // The source completes after the resource-id lookup that onUploadFinished starts.
            }

            //上传失败回调。
            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                super.onUploadFailed(info, code, message);
                PLLogUtils.d("ali_video", "失败" + info.getFilePath() + " " + code + " " + message);
                observable.onComplete();
            }

            //上传进度回调。
            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                super.onUploadProgress(info, uploadedSize, totalSize);
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                if (uploadedSize == totalSize) {
                    lastSize = lastSize + totalSize;//视频就一个
                }
                // The previous report is stored per item, so several inline videos can upload at
                // once without mixing up their deltas.
                curSize = curSize + (uploadedSize - progress.getCurrentSize());
                progress.setCurrentSize(uploadedSize);
                upload.setCurrentSize(curSize);
                UploadTask.this.loading(upload);
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                super.onUploadStarted(info);
                PLLogUtils.d("ali_video", "开始");
            }

            //上传开始重试回调
            @Override
            public void onUploadRetry(String code, String message) {
                // Unlike the main-video overload, the retry callbacks here call only the
                // superclass and log, without pausing or resuming the client.
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
            }

            //上传结束重试，继续上传回调
            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
            }

            //上传sts临时token失效回调
            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                // Passing the uploader makes getToken resume this client with new credentials.
                getToken(observable, progress, uploader);
            }
        });

        uploader.addFile(progress.getUrl(), getVodInfo(new File(progress.getUrl()).getName()));
        //开始上传
        uploader.start();
    }

    /**
     * Uploads an inline video as an ordinary multipart form to the file service instead of through
     * VOD. Used for the media type handled by uploadFilesNoToken. On success the matching <video>
     * element in the HTML content is pointed at the returned file URL and cover image.
     */
    private Observable uploadAliVideoNoToken(final Progress pg) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                RetrofitCallback<FileVideoBean> apiCallback = new RetrofitCallback<FileVideoBean>() {
                    @Override
                    public void onSuccess(Call<FileVideoBean> call, Response<FileVideoBean> response) {
                        if (response.isSuccessful()) {
                            FileVideoBean body = response.body();
                            if (body.getCode() == 0) {
                                upload.setFinishedSize(lastSize);
                                FileVideoBean.FilesBean bean = body.getFiles();
                                if (bean != null) {
                                    //替换富文本字段
                                    Document document = Jsoup.parse(news.getContent());
                                    Elements videos = document.getElementsByTag("video");
                                    for (Element element : videos) {
                                        String poster = element.attr("poster");
                                        Elements source = element.getElementsByTag("source");
                                        String url = source.get(0).attr("src");
                                        String alt = element.attr("alt");
                                        // An element matches when its first <source> src contains
                                        // the item's local path and its alt equals the item's
                                        // fileAlt. The alt check tells apart elements that point
                                        // to the same local path.
                                        if (!url.contains(pg.getUrl()) || !alt.equals(pg.getFileAlt())) {
                                            continue;
                                        }
                                        element.attr("poster", bean.getCoverImage());
                                        // Emptied because this video is served from a file URL
                                        // rather than linked by a resource id.
                                        element.attr("paicent-data-id", "");
                                        element.getElementsByTag("source").get(0).attr("src", bean.getUrl());
                                        news.setContent(document.body().html());
                                        upload.setNews(gson.toJson(news));
                                        upload.setUploadState(Settings.LOADING);
                                        // Only the first matching element is rewritten.
                                        break;
                                    }
                                    // Persisted and counted whenever the response carries a files
                                    // entry, even when no element matched.
                                    UploadManager.getInstance(context).updateObject(upload);
                                    numSuccess++;
                                }
                            }
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Call<FileVideoBean> call, Throwable t) {
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        Log.d("progress===", current + "------" + total);
                        if (total == current) {
                            lastSize = lastSize + total;
                        }
                        curSize = curSize + (current - pg.getCurrentSize());
                        pg.setCurrentSize(current);
                        upload.setCurrentSize(curSize);
                        Log.d("curSize===", "" + curSize);
                        UploadManager.getInstance(context).updateObject(upload);
                        loading(upload);
                    }
                };
                PLServerClient.openLogOut(false);
                PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                ApiService service = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
                File file = new File(pg.getUrl());
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                        .addFormDataPart("fileType", "video")
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                        .build();
                FileRequestBody requestBody = new FileRequestBody(body, apiCallback);
                Call<FileVideoBean> call = service.uploadFilesVideo(AppPreference.getUserPreference().getToken(), requestBody);
                call.enqueue(apiCallback);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Looks up the resource id for an inline item's VOD id and rewrites its <video> element: a
     * fixed poster image, the id in paicent-data-id, and a fixed marker text in the source src.
     * The record is persisted and counted once the server returns code 0.
     */
    private void getResourceIdByVideoId(ObservableEmitter<String> observable, Progress
            progress) {
        PLHttpFactory.getCurrentApi(ApiService.class).getResourceIdByVideoId(
                AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId(),
                progress.getAliVideoId()).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> body = response.body();
                    if (body.getCode() == 0) {
                        String videoId = body.getData();
                        //替换富文本字段
                        Document document = Jsoup.parse(news.getContent());
                        Elements videos = document.getElementsByTag("video");
                        for (Element element : videos) {
                            String poster = element.attr("poster");
                            Elements source = element.getElementsByTag("source");
                            String url = source.get(0).attr("src");
                            String alt = element.attr("alt");
                            if (!url.contains(progress.getUrl()) || !alt.equals(progress.getFileAlt())) {
                                continue;
                            }
                            // The local path is cleared only after the match check above has used
                            // it.
                            progress.setUrl("");
                            element.attr("poster", "https://media-bucket.example/app/transacting.png");
                            element.attr("paicent-data-id", videoId);
                            element.getElementsByTag("source").get(0).attr("src", "转码中");
                            news.setContent(document.body().html());
                            upload.setNews(gson.toJson(news));
                            upload.setUploadState(Settings.LOADING);
                            break;
                        }
                        UploadManager.getInstance(context).updateObject(upload);
                        // Counted on code 0 even if no element matched.
                        numSuccess++;
                        observable.onComplete();
                    } else {
                        observable.onComplete();
                        PLLogUtils.d("ali_video", body.getMsg());
                    }
                } else {
                    observable.onComplete();
                    PLLogUtils.d("ali_video", response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * Gives the VOD upload a title and description made of a fixed prefix and the file name.
     */
    private VodInfo getVodInfo(String fileName) {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle("标题" + fileName);
        vodInfo.setDesc("描述." + fileName);
        return vodInfo;
    }

    /**
     * Queues an upload for each inline list item that still has a local path, then always ends in
     * merge(). merge() also includes anything queued earlier, such as the main video.
     */
    private void uploadFiles() {
        if (news.getList() == null || news.getList().size() == 0) {
            // Even with no inline items, merge() runs because observableList may already hold the
            // main video or photos.
            merge(news);
            return;
        }
        for (int i = 0; i < news.getList().size(); i++) {
            final Progress progress = news.getList().get(i);
            if (progress.getUrl().startsWith("http")) {
                continue;
            }
            // Resets the item's progress so this run's deltas start at 0.
            progress.setCurrentSize(0);
            // Only "video" and "image" items are queued. Items of any other type are neither sent
            // nor counted.
            if (progress.getFileType().equals("video")) {
                Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // An item with no VOD id is uploaded from scratch. One with a VOD id from
                        // an earlier run only needs the resource-id lookup.
                        if (TextUtils.isEmpty(progress.getAliVideoId())) {
                            getToken(emitter, progress, null);
                        } else {
                            getResourceIdByVideoId(emitter, progress);
                        }
                    }
                }).subscribeOn(Schedulers.newThread());
                observableList.add(observable);
            } else if (progress.getFileType().equals("image")) {
                Observable<String> observable = uploadFile(news, progress);
                observableList.add(observable);
            }
        }
        merge(news);
    }

    /**
     * Same loop as uploadFiles, but inline videos go through the multipart upload in
     * uploadAliVideoNoToken instead of VOD.
     */
    private void uploadFilesNoToken() {
        if (news.getList() == null || news.getList().size() == 0) {
            merge(news);
            return;
        }
        for (int i = 0; i < news.getList().size(); i++) {
            final Progress progress = news.getList().get(i);
            if (progress.getUrl().startsWith("http")) {
                continue;
            }
            progress.setCurrentSize(0);
            if (progress.getFileType().equals("video")) {
                Observable observable = uploadAliVideoNoToken(progress);
                observableList.add(observable);
            } else if (progress.getFileType().equals("image")) {
                Observable<String> observable = uploadFile(news, progress);
                observableList.add(observable);
            }
        }
        merge(news);
    }

    /**
     * Uploads one inline image as a multipart form. On success it replaces the local path with the
     * returned URL in the item and in every matching <img> of the HTML content, then persists the
     * news and counts a success.
     */
    private Observable<String> uploadFile(final News news, final Progress progress) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                RetrofitCallback<BaseBean<FileBean>> apiCallback = new RetrofitCallback<BaseBean<FileBean>>() {
                    @Override
                    public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                        if (response.isSuccessful()) {
                            BaseBean<FileBean> body = response.body();
                            // Unlike the photo uploads, this path checks the body for null before
                            // reading its code.
                            if (body != null && body.getCode() == 0) {
                                upload.setFinishedSize(lastSize);
                                FileBean bean = body.getData();
                                if (bean != null) {
                                    //替换富文本字段
                                    Document document = Jsoup.parse(news.getContent());
                                    if (progress.getFileType().equals("image")) {
                                        Elements imgs = document.getElementsByTag("img");
                                        // No break here, so every <img> with the same local path
                                        // and alt is rewritten.
                                        for (Element element : imgs) {
                                            String url = element.attr("src");
                                            String alt = element.attr("alt");
                                            if (!url.contains(progress.getUrl()) || !alt.equals(progress.getFileAlt())) {
                                                continue;
                                            }
                                            // The item's URL is updated so a restart skips it if
                                            // the stored URL starts with "http".
                                            progress.setUrl(bean.getUrl());
                                            element.attr("src", bean.getUrl());
                                        }
                                    }
                                    // Written back even when no <img> matched, after Jsoup has
                                    // normalized the markup.
                                    news.setContent(document.body().html());
                                    upload.setNews(gson.toJson(news));
                                    upload.setUploadState(Settings.LOADING);
                                    UploadManager.getInstance(context).updateObject(upload);
                                    numSuccess++;
                                }
                            }
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                        emitter.onComplete();
                    }

                    // Progress on this path is only passed to listeners and is not written to the
                    // database on each report.
                    @Override
                    public void onLoading(long total, long current) {
                        Log.d("progress===", current + "------" + total);
                        if (total == current) {
                            lastSize = lastSize + total;
                        }
                        curSize = curSize + (current - progress.getCurrentSize());
                        progress.setCurrentSize(current);
                        upload.setCurrentSize(curSize);
                        Log.d("curSize===", "" + curSize);
                        loading(upload);
                    }
                };
                PLServerClient.openLogOut(false);
                PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                ApiService service = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
                File file = new File(progress.getUrl());
                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                        .build();
                FileRequestBody requestBody = new FileRequestBody(body, apiCallback);
                Call<BaseBean<FileBean>> call = service.uploadFiles(AppPreference.getUserPreference().getToken(), requestBody);
                call.enqueue(apiCallback);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Queues an upload for each local photo of an image news and merges them. With no photos at
     * all, the content is posted straight away.
     */
    private void uploadImage() {
        if (news.getPhotoInfo() == null || news.getPhotoInfo().size() == 0) {
            uploadImageContent(news);
            return;
        }
        for (int i = 0; i < news.getPhotoInfo().size(); i++) {
            final PhotoInfo photoInfo = news.getPhotoInfo().get(i);
            if (photoInfo.getUrl().startsWith("http")) {
                continue;
            }
            photoInfo.setCurSize(0);
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    RetrofitCallback<BaseBean<FileBean>> apiCallback = new RetrofitCallback<BaseBean<FileBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                            if (response.isSuccessful()) {
                                BaseBean<FileBean> body = response.body();
                                if (body.getCode() == 0) {
                                    upload.setFinishedSize(lastSize);
                                    FileBean bean = body.getData();
                                    if (bean != null) {
                                        photoInfo.setId(bean.getId());
                                        photoInfo.setUrl(bean.getUrl());
                                        upload.setNews(gson.toJson(news));
                                        upload.setUploadState(Settings.LOADING);
                                        UploadManager.getInstance(context).updateObject(upload);
                                        numSuccess++;
                                    }
                                }
                            }
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoading(long total, long current) {
                            Log.d("progress===", current + "------" + total);
                            if (total == current) {
                                lastSize = lastSize + total;
                            }
                            curSize = curSize + (current - photoInfo.getCurSize());
                            photoInfo.setCurSize(current);
                            upload.setCurrentSize(curSize);
                            Log.d("curSize===", "" + curSize);
                            UploadManager.getInstance(context).updateObject(upload);
                            loading(upload);
                        }
                    };
                    PLServerClient.openLogOut(false);
                    PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                    PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                    ApiService service = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
                    File file = new File(photoInfo.getUrl());
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                            .build();
                    FileRequestBody requestBody = new FileRequestBody(body, apiCallback);
                    Call<BaseBean<FileBean>> call = service.uploadFiles(AppPreference.getUserPreference().getToken(), requestBody);
                    call.enqueue(apiCallback);
                }
            }).subscribeOn(Schedulers.newThread());
            observableList.add(observable);
        }
        merge(news);
    }

    /**
     * Runs every queued upload at once and posts the content only if all of them succeeded. With
     * nothing queued, the content is posted directly for the news' media type.
     */
    private void merge(final News news) {
        if (observableList == null || observableList.size() == 0) {
            if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
                uploadVideoContent(news);
            } else if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
                uploadImageContent(news);
            } else if (news.getMediaType().equals(Settings.NEWS_NH_MEDIA_TYPE)) {
                uploadNhContent(news);
            } else {
                uploadContent(news);
            }
            return;
        }
        // Copies the list into an array because mergeArray takes varargs. The array is a snapshot,
        // so Observables added later are not part of this merge.
        Observable[] observables = new Observable[observableList.size()];
        observableList.toArray(observables);
        // mergeArray subscribes to all sources together, and onComplete fires once the last one
        // completes. Each source only completes, so onNext and onError just log.
        Observable.mergeArray(observables)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PLLogUtils.w("merge", "onSubscribe");
                    }

                    @Override
                    public void onNext(String s) {
                        PLLogUtils.w("merge", "onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PLLogUtils.w("merge", "onError");
                    }

                    @Override
                    public void onComplete() {
                        PLLogUtils.w("merge", "onComplete");
                        // Example: three queued files with one failed token request leave
                        // numSuccess at 2, which is not 3, so error() runs. Finished files already
                        // carry their server URLs, and a retry sends only the rest.
                        if (numSuccess != observableList.size()) {
                            error();
                        } else {
                            if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
                                uploadVideoContent(news);
                            } else if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
                                uploadImageContent(news);
                            } else if (news.getMediaType().equals(Settings.NEWS_NH_MEDIA_TYPE)) {
                                uploadNhContent(news);
                            } else {
                                uploadContent(news);
                            }
                        }
                    }
                });
    }

    /**
     * Posts a general news item. isOverUploadFiles is set and saved first, so if this request
     * fails, the next start() skips the file uploads and posts again. A response with code 0
     * finishes the task, and anything else goes through error().
     */
    public void uploadContent(News news) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("mediaType", news.getMediaType());
        map.put("submitType", news.getSubmitType());
        // New news sends author and publishing fields. Edited news sends only its id with the
        // common fields.
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", news.getPriority());
            map.put("selectedSystem", news.getSelectedSystem());
            map.put("publishType", news.getPublishType());
            map.put("location", news.getLocation());
        } else {
            map.put("id", news.getId());
        }
        // Flow status DaiQian uses the save endpoint. Every other status uses the post endpoint.
        Call<SimpleBean> call = news.getFlowStatus() == Settings.FlowStatus_DaiQian ? service.saveGeneralNews(AppPreference.getUserPreference().getToken(), map) : service.postGeneralNews(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean body = response.body();
                    if (body.getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Posts the rich form used for NEWS_NH_MEDIA_TYPE. Newly created news sends every field, with
     * booleans turned into strings, while edited news sends only its id. The photo list is always
     * sent as JSON.
     */
    public void uploadNhContent(News news) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("submitType", news.getSubmitType());
        map.put("mediaType", news.getMediaType());
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("channelPluginId", news.getChannelPluginId());
            map.put("configChannelIds", news.getConfigChannelIds());
            map.put("subTitle", news.getSubTitle());
            // String.valueOf turns the booleans into "true" or "false" form values.
            map.put("recommended", String.valueOf(news.isRecommended()));
            map.put("updateTime", news.getUpdateTime());
            map.put("isLink", String.valueOf(news.isLink()));
            // A missing forward URL is sent as an empty string rather than omitted.
            map.put("forwardUrl", news.getForwardUrl() == null ? "" : news.getForwardUrl());
            // The stored integer becomes a boolean string: 1 gives "true", and any other value
            // gives "false".
            map.put("isCommments", String.valueOf(news.getIsCommments() == 1));
            map.put("source", news.getSource());
            map.put("author", news.getAuthor());
            map.put("reporter", news.getReporter());
            map.put("correspondent", news.getCorrespondent());
            map.put("level", news.getLevel());
        } else {
            map.put("id", news.getId());
        }
        // Each photo is copied with only id, URL and description, so upload-time fields such as
        // curSize are not sent.
        List<PhotoInfo> list = new ArrayList<>();
        List<PhotoInfo> photoInfos = news.getPhotoInfo();
        if(photoInfos!=null){
            for (PhotoInfo p : photoInfos) {
                list.add(new PhotoInfo(p.getId(), p.getUrl(), p.getDesc()));
            }
        }
        // The whole list goes as one JSON string field. A null list is sent as an empty array.
        map.put("photoInfo", gson.toJson(list));
        PLLogUtils.w("uploadImageContent", gson.toJson(map));
        Call<SimpleBean> call = news.getFlowStatus() == Settings.FlowStatus_DaiQian ? service.saveGeneralNews(AppPreference.getUserPreference().getToken(), map) : service.postGeneralNews(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean body = response.body();
                    if (body.getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Posts a video news with the main video reduced to id, URL, description and thumbnail,
     * serialized as one JSON form field. The endpoint choice and the created-versus-edited fields
     * follow the same rules as uploadContent.
     */
    public void uploadVideoContent(News news) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("mediaType", news.getMediaType());
        map.put("submitType", news.getSubmitType());
        // Reads news.getVideoInfo() directly, so this posting path expects the video info to be
        // present.
        final VideoInfo videoInfo = new VideoInfo(news.getVideoInfo().getId(), news.getVideoInfo().getUrl(), news.getVideoInfo().getDesc(),news.getVideoInfo().getThumbUrl());
        map.put("videoInfo", gson.toJson(videoInfo));
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", news.getPriority());
            map.put("selectedSystem", news.getSelectedSystem());
            map.put("publishType", news.getPublishType());
            map.put("location", news.getLocation());
        } else {
            map.put("id", news.getId());
        }

        Call<SimpleBean> call = news.getFlowStatus() == Settings.FlowStatus_DaiQian ? service.saveVideoNews(AppPreference.getUserPreference().getToken(), map) : service.postVideoNews(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean body = response.body();
                    if (body.getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Posts an image news. It sends no content field, only the title, media type, submit type and
     * a trimmed photo list. Success finishes the task, and every other outcome goes through
     * error().
     */
    public void uploadImageContent(News newsInfo) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", newsInfo.getTitle());
        map.put("mediaType", newsInfo.getMediaType());
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", newsInfo.getPriority());
            map.put("selectedSystem", newsInfo.getSelectedSystem());
            map.put("publishType", newsInfo.getPublishType());
            map.put("location", newsInfo.getLocation());
        } else {
            map.put("id", newsInfo.getId());
        }
        map.put("submitType", newsInfo.getSubmitType());
        List<PhotoInfo> list = new ArrayList<>();
        if (newsInfo.getPhotoInfo() != null) {
            for (PhotoInfo p : newsInfo.getPhotoInfo()) {
                list.add(new PhotoInfo(p.getId(), p.getUrl(), p.getDesc()));
            }
        }
        map.put("photoInfo", gson.toJson(list));
        Call<SimpleBean> call = newsInfo.getFlowStatus() == Settings.FlowStatus_DaiQian ? service.saveImageNews(AppPreference.getUserPreference().getToken(), map) : service.postImageNews(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean body = response.body();
                    if (body.getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                        return;
                    }
                    error();
                    return;
                }
                error();
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Called from upload threads, so listener updates are posted to the main thread. Every
     * registered listener receives the same record.
     */
    public void loading(final Upload upload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener value : listenerMap.values()) {
                    value.onChanged(upload);
                }
            }
        });
    }

    /**
     * Deletes the finished record, then broadcasts the updated queue. Because the record is
     * already gone, the broadcast shows the next waiting upload or none. The list for the news'
     * source is refreshed before listeners get onFinish on the main thread.
     */
    public void setfinish(final Upload upload) {
        UploadManager.getInstance(context).deleteObject(upload);
        queryList();
        refreshData(upload);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener value : listenerMap.values()) {
                    value.onFinish(upload);
                }
            }
        });
    }

    /**
     * Marks the record as ERROR and saves it, keeping its isOverUploadFiles flag and URLs so a
     * retry resumes. It then broadcasts the queue, releases the server lock for edited news,
     * notifies listeners on the main thread and may show a notification.
     */
    public void error() {
        PLToastUtils.showShort("上传失败");
        upload.setUploadState(Settings.ERROR);
        UploadManager.getInstance(context).updateObject(upload);
        queryList();
        // Only edited news is locked in reStart(), so only edited news is unlocked here.
        if (upload.getUploadEditSourceType() != Settings.Edit_Source_Type_Created) {
            unlock(upload);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener value : listenerMap.values()) {
                    value.onError();
                }
            }
        });
        // The title comes from the record's stored JSON.
        News news = gson.fromJson(upload.getNews(), News.class);
        createNotify(news.getTitle());
    }

    /**
     * A network type of 0 pauses every live VOD client. Any other value resumes paused clients. A
     * client that is not paused has its last file cancelled, resumed and started again. Multipart
     * uploads through Retrofit are not affected here.
     */
    @Override
    public void onNetWorkStateChanged(int netWorkType) {
        PLLogUtils.d("network_state", "network_state===" + netWorkType);
        if (vodUploadClients == null || vodUploadClients.size() == 0) {
            return;
        }
        for (VODUploadClient uploader : vodUploadClients) {
            if (netWorkType == 0) {
                uploader.pause();
            } else {
                if (uploader.getStatus() == VodUploadStateType.PAUSED) {
                    uploader.resume();
                } else {
                    //从后面end往前算
                    int cancelIndex = uploader.listFiles().size() - 1;
                    // Example: a client holding one file gets listFiles().size() - 1 = 0, so that
                    // file is cancelled, resumed and the client restarted.
                    uploader.cancelFile(cancelIndex);
                    uploader.resumeFile(cancelIndex);
                    uploader.start();
                }
            }
            PLLogUtils.d("ali_video", "" + uploader.getStatus());
        }
    }

    /**
     * Does nothing. Uploads run through start() and reStart().
     */
    @Override
    public void run() {

    }

    /**
     * Null listeners are ignored. A listener with an existing tag replaces the earlier one.
     * Returns this so it can be chained after start().
     */
    public UploadTask register(UploadListener listener) {
        if (listener != null) {
            listenerMap.put(listener.tag, listener);
        }
        return this;
    }

    /**
     * Removes only the listener with this tag. An unknown tag changes nothing.
     */
    public void unRegister(String tag) {
        listenerMap.remove(tag);
    }

    /**
     * Tells the list that the news came from to reload. Created and Grgj sources both refresh
     * GrgjFragment. DaiShen and DaiQian refresh the review list with type "1" or "2". Other source
     * types send nothing.
     */
    private void refreshData(Upload upload) {
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            Intent reFreshGRGJIntent = new Intent("android.intent.action.GrgjFragment");
            reFreshGRGJIntent.putExtra(Settings.intent_refresh_data, true);
            context.sendBroadcast(reFreshGRGJIntent);
        } else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Grgj) {
            Intent reFreshGRGJIntent = new Intent("android.intent.action.GrgjFragment");
            reFreshGRGJIntent.putExtra(Settings.intent_refresh_data, true);
            context.sendBroadcast(reFreshGRGJIntent);
        } else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_DaiShen) {
            Intent reFreshSHIntent = new Intent("android.intent.action.ReviewNewsListFragment");
            reFreshSHIntent.putExtra(Settings.intent_shenorqian_type, "1");
            context.sendBroadcast(reFreshSHIntent);
        } else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_DaiQian) {
            Intent reFreshSHIntent = new Intent("android.intent.action.ReviewNewsListFragment");
            reFreshSHIntent.putExtra(Settings.intent_shenorqian_type, "2");
            context.sendBroadcast(reFreshSHIntent);
        }
    }

    /**
     * Broadcasts whether any upload is still in progress. When there is one, the first queued
     * record is attached as a Serializable extra so the receiver can show it.
     */
    private void queryList() {
        List<Upload> uploads = UploadManager.getInstance(context).queryUploading();
        if (uploads != null && uploads.size() != 0) {
            Upload first = uploads.get(0);
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_receiver_loading, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Settings.intent_receiver_uploadBean, first);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_receiver_loading, false);
            context.sendBroadcast(intent);
        }
    }

    //解锁Unlock
    private void unlock(Upload upload) {
        // Parses the record's own stored JSON rather than the news field, so it can run after any
        // upload step.
        News news = new Gson().fromJson(upload.getNews(), News.class);
        // Newly created news has no server id, so there is nothing to unlock.
        if (news == null || TextUtils.isEmpty(news.getId())) {
            return;
        }
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        // Flow statuses DaiQian, YiQian and CheQian use the app unlock endpoint. Every other
        // status uses the general one. lock() chooses in the same way.
        Call<SimpleBean> call = news.getFlowStatus() == Settings.FlowStatus_DaiQian
                || news.getFlowStatus() == Settings.FlowStatus_YiQian
                || news.getFlowStatus() == Settings.FlowStatus_CheQian
                ? api.unlockNewsApp(AppPreference.getUserPreference().getToken(),
                news.getId())
                : api.unlockNews(AppPreference.getUserPreference().getToken(), news.getId());
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode() != 0) {
                        PLToastUtils.showShort(simpleBean.getMsg());
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        SimpleBean bean = new Gson().fromJson(error, SimpleBean.class);
                        // An error body with code 11 triggers a token refresh. Parse or read
                        // errors are only printed, and network failures are ignored.
                        if (bean != null && bean.getCode() == 11) {
                            RefreshToken.getInstance(context).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });

    }

    //锁定Lock
    private void lock(final News newsInfo) {
        // Locks edited news on the server before its upload restarts. Only code 0 calls start(). A
        // non-zero code shows the server message and, like an HTTP or network failure, calls
        // error(), which unlocks again.
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = newsInfo.getFlowStatus() == Settings.FlowStatus_DaiQian
                || newsInfo.getFlowStatus() == Settings.FlowStatus_YiQian
                || newsInfo.getFlowStatus() == Settings.FlowStatus_CheQian
                ? api.lockNewsApp(AppPreference.getUserPreference().getToken(), newsInfo.getId())
                : api.lockNews(AppPreference.getUserPreference().getToken(), newsInfo.getId());
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode() == 0) {
                        start();
                    } else {
                        PLToastUtils.showShort(simpleBean.getMsg());
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Posts a failure notification that opens FileTransferActivity with isShowError set. It is
     * shown only when isAppAlive returns 2 and both push preferences are on.
     */
    private void createNotify(String title) {
        if (GoActivity.isAppAlive(context) == 2 && AppPreference.getMessagePreference().getReceivePush() && AppPreference.getMessagePreference().getPushUploadError()) {
            Intent intent = new Intent(context, FileTransferActivity.class);
            intent.putExtra("isShowError", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // Uses the channel id "file_error" and cancels itself when tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "file_error")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("稿件" + "\"" + title + "\"" + "上传失败")
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Each notification gets a random id, so a new failure notification does not replace
            // the previous one.
            Random random = new Random();
            notificationManager.notify(random.nextInt(), builder.build());
        }
    }

    /**
     * Callbacks for finish, progress change and failure of an upload, matching the three events
     * this task sends to its listeners.
     */
    public interface OnStateChangedListener {
        void onFinish(Upload upload);

        void onChanged(Upload upload);

        void onError();
    }
}
