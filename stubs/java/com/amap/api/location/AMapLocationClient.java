// Stand-in for the AMap location client (no positioning here): startLocation reports one fix taken from the
// system properties zp.location.lat, zp.location.lng and zp.location.address, or a failed fix when they are unset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 12;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is ignored in this stub, unlike AMap, which applies it; here each startLocation
     * call reports exactly one fix, whatever the option says.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation location = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation locate() {
        String lat = System.getProperty("zp.location.lat");
        String lng = System.getProperty("zp.location.lng");
        if (lat == null || lng == null) {
            return new AMapLocation(ERROR_NO_FIX, "no location set (zp.location.lat/lng)", "");
        }
        try {
            String address = System.getProperty("zp.location.address", "");
            AMapLocation location = new AMapLocation(0, "success", address);
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
            return location;
        } catch (NumberFormatException e) {
            return new AMapLocation(ERROR_NO_FIX, "bad location setting: " + lat + "," + lng, "");
        }
    }
}
