// Stand-in for the AMap location SDK's fix: a position with an address, or an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String street;

    AMapLocation(int errorCode, String errorInfo, String street) {
        super("zp");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.street = street;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return street;
    }
}
