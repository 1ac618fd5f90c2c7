package com.fenrorex.asmack.config;

/**
 * 状态码
 */

public final class Result {

    /**
     * 无错误
     */
    public static final int NO_ERROR = 0;
    /**
     * 没有连接服务器
     */
    public static final int XMPP_NOT_CONNECT = 3000;
    // 服务返回成功
    public static final int XMPP_SUCCESS= 8000;
    //XMPP网络错误
    public static final int XMPP_NET_ERROR= 9000;
    //好友未找到
    public static final int XMPP_NOT_FIND= 9002;
}
