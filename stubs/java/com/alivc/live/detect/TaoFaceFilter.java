// Stand-in for the Alivc face-detect plugin (no face detection here): finds no faces.
package com.alivc.live.detect;

import android.content.Context;

public class TaoFaceFilter {

    public TaoFaceFilter(Context context) {
    }

    public void customDetectCreate() {
    }

    public long customDetectProcess(long data, int format, int width, int height, int rotation, long extra) {
        return 0;
    }

    public void customDetectDestroy() {
    }
}
