/*
 * Defines three integer notification states and their reverse lookup.
 */
package com.fenrorex.asmack.imenum;

public enum NotiStateEnum {

    AGREE(1000), /*同意*/
    AGREED(1001), /*已同意*/
    REFUSE(1002); /*拒绝*/

    private final int value;

    NotiStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values, for example 0, map to AGREE.
     */
    public static NotiStateEnum typeOfValue(int value) {

        for (NotiStateEnum stateEnum : NotiStateEnum.values()) {
            if (stateEnum.getValue() == value) {
                return stateEnum;
            }
        }
        return AGREE;
    }
}
