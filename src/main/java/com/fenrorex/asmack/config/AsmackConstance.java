/*
 * Holds values shared across the process: writable static fields for the signed-in account and a
 * badge count, string keys for stored login data, and string codes for group events, user
 * relationships and group kinds. The codes are plain strings, so a value such as "1" means
 * different things depending on which field it is compared with.
 */
package com.fenrorex.asmack.config;

public class AsmackConstance {

    /**
     * These three are writable statics with no initial value. They read null until some code
     * assigns them, and every reader sees the last value written.
     */
    public static String account;
    public static String psw;
    public static String monoid;
    public static final String NOTI_SESSIONID = "0001";
    public static final String KEY_LOGIN_USERNAME = "longin_username";
    public static final String KEY_LOGIN_NICKNAME = "longin_nickname";
    public static final String KEY_LOGIN_AVATAR = "longin_avatar";
    public static final String KEY_LOGIN_INTRO = "longin_intro";
    public static final String KEY_LOGIN_SEX = "longin_sex";
    public static final String KEY_LOGIN_ADR = "longin_adr";
    public static final String KEY_LOGIN_BIRTHDATE = "longin_birthdate";
    public static final String KEY_LOGIN_MONOID = "longin_monoid";
    public static final String KEY_LOGIN_CREATEDATE = "longin_createdate";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_PASS_WORD = "pass_word";
    public static final String KEY_LOGIN_RESOURCE = "login_resource";
    public static int badgeCount = 0;

    //创建群聊
    public static final String TYPE_CREATE_GROUP = "1";
    //加入群聊
    public static final String TYPE_JOIN_GROUP = "2";
    //默认群聊
    public static final String TYPE_stranger_GROUP = "3";

    //群解散
    public static final String TYPE_DISSOLVE_GROUP = "100";
    //被踢出群
    public static final String TYPE_OUTED_GROUP = "101";
    //关注
    public static final String USER_RELASHIP_CONCERT = "1";
    //粉丝
    public static final String USER_RELASHIP_FANS = "2";
    //好友
    public static final String USER_RELASHIP_FRIEND = "3";
    //自己
    public static final String USER_RELASHIP_SELF = "4";
    //陌生人
    public static final String USER_RELASHIP_STRANGER = "5";
    //普通群聊
    public static final String CLASSIFY_COMMON_GROUP = "1";
    //导游群聊
    public static final String CLASSIFY_GUIDE_GROUP = "2";
    /**
     * AsmackConfig.init uses these as the inner Bundle key and the outer Intent extra key. Code
     * that reads the config back must unwrap it with the same two keys, in that order.
     */
    public static final String ASMACK_CONFIG_DATE = "config_date";
    public static final String INTENT_DATE = "intent_date";
}
