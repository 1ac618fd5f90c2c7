/*
 * Public-field response holding a stored feedback record: its id, user, creator and updater,
 * content, contact, timestamps and a status message.
 */
package com.fenrorex.asmack.responseBean;

/**
 * 帮助主页提交反馈的实体类
 */

public class SubmitHelpFeedResponse {
    private static final String TAG = "SubmitHelpFeedResponse";
    public String statusInfo;
    public int id; // 帮助意见id
    public String userName; // 用户名
    public String createBy; // 创建者
    public String updateBy;
    public String content; // 反馈内容
    public String contact;
    public String createTime;
    public String updateTime;
}
