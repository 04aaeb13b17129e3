// Stand-in for the AMap location SDK's options: accepted, not used (the fix comes from a setting).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public void setNeedAddress(boolean need) {
    }

    public void setHttpTimeOut(int millis) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }
}
