package com.fenrorex.asmack.service;

import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.model.IMProtocal;

/**
 * 对service封装模型
 */

public interface IMessageModel {
    /**
     * 连接service成功
     */
    void onServiceConnected();

    /**
     * 断开service
     */
    void onServiceDisconnected();

    /**
     * 移除callback
     */
    void removeCallback();

    /**
     * 发送packet
     * @param msgTypeEnum type
     * @param packet IMProtocal
     */
    void sendPacket(MsgTypeEnum msgTypeEnum, IMProtocal packet);

    /**
     * 登录
     * @param account 账号
     * @param password 密码
     * @return LoginStateEnum
     */
    LoginStateEnum login(String account, String password);

    /**
     * 断开连接
     */
    void closeXmppConnect();
}
