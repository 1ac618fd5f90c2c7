/*
 * Reads and writes one private preferences file holding a logged-in flag, the stored login record
 * and per-room notice text. setLoginRes and getLoginRes must stay in step: each LoginRes field is
 * written under one AsmackConstance key and read back from the same key, so adding a field means
 * changing both methods. Every write uses apply, which returns before the data reaches disk.
 */
package com.fenrorex.asmack.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.model.LoginRes;

public class ASpUtil {
    private static final String SP_NAME = "asmack_sp";
    private static final String KEY_HAS_LOGIN = "has_login";
    /**
     * This prefix is joined with the room id to give one key per room; room "42", for example, is
     * stored under "room_notice_42".
     */
    private static final String KEY_ROOM_NOTICE = "room_notice_";

    private static SharedPreferences getSp(Context context) {
        // The platform returns the same SharedPreferences object for a name within a process, so a
        // value written with apply is visible to the next read straight away.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getHasLogin(Context context) {
        // Returns false until setHasLogin(context, true) has run.
        return getSp(context).getBoolean(KEY_HAS_LOGIN, false);
    }

    public static void setHasLogin(Context context, boolean hasLogin) {
        // apply updates memory at once and saves to disk in the background, without reporting
        // whether the save failed.
        getSp(context).edit().putBoolean(KEY_HAS_LOGIN, hasLogin).apply();
    }

    public static void setLoginRes(Context context, LoginRes res) {
        // All twelve fields go through one editor, so one apply stores them together. A null field
        // is passed to putString, and Android treats that like removing the key, so getLoginRes
        // then reads it back as null. A null res throws NullPointerException here.
        getSp(context).edit()
                .putString(AsmackConstance.KEY_LOGIN_MONOID, res.monoid)
                .putString(AsmackConstance.KEY_LOGIN_USERNAME, res.username)
                .putString(AsmackConstance.KEY_LOGIN_SEX, res.sex)
                .putString(AsmackConstance.KEY_LOGIN_AVATAR, res.avatar)
                .putString(AsmackConstance.KEY_LOGIN_ADR, res.adr)
                .putString(AsmackConstance.KEY_LOGIN_BIRTHDATE, res.birthdate)
                .putString(AsmackConstance.KEY_LOGIN_CREATEDATE, res.creationDate)
                .putString(AsmackConstance.KEY_LOGIN_INTRO, res.intro)
                .putString(AsmackConstance.KEY_LOGIN_NICKNAME, res.nickname)
                .putString(AsmackConstance.KEY_USER_NAME, res.account)
                .putString(AsmackConstance.KEY_PASS_WORD, res.psw)
                .putString(AsmackConstance.KEY_LOGIN_RESOURCE, res.loginResource)
                .apply();
    }

    /**
     * Never null: with nothing stored, every field of the result is null.
     */
    public static LoginRes getLoginRes(Context context) {
        SharedPreferences sp = getSp(context);
        LoginRes res = new LoginRes();
        res.monoid = sp.getString(AsmackConstance.KEY_LOGIN_MONOID, null);
        res.username = sp.getString(AsmackConstance.KEY_LOGIN_USERNAME, null);
        res.sex = sp.getString(AsmackConstance.KEY_LOGIN_SEX, null);
        res.avatar = sp.getString(AsmackConstance.KEY_LOGIN_AVATAR, null);
        res.adr = sp.getString(AsmackConstance.KEY_LOGIN_ADR, null);
        res.birthdate = sp.getString(AsmackConstance.KEY_LOGIN_BIRTHDATE, null);
        res.creationDate = sp.getString(AsmackConstance.KEY_LOGIN_CREATEDATE, null);
        res.intro = sp.getString(AsmackConstance.KEY_LOGIN_INTRO, null);
        res.nickname = sp.getString(AsmackConstance.KEY_LOGIN_NICKNAME, null);
        res.account = sp.getString(AsmackConstance.KEY_USER_NAME, null);
        res.psw = sp.getString(AsmackConstance.KEY_PASS_WORD, null);
        res.loginResource = sp.getString(AsmackConstance.KEY_LOGIN_RESOURCE, null);
        return res;
    }

    public static void setRoomNoticeMsg(Context context, String roomid, String msg) {
        // A null roomid produces the key "room_notice_null", and a null msg removes that room's
        // key.
        getSp(context).edit().putString(KEY_ROOM_NOTICE + roomid, msg).apply();
    }
}
