// Working replacement for the Aliyun VOD upload client: POSTs each added file's bytes to
// zp.backend.url + "vod/upload?title=..." with header X-Vod-Token (the security token), in parts, reporting
// progress; pause drops the transfer and resume sends the file again. Callbacks come on the main looper;
// a sent file is reported by onUploadSucceed, then onUploadFinished with its video id.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    private static final int READY = 0, UPLOADING = 1, CANCELED = 2, DONE = 3;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    private ResumableVODUploadCallback callback;
    private String token;
    private int partSize = 1024 * 1024;
    private VodUploadStateType status = VodUploadStateType.INIT;
    private Thread worker;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public synchronized void init(String accessKeyId, String accessKeySecret, String securityToken,
                                  String expireTime, ResumableVODUploadCallback callback) {
        // Only securityToken is kept; accessKeyId, accessKeySecret and expireTime are ignored in
        // this stub, whereas the SDK uses the whole STS key pair and token to sign its uploads.
        token = securityToken;
        this.callback = callback;
    }

    @Override
    public synchronized void setPartSize(int partSize) {
        if (partSize > 0) {
            this.partSize = partSize;
        }
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
        states.add(READY);
    }

    @Override
    public synchronized void start() {
        if (worker == null && !states.contains(READY)) {
            return;
        }
        status = VodUploadStateType.UPLOADING;
        notifyAll();
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "vod-upload");
            worker.setDaemon(true);
            worker.start();
        }
    }

    @Override
    public synchronized void pause() {
        if (status == VodUploadStateType.UPLOADING) {
            status = VodUploadStateType.PAUSED;
        }
    }

    @Override
    public synchronized void resume() {
        if (status == VodUploadStateType.PAUSED) {
            start();
        }
    }

    @Override
    public synchronized void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken,
                                             String expireTime) {
        token = securityToken;
        resume();
    }

    @Override
    public synchronized void cancelFile(int index) {
        if (index >= 0 && index < states.size() && states.get(index) != DONE) {
            states.set(index, CANCELED);
            notifyAll();
        }
    }

    @Override
    public synchronized void resumeFile(int index) {
        if (index >= 0 && index < states.size() && states.get(index) == CANCELED) {
            states.set(index, READY);
        }
    }

    @Override
    public synchronized VodUploadStateType getStatus() {
        return status;
    }

    @Override
    public synchronized List<UploadFileInfo> listFiles() {
        return new ArrayList<>(files);
    }

    private void work() {
        while (true) {
            int index;
            UploadFileInfo info;
            synchronized (this) {
                index = states.indexOf(READY);
                if (index < 0) {
                    worker = null;
                    status = VodUploadStateType.FINISHED;
                    return;
                }
                states.set(index, UPLOADING);
                info = files.get(index);
            }
            upload(index, info);
        }
    }

    // Waits out a pause; false when the file is no longer to be sent (cancelled).
    private synchronized boolean awaitRunning(int index) {
        while (status == VodUploadStateType.PAUSED && states.get(index) == UPLOADING) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return states.get(index) == UPLOADING;
    }

    private synchronized boolean running(int index) {
        return status != VodUploadStateType.PAUSED && states.get(index) == UPLOADING;
    }

    private void upload(int index, final UploadFileInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadStarted(info);
            }
        });
        String base = System.getProperty("zp.backend.url");
        File file = new File(info.getFilePath());
        if (base == null) {
            fail(index, info, "NoServer", "zp.backend.url is not set");
            return;
        }
        if (!file.isFile()) {
            fail(index, info, "FileNotExist", info.getFilePath());
            return;
        }
        VodInfo vodInfo = info.getVodInfo();
        String title = vodInfo != null && vodInfo.getTitle() != null ? vodInfo.getTitle() : file.getName();
        long total = file.length();
        long reported = 0;
        while (awaitRunning(index)) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                String sendToken;
                synchronized (this) {
                    sendToken = token;
                }
                conn = (HttpURLConnection) new URL(base + "vod/upload?title="
                        + URLEncoder.encode(title, "UTF-8")).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(total);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestProperty("X-Vod-Token", sendToken == null ? "" : sendToken);
                OutputStream out = conn.getOutputStream();
                in = new FileInputStream(file);
                // partSize only sizes the read buffer and how often a pause or cancel is checked;
                // the file still goes out as one POST body, unlike the SDK, where it sets the part
                // size of a multipart upload.
                byte[] part = new byte[partSize];
                long sent = 0;
                int n;
                boolean stopped = false;
                while ((n = in.read(part)) > 0) {
                    if (!running(index)) {
                        stopped = true;
                        break;
                    }
                    out.write(part, 0, n);
                    sent += n;
                    if (sent > reported) {
                        reported = sent;
                        progress(info, sent, total);
                    }
                }
                if (stopped) {
                    // After a pause the next pass sends from byte zero, unlike the SDK's resumable
                    // upload, which goes on from the last finished part; because only sent >
                    // reported is passed on, progress callbacks never go backwards while the
                    // resent bytes catch up.
                    continue;
                }
                if (total == 0) {
                    progress(info, 0, 0);
                }
                out.close();
                int code = conn.getResponseCode();
                String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                String videoId = code == 200 ? new JSONObject(body).optString("videoId") : "";
                if (videoId.isEmpty()) {
                    fail(index, info, "Http" + code, body);
                } else {
                    finish(index, info, videoId);
                }
                return;
            } catch (Exception e) {
                // Any error ends the file at once with onUploadFailed; this stub never calls
                // onUploadRetry, onUploadRetryResume or onUploadTokenExpired, unlike the SDK,
                // which retries and asks for a fresh token when the STS token expires.
                fail(index, info, e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                return;
            } finally {
                close(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void progress(final UploadFileInfo info, final long sent, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadProgress(info, sent, total);
            }
        });
    }

    private void finish(int index, final UploadFileInfo info, String videoId) {
        synchronized (this) {
            if (states.get(index) != UPLOADING) {
                return;
            }
            states.set(index, DONE);
        }
        final VodUploadResult result = new VodUploadResult(videoId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadSucceed(info);
                callback.onUploadFinished(info, result);
            }
        });
    }

    private void fail(int index, final UploadFileInfo info, final String code, final String message) {
        synchronized (this) {
            if (states.get(index) != UPLOADING) {
                return;
            }
            states.set(index, DONE);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadFailed(info, code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        if (callback != null) {
            main.post(runnable);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
