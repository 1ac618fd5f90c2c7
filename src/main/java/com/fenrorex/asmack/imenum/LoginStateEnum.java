package com.fenrorex.asmack.imenum;

/**
 * 登陆状态
 */
public enum LoginStateEnum {
    /**
     * These constants carry no value field, so only name and declaration order tell them apart.
     */
    SUCCESS, /*登陆成功*/
    ACCOUNTERROR,  /*用户不存在*/
    PSWERROR, /*密码不正确*/
    AUTHERROR,
    SERVERERROR,
    SMSCODETIMEOUT;

}
