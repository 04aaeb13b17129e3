// Stand-in for the Alivc live pusher SDK's video-filter hook, called by the pusher around its preview.
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    void customFilterUpdateParam(float beauty, float buffing, float whitening, float cheekpink,
                                 float enlargeeye, float shrinkface, float shortenface);

    void customFilterSwitch(boolean on);

    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterDestroy();
}
