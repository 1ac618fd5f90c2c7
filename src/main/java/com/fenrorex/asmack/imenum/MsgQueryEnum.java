/*
 * Maps message-type codes, carried as strings, to constants. The codes fall into three groups: 1xx
 * for single chat, 2xx for group chat, and 3xx for push notices. typeOfQuery turns a received code
 * back into its constant.
 */
package com.fenrorex.asmack.imenum;

/**
 * 消息类型
 */
public enum MsgQueryEnum {

    /*单聊消息*/
    CHAT_TEXT("100"), /*文本信息*/
    CHAT_IMAGE("101"),
    CHAT_AUDIO("102"),
    CHAT_VCARD("103"),
    CHAT_MSG_RECALL("104"), /*撤回单聊消息*/
    CHAT_MEMBER_OUT("105"),
    ROOMMASTER_AGREE_APPLY("106"), /*群主同意群申请消息*/
    SUBSCRIBE("107"), /*订阅*/
    SUBSCRIBED("108"), /*被订阅*/
    UNSUBSCRIBE("109"), /*取消订阅*/
    UNSUBSCRIBED("110"), /*取消被订阅*/
    UNSUBSCRIBLE("111"), /*退订*/
    UNSUBSCRIBLED("112"), /*被退订*/
    CONFLICT("113"),

    /*群聊消息*/
    CHATGROUP_TEXT("200"), /*群聊文本信息*/
    CHATGROUP_IMAGE("201"),
    CHATGROUP_AUDIO("202"),
    ROOM_CREATE_SUCCESS("203"), /*创建群成功*/
    NEW_MEMBER_JOIN("204"), /*有新人加群*/
    ROOMMASTER_TRAN("205"), /*转让群*/
    ROOMNAME_MODIFY("206"), /*修改群名*/
    GROUP_NOTICE("207"), /*群公告*/
    CHATGROUP_MSG_RECALL("208"), /*撤回群聊消息*/
    CHATGROUP_MEMBER_OUT("209"), /*群成员退群*/
    ROOM_OUT("210"), /*自己主动退群*/
    ROOMMASTER_OPEN_PUSH("211"),
    ROOMMASTER_CLOSE_PUSH("212"),
    GUIDE_GROUP_OVERDUE_PUSH("213"),
    GROUP_MINE_NICKNAME_CHANGE("214"), /*群昵称修改*/

    /*推送消息*/
    ROOM_APPLY("300"), /*加群申请的推送通知*/
    ROOM_REFUSE("301"), /*拒绝加群申请的推送通知*/
    ROOM_DISSOLVE("303"); /*群解散通知*/

    /**
     * Each constant's code string is distinct, so a lookup matches at most one constant.
     */
    private String query;

    MsgQueryEnum(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Scans all constants in declaration order and returns the one whose code equals the input.
     * For example, "200" gives CHATGROUP_TEXT, while "302", an unknown code, or null gives null.
     * Callers therefore need a null check.
     */
    public static MsgQueryEnum typeOfQuery(String query) {
        for (MsgQueryEnum queryEnum : MsgQueryEnum.values()) {
            if (queryEnum.getQuery().equals(query)) {
                return queryEnum;
            }
        }
        return null;
    }

}
