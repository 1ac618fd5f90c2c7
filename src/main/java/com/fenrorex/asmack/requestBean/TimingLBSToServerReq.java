/*
 * Public-field payload reporting a user's longitude, latitude and location text. The coordinates
 * are kept as strings, exactly as the caller formats them.
 */
package com.fenrorex.asmack.requestBean;

public class TimingLBSToServerReq {

    public String monoId;
    public String lng;
    public String lat;
    public String location;

    public TimingLBSToServerReq(String monoId, String lng, String lat, String location) {
        this.monoId = monoId;
        this.lng = lng;
        this.lat = lat;
        this.location = location;
    }
}
