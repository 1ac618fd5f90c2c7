/*
 * Maps integer message categories to constants, from chat kinds near 100 to wider push codes.
 */
package com.fenrorex.asmack.imenum;

/**
 * 消息类型
 */
public enum MsgTypeEnum {
    TYPE_NOTIFY(100),/*通知*/
    TYPE_CHAT(101), /*单聊*/
    TYPE_CHATGROUP(102), /*群聊*/
    TYPE_GUIDE_CHATGROUP(103),
    TYPE_TRAVEL_DYNAMIC(100001), /*旅拍动态*/
    TYPE_TRAVEL_COMMENT(100002),
    TYPE_TRAVEL_REPLY(100003),
    TYPE_TRAVEL_LIKE(100004),
    TYPE_TRAVEL_LIKE_CANCLE(100005),
    TYPE_TRAVEL_COMMENT_CANCLE(100006),
    PUSH_FLOW_CLOSE(110001), /*中止流量服务*/
    FACE_CREATE_SUCCESS_PUSH(120001); /*成员都建立了人脸信息,创群成功推送*/

    private int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the constant whose value matches. Any unknown value, for example 104, comes back as
     * TYPE_CHAT, so the result is never null.
     */
    public static MsgTypeEnum typeOfValue(int value) {

        for (MsgTypeEnum typeEnum : MsgTypeEnum.values()) {
            if (typeEnum.getValue() == value) {
                return typeEnum;
            }
        }
        return MsgTypeEnum.TYPE_CHAT;
    }
}
