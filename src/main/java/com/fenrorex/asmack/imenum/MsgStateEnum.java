/*
 * Defines integer message states; ChatEntityDb stores SUCCESS's value when a duplicate message
 * arrives.
 */
package com.fenrorex.asmack.imenum;

/**
 * 消息状态
 */
public enum MsgStateEnum {

    DRAFT(-1),/*草稿*/
    SENDING(0), /*发送中*/
    SUCCESS(1), /*发送成功*/
    FAIL(2), /*发送失败*/
    READ(3), /*已读*/
    UNREAD(4), /*未读*/
    APPLY(5), /*加群申请*/
    AGREE(6), /*同意加群*/
    AGREED(7), /*已加群*/
    REFUSE(8); /*拒绝加群*/

    private int value;

    MsgStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value, for example 9, falls back to SENDING rather than failing.
     */
    public static MsgStateEnum statusOfValue(int value) {
        for (MsgStateEnum msgStatus : MsgStateEnum.values()) {
            if (msgStatus.getValue() == value) {
                return msgStatus;
            }
        }
        return SENDING;
    }


}
