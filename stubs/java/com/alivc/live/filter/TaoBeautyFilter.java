// Stand-in for the Alivc beauty-filter plugin (no GPU filtering here): frames pass through unchanged.
package com.alivc.live.filter;

public class TaoBeautyFilter {

    public void customFilterCreate() {
    }

    public void customFilterUpdateParam(float beauty, float buffing, float whitening, float cheekpink,
                                        float enlargeeye, float shrinkface, float shortenface) {
    }

    public void customFilterSwitch(boolean on) {
    }

    public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
        return inputTexture;
    }

    public void customFilterDestroy() {
    }
}
