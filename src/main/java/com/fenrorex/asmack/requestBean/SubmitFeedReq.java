/*
 * Feedback payload with private fields and accessors. The constructor takes an id, content and
 * contact, and sets the type, source, module and firmware version to preset strings.
 */
package com.fenrorex.asmack.requestBean;

public class SubmitFeedReq {
    private String username; // 用户名 monoid
    private String content; // 反馈内容
    private String contact; // 联系方式
    private String feedbackType; // 意见类型
    private String feedbackFrom; // 反馈来源

    private String module;
    private String firmwareVersion;
    /**
     * Holds the id passed to the constructor. The separate username field is not filled by the
     * constructor and stays null until setUsername is called.
     */
    private String monoId;
    public SubmitFeedReq(String monoid, String content, String contact) {
        this.monoId = monoid;
        this.content = content;
        this.contact = contact;
        // Type, source, module and firmware are preset for every instance built through this
        // constructor. A caller that needs other values must use the setters after construction.
        this.feedbackType = "1";
        this.feedbackFrom = "2";
        this.module = "2";
        this.firmwareVersion = "1.0.0";
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackFrom() {
        return feedbackFrom;
    }

    public void setFeedbackFrom(String feedbackFrom) {
        this.feedbackFrom = feedbackFrom;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getMonoId() {
        return monoId;
    }

    public void setMonoId(String monoId) {
        this.monoId = monoId;
    }
}
