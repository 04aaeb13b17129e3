// Stand-in for the Alivc live pusher SDK's quality mode.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST(0), QM_FLUENCY_FIRST(1);

    private final int qualityMode;

    AlivcQualityModeEnum(int qualityMode) {
        this.qualityMode = qualityMode;
    }

    public int getQualityMode() {
        return qualityMode;
    }
}
