/*
 * Holds the login result in a static field and also saves it through ASpUtil; reads fall back to
 * that saved copy while the field is null.
 */
package com.fenrorex.asmack.utils;

import com.fenrorex.asmack.model.LoginRes;

public class ALoginResUtil {
    private static LoginRes mLoginRes;

    public static void setLoginRes(LoginRes res){
        mLoginRes = res;
        ASpUtil.setLoginRes(AUIUtils.getContext(), res);
    }

    public static LoginRes getLoginRes(){
        return (mLoginRes!=null) ? mLoginRes : ASpUtil.getLoginRes(AUIUtils.getContext());
    }
}
