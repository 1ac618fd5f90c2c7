/*
 * Holds the JSON content of an audio chat message, which AudioMessagePacket parses and
 * re-serializes with fastjson.
 */
package com.fenrorex.asmack.msgbean;

public class AudioMessageBean {
    /**
     * Starts as the remote download address. After a successful download, AudioMessagePacket
     * replaces it with the local file's absolute path, so readers must accept either form.
     */
    private String audioUrl;//音频URL路径
    private String sourceData;//原文
    private String targetData;//译文
    private int duration;//音频时长

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getTargetData() {
        return targetData;
    }

    public void setTargetData(String targetData) {
        this.targetData = targetData;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
