/*
 * Response bean with no constructor, so it is filled field by field through its setters. Every
 * String and list field stays null, and every int stays zero, until it is set. It groups the app
 * type and version, a validity window given as start, end and create time strings, HTTP and IM
 * ports with a region, TLS file details, an instance identifier and a list of IP addresses to
 * connect to.
 */
package com.fenrorex.asmack.responseBean;

import java.util.List;

public class IPAddressResponse {
    private String apptype;
    private String appversion;
    private String createTime;
    private String endTime;
    /**
     * Ports are ints, so a value that was never set reads as zero rather than null. Check for zero
     * before using one to open a connection.
     */
    private int httpPort;
    private int imPort;
    private String imRegion;
    private String startTime;
    private String sys;
    private String tlsFile;
    private String tlsPassword;
    private String unique;
    /**
     * Stored and returned by reference, so callers share one list with this object. It is null if
     * it was never set.
     */
    private List<String> connectIp;

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getImPort() {
        return imPort;
    }

    public void setImPort(int imPort) {
        this.imPort = imPort;
    }

    public String getImRegion() {
        return imRegion;
    }

    public void setImRegion(String imRegion) {
        this.imRegion = imRegion;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getTlsFile() {
        return tlsFile;
    }

    public void setTlsFile(String tlsFile) {
        this.tlsFile = tlsFile;
    }

    public String getTlsPassword() {
        return tlsPassword;
    }

    public void setTlsPassword(String tlsPassword) {
        this.tlsPassword = tlsPassword;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public List<String> getConnectIp() {
        return connectIp;
    }

    public void setConnectIp(List<String> connectIp) {
        this.connectIp = connectIp;
    }
}
