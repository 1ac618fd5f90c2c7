/*
 * Wraps one shared Smack XMPP connection so the app can send roster presence stanzas and custom IQ
 * requests, and turn the server's replies into model beans. Most request methods build an
 * IMProtocal from an action string, a JID made by getFullUsername and a request bean, then hand it
 * to requestIQParent. That method sends a GET IQ, waits for the reply with the same packet ID and
 * parses it as JSON into a BaseBean. Callers compare its code with Result.XMPP_SUCCESS and map the
 * body. setXmppConnection must run first: until then the guarded methods, and every call that goes
 * through requestIQParent, return null, false or nothing. The string helpers at the end add or
 * strip the fixed user and room domain suffixes.
 */
package com.fenrorex.asmack.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.config.Result;
import com.fenrorex.asmack.iq.CommomProvider;
import com.fenrorex.asmack.iq.CommonIq;
import com.fenrorex.asmack.iq.IQRequestParentBean;
import com.fenrorex.asmack.model.BaseBean;
import com.fenrorex.asmack.model.ContactsGroupListBean;
import com.fenrorex.asmack.model.ContactsUserListBean;
import com.fenrorex.asmack.model.GroupInfoBean;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.LoginRes;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.model.UserInfoResp;
import com.fenrorex.asmack.requestBean.AddUserToGroupReq;
import com.fenrorex.asmack.requestBean.AuthLoginPswReq;
import com.fenrorex.asmack.requestBean.CreateGroupReq;
import com.fenrorex.asmack.requestBean.FriendMemonameSettingReq;
import com.fenrorex.asmack.requestBean.GetRoomMemberLocationReq;
import com.fenrorex.asmack.requestBean.GroupAuthReq;
import com.fenrorex.asmack.requestBean.GroupChatLanguageGetReq;
import com.fenrorex.asmack.requestBean.GroupChatLanguageSetReq;
import com.fenrorex.asmack.requestBean.GroupMasterOutUserReq;
import com.fenrorex.asmack.requestBean.HelpFeedReq;
import com.fenrorex.asmack.requestBean.IPReletReq;
import com.fenrorex.asmack.requestBean.QueryValidGuideGroupReq;
import com.fenrorex.asmack.requestBean.ReleaseGroupNotiReq;
import com.fenrorex.asmack.requestBean.RepealMessageReq;
import com.fenrorex.asmack.requestBean.SearchGroupReq;
import com.fenrorex.asmack.requestBean.SearchUserInfoReq;
import com.fenrorex.asmack.requestBean.SearchUserReq;
import com.fenrorex.asmack.requestBean.SetUserInfo;
import com.fenrorex.asmack.requestBean.SingleChatLanguageGetReq;
import com.fenrorex.asmack.requestBean.SingleChatLanguageSetReq;
import com.fenrorex.asmack.requestBean.SingleGroupInfoReq;
import com.fenrorex.asmack.requestBean.SubmitFeedReq;
import com.fenrorex.asmack.requestBean.TimingLBSToServerReq;
import com.fenrorex.asmack.requestBean.UpdatePhoneReq;
import com.fenrorex.asmack.requestBean.UpdateSelfNicknameFromGroupReq;
import com.fenrorex.asmack.requestBean.UserOutGroupReq;
import com.fenrorex.asmack.responseBean.ChatLanguageGetRps;
import com.fenrorex.asmack.responseBean.CreateGroupSuccessRps;
import com.fenrorex.asmack.responseBean.SubmitHelpFeedResponse;
import com.fenrorex.asmack.responseBean.UserModel;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.ANetUtils;
import com.fenrorex.asmack.utils.AUIUtils;
import com.fenrorex.asmack.utils.XMLParseUtil;

import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ASmackService api
 */

public class AsmackApi {
    /**
     * Shared by all sending methods and reassigned only by setXmppConnection; each method reads
     * the current value at call time.
     */
    private static XMPPTCPConnection mConnection = null;

    /**
     * Replaces the shared connection for all later calls; passing null makes the guarded methods
     * return early.
     */
    public static void setXmppConnection(XMPPTCPConnection connection) {
        mConnection = connection;
    }

    /**
     * Adds a roster entry with no roster groups (the null argument) and returns true once
     * createEntry returns; any of the four caught Smack exceptions is printed and yields false,
     * while other runtime exceptions reach the caller.
     */
    public static boolean addUser(String username, String nickname) {
        if (mConnection == null) {
            return false;
        }
        try {
            // The suppression silences the deprecation warning raised by getRoster on this
            // connection type.
            @SuppressWarnings("deprecation")
            Roster roster = mConnection.getRoster();
            // The bare name becomes a JID by suffixing, so "1001" is added as "1001@fenrorex".
            roster.createEntry(getFullUsername(username), nickname, null);
            return true;
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用户取消关注，移除粉丝（你关注的）
     *
     * @param userName
     */
    public static boolean removeFans(String userName) {
        // Sends an unsubscribed presence, which in XMPP cancels the other user's subscription to
        // our presence. true means only that sendPacket returned without an exception, not that
        // the server acted on it; a null connection gives false without sending.
        boolean flag = false;
        if (mConnection == null) {
            return flag;
        }
        try {
            Presence unSubscribed = new Presence(Presence.Type.available);
            unSubscribed.setMode(Presence.Mode.available);
            unSubscribed.setFrom("");
            // The target domain comes from the connection's service name here, not from the fixed
            // suffix that getFullUsername appends.
            unSubscribed.setTo(userName + "@" + mConnection.getServiceName());
            // The type passed to the constructor is overwritten here, so the stanza goes out as
            // unsubscribed.
            unSubscribed.setType(Presence.Type.unsubscribed);
            mConnection.sendPacket(unSubscribed);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 用户取消关注，移除关注（你的粉丝）
     *
     * @param userName
     */
    public static boolean removeFoolow(String userName) {
        // Sends an unsubscribe presence, which in XMPP ends our own subscription to the other
        // user's presence. As in removeFans, any exception is printed and gives false, and true
        // only means the packet was handed to the connection.
        boolean flag = false;
        if (mConnection == null) {
            return flag;
        }
        try {
            Presence unsubscribe = new Presence(Presence.Type.available);
            unsubscribe.setMode(Presence.Mode.available);
            unsubscribe.setTo(getFullUsername(userName));
            unsubscribe.setType(Presence.Type.unsubscribe);
            mConnection.sendPacket(unsubscribe);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 提交feedback
     */
    public static SubmitHelpFeedResponse submitHelpFeed(String uid, String content, String screenshot, String losetype) {
        // Sends a SET IQ in its own vHelpFeedback namespace instead of going through
        // requestIQParent. It first registers a provider for that element and namespace pair;
        // registering the same pair again replaces the earlier entry, so repeated calls are
        // harmless. It returns the parsed response only for a reply whose code is XMPP_SUCCESS,
        // and null for no connection, no network, a timeout or another code.
        if (mConnection == null || !ANetUtils.isConnected(AUIUtils.getContext())) {
            return null;
        }
        //设置解析
        ProviderManager
                .addIQProvider("vHelpFeedback", "helpfeedback-temp", new CommomProvider("vHelpFeedback", "helpfeedback-temp"));
        // The request bean is wrapped in a UserModel before CommonIq serialises it under the
        // registered element name.
        HelpFeedReq req = new HelpFeedReq(uid, content, screenshot, losetype);
        UserModel userModel = new UserModel(req);
        ALogUtil.I("zer,submitHelpFeed --->" + JSON.toJSONString(userModel));
        CommonIq commonIq = new CommonIq(userModel, "vHelpFeedback", "helpfeedback-temp");
        commonIq.setType(IQ.Type.SET);

        // Matching on the packet ID as well as the IQ type ensures that only the reply to this
        // request is collected, not other IQs arriving at the same time.
        PacketFilter filter = new AndFilter(new PacketIDFilter(commonIq.getPacketID()), new PacketTypeFilter(IQ.class));
        // The collector is registered before sending, so a reply that arrives quickly is not
        // missed.
        PacketCollector collector = mConnection.createPacketCollector(filter);
        try {
            // If sending fails, the error is only printed and execution continues; the collector
            // then waits out the full timeout and yields null.
            mConnection.sendPacket(commonIq);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        // Blocks the calling thread for up to the default reply timeout and returns null if no
        // matching IQ arrived.
        IQ result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        // Cancelling unregisters the collector from the connection; without it the collector would
        // stay attached and keep queueing matching packets.
        collector.cancel();
        if (result != null) {
            // The child XML is reduced by XMLParseUtil, keyed on the same element name, to the
            // JSON text that BaseBean is read from.
            String resultJson = XMLParseUtil.parseXml(result.getChildElementXML().toString(), "vHelpFeedback");
            BaseBean baseBean = JSON.parseObject(resultJson, BaseBean.class);
            if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
                return JSON.parseObject(baseBean.getBody().toString(), SubmitHelpFeedResponse.class);
            }
        }
        return null;
    }

    /**
     * 上传设备IP地址
     */
    public static void ipRelet(String unique, String apptype, String ip) {
        // Reports the device IP with a SET IQ in its own namespace and returns nothing. The reply
        // is parsed and logged for diagnosis only, so callers cannot tell whether the upload
        // succeeded. A missing connection or network skips the call silently.
        if (mConnection == null || !ANetUtils.isConnected(AUIUtils.getContext())) {
            return;
        }
        //设置解析
        ProviderManager
                .addIQProvider("query", "com.fenrorex.openfire.sys.ip", new CommomProvider("query", "com.fenrorex.openfire.sys.ip"));
        IPReletReq req = new IPReletReq(unique, apptype, ip);
        UserModel userModel = new UserModel(req);
        CommonIq commonIq = new CommonIq(userModel, "query", "com.fenrorex.openfire.sys.ip");
        commonIq.setType(IQ.Type.SET);

        PacketFilter filter = new AndFilter(new PacketIDFilter(commonIq.getPacketID()), new PacketTypeFilter(IQ.class));
        PacketCollector collector = mConnection.createPacketCollector(filter);
        try {
            mConnection.sendPacket(commonIq);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        IQ result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        collector.cancel();
        ALogUtil.I("zer,ip relet----->" + (result != null ? result.getChildElementXML() : null));
        if (result != null) {
            // The same XMLParseUtil path as submitHelpFeed, keyed on the query element.
            String resultJson = XMLParseUtil.parseXml(result.getChildElementXML().toString(), "query");
            BaseBean baseBean = JSON.parseObject(resultJson, BaseBean.class);
            ALogUtil.I("zer,ip relet----->" + baseBean);
            if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {

            }
        }
    }

    /**
     * 上传经纬度和位置
     */
    public static boolean timingLBSToServer(String longitude, String latitude, String location) {
        // Uploads the position under the logged-in user's monoid read from ALoginResUtil. It
        // returns true only when requestIQParent gives a BaseBean whose code is XMPP_SUCCESS;
        // every other outcome, including the early guard, gives false.
        if (mConnection == null || !ANetUtils.isConnected(AUIUtils.getContext())) {
            return false;
        }
        LoginRes res = ALoginResUtil.getLoginRes();
        TimingLBSToServerReq timingLBSToServerReq = new TimingLBSToServerReq(res.monoid, longitude, latitude, location);
        IMProtocal protocal = new IMProtocal("setlbslocation", "iq", getFullUsername(res.monoid), timingLBSToServerReq);
        Log.d("zer", "xmpp lbs: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            String resultJson = baseBean.getBody().toString();
            if (resultJson != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通讯录动态请求，收到裸包
     *
     * @param protocal
     */
    public static BaseBean requestIQParent(IMProtocal protocal) {
        // The shared round trip behind most methods. It sends the protocol as a GET IQ in the
        // iqhandler namespace and waits up to the default timeout for the reply with the same
        // packet ID. It returns the parsed BaseBean, or null for no connection, no network, a
        // timeout, or reply text that still contains an opening query tag. Parse errors from
        // JSON.parseObject are not caught here and reach the caller.
        if (mConnection == null || !ANetUtils.isConnected(AUIUtils.getContext())) {
            return null;
        }
        //设置解析
        ProviderManager.addIQProvider("query", "com.fenrorex.openfire.iqhandler", new CommomProvider("query", "com.fenrorex.openfire.iqhandler"));
        IQRequestParentBean iqRequest = new IQRequestParentBean(protocal, "query", "com.fenrorex.openfire.iqhandler");
        // GET is used for every action, including the ones that change data on the server.
        iqRequest.setType(IQ.Type.GET);

        PacketFilter filter = new AndFilter(new PacketIDFilter(iqRequest.getPacketID()), new PacketTypeFilter(IQ.class));
        PacketCollector collector = mConnection.createPacketCollector(filter);
        try {
            mConnection.sendPacket(iqRequest);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        // Same blocking wait as the other IQ methods, with null on timeout.
        IQ result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        collector.cancel();

        if (result != null) {
            String resultJson = result.getChildElementXML().toString();
            // Removes every closing query tag. For example, child XML of {"code":...}</query>
            // becomes {"code":...}, which is then parsed.
            resultJson = resultJson.replace("</query>", "");
            ALogUtil.I("zer,requestIQParent resultJson------>" + resultJson);
            // Text that still holds an opening query tag is not treated as JSON, so the method
            // falls through to null.
            if (!resultJson.contains("<query")) {
                return JSON.parseObject(resultJson, BaseBean.class);
            }
        }
        return null;
    }

    /**
     * 客户端确认接受关注
     *
     * @param fullUserName 发起者用户名
     */
    public static void confirmReceiveAttention(String fullUserName) {
        // Sends a subscribed presence to approve the sender's subscription request. Unlike most
        // methods it does not check mConnection, so setXmppConnection must have been called first.
        // The suffix is appended to whatever string is passed in.
        try {
            Presence response = new Presence(Presence.Type.subscribed);
            response.setTo(getFullUsername(fullUserName));
            mConnection.sendPacket(response);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通讯录群列表
     */
    public static ContactsGroupListBean getContactsGroupList(String monoid) {
        // Uses the given monoid, not the logged-in one, as the requesting JID, and sends no
        // payload. The success body is parsed into ContactsGroupListBean.
        IMProtocal protocal = new IMProtocal("getmuclist", "iq", getFullUsername(monoid), null);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return JSON.parseObject(baseBean.getBody().toString(), ContactsGroupListBean.class);
        }
        return null;
    }

    /**
     * 获取通讯录人员列表
     */
    public static ContactsUserListBean getContactsUserList(String monoid) {
        // Same pattern as getContactsGroupList with the getaddresslist action; the body is parsed
        // into ContactsUserListBean.
        IMProtocal protocal = new IMProtocal("getaddresslist", "iq", getFullUsername(monoid), null);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return JSON.parseObject(baseBean.getBody().toString(), ContactsUserListBean.class);
        }
        return null;
    }

    /**
     * （我的）搜索，动态请求返回用户包
     *
     * @param key
     * @param users
     */
    public static UserInfoBean searchUser(String key, List<String> users) {
        // Searches as the logged-in user, whose monoid comes from the stored login result; users
        // is passed through unchanged in the request bean.
        LoginRes res = ALoginResUtil.getLoginRes();
        SearchUserReq searchUserReq = new SearchUserReq(key, users);
        IMProtocal protocal = new IMProtocal("getsearchpeople", "iq", getFullUsername(res.monoid), searchUserReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return JSON.parseObject(baseBean.getBody().toString(), UserInfoBean.class);
        }
        return null;
    }


    /**
     * （指定加好友）搜索，动态请求返回用户包
     *
     * @param key
     * @param users
     */

    public static UserInfoBean searchUser(String key, List<String> users, String fullUsername) {
        // Differs from the two-argument overload only in the requesting JID, which is built from
        // the third argument with the suffix appended to it.
        SearchUserReq searchUserReq = new SearchUserReq(key, users);
        IMProtocal protocal = new IMProtocal("getsearchpeople", "iq", getFullUsername(fullUsername), searchUserReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return JSON.parseObject(baseBean.getBody().toString(), UserInfoBean.class);
        }
        return null;
    }

    /**
     * [语音之家]搜索特定用户
     *
     * @param prefix  手机号前缀区域值，比如中国地区的前缀为86
     * @param userKey 要搜索的用户名
     */
    public static UserInfoResp searchUserInfo(String prefix, String userKey) {
        // The searched key also serves as the requesting JID. Unlike most callers, this one parses
        // getBodyContent rather than getBody().toString() into UserInfoResp.
        SearchUserInfoReq searchUserInfoReq = new SearchUserInfoReq(prefix, userKey);
        IMProtocal protocal = new IMProtocal("getintlsearchpeople", "iq", getFullUsername(userKey), searchUserInfoReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            Log.i("zer", "searchUserInfo: --->" + baseBean.getBodyContent());
            return JSON.parseObject(baseBean.getBodyContent(), UserInfoResp.class);
        }
        return null;
    }

    /**
     * 授权登录网页
     */
    public static String authLoginPsw(String uuid, String psw) {
        // Returns the raw success body as a string, or null for any other outcome.
        LoginRes res = ALoginResUtil.getLoginRes();
        AuthLoginPswReq authLoginPswReq = new AuthLoginPswReq(uuid, psw);
        IMProtocal protocal = new IMProtocal("getloginpassword", "iq", getFullUsername(res.monoid), authLoginPswReq);
        // the request carries the password, so only the action is logged
        Log.d("zer", "xmpp: --->getloginpassword");
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 修改手机号码
     */
    public static String updatePhone(String newPhone) {
        // parseInt requires the stored monoid to be a decimal int; otherwise a
        // NumberFormatException is thrown before anything is sent.
        LoginRes res = ALoginResUtil.getLoginRes();
        UpdatePhoneReq updatePhoneReq = new UpdatePhoneReq(Integer.parseInt(res.monoid), newPhone);
        IMProtocal protocal = new IMProtocal("setphone", "iq", getFullUsername(res.monoid), updatePhoneReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 模糊查找群
     */
    public static GroupInfoBean searchMulGroup(String key) {
        // Sends the search key under getquerymuc and maps the success body to GroupInfoBean.
        LoginRes res = ALoginResUtil.getLoginRes();
        SearchGroupReq searchGroupReq = new SearchGroupReq(key);
        IMProtocal protocal = new IMProtocal("getquerymuc", "iq", getFullUsername(res.monoid), searchGroupReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return JSON.parseObject(baseBean.getBody().toString(), GroupInfoBean.class);
        }
        return null;
    }


    /**
     * 获取单个群详情
     */
    public static BaseBean getSingleGroupInfo(String monoid) {
        // Returns the BaseBean unchecked, so callers receive failure codes too and must test
        // getCode themselves; null still means no connection, no network or no reply. The JID is
        // built from the argument.
        SingleGroupInfoReq singleGroupInfoReq = new SingleGroupInfoReq(monoid);
        IMProtocal protocal = new IMProtocal("getmucinfo", "iq", getFullUsername(monoid), singleGroupInfoReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        return baseBean;
    }

    /**
     * 群主发送群公告
     */
    public static String releaseGroupNoti(String roomid, String subject) {
        // Like the other setters, it returns the success body as text, or null when the code is
        // not XMPP_SUCCESS or no reply arrived.
        LoginRes res = ALoginResUtil.getLoginRes();
        ReleaseGroupNotiReq releaseGroupNotiReq = new ReleaseGroupNotiReq(roomid, subject);
        IMProtocal protocal = new IMProtocal("setsubject", "iq", getFullUsername(res.monoid), releaseGroupNotiReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 设置群描述
     */
    public static String updateGroupDesc(String roomid, String desc) {
        // Reuses the notice request bean, with the description in its second field; only the
        // setdescription action tells the server this is a description change.
        LoginRes res = ALoginResUtil.getLoginRes();
        ReleaseGroupNotiReq releaseGroupNotiReq = new ReleaseGroupNotiReq(roomid, desc);
        IMProtocal protocal = new IMProtocal("setdescription", "iq", getFullUsername(res.monoid), releaseGroupNotiReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 设置认证加群
     */
    public static String setAuthJoinGroup(String roomid, String canverif) {
        // canverif is sent as given; the action setcanverif is what separates this from
        // setNearAuthJoinGroup, which uses the same bean.
        LoginRes res = ALoginResUtil.getLoginRes();
        GroupAuthReq groupAuthReq = new GroupAuthReq(roomid, canverif);
        IMProtocal protocal = new IMProtocal("setcanverif", "iq", getFullUsername(res.monoid), groupAuthReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 设置附近的人认证加群
     */
    public static String setNearAuthJoinGroup(String roomid, String cannearby) {
        // Same bean as setAuthJoinGroup, but the action setcannearby selects the nearby-join
        // setting.
        LoginRes res = ALoginResUtil.getLoginRes();
        GroupAuthReq groupAuthReq = new GroupAuthReq(roomid, cannearby);
        IMProtocal protocal = new IMProtocal("setcannearby", "iq", getFullUsername(res.monoid), groupAuthReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 批量添加成员到群
     */
    public static String addUserToGroup(String roomid, List<String> members) {
        // The whole member list goes in one request, so the reply covers the batch as a whole.
        LoginRes res = ALoginResUtil.getLoginRes();
        AddUserToGroupReq addUserToGroupReq = new AddUserToGroupReq(roomid, members);
        IMProtocal protocal = new IMProtocal("setaddmember", "iq", getFullUsername(res.monoid), addUserToGroupReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 用户退出房间
     */
    public static String userOutGroup(String roomid) {
        // The logged-in user is the one who leaves, identified by the JID rather than by a field
        // in the bean.
        LoginRes res = ALoginResUtil.getLoginRes();
        UserOutGroupReq userOutGroupReq = new UserOutGroupReq(roomid);
        IMProtocal protocal = new IMProtocal("setautobackmuc", "iq", getFullUsername(res.monoid), userOutGroupReq);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 群主踢用户出群
     */
    public static String groupMasterOutUser(String roomid, String memberid) {
        // The room and the removed member go in the bean; the logged-in user's JID identifies who
        // is removing them.
        LoginRes res = ALoginResUtil.getLoginRes();
        GroupMasterOutUserReq bean = new GroupMasterOutUserReq(roomid, memberid);
        IMProtocal protocal = new IMProtocal("setmasterbackmuc", "iq", getFullUsername(res.monoid), bean);
        Log.i("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 解散房间
     */
    public static String dissoveGroup(String roomid) {
        // Reuses the leave-room bean holding only roomid; the setdestroyroom action makes this a
        // dissolve request.
        LoginRes res = ALoginResUtil.getLoginRes();
        UserOutGroupReq bean = new UserOutGroupReq(roomid);
        IMProtocal protocal = new IMProtocal("setdestroyroom", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 群主转让群
     */
    public static String transferGroup(String roomid, String monoid) {
        // Reuses the kick bean, with the new owner's monoid in its member field; the
        // settransfermaster action gives it that meaning.
        LoginRes res = ALoginResUtil.getLoginRes();
        GroupMasterOutUserReq bean = new GroupMasterOutUserReq(roomid, monoid);
        IMProtocal protocal = new IMProtocal("settransfermaster", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 设置好友备注
     */
    public static String setFriendMemoname(String monoid, String memoname) {
        // Sends the friend's monoid and the note as the logged-in user and returns the success
        // body text.
        LoginRes res = ALoginResUtil.getLoginRes();
        FriendMemonameSettingReq bean = new FriendMemonameSettingReq(monoid, memoname);
        IMProtocal protocal = new IMProtocal("setfriendmemoname", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 设置房间昵称
     */
    public static String updateGroupNickname(String roomid, String roomnickname) {
        // Uses the same bean as updateSelfNicknameFromGroup, but the setroomname action renames
        // the room itself.
        LoginRes res = ALoginResUtil.getLoginRes();
        UpdateSelfNicknameFromGroupReq bean = new UpdateSelfNicknameFromGroupReq(roomid, roomnickname);
        IMProtocal protocal = new IMProtocal("setroomname", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 创建房间
     */
    public static String createGroup(String roomnickname, int chattype, int speciesid, String groupid) {
        // The success body is parsed into CreateGroupSuccessRps, and its content string is parsed
        // again as JSON to read roomid. For example, content {"roomid":"r1"} returns "r1".
        // Malformed content is printed and gives null.
        LoginRes res = ALoginResUtil.getLoginRes();
        CreateGroupReq bean = new CreateGroupReq(roomnickname, chattype, speciesid, groupid);
        IMProtocal protocal = new IMProtocal("setcreateroom", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            CreateGroupSuccessRps body = JSON.parseObject(baseBean.getBody().toString(), CreateGroupSuccessRps.class);
            try {
                JSONObject jsonObject = new JSONObject(body.getContent());
                return jsonObject.optString("roomid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 用户设置房间内部昵称
     */
    public static String updateSelfNicknameFromGroup(String roomid, String roomnickname) {
        // Same bean as updateGroupNickname, but the setmemucnickname action changes only the
        // caller's nickname inside the room.
        LoginRes res = ALoginResUtil.getLoginRes();
        UpdateSelfNicknameFromGroupReq bean = new UpdateSelfNicknameFromGroupReq(roomid, roomnickname);
        IMProtocal protocal = new IMProtocal("setmemucnickname", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 更新自己的用户信息
     */
    public static String updateLoginUserInfo(SetUserInfo userInfo) {
        // The caller-built SetUserInfo is sent as the payload without changes.
        LoginRes res = ALoginResUtil.getLoginRes();
        IMProtocal protocal = new IMProtocal("setuserinfo", "iq", getFullUsername(res.monoid), userInfo);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 切换用户接收离线消息
     */
    public static void receiveOfflineMsgToggle() {
        // Sends a SET IQ whose only content is an empty query element in the offline-message
        // namespace. It waits for the reply but discards it, so callers cannot learn the outcome.
        // A failed send is printed.
        try {
            if (mConnection == null || !ANetUtils.isConnected(AUIUtils.getContext())) {
                return;
            }
            //设置解析
            ProviderManager
                    .addIQProvider("query", "com.fenrorex.openfire.message.offlineMessageSend", new CommomProvider("query", "com.fenrorex.openfire.message.offlineMessageSend"));
            //构建IQ------------------开始
            IQ info = new IQ() {
                // The element is fixed and empty, so the same XML goes out on every call.
                @Override
                public CharSequence getChildElementXML() {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("<query xmlns=\"com.fenrorex.openfire.message.offlineMessageSend\">");
                    stringBuilder.append("</query>");
                    return stringBuilder.toString();
                }
            };
            info.setType(IQ.Type.SET);
            PacketFilter filter = new AndFilter(new PacketIDFilter(info.getPacketID()), new PacketTypeFilter(IQ.class));
            PacketCollector collector = mConnection.createPacketCollector(filter);
            mConnection.sendPacket(info);

            // The result is ignored, but the call still blocks until a reply arrives or the
            // timeout ends.
            collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            collector.cancel();
            //构建IQ------------------结束
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取单聊设置语言
     */
    public static String getSingleChatLanguage(String frommonoid, String tomonoid) {
        // This early guard repeats the one in requestIQParent but returns before the login result
        // is read. It returns the lang field of the parsed reply content, or null.
        if (mConnection == null || !ANetUtils.isConnected(AUIUtils.getContext())) {
            return null;
        }
        LoginRes res = ALoginResUtil.getLoginRes();
        SingleChatLanguageGetReq bean = new SingleChatLanguageGetReq(frommonoid, tomonoid);
        IMProtocal protocal = new IMProtocal("getrelationlang", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            ChatLanguageGetRps body = JSON.parseObject(baseBean.getBody().toString(), ChatLanguageGetRps.class);
            // Both the body and its content are checked before the language is read, as in
            // getGroupChatLanguage.
            if (null != body && null != body.getContent()) {
                return body.getContent().getLang();
            }
        }
        return null;
    }


    /**
     * 设置单聊语言
     */
    public static String setSingleChatLanguage(String frommonoid, String tomonoid, String lang) {
        // Sends the language for the from/to pair and returns the success body text.
        LoginRes res = ALoginResUtil.getLoginRes();
        SingleChatLanguageSetReq bean = new SingleChatLanguageSetReq(frommonoid, tomonoid, lang);
        IMProtocal protocal = new IMProtocal("setrelationlang", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 获取群聊设置语言
     */
    public static String getGroupChatLanguage(String monoid, String roomid) {
        // Maps the reply to ChatLanguageGetRps and returns the lang of its content; AEmptyUtils
        // decides whether the body and content count as present.
        LoginRes res = ALoginResUtil.getLoginRes();
        GroupChatLanguageGetReq bean = new GroupChatLanguageGetReq(monoid, roomid);
        IMProtocal protocal = new IMProtocal("getroomlang", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            ChatLanguageGetRps body = JSON.parseObject(baseBean.getBody().toString(), ChatLanguageGetRps.class);
            if (AEmptyUtils.isNotEmpty(body) && AEmptyUtils.isNotEmpty(body.getContent())) {
                return body.getContent().getLang();
            }
        }
        return null;
    }


    /**
     * 设置群聊语言
     */
    public static String setGroupChatLanguage(String frommonoid, String groupid, String lang) {
        // Group counterpart of setSingleChatLanguage, keyed by groupid.
        LoginRes res = ALoginResUtil.getLoginRes();
        GroupChatLanguageSetReq bean = new GroupChatLanguageSetReq(frommonoid, groupid, lang);
        IMProtocal protocal = new IMProtocal("setroomlang", "iq", getFullUsername(res.monoid), bean);
        Log.d("zer", "xmpp: --->" + JSON.toJSONString(protocal));
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }

    /**
     * 提交意见反馈
     */
    public static String submitFeed(String uid, String content, String contact) {
        // A second feedback path, sent through requestIQParent with the sethelpfeedback action
        // instead of the separate namespace used by submitHelpFeed; the request is not logged.
        LoginRes res = ALoginResUtil.getLoginRes();
        SubmitFeedReq req = new SubmitFeedReq(uid, content, contact);
        IMProtocal protocal = new IMProtocal("sethelpfeedback", "iq", getFullUsername(res.monoid), req);
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 获取群成员的位置
     */
    public static String getRoomMemberLocation(String roomid) {
        // Returns the success body as raw text and leaves parsing of the member positions to the
        // caller.
        LoginRes res = ALoginResUtil.getLoginRes();
        GetRoomMemberLocationReq bean = new GetRoomMemberLocationReq(roomid);
        IMProtocal protocal = new IMProtocal("getroommemberslbs", "iq", getFullUsername(res.monoid), bean);
        BaseBean baseBean = requestIQParent(protocal);
        if (baseBean != null && baseBean.getCode() == Result.XMPP_SUCCESS) {
            return baseBean.getBody().toString();
        }
        return null;
    }


    /**
     * 撤回消息
     *
     * @param messageId messageId
     * @param tomonoid  接收消息者Monoid
     */
    public static void repealMessage(String messageId, String tomonoid) {
        // The reply is discarded, so withdrawal is fire-and-forget for the caller, although the
        // call still blocks until a reply or the timeout.
        LoginRes res = ALoginResUtil.getLoginRes();
        RepealMessageReq bean = new RepealMessageReq(messageId, tomonoid);
        IMProtocal protocal = new IMProtocal("setwithdrawofflinemessage", "iq", getFullUsername(res.monoid), bean);
        requestIQParent(protocal);
    }

    /**
     * 査詢 组 是否可以加入
     */
    public static BaseBean queryValidGuideGroup(String monoid) {
        // Like getSingleGroupInfo, it returns the BaseBean without checking its code.
        LoginRes res = ALoginResUtil.getLoginRes();
        QueryValidGuideGroupReq bean = new QueryValidGuideGroupReq(monoid);
        IMProtocal protocal = new IMProtocal("getvalidityroom", "iq", getFullUsername(res.monoid), bean);
        BaseBean baseBean = requestIQParent(protocal);
        return baseBean;
    }

    /**
     * 获取用户名Username
     *
     * @param fullUsername fullusername
     */
    public static String getUsername(String fullUsername) {
        // Keeps the text before the first "@", so "1001@fenrorex/res" gives "1001". Input without
        // "@" is returned whole, and null throws.
        return fullUsername.split("@")[0];
    }

    /**
     * 获取全名Fullusername（用于登录的名字）
     *
     * @param username username
     */
    public static String getFullUsername(String username) {
        // Appends the fixed domain without checking for an existing one, so "1001" becomes
        // "1001@fenrorex".
        return username + "@fenrorex";
    }

    /**
     * RoomName（房间名字）
     *
     * @param fullRoomname roomname
     */
    public static String getRoomName(String fullRoomname) {
        return fullRoomname.split("@")[0];
    }

    /**
     * 获取房间中的UserName(全名Fullusername ，不是普通的mnoid)
     *
     * @param fullRoomname roomname
     */
    public static String getRoomUserName(String fullRoomname) {
        return fullRoomname.split("/")[1];
    }

    /**
     * 获取Fullroomname(登录时的房间名字)
     *
     * @param roomName roomname
     */
    public static String getFullRoomname(String roomName) {
        return roomName + "@conference.fenrorex";
    }
}
