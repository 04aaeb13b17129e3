// Stand-in for the Alivc live pusher SDK's face-detect hook, called by the pusher around its preview.
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    long customDetectProcess(long data, int format, int width, int height, int rotation, long extra);

    void customDetectDestroy();
}
