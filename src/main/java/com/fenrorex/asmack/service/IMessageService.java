package com.fenrorex.asmack.service;

import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.model.IMProtocal;

/**
 * Implemented by the service's Binder. login blocks on network I/O in the caller's thread.
 * closeXmppConnect returns at once and disconnects on a new thread.
 */
public interface IMessageService {
    /**
     * 添加callback
     *
     * @param callback IMessageCallback
     */
    void addMessageCallback(IMessageCallback callback);

    /**
     * 移除callback
     *
     * @param callback IMessageCallback
     */
    void removeMessageCallback(IMessageCallback callback);

    /**
     * 登录
     *
     * @param account  account
     * @param password password
     * @return LoginStateEnum
     */
    LoginStateEnum login(String account, String password);

    /**
     * 发消息
     *
     * @param typeEnum MsgTypeEnum
     * @param imPacket IMProtocal
     */
    void sendPacket(MsgTypeEnum typeEnum, IMProtocal imPacket);

    /**
     * 断开连接
     */
    void closeXmppConnect();

}
