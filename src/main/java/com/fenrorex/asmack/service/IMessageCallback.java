package com.fenrorex.asmack.service;

import com.fenrorex.asmack.model.IMProtocal;

/**
 * Events that XmppMessageService delivers to every registered callback. The service passes code 0
 * in every call. Send-side events come from an outgoing-packet interceptor, so they fire while a
 * packet is being sent, not when the server confirms it.
 */
public interface IMessageCallback {
    /**
     * 订阅好友
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onSubscribe(int code,IMProtocal packet);

    /**
     * 解除订阅好友
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onUnsubscribe(int code, IMProtocal packet);

    /*
    * 好友自己删除好友
    * @param code 状态码
    * @param packet IMProtocal
    */
    void onUnsubscrible(int code, IMProtocal packet);

    /**
     * 群聊中用户退出群聊
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onUserExitGroup(int code, IMProtocal packet);

    /**
     * 修改自己在群中的昵称
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onChangeMyNameInGroup(int code, IMProtocal packet);

    /**
     * 邀请好友加入群聊
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onInviteUser(int code, IMProtocal packet);

    /**
     * 转移群主
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onTransferMaster(int code, IMProtocal packet);

    /**
     * 发送消息
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onSendMessage(int code, IMProtocal packet);

    /**
     * 接收消息消息
     * @param code 状态码
     * @param packet IMProtocal
     */
    void onRecerveMessage(int code,  IMProtocal packet);



}
