// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served by any registry):
// one location result. getLocType() tells a fix (61 GPS, 161 network) from a failure (62: no
// basis for a fix), as in the SDK.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private String city;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
