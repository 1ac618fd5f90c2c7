/*
 * Public-field feedback payload. The caller supplies the user, content, contact and type, and the
 * constructor fills the source, module and firmware version with fixed defaults.
 */
package com.fenrorex.asmack.requestBean;

public class HelpFeedReq {
    public String firmwareVersion;
    public String module;
    public String username; // 用户名 monoID
    public String content; // 反馈内容
    public String contact; // 联系方式
    public String feedbackType; // 意见类型
    public String feedbackFrom; // 反馈来源

    public HelpFeedReq(String username, String content, String contact, String feedbackType) {
        this.username = username;
        this.content = content;
        this.contact = contact;
        this.feedbackType = feedbackType;
        this.feedbackFrom = "3"; // 默认是 3
        // Fixed like the source value. No constructor argument can change them; only a direct
        // field assignment after construction can.
        this.module = "3";
        this.firmwareVersion = "1.0";
    }
}
