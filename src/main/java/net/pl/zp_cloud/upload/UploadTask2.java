/*
 * Runs one queued manuscript upload. It reads the serialized News from the Upload record, uploads
 * each local cover image, inline image and video that News refers to, writes the server results
 * back into the News, and finally submits the manuscript content. start() queues each pending file
 * as an Observable in observableList, and merge() subscribes to all of them together. Once every
 * source has completed, merge() compares numSuccess with the list size to choose between
 * submitting content and error(). Progress lives in the shared curSize and lastSize counters and
 * is pushed to registered listeners on the main thread. The Upload record is saved after each
 * step, and edited manuscripts are locked on the server before reStart() begins and unlocked after
 * a failure.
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
 * 上传任务
 */
public class UploadTask2 implements Runnable, OnNetStateChangedListener {
    /**
     * Activity handed to UploadManager, used to send the refresh broadcasts and to build the
     * failure notification and its PendingIntent.
     */
    Activity context;
    /**
     * The stored upload record; its news field holds the News as JSON and is rewritten after each
     * file succeeds, so the saved copy carries the server URLs and ids obtained so far.
     */
    public Upload upload;
    /**
     * Listeners keyed by their tag; register() with a tag already present replaces the earlier
     * listener.
     */
    Map<String, UploadListener> listenerMap;
    /**
     * Bound to the main looper so that listener callbacks posted through it run on the UI thread,
     * whichever thread the upload callbacks arrive on.
     */
    Handler handler;
    private final Gson gson;
    /**
     * Running total of bytes sent across all files, reported as the record's current size. It is
     * seeded from the stored finished size and grows by per-file deltas, e.g. a file going from 40
     * to 100 sent bytes adds 60.
     */
    private long curSize = 0;
    /**
     * Bytes of files whose sent size has reached their total; copied into the record's finished
     * size when a server reply confirms an upload, so a restart resumes the progress bar from
     * there.
     */
    long lastSize = 0;
    /**
     * Pending upload sources. Each source shown here completes on both its success and its failure
     * paths, and merge() relies on that to know when all have ended.
     */
    List<Observable> observableList = new ArrayList<>();
    /**
     * Working copy of the News, deserialized in start(); callbacks change it in place and
     * serialize it back into upload after each success.
     */
    private News news;
    /**
     * Number of sources that reached their success branch; merge() needs it to equal
     * observableList.size() to treat the batch as successful.
     */
    private int numSuccess = 0;
    /**
     * Last sent-byte value reported for the main video, used in place of a Progress entry's
     * current size when computing deltas.
     */
    long videoNewsUploadSize = 0;
    /**
     * VOD clients still uploading; onNetWorkStateChanged pauses and resumes them, and each removes
     * itself in onUploadFinished.
     */
    private List<VODUploadClient> vodUploadClients = new ArrayList<>();

    /**
     * Registers with the network state manager at construction, so VOD clients created later can
     * be paused and resumed on connectivity changes.
     */
    public UploadTask2(Activity context, Upload upload) {
        this.context = context;
        this.upload = upload;
        listenerMap = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        NetStateChangeManager.getInstance().addListener(this);
    }

    /**
     * Resets the state of a run and starts uploading. If the record says the file stage is over,
     * only the content submission is repeated. Otherwise cover images are queued first, and
     * uploadFiles() queues the body media and calls merge(). The order matters: merge() takes its
     * snapshot of observableList when it is called, so the cover sources must already be in the
     * list.
     */
    public UploadTask2 start() {
        // Clearing these is required because merge() compares numSuccess with
        // observableList.size(); sources or counts left over from an earlier run would make the
        // two disagree.
        vodUploadClients.clear();
        observableList.clear();
        videoNewsUploadSize = 0;
        numSuccess = 0;
        // Example: a record stored with 5000 finished bytes starts both counters at 5000, and the
        // first delta of a resumed file is added on top of it.
        lastSize = upload.getFinishedSize();
        curSize = upload.getFinishedSize();
        // Broadcasts the current uploading state to the list screen before any network work
        // starts.
        queryList();
        // Every callback below changes this object and serializes it back into upload, so it is
        // the single working copy for the run.
        news = gson.fromJson(upload.getNews(), News.class);
        // The flag is set once content submission begins, so a retry after a failed content post
        // skips re-uploading files.
        if (upload.getIsOverUploadFiles()) {
            uploadImageContent(news);
        } else {
            // Only queues the cover sources; nothing is sent until uploadFiles() reaches merge().
            uploadCoverImage();
            uploadFiles();
        }
        OSSLog.enableLog();
        return this;
    }

    /**
     * Entry point for retries. A manuscript edited from an existing item is locked on the server
     * first, and lock() calls start() only when the lock succeeds; a newly created manuscript
     * starts directly. The News read here only supplies the id and flow status for the lock call.
     */
    public UploadTask2 reStart() {
        News news = gson.fromJson(upload.getNews(), News.class);
        if (upload.getUploadEditSourceType() != Settings.Edit_Source_Type_Created) {
            lock(news);
        } else {
            start();
        }
        return this;
    }

    @Override
    public void run() {

    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Queues the upload of the manuscript's main video when its URL is a non-empty local path.
        // A URL starting with http means the video is already on the server, so nothing is queued.
        // Both branches continue to uploadFiles().
        String videourl = news.getVideoInfo().getUrl();
        String id = news.getVideoInfo().getId();
        String aliVideoId = news.getVideoInfo().getAliVideoId();
        if (!TextUtils.isEmpty(videourl) && !videourl.startsWith("http")) {
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> observable) throws Exception {
                    // A non-empty resource id, or a missing VOD id, sends the file through a fresh
                    // token and upload. Only a video that has a VOD id takes the lookup branch,
                    // which resumes a run that stopped after the VOD upload had finished.
                    if (!TextUtils.isEmpty(id) || TextUtils.isEmpty(aliVideoId)) {
                        getVideoToken(observable, videourl, null);
                    } else {
                        getResourceIdByVideoId(observable, aliVideoId);
                    }
                }
            }).subscribeOn(Schedulers.newThread());
            observableList.add(observable);
            uploadFiles();
        } else {
            uploadFiles();
        }
    }

    /**
     * Fetches temporary VOD credentials for the file, sending its file name. With no uploader it
     * starts a new upload. With an uploader it is the token-expiry path, and the fresh credentials
     * are handed to that client so it continues where it stopped. Each non-success branch
     * completes the source without counting it, which makes merge() report an error.
     */
    private void getVideoToken(ObservableEmitter<String> observable, String url, VODUploadClient uploader) {
        String filename = new File(url).getName();
        PLHttpFactory.getCurrentApi(ApiService.class).getVideoUplodToken(AppPreference.getUserPreference().getToken(), filename).enqueue(new Callback<BaseBean<VideoAliToken>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                if (response.isSuccessful()) {
                    BaseBean<VideoAliToken> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        VideoAliToken videoAliToken = baseBean.getData();
                        String accessKeyId = videoAliToken.getAccessKeyId();
                        String accessKeySecret = videoAliToken.getAccessKeySecret();
                        String expiration = videoAliToken.getExpiration();
                        String securityToken = videoAliToken.getSecurityToken();

                        // The uploader argument separates the first request (null) from a renewal
                        // requested by onUploadTokenExpired().
                        if (uploader == null) {
                            uploadAliVideo(observable, url, accessKeyId, accessKeySecret, securityToken, expiration);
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
     * Creates a VOD client for the main video, adds it to vodUploadClients so network changes
     * reach it, and starts it with the given credentials. The progress callbacks update the shared
     * counters. On finish, the callback records the VOD id and looks up the server resource id,
     * and that lookup is where the source completes.
     */
    private void uploadAliVideo(ObservableEmitter<String> observable, String filepath, String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        VODUploadClient uploader = new VODUploadClientImpl(MyApplication.getInstance());
        vodUploadClients.add(uploader);
        // Each part is 1024 * 100 = 102400 bytes.
        uploader.setPartSize(1024 * 100);
        uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, new ResumableVODUploadCallback() {

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                // Passes this uploader back so the new credentials resume the same upload instead
                // of creating a second client.
                getVideoToken(observable, filepath, uploader);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
                uploader.pause();
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
                uploader.resume();
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                PLLogUtils.d("ali_video", "开始");

            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                // When the sent size reaches the total, the whole file size is added to lastSize;
                // it reaches the record only when onUploadFinished stores it.
                if (uploadedSize == totalSize) {
                    lastSize += totalSize;
                }
                // Adds only the bytes sent since the previous callback: with videoNewsUploadSize
                // at 300 and uploadedSize 500, curSize grows by 200.
                curSize = curSize + (uploadedSize - videoNewsUploadSize);
                videoNewsUploadSize = uploadedSize;
                upload.setCurrentSize(curSize);
                loading(upload);
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                PLLogUtils.d("ali_video", "失败" + uploadFileInfo.getFilePath() + " " + code + " " + message);
                // Completes without incrementing numSuccess, so merge() treats the batch as
                // failed.
                observable.onComplete();
            }

            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                PLLogUtils.d("ali_video", "成功");
                // The source completes after the resource-id lookup that onUploadFinished starts.
            }

            @Override
            public void onUploadFinished(UploadFileInfo uploadFileInfo, VodUploadResult vodUploadResult) {
                // The finished client is dropped so later network changes no longer pause or
                // restart it.
                vodUploadClients.remove(uploader);
                PLLogUtils.d("ali_video", "finished===" + vodUploadResult.getVideoid());
                // Stores the completed bytes so a restarted task starts its progress from this
                // point.
                upload.setFinishedSize(lastSize);
                VideoInfo videoInfo = new VideoInfo();
                // Replaces the video info with placeholder URL and thumbnail values plus the VOD
                // id, and saves it before the lookup. If the lookup fails, a later run finds the
                // VOD id and only repeats the lookup.
                videoInfo.setUrl("转码中");
                videoInfo.setAliVideoId(vodUploadResult.getVideoid());
                videoInfo.setThumbUrl("https://video-cdn.example/assets/transacting.png");
                news.setVideoInfo(videoInfo);
                upload.setNews(gson.toJson(news));
                upload.setUploadState(Settings.LOADING);
                UploadManager.getInstance(context).updateObject(upload);
                // The source is completed inside the lookup, so merge() does not finish before the
                // resource id is known.
                getResourceIdByVideoId(observable, vodUploadResult.getVideoid());
            }
        });
        uploader.addFile(filepath, getVodInfo(new File(filepath).getName()));
        uploader.start();
    }

    /**
     * Asks the server for the resource id that belongs to a VOD video id and stores it as the main
     * video's id, then saves the record. Only the code 0 branch increments numSuccess; each branch
     * completes the source.
     */
    private void getResourceIdByVideoId(ObservableEmitter<String> observable, String videoId) {
        PLHttpFactory.getCurrentApi(ApiService.class).getResourceIdByVideoId(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId(), videoId).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        String data = baseBean.getData();
                        // Changes the existing video info in place, keeping the placeholder URL
                        // and thumbnail written in onUploadFinished.
                        VideoInfo videoInfo = news.getVideoInfo();
                        videoInfo.setId(data);
                        news.setVideoInfo(videoInfo);
                        upload.setNews(gson.toJson(news));
                        upload.setUploadState(Settings.LOADING);
                        UploadManager.getInstance(context).updateObject(upload);
                        numSuccess++;
                        observable.onComplete();
                    } else {
                        observable.onComplete();
                        PLLogUtils.d("ali_video", baseBean.getMsg());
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
     * Builds the title and description attached to the VOD upload from fixed prefixes followed by
     * the file name.
     */
    private VodInfo getVodInfo(String fileName) {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle("标题" + fileName);
        vodInfo.setDesc("描述." + fileName);
        return vodInfo;
    }

    /**
     * 上传文件
     */
    private void uploadFiles() {
        // Queues a source for each body media entry whose URL is still a local path, then calls
        // merge(), which also starts any cover sources queued earlier. Entries of types other than
        // video and image get no source.
        if (news.getList() != null && news.getList().size() != 0) {
            for (int i = 0; i < news.getList().size(); i++) {
                Progress progress = news.getList().get(i);
                // Entries already holding an http URL were replaced by an earlier successful
                // upload and are skipped.
                if (!progress.getUrl().startsWith("http")) {
                    // Resets the per-file progress so delta accounting for this run starts from
                    // zero; curSize already holds the stored finished bytes.
                    progress.setCurrentSize(0);
                    if (progress.getFileType().equals("video")) {
                        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> observable) throws Exception {
                                // An empty VOD id means the file was never fully uploaded, so a
                                // token and a new upload are needed. With a VOD id saved by an
                                // earlier onUploadFinished, only the resource-id lookup is
                                // repeated.
                                if (TextUtils.isEmpty(progress.getAliVideoId())) {
                                    getToken(observable, progress, null);
                                } else {
                                    getResourceIdByVideoId(observable, progress);
                                }
                            }
                        }).subscribeOn(Schedulers.newThread());
                        observableList.add(observable);
                    } else if (progress.getFileType().equals("image")) {
                        observableList.add(uploadFile(news, progress));
                    }
                }
            }
        }
        // With nothing queued, merge() goes straight to the content submission.
        merge(news);
    }

    /**
     * Same token flow as getVideoToken(), but for an inline video tracked by a Progress entry,
     * whose local path supplies the file name sent to the server.
     */
    private void getToken(ObservableEmitter<String> observable, Progress progress, VODUploadClient uploader) {
        String filename = new File(progress.getUrl()).getName();
        PLHttpFactory.getCurrentApi(ApiService.class).getVideoUplodToken(AppPreference.getUserPreference().getToken(), filename).enqueue(new Callback<BaseBean<VideoAliToken>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                if (response.isSuccessful()) {
                    BaseBean<VideoAliToken> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        VideoAliToken videoAliToken = baseBean.getData();
                        String accessKeyId = videoAliToken.getAccessKeyId();
                        String accessKeySecret = videoAliToken.getAccessKeySecret();
                        String expiration = videoAliToken.getExpiration();
                        String securityToken = videoAliToken.getSecurityToken();

                        // A null uploader starts a new upload; otherwise the renewed credentials
                        // continue the existing one.
                        if (uploader == null) {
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
     * Uploads an inline video with a VOD client. Unlike the main-video variant, the per-file sent
     * size is kept in the Progress entry. On finish, the VOD id is written into that entry before
     * getResourceIdByVideoId(Progress) rewrites the HTML.
     */
    private void uploadAliVideo(ObservableEmitter<String> observable, Progress progress, String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        VODUploadClient uploader = new VODUploadClientImpl(MyApplication.getInstance());
        vodUploadClients.add(uploader);
        uploader.setPartSize(1024 * 100);
        uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, new ResumableVODUploadCallback() {

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                // Reuses this uploader so resumeWithToken continues the same transfer.
                getToken(observable, progress, uploader);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                super.onUploadStarted(uploadFileInfo);
                PLLogUtils.d("ali_video", "开始");

            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize);
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                // A finished file adds its full size to lastSize, which is stored as the record's
                // finished size in onUploadFinished.
                if (uploadedSize == totalSize) {
                    lastSize += totalSize;
                }
                // Delta per callback: with the entry at 1000 and uploadedSize 1500, 500 bytes are
                // added to curSize.
                curSize = curSize + (uploadedSize - progress.getCurrentSize());
                progress.setCurrentSize(uploadedSize);
                upload.setCurrentSize(curSize);
                loading(upload);
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                super.onUploadFailed(uploadFileInfo, code, message);
                PLLogUtils.d("ali_video", "失败" + uploadFileInfo.getFilePath() + " " + code + " " + message);
                observable.onComplete();
            }

            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                super.onUploadSucceed(uploadFileInfo);
                PLLogUtils.d("ali_video", "成功");
                // The source completes after the resource-id lookup that onUploadFinished starts.
            }

            @Override
            public void onUploadFinished(UploadFileInfo uploadFileInfo, VodUploadResult vodUploadResult) {
                super.onUploadFinished(uploadFileInfo, vodUploadResult);
                vodUploadClients.remove(uploader);
                PLLogUtils.d("ali_video", "finished===" + vodUploadResult.getVideoid());
                upload.setFinishedSize(lastSize);
                // Saving the VOD id with the news before the lookup lets a later uploadFiles()
                // skip the upload and only repeat the lookup if this one fails.
                progress.setAliVideoId(vodUploadResult.getVideoid());
                upload.setNews(gson.toJson(news));
                UploadManager.getInstance(context).updateObject(upload);
                // The lookup completes the source, so merge() waits for the HTML rewrite.
                getResourceIdByVideoId(observable, progress);
            }
        });
        uploader.addFile(progress.getUrl(), getVodInfo(new File(progress.getUrl()).getName()));
        uploader.start();
    }

    /**
     * On a code 0 reply, rewrites the manuscript HTML. It finds the first video element whose
     * first source src contains the entry's local path and whose alt equals the entry's alt. It
     * writes the returned id into the paicent-data-id attribute, replaces poster and source with
     * placeholders, and clears the entry's URL. The record is saved and numSuccess incremented
     * even when no element matched.
     */
    private void getResourceIdByVideoId(ObservableEmitter<String> observable, Progress progress) {
        PLHttpFactory.getCurrentApi(ApiService.class).getResourceIdByVideoId(AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId(), progress.getAliVideoId()).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        String data = baseBean.getData();
                        // Jsoup parses the stored content fragment into a full document, with the
                        // fragment placed inside body.
                        Document document = Jsoup.parse(news.getContent());
                        Elements videoElements = document.getElementsByTag("video");
                        for (Element videoElement : videoElements) {
                            String poster = videoElement.attr("poster");
                            Elements sourceElements = videoElement.getElementsByTag("source");
                            String src = sourceElements.get(0).attr("src");
                            String alt = videoElement.attr("alt");
                            // Both tests must pass, so two videos from the same file are told
                            // apart by their alt text.
                            if (src.contains(progress.getUrl()) && alt.equals(progress.getFileAlt())) {
                                // Clearing the local path keeps this entry from matching again in
                                // a later rewrite.
                                progress.setUrl("");
                                videoElement.attr("poster", "https://video-cdn.example/assets/transacting.png");
                                videoElement.attr("paicent-data-id", data);
                                sourceElements.get(0).attr("src", "转码中");
                                // body().html() returns only the inner markup of body, so the
                                // stored content stays a fragment rather than a full document.
                                news.setContent(document.body().html());
                                upload.setNews(gson.toJson(news));
                                upload.setUploadState(Settings.LOADING);
                                break;
                            }
                        }
                        // Saved after the loop so the record is written once, with or without a
                        // match.
                        UploadManager.getInstance(context).updateObject(upload);
                        numSuccess++;
                        observable.onComplete();
                    } else {
                        observable.onComplete();
                        PLLogUtils.d("ali_video", baseBean.getMsg());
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
     * Returns a source that, when subscribed on a new thread, posts one local file as multipart
     * form data with the user id and the file. For images, a successful reply points each matching
     * img element and the Progress entry to the returned URL. The source completes on success, on
     * error replies and on request failure. numSuccess grows only when the reply has code 0 and
     * non-null data.
     */
    private Observable<String> uploadFile(News news, Progress progress) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observable) throws Exception {
                RetrofitCallback<BaseBean<FileBean>> callback = new RetrofitCallback<BaseBean<FileBean>>() {
                    @Override
                    public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                        if (response.isSuccessful()) {
                            Response<BaseBean<FileBean>> baseBeanResponse = response;
                            BaseBean<FileBean> baseBean = baseBeanResponse.body();
                            // A null body or a non-zero code falls through to completion without
                            // counting as a success.
                            if (baseBean != null && baseBean.getCode() == 0) {
                                // Finished bytes are stored only after a confirmed reply, so an
                                // interrupted upload is not counted as done.
                                upload.setFinishedSize(lastSize);
                                FileBean data = baseBean.getData();
                                if (data != null) {
                                    Document document = Jsoup.parse(news.getContent());
                                    if (progress.getFileType().equals("image")) {
                                        Elements imgElements = document.getElementsByTag("img");
                                        for (Element imgElement : imgElements) {
                                            String src = imgElement.attr("src");
                                            String alt = imgElement.attr("alt");
                                            // An img matches when its src contains the local path
                                            // and its alt equals the entry's alt; matched elements
                                            // and the entry both take the server URL.
                                            if (src.contains(progress.getUrl()) && alt.equals(progress.getFileAlt())) {
                                                progress.setUrl(data.getUrl());
                                                imgElement.attr("src", data.getUrl());
                                            }
                                        }
                                    }
                                    // Rewrites the content even for non-image entries, which then
                                    // only normalizes the markup through the parse.
                                    news.setContent(document.body().html());
                                    upload.setNews(gson.toJson(news));
                                    upload.setUploadState(Settings.LOADING);
                                    UploadManager.getInstance(context).updateObject(upload);
                                    numSuccess++;
                                }
                            }
                        }
                        observable.onComplete();
                    }

                    @Override
                    public void onLoading(long totalSize, long curSize) {
                        Log.d("progress===", curSize + "------" + totalSize);
                        // A report where the sent size equals the total adds the full file size to
                        // lastSize.
                        if (totalSize == curSize) {
                            lastSize += totalSize;
                        }
                        // The parameter curSize hides the field, so the field is reached through
                        // UploadTask2.this. The delta is the bytes sent since this entry's
                        // previous report.
                        UploadTask2.this.curSize = UploadTask2.this.curSize + (curSize - progress.getCurrentSize());
                        progress.setCurrentSize(curSize);
                        upload.setCurrentSize(UploadTask2.this.curSize);
                        Log.d("curSize===", UploadTask2.this.curSize + "");
                        loading(upload);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                        observable.onComplete();
                    }
                };
                // Configures the shared client with Retrofit and ApiConstant.BASE_PY_URL before
                // the API instance is fetched, so the upload goes to that base URL.
                PLServerClient.openLogOut(false);
                PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                ApiService api = PLHttpFactory.getCurrentApi(ApiService.class, 0, 0, 0);

                File file = new File(progress.getUrl());
                // The form carries two parts, userId and file, with the local file name as the
                // part's file name.
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                        .build();

                // The same callback is given to the body wrapper and to enqueue, so one object
                // receives both the progress reports and the final reply.
                FileRequestBody bFileRequestBody = new FileRequestBody(multipartBody, callback);
                String userToken = AppPreference.getUserPreference().getToken();
                api.uploadFiles(userToken, bFileRequestBody).enqueue(callback);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Queues an upload for each local photo in the photo list and merges them, or submits the
     * content directly when the list is empty. A successful reply stores the server id and URL in
     * the PhotoInfo, and uploadImageContent() later sends them in photoInfo.
     */
    private void uploadImage() {
        if (news.getPhotoInfo() != null && news.getPhotoInfo().size() != 0) {
            for (int i = 0; i < news.getPhotoInfo().size(); i++) {
                PhotoInfo photoInfo = news.getPhotoInfo().get(i);
                // Photos with an http URL were already uploaded and keep their stored id and URL.
                if (!photoInfo.getUrl().startsWith("http")) {
                    photoInfo.setCurSize(0);
                    Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> observable) throws Exception {
                            RetrofitCallback<BaseBean<FileBean>> callback = new RetrofitCallback<BaseBean<FileBean>>() {
                                @Override
                                public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                                    if (response.isSuccessful()) {
                                        BaseBean<FileBean> baseBean = response.body();
                                        if (baseBean.getCode() == 0) {
                                            upload.setFinishedSize(lastSize);
                                            FileBean data = baseBean.getData();
                                            if (data != null) {
                                                photoInfo.setId(data.getId());
                                                photoInfo.setUrl(data.getUrl());
                                                upload.setNews(gson.toJson(news));
                                                upload.setUploadState(Settings.LOADING);
                                                UploadManager.getInstance(context).updateObject(upload);
                                                numSuccess++;
                                            }
                                        }
                                    }
                                    observable.onComplete();
                                }

                                @Override
                                public void onLoading(long totalSize, long curSize) {
                                    Log.d("progress===", curSize + "------" + totalSize);
                                    if (totalSize == curSize) {
                                        lastSize += totalSize;
                                    }
                                    // Same delta accounting as uploadFile(), keyed on the
                                    // PhotoInfo's own sent size.
                                    UploadTask2.this.curSize = UploadTask2.this.curSize + (curSize - photoInfo.getCurSize());
                                    photoInfo.setCurSize(curSize);
                                    upload.setCurrentSize(UploadTask2.this.curSize);
                                    Log.d("curSize===", UploadTask2.this.curSize + "");
                                    // Saves the record on each progress report, so the stored
                                    // current size follows the transfer.
                                    UploadManager.getInstance(context).updateObject(upload);
                                    loading(upload);
                                }

                                @Override
                                public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                                    observable.onComplete();
                                }
                            };
                            PLServerClient.openLogOut(false);
                            PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                            PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                            ApiService api = PLHttpFactory.getCurrentApi(ApiService.class, 0, 0, 0);

                            File file = new File(photoInfo.getUrl());
                            MultipartBody multipartBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                                    .build();

                            FileRequestBody bFileRequestBody = new FileRequestBody(multipartBody, callback);
                            String userToken = AppPreference.getUserPreference().getToken();
                            api.uploadFiles(userToken, bFileRequestBody).enqueue(callback);
                        }
                    }).subscribeOn(Schedulers.newThread());
                    observableList.add(observable);
                }
            }
            // Runs inside the non-empty branch; when every photo was already remote, the list is
            // empty and merge() submits the content at once.
            merge(news);
        } else {
            uploadImageContent(news);
        }
    }

    /**
     * 上传封面图
     */
    private void uploadCoverImage() {
        // Queues one source per local cover photo but does not merge; these sources run only when
        // uploadFiles() calls merge(). On success, the server id and URL replace the local path in
        // the PhotoInfo entry, and uploadImageContent() sends them.
        if (news.getPhotoInfo() != null && news.getPhotoInfo().size() != 0) {
            for (int i = 0; i < news.getPhotoInfo().size(); i++) {
                PhotoInfo photoInfo = news.getPhotoInfo().get(i);
                // Only local paths are uploaded; remote entries keep their id and URL.
                if (!photoInfo.getUrl().startsWith("http")) {
                    photoInfo.setCurSize(0);
                    // Each source resets its entry's sent size to 0 first, so onLoading deltas
                    // start at the first reported byte count.
                    Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> observable) throws Exception {
                            RetrofitCallback<BaseBean<FileBean>> callback = new RetrofitCallback<BaseBean<FileBean>>() {
                                @Override
                                public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                                    if (response.isSuccessful()) {
                                        BaseBean<FileBean> baseBean = response.body();
                                        if (baseBean.getCode() == 0) {
                                            upload.setFinishedSize(lastSize);
                                            FileBean data = baseBean.getData();
                                            if (data != null) {
                                                photoInfo.setId(data.getId());
                                                photoInfo.setUrl(data.getUrl());
                                                upload.setNews(gson.toJson(news));
                                                upload.setUploadState(Settings.LOADING);
                                                UploadManager.getInstance(context).updateObject(upload);
                                                numSuccess++;
                                            }
                                        }
                                    }
                                    observable.onComplete();
                                }

                                @Override
                                public void onLoading(long totalSize, long curSize) {
                                    Log.d("progress===", curSize + "------" + totalSize);
                                    if (totalSize == curSize) {
                                        lastSize += totalSize;
                                    }
                                    UploadTask2.this.curSize = UploadTask2.this.curSize + (curSize - photoInfo.getCurSize());
                                    photoInfo.setCurSize(curSize);
                                    upload.setCurrentSize(UploadTask2.this.curSize);
                                    Log.d("curSize===", UploadTask2.this.curSize + "");
                                    UploadManager.getInstance(context).updateObject(upload);
                                    loading(upload);
                                }

                                @Override
                                public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                                    observable.onComplete();
                                }
                            };
                            PLServerClient.openLogOut(false);
                            PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                            PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                            ApiService api = PLHttpFactory.getCurrentApi(ApiService.class, 0, 0, 0);

                            File file = new File(photoInfo.getUrl());
                            MultipartBody multipartBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                                    .build();

                            FileRequestBody bFileRequestBody = new FileRequestBody(multipartBody, callback);
                            String userToken = AppPreference.getUserPreference().getToken();
                            api.uploadFiles(userToken, bFileRequestBody).enqueue(callback);
                        }
                    }).subscribeOn(Schedulers.newThread());
                    // Added to the shared list that merge() later snapshots together with the body
                    // media sources.
                    observableList.add(observable);
                }
            }
        }
    }

    /**
     * 合并所有请求
     */
    private void merge(News news) {
        // Subscribes to all queued sources at once with mergeArray, so the uploads run
        // concurrently, each on its own new thread, and onComplete fires after all of them
        // complete. An empty list skips straight to content submission.
        if (observableList != null && observableList.size() != 0) {
            Observable[] observables = new Observable[observableList.size()];
            observableList.toArray(observables);
            // The list is copied into an array first because mergeArray takes varargs.
            Observable.mergeArray(observables)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Sources report failure by completing without incrementing
                            // numSuccess, so the count decides. Example: three sources of which
                            // two succeed give numSuccess 2 against a size of 3, and error() runs.
                            if (numSuccess != observableList.size()) {
                                error();
                            } else {
                                uploadImageContent(news);
                            }
                        }
                    });
        } else {
            uploadImageContent(news);
        }
    }

    /**
     * 上传内容
     */
    public void uploadContent(News news) {
        // Submits a general manuscript's text fields. The record is marked as past the file stage
        // and saved first, so a retry goes straight to submission. New manuscripts send author,
        // priority and publishing fields, while edits send only the existing id. A code 0 reply
        // finishes the task, and any other outcome calls error().
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("mediaType", news.getMediaType());
        map.put("submitType", news.getSubmitType());
        // Only newly created manuscripts carry authoring fields; other edit sources identify the
        // server item by id.
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", news.getPriority());
            map.put("selectedSystem", news.getSelectedSystem());
            map.put("publishType", news.getPublishType());
            map.put("location", news.getLocation());
        } else {
            map.put("id", news.getId());
        }
        Call<SimpleBean> call;
        // A flow status of FlowStatus_DaiQian uses the save endpoint; every other status posts.
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            call = api.saveGeneralNews(AppPreference.getUserPreference().getToken(), map);
        } else {
            call = api.postGeneralNews(AppPreference.getUserPreference().getToken(), map);
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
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
     * 上传内容
     */
    public void uploadVideoContent(News news) {
        // Same flow as uploadContent() with the video endpoints. It adds the main video's resource
        // id, URL, description and thumbnail serialized as JSON under videoInfo.
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("mediaType", news.getMediaType());
        map.put("submitType", news.getSubmitType());
        VideoInfo videoInfo = new VideoInfo(news.getVideoInfo().getId(), news.getVideoInfo().getUrl(), news.getVideoInfo().getDesc(), news.getVideoInfo().getThumbUrl());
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
        Call<SimpleBean> call;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            call = api.saveVideoNews(AppPreference.getUserPreference().getToken(), map);
        } else {
            call = api.postVideoNews(AppPreference.getUserPreference().getToken(), map);
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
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
     * 上传内容
     */
    public void uploadImageContent(News news) {
        // The submission step that start() and merge() use. It sends the rewritten HTML content
        // and media type. For a new manuscript it adds the channel, flag and byline fields; for an
        // edited one it sends only the id. It also sends the photo list. As in uploadContent(),
        // the record is first marked past the file stage, and the reply either finishes the task
        // or calls error().
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("submitType", news.getSubmitType());
        map.put("mediaType", news.getMediaType());
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("channelPluginId", news.getChannelPluginId());
            map.put("configChannelIds", news.getConfigChannelIds());
            map.put("subTitle", news.getSubTitle());
            // Booleans are sent as the strings true or false.
            map.put("recommended", String.valueOf(news.isRecommended()));
            map.put("updateTime", news.getUpdateTime());
            map.put("isLink", String.valueOf(news.isLink()));
            // A null forward URL is sent as an empty string, and isCommments is sent as true only
            // when it equals 1.
            map.put("forwardUrl", news.getForwardUrl() == null ? "" : news.getForwardUrl());
            map.put("isCommments", String.valueOf(news.getIsCommments() == 1));
            map.put("source", news.getSource());
            map.put("author", news.getAuthor());
            map.put("reporter", news.getReporter());
            map.put("correspondent", news.getCorrespondent());
            map.put("level", news.getLevel());
        } else {
            map.put("id", news.getId());
        }

        // Each photo is reduced to id, URL and description before serialization; a null photo list
        // is sent as [].
        List<PhotoInfo> photoInfo = new ArrayList<>();
        if (news.getPhotoInfo() != null) {
            for (PhotoInfo info : news.getPhotoInfo()) {
                photoInfo.add(new PhotoInfo(info.getId(), info.getUrl(), info.getDesc()));
            }
        }
        // The photo list travels as a JSON string inside the form map.
        map.put("photoInfo", gson.toJson(photoInfo));
        PLLogUtils.w("uploadImageContent", gson.toJson(map));
        Call<SimpleBean> call;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            call = api.saveGeneralNews(AppPreference.getUserPreference().getToken(), map);
        } else {
            call = api.postGeneralNews(AppPreference.getUserPreference().getToken(), map);
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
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
     * Posts a progress update to every registered listener on the main thread. upload is the
     * shared record, so listeners see its current size as it is when the post runs, not when
     * loading() was called.
     */
    public void loading(Upload upload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : listenerMap.values()) {
                    listener.onChanged(upload);
                }
            }
        });
    }

    /**
     * Callback contract with a progress, a finish and an error method; the task itself notifies
     * UploadListener instances through methods of the same names.
     */
    public interface OnStateChangedListener {
        void onChanged(Upload upload);

        void onFinish(Upload upload);

        void onError();
    }

    /**
     * Completes the task: the record is deleted from local storage before queryList(), so the
     * uploading broadcast no longer includes it. Then the matching screen is told to reload, and
     * listeners get onFinish on the main thread.
     */
    public void setfinish(Upload upload) {
        // Deleting rather than updating means a finished upload leaves nothing to retry.
        UploadManager.getInstance(context).deleteObject(upload);
        queryList();
        refreshData(upload);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : listenerMap.values()) {
                    listener.onFinish(upload);
                }
            }
        });
    }

    /**
     * Marks and saves the record as failed, updates the uploading broadcast, and releases the
     * server lock for edited manuscripts. It then notifies listeners on the main thread and raises
     * a notification whose title comes from the saved news JSON.
     */
    public void error() {
        PLToastUtils.showShort("上传失败");
        upload.setUploadState(Settings.ERROR);
        UploadManager.getInstance(context).updateObject(upload);
        queryList();
        // Only manuscripts that were locked by reStart() through lock() need unlocking; created
        // ones were never locked.
        if (upload.getUploadEditSourceType() != Settings.Edit_Source_Type_Created) {
            unlock(upload);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : listenerMap.values()) {
                    listener.onError();
                }
            }
        });
        // Reads the title from the saved JSON rather than the working copy, so it reflects the
        // last saved record.
        News news = gson.fromJson(upload.getNews(), News.class);
        createNotify(news.getTitle());
    }

    /**
     * A state of 0 pauses every active VOD client. Any other value resumes clients that are
     * paused. Clients in any other state have their last listed file cancelled, re-queued and
     * started again.
     */
    @Override
    public void onNetWorkStateChanged(int i) {
        PLLogUtils.d("network_state", "network_state===" + i);
        if (vodUploadClients != null && vodUploadClients.size() != 0) {
            for (VODUploadClient uploader : vodUploadClients) {
                // The state values are compared only against 0; every non-zero value takes the
                // resume branch.
                if (i == 0) {
                    uploader.pause();
                } else {
                    // A client paused by a drop in connectivity continues from where it stopped.
                    if (uploader.getStatus() == VodUploadStateType.PAUSED) {
                        uploader.resume();
                    } else {
                        // The last listed file is the one being uploaded, since each client here
                        // adds exactly one file; with one file, index 0 is cancelled and resumed.
                        int index = uploader.listFiles().size() - 1;
                        uploader.cancelFile(index);
                        uploader.resumeFile(index);
                        uploader.start();
                    }
                }
                PLLogUtils.d("ali_video", "" + uploader.getStatus());
            }
        }
    }

    /**
     * A null listener is ignored; a listener whose tag is already registered replaces the earlier
     * one.
     */
    public UploadTask2 register(UploadListener listener) {
        if (listener != null) {
            listenerMap.put(listener.tag, listener);
        }
        return this;
    }

    /**
     * Removing a tag that is not registered has no effect.
     */
    public void unRegister(String tag) {
        listenerMap.remove(tag);
    }

    /**
     * Tells the list screen that matches the edit source to reload. New manuscripts and the Grgj
     * source refresh the same screen; source types not listed here send no broadcast.
     */
    private void refreshData(Upload upload) {
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            // Carries intent_refresh_data set to true so the receiving screen reloads its list.
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_refresh_data, true);
            context.sendBroadcast(intent);
        } else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Grgj) {
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_refresh_data, true);
            context.sendBroadcast(intent);
        } else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_DaiShen) {
            // The intent_shenorqian_type extra chooses the review list to reload: 1 for DaiShen, 2
            // for DaiQian.
            Intent intent = new Intent("android.intent.action.ReviewNewsListFragment");
            intent.putExtra(Settings.intent_shenorqian_type, "1");
            context.sendBroadcast(intent);
        } else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_DaiQian) {
            Intent intent = new Intent("android.intent.action.ReviewNewsListFragment");
            intent.putExtra(Settings.intent_shenorqian_type, "2");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Broadcasts whether any upload is still in progress. When there is one, only the first record
     * returned by queryUploading() is attached as a serializable extra.
     */
    private void queryList() {
        List<Upload> uploads = UploadManager.getInstance(context).queryUploading();
        if (uploads != null && uploads.size() != 0) {
            // Only the first in-progress record is sent, so the receiver shows a single active
            // upload.
            Upload u = uploads.get(0);
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_receiver_loading, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Settings.intent_receiver_uploadBean, u);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_receiver_loading, false);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Releases the server-side edit lock for an edited manuscript, using the id from the saved
     * news. The call is skipped when the news is null or has no id. Error replies are only toasted
     * or logged, and nothing reports back to the task.
     */
    private void unlock(Upload upload) {
        News news = new Gson().fromJson(upload.getNews(), News.class);
        // Without an id there is no server item to unlock.
        if (news != null && !TextUtils.isEmpty(news.getId())) {
            ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
            Call<SimpleBean> call = null;
            // Flow statuses DaiQian, YiQian and CheQian use the app unlock endpoint; all other
            // statuses use the general one.
            if (news.getFlowStatus() == Settings.FlowStatus_DaiQian || news.getFlowStatus() == Settings.FlowStatus_YiQian || news.getFlowStatus() == Settings.FlowStatus_CheQian) {
                call = api.unlockNewsApp(AppPreference.getUserPreference().getToken(), news.getId());
            } else {
                call = api.unlockNews(AppPreference.getUserPreference().getToken(), news.getId());
            }
            call.enqueue(new Callback<SimpleBean>() {
                @Override
                public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                    if (response.isSuccessful()) {
                        SimpleBean data = response.body();
                        if (data.getCode() != 0) {
                            PLToastUtils.showShort(data.getMsg());
                        }
                    } else {
                        try {
                            String errStr = response.errorBody().string();
                            SimpleBean baseBeanError = new Gson().fromJson(errStr, SimpleBean.class);
                            // An HTTP error whose JSON body has code 11 triggers a token refresh;
                            // an unreadable body or invalid JSON is only printed.
                            if (baseBeanError != null && baseBeanError.getCode() == 11) {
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
    }

    /**
     * Locks the manuscript on the server before a retry, choosing the endpoint by flow status in
     * the same way as unlock(). It calls start() only when the server answers code 0. Any failure
     * goes through error(), which also tries to unlock.
     */
    private void lock(News news) {
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = null;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian || news.getFlowStatus() == Settings.FlowStatus_YiQian || news.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = api.lockNewsApp(AppPreference.getUserPreference().getToken(), news.getId());
        } else {
            call = api.lockNews(AppPreference.getUserPreference().getToken(), news.getId());
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean data = response.body();
                    // Starting only after a confirmed lock keeps a retry from uploading into an
                    // item the server refused to lock.
                    if (data.getCode() == 0) {
                        start();
                    } else {
                        PLToastUtils.showShort(data.getMsg());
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
     * Shows a failure notification that opens FileTransferActivity with isShowError set to true,
     * on the file_error channel.
     */
    private void createNotify(String title) {
        // Returns early unless GoActivity.isAppAlive(context) returns 2.
        if (GoActivity.isAppAlive(context) != 2) {
            return;
        }
        // Both the general push setting and the upload-error setting must be on for the
        // notification to appear.
        if (!AppPreference.getMessagePreference().getReceivePush() || !AppPreference.getMessagePreference().getPushUploadError()) {
            return;
        }

        Intent intent = new Intent(context, FileTransferActivity.class);
        intent.putExtra("isShowError", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "file_error")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("稿件\"" + title + "\"上传失败")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // A random id keeps a new failure notification from replacing an earlier one.
        managerCompat.notify(new Random().nextInt(), builder.build());
    }
}
