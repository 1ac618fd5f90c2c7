/*
 * Runs the XMPP session behind a bound Android service: clients reach it through the local binder,
 * which forwards login, send and close requests and keeps the list of IMessageCallback listeners.
 * login builds a fresh connection from the AsmackConfig delivered in the start intent, connects,
 * registers packet interceptors and listeners, authenticates, and then fetches the profile and
 * contacts. Outgoing Message stanzas are parsed from their JSON body and reported to callbacks by
 * query type, and incoming ones are reported through onRecerveMessage. mConnection is the shared
 * state: null means closed, and a non-null but unconnected value is what lets the reconnect loop
 * run.
 */
package com.fenrorex.asmack.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.AsmackConfig;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.config.Result;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.listener.XmppConnectListener;
import com.fenrorex.asmack.listener.XmppReceivePresenceListener;
import com.fenrorex.asmack.listener.XmppSendPresenceListener;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.LoginRes;
import com.fenrorex.asmack.model.UserInfoResp;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.ASpUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.security.sasl.SaslException;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppMessageService extends Service {
    /**
     * Passed to PingManager.setPingInterval, which takes seconds, so the server is pinged about
     * every 30 s to keep the socket alive.
     */
    private final int HEARTBEAT_INTERVAL = 30;               // 30s
    /**
     * 1 * 60 * 1000 = 60000 ms, how long Smack waits for a reply packet before failing a request.
     */
    private final long PACKET_REPLY_TIMEOUT = 1 * 60 * 1000L;  // 1mins
    private AsmackConfig mConfig;
    private XMPPTCPConnection mConnection;
    private Thread mReconnectionThread;
    /**
     * Written by binder calls and read on Smack's packet threads during dispatch; the
     * copy-on-write list lets a callback be added or removed mid-dispatch without a
     * ConcurrentModificationException, and each loop sees the list as it was when iteration began.
     */
    private List<IMessageCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private XmppConnectListener mXmppConnectListener;
    private XmppSendMessageListener mXmppSendMessageListener;
    private XmppReceiveMessageListener mXmppReceiveMessageListener;
    private XmppSendPresenceListener mXmppSendPresenceListener;
    private XmppReceivePresenceListener mXmppReceivePresenceListener;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects a Bundle under "intent_date" holding an AsmackConfig under "config_date". Each
        // start replaces mConfig; a sticky restart after the process was killed brings no intent.
        if (null != intent) {
            Bundle extras = intent.getBundleExtra(AsmackConstance.INTENT_DATE);
            mConfig = (AsmackConfig) extras.getSerializable(AsmackConstance.ASMACK_CONFIG_DATE);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new local Binder is returned for each bind; MessageModel casts the IBinder back to
        // MyMessageServie, which only works when client and service share the process.
        return new MyMessageServie();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Closed on its own thread, as closeXmppConnect does, so the main thread does not block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeConnectServer();
            }
        }).start();
        super.onDestroy();
    }

    public class MyMessageServie extends Binder implements IMessageService {
        @Override
        public void addMessageCallback(IMessageCallback callback) {
            // Nulls are ignored; the same callback added twice is kept twice and is then called
            // twice for each event.
            if (null != callback) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeMessageCallback(IMessageCallback callback) {
            if (null != callback) {
                mCallbacks.remove(callback);
            }
        }

        @Override
        public LoginStateEnum login(String account, String password) {
            return XmppMessageService.this.login(account, password);
        }

        @Override
        public void sendPacket(MsgTypeEnum msgTypeEnum, IMProtocal packet) {
            XmppMessageService.this.sendPacket(msgTypeEnum, packet);
        }

        @Override
        public void closeXmppConnect() {
            // Disconnecting does network I/O, so it runs on a separate thread and this call
            // returns before the connection is actually closed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    closeConnectServer();
                }
            }).start();
        }
    }


    /**
     * 初始化connect
     */
    private void initConnect() {
        // Requires mConfig, which only onStartCommand sets, so the service must have been started
        // with the config intent before login is called. Builds the connection and the five
        // listener objects but does not connect; connectServer must follow.
        ConnectionConfiguration config = new ConnectionConfiguration(mConfig.getServerHost(), mConfig.getServerPort(), mConfig.getServerName());
        config.setDebuggerEnabled(true);
        // TLS is mandatory: a server that cannot negotiate it makes connect fail, and
        // connectServer then returns false.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setReconnectionAllowed(true);
        config.setSendPresence(true);
        mConnection = new XMPPTCPConnection(config);
        mXmppConnectListener = new XmppConnectListener();
        mXmppSendMessageListener = new XmppSendMessageListener();
        mXmppReceiveMessageListener = new XmppReceiveMessageListener();
        mXmppSendPresenceListener = new XmppSendPresenceListener();
        mXmppReceivePresenceListener = new XmppReceivePresenceListener();
    }

    /**
     * 创建asmack连接
     *
     * @return boolean
     */
    private boolean connectServer() {
        try {
            ALogUtil.I("IPAddress,xmpp SERVER_HOST = " + mConfig.getServerHost() + " SERVER_PORT = " + mConfig.getServerPort());
            // Covers connectServer being called before initConnect or after closeConnectServer has
            // cleared the field.
            if (null == mConnection)
                return false;
            mConnection.connect();
            //超时时间
            mConnection.setPacketReplyTimeout(PACKET_REPLY_TIMEOUT);
            //ping保活
            PingManager pingManager = PingManager.getInstanceFor(mConnection);
            pingManager.setPingInterval(HEARTBEAT_INTERVAL);


            // Listeners are attached only after connect succeeds, so an exception above leaves
            // none registered; interceptors see outgoing stanzas and packet listeners incoming
            // ones, each filtered to Message or Presence.
            mConnection.addConnectionListener(mXmppConnectListener);
            mConnection.addPacketInterceptor(mXmppSendMessageListener, new PacketTypeFilter(Message.class));
            mConnection.addPacketListener(mXmppReceiveMessageListener, new PacketTypeFilter(Message.class));
            mConnection.addPacketInterceptor(mXmppSendPresenceListener, new PacketTypeFilter(Presence.class));
            mConnection.addPacketListener(mXmppReceivePresenceListener, new PacketTypeFilter(Presence.class));
            return true;
        } catch (XMPPException xe) {
            Log.e("xmpp", "connectServer: --xe--->" + xe.toString());
            xe.printStackTrace();
        } catch (Exception e) {
            Log.e("xmpp", "connectServer: ----e->" + e.toString());
            e.printStackTrace();
        }
        // Any exception, from connect or from the setup after it, is logged and reported as false.
        return false;
    }

    /**
     * 关闭连接
     */
    private void closeConnectServer() {
        if (mConnection != null) {
            try {
                mConnection.removeConnectionListener(mXmppConnectListener);
                mConnection.removePacketInterceptor(mXmppSendMessageListener);
                mConnection.removePacketListener(mXmppReceiveMessageListener);
                mConnection.removePacketInterceptor(mXmppSendPresenceListener);
                mConnection.removePacketListener(mXmppReceivePresenceListener);
                mConnection.disconnect();
            } catch (Exception e) {
                ALogUtil.E("zer,disconnection asmack --->" + e.getMessage());
                e.printStackTrace();
            } finally {
                // Cleared in finally so that even a failed disconnect leaves the service in the
                // closed state, which also makes isReconnectionAllowed false and ends any
                // reconnect loop.
                mConnection = null;
            }
            ALogUtil.sf("xmpp close connection");
        }
    }

    /**
     * 重新连接xmpp
     */
    private synchronized void reconnect() {
        Log.d("xmpp", "reconnect: ---" + isReconnectionAllowed());
        if (isReconnectionAllowed()) {
            // At most one reconnect thread runs: a live one is kept, and the method is
            // synchronized so two callers cannot both pass this check.
            if (mReconnectionThread != null && mReconnectionThread.isAlive()) {
                return;
            }
            mReconnectionThread = new Thread() {
                // Fixed wait of 5 seconds between attempts.
                private int timeDelay() {
                    return 5;
                }

                @Override
                public void run() {
                    while (isReconnectionAllowed()) {
                        int remainingSeconds = timeDelay();
                        // Counts down in 1 s sleeps, rechecking each second so the wait ends early
                        // once the connection is back or has been closed; a close after 2 s stops
                        // the loop after at most one more sleep.
                        while (isReconnectionAllowed() && remainingSeconds > 0) {
                            try {
                                Thread.sleep(1000);
                                remainingSeconds -= 1;
                            } catch (InterruptedException e) {
                                // An interrupt only logs; the sleep is retried, because
                                // remainingSeconds is decremented only after a full sleep.
                                ALogUtil.W("Sleeping thread interrupted");
                            }
                        }
                        try {
                            if (isReconnectionAllowed()) {
                                // connectServer reuses the existing mConnection object and its
                                // configuration; on success the credentials stored by the last
                                // login are replayed and the API layer receives the connection
                                // again.
                                boolean reconnectResult = connectServer();
                                if (reconnectResult) {
                                    LoginRes loginRes = ALoginResUtil.getLoginRes();
                                    mConnection.login(loginRes.account, loginRes.psw, loginRes.loginResource);
                                    AsmackApi.setXmppConnection(mConnection);
                                    AsmackApi.receiveOfflineMsgToggle();
                                }
                                mReconnectionThread.interrupt();
                                mReconnectionThread = null;
                            }
                        } catch (Exception e) {
                            // A failed attempt, such as a login exception, is logged, and the
                            // outer loop waits another 5 s and retries while the connection is
                            // still down.
                            ALogUtil.W("reconnect faile");
                        }
                    }
                }
            };
            mReconnectionThread.setName("Smack Reconnection Manager");
            mReconnectionThread.setDaemon(true);
            mReconnectionThread.start();
        }
    }

    /**
     * 是否可以重连
     * @return boolean
     */
    private boolean isReconnectionAllowed() {
        // True only for a connection that exists but is down; null (closed or never created) and
        // connected both stop reconnection.
        return mConnection != null && !mConnection.isConnected();
    }

    /**
     * 登录
     * @param account 账号
     * @param psw 密码
     * @return LoginStateEnum
     */
    private LoginStateEnum login(String account, String psw) {
        // Any previous session is torn down first, which leaves mConnection null, so the branch
        // below always builds and connects a new connection.
        closeConnectServer();
        try {
            if (mConnection == null || !mConnection.isConnected()) {
                //1.初始化xmpp connect索引
                initConnect();
                //2.连接asmackserver
                boolean connectResult = connectServer();
                // A failed connect is reported as AUTHERROR, not SERVERERROR.
                if (!connectResult)
                    return LoginStateEnum.AUTHERROR;

            }
            ALogUtil.I("isAuthenticated = " + mConnection.isAuthenticated() + " isConnected = " + mConnection.isConnected());
            // If the new connection is already authenticated or has dropped, nothing here runs and
            // the method ends with SERVERERROR.
            if (!mConnection.isAuthenticated() && mConnection.isConnected()) {
                // The server login name is the configured resource, "#", then the account;
                // resource "app" and account "u1" give "app#u1", and "app" is also used as the
                // XMPP resource.
                String actionAccount = mConfig.getLoginResource() + "#" + account;
                mConnection.login(actionAccount, psw, mConfig.getLoginResource());
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.available);
                // This presence goes through the Presence interceptor registered in connectServer.
                mConnection.sendPacket(presence);
                AsmackApi.setXmppConnection(mConnection);
                ASpUtil.setHasLogin(this, true);
                //获取你的个人信息
                String areaCode = "0086";
                String phone = account;
                // An account "852~5551234" is split into area code "852" and phone "5551234";
                // without "~" the area code stays "0086" and the whole account is the phone. Only
                // the first two pieces are used, so "a~b~c" gives "a" and "b".
                if (account.split("~").length > 1) {
                    areaCode = account.split("~")[0];
                    phone = account.split("~")[1];
                    Log.i("zer", "login: --> areaCode: " + areaCode + " phone: " + phone);
                }
                UserInfoResp userInfoResp = AsmackApi.searchUserInfo(areaCode, phone);
                // The profile is stored only when the lookup returns content; otherwise whatever
                // ALoginResUtil already held stays in place and is used by the contacts call
                // below.
                if (null != userInfoResp && null != userInfoResp.getContent()) {
                    UserInfoResp.ContentBean contentBean = userInfoResp.getContent();
                    LoginRes loginRes = new LoginRes();
                    loginRes.monoid = contentBean.getMonoid() + "";
                    loginRes.username = contentBean.getUsername();
                    loginRes.sex = contentBean.getSex();
                    loginRes.avatar = contentBean.getAvatar();
                    loginRes.adr = contentBean.getAdr();
                    loginRes.birthdate = contentBean.getBirthdate();
                    loginRes.creationDate = contentBean.getCreationDate();
                    loginRes.intro = contentBean.getIntro();
                    loginRes.nickname = contentBean.getNickname();
                    loginRes.account = account;
                    loginRes.psw = psw;
                    loginRes.loginResource = mConfig.getLoginResource();
                    ALoginResUtil.setLoginRes(loginRes);
                }
                //获取全量好友列表
                AsmackApi.getContactsGroupList(ALoginResUtil.getLoginRes().monoid);
                //拉取未接收消息 开关
                AsmackApi.receiveOfflineMsgToggle();

                return LoginStateEnum.SUCCESS;
            }
        } catch (XMPPException e) {

            ALogUtil.E("login exception  " + e.toString());

            // Error kinds are recognized by substrings of the exception text; an XMPPException
            // that matches none of them falls through to SERVERERROR.
            if (e.toString().contains("not-user-found"))

                return LoginStateEnum.ACCOUNTERROR;//账号错误

            else if (e.toString().contains("not-user-password"))

                return LoginStateEnum.PSWERROR;//密码错误

            else if (e.toString().contains("not-authorized"))

                return LoginStateEnum.AUTHERROR;//认证错误

            else if (e.toString().contains("sms-error-timout"))

                return LoginStateEnum.SMSCODETIMEOUT;//验证码超时

            e.printStackTrace();


        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (SaslException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Connection-level failures (not connected, SASL, other Smack or I/O errors) only print a
        // stack trace and end here.
        return LoginStateEnum.SERVERERROR;
    }

    /**
     * Sees every outgoing Message before it is sent, so callbacks learn of a send even if delivery
     * later fails; the query in the JSON body picks the callback method.
     */
    private class XmppSendMessageListener implements PacketInterceptor {
        @Override
        public void interceptPacket(Packet packet) {
            Log.i("zer", "interceptPacket: send message--->");
            Message message = (Message) packet;
            String bodyJson = message.getBody();
            // Messages with no body text are not reported.
            if (AEmptyUtils.isNotEmpty(bodyJson)) {
                IMProtocal imProtocal = JSON.parseObject(bodyJson, IMProtocal.class);
                //处理订阅
                if (imProtocal.getQuery().equals(MsgQueryEnum.SUBSCRIBE.getQuery())) {
                    for (IMessageCallback callback : mCallbacks) {
                        callback.onSubscribe(Result.NO_ERROR, imProtocal);
                    }
                } else if (imProtocal.getQuery().equals(MsgQueryEnum.UNSUBSCRIBE.getQuery())) {

                    for (IMessageCallback callback : mCallbacks) {
                        callback.onUnsubscribe(Result.NO_ERROR, imProtocal);
                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.UNSUBSCRIBLE.getQuery())) {

                    for (IMessageCallback callback : mCallbacks) {
                        callback.onUnsubscrible(Result.NO_ERROR, imProtocal);
                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_MEMBER_OUT.getQuery())) {

                    for (IMessageCallback callback : mCallbacks) {
                        callback.onUserExitGroup(Result.NO_ERROR, imProtocal);
                    }
                } else if (imProtocal.getQuery().equals(MsgQueryEnum.GROUP_MINE_NICKNAME_CHANGE.getQuery())) {

                    for (IMessageCallback callback : mCallbacks) {
                        callback.onChangeMyNameInGroup(Result.NO_ERROR, imProtocal);
                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_VCARD.getQuery())) {

                    // CHAT_VCARD is the query mapped to onInviteUser.
                    for (IMessageCallback callback : mCallbacks) {
                        callback.onInviteUser(Result.NO_ERROR, imProtocal);
                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOMMASTER_TRAN.getQuery())) {

                    for (IMessageCallback callback : mCallbacks) {
                        callback.onTransferMaster(Result.NO_ERROR, imProtocal);
                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_TEXT.getQuery()) ||
                        imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_TEXT.getQuery())) {

                    // Text, image and audio, each for single and group chat, all report through
                    // onSendMessage, so receivers must read the query to tell them apart; a query
                    // that matches no branch is not reported.
                    for (IMessageCallback callback : mCallbacks) {
                        callback.onSendMessage(Result.NO_ERROR, imProtocal);
                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_IMAGE.getQuery()) ||
                        imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_IMAGE.getQuery())) {

                    for (IMessageCallback callback : mCallbacks) {
                        callback.onSendMessage(Result.NO_ERROR, imProtocal);

                    }

                } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_AUDIO.getQuery()) ||
                        imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_AUDIO.getQuery())) {
                    for (IMessageCallback callback : mCallbacks) {
                        callback.onSendMessage(Result.NO_ERROR, imProtocal);
                    }
                }
            }
        }
    }

    private class XmppReceiveMessageListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            Log.i("zer", "processPacket: receive message--->");
            Message message = (Message) packet;
            String bodyJson = message.getBody();
            if (AEmptyUtils.isNotEmpty(bodyJson)) {
                IMProtocal imProtocal = JSON.parseObject(bodyJson, IMProtocal.class);
                if (message.getFrom() != null) {
                    // toUser is overwritten with the local part of the sender JID, so
                    // "alice@host/res" becomes "alice"; for received packets it names the peer,
                    // not the recipient.
                    imProtocal.setToUser(message.getFrom().split("@")[0]);
                }
                for (IMessageCallback callback : mCallbacks) {
                    callback.onRecerveMessage(Result.NO_ERROR, imProtocal);
                }
            }
        }
    }


    /**
     * 消息发送
     *
     * @param msgTypeEnum type
     * @param imPacket procotal
     */
    private void sendPacket(MsgTypeEnum msgTypeEnum, IMProtocal imPacket) {
        ALogUtil.sf("zer,msg send");
        // A send while disconnected is dropped after logging; the caller gets no error.
        if (mConnection == null || !mConnection.isConnected()) {
            ALogUtil.E("-----xmpp not connect------");
            return;
        }
        if (AEmptyUtils.isNotEmpty(imPacket)) {
            // TYPE_CHAT sends a one-to-one message to the toUser JID, TYPE_CHATGROUP sends to the
            // room named by toUser, and any other type is ignored.
            if (msgTypeEnum == MsgTypeEnum.TYPE_CHAT) {
                try {
                    ChatManager cm = ChatManager.getInstanceFor(mConnection);
                    // A new Chat with no listener is created for each send; the whole IMProtocal
                    // travels as its JSON body.
                    Chat chat = cm.createChat(AsmackApi.getFullUsername(imPacket.getToUser()), null);
                    chat.sendMessage(JSON.toJSONString(imPacket));
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            } else if (msgTypeEnum == MsgTypeEnum.TYPE_CHATGROUP) {
                //发送群聊消息
                try {
                    // 取得聊天室
                    MultiUserChat mulChat = new MultiUserChat(mConnection, AsmackApi.getFullRoomname(imPacket.getToUser()));
                    Message message = mulChat.createMessage();
                    message.setBody(JSON.toJSONString(imPacket));
                    // From and to are set explicitly to full JIDs built from fromUser and toUser,
                    // and the groupchat type marks the message as a room broadcast.
                    message.setFrom(AsmackApi.getFullUsername(imPacket.getFromUser()));
                    message.setTo(AsmackApi.getFullRoomname(imPacket.getToUser()));
                    message.setType(Message.Type.groupchat);
                    mulChat.sendMessage(message);
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
