// Stand-in for the Alivc live pusher (no camera or streaming here): keeps the preview/push/pause state and the
// settings it is given, and reports each change through the listeners on the main looper.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private AlivcLivePushCustomDetect detect;
    private AlivcLivePushCustomFilter filter;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushCameraTypeEnum camera;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private boolean flash;
    // ruddy, buffing, white, cheek pink, big eye, slim face, shorten face (0..100)
    private final int[] beauty = new int[7];

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        this.config = config;
        camera = config.getCameraType();
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
        this.detect = detect;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        this.filter = filter;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    /**
     * The view is only checked for null; no camera opens and nothing is drawn, unlike the SDK,
     * which renders the camera preview into it.
     */
    public void startPreview(SurfaceView view) {
        checkInit();
        if (view == null) {
            throw new IllegalArgumentException("no preview view");
        }
        if (previewing) {
            return;
        }
        previewing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (detect != null) {
                    detect.customDetectCreate();
                }
                if (filter != null) {
                    filter.customFilterCreate();
                }
                updateBeauty();
                if (infoListener != null) {
                    infoListener.onPreviewStarted(AlivcLivePusher.this);
                    infoListener.onFirstFramePreviewed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void startPreviewAysnc(SurfaceView view) {
        startPreview(view);
    }

    /**
     * No connection is made: any non-empty url is reported at once as push started and first frame
     * pushed, unlike the SDK, which connects to the push url first.
     */
    public void startPushAysnc(final String url) {
        checkInit();
        if (TextUtils.isEmpty(url)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onSDKError(AlivcLivePusher.this, new AlivcLivePushError(-1, "no push url"));
                    }
                }
            });
            return;
        }
        if (pushing) {
            return;
        }
        pushing = true;
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushStarted(AlivcLivePusher.this);
                    infoListener.onFirstAVFramePushed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void stopPush() {
        if (!pushing) {
            return;
        }
        pushing = false;
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushStoped(AlivcLivePusher.this);
                }
            }
        });
    }

    public void pause() {
        if (!pushing || paused) {
            return;
        }
        paused = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushPauesed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushResumed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void resumeAsync() {
        resume();
    }

    /**
     * Only the remembered facing changes; no camera is reopened as the SDK would do.
     */
    public void switchCamera() {
        checkInit();
        camera = camera == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
        if (camera == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT) {
            flash = false;
        }
    }

    /**
     * Only a flag changes here; no torch is lit, while the SDK drives the camera flash.
     */
    public void setFlash(boolean on) {
        flash = on && camera == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
    }

    public void setBeautyRuddy(int value) {
        setBeauty(0, value);
    }

    public void setBeautyBuffing(int value) {
        setBeauty(1, value);
    }

    public void setBeautyWhite(int value) {
        setBeauty(2, value);
    }

    public void setBeautyCheekPink(int value) {
        setBeauty(3, value);
    }

    public void setBeautyBigEye(int value) {
        setBeauty(4, value);
    }

    public void setBeautySlimFace(int value) {
        setBeauty(5, value);
    }

    public void setBeautyShortenFace(int value) {
        setBeauty(6, value);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (previewing) {
            if (detect != null) {
                detect.customDetectDestroy();
            }
            if (filter != null) {
                filter.customFilterDestroy();
            }
        }
        previewing = false;
        pushing = false;
        paused = false;
        config = null;
    }

    private void setBeauty(int index, int value) {
        beauty[index] = Math.max(0, Math.min(100, value));
        if (previewing) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateBeauty();
                }
            });
        }
    }

    private void updateBeauty() {
        if (filter != null) {
            filter.customFilterUpdateParam(beauty[0] / 100f, beauty[1] / 100f, beauty[2] / 100f,
                    beauty[3] / 100f, beauty[4] / 100f, beauty[5] / 100f, beauty[6] / 100f);
        }
    }

    private void checkInit() {
        if (config == null) {
            throw new IllegalStateException("pusher not initialised");
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
