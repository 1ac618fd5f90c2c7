/*
 * Keeps one shared XMPP client for the app over a Smack TCP connection: it builds the connection
 * from an AsmackConfig, logs in, reconnects, sends one-to-one and group messages, and lets
 * observers subscribe to message and connection events. setConfig must run before login, because
 * both initConnect and login read mConfig. login tears down any old connection and builds and
 * connects a new one through initConnect and connectServer. It then authenticates, hands the
 * connection to AsmackApi and caches the user's profile and credentials for later reconnects. The
 * connection field is the shared state: closeConnectServer clears it, the send methods check it,
 * and reconnect acts only while it is set but disconnected.
 */
package com.fenrorex.asmack.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.AsmackConfig;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.listener.MessageObserver;
import com.fenrorex.asmack.listener.XmppConnectListener;
import com.fenrorex.asmack.listener.XmppReceiveMessageListener;
import com.fenrorex.asmack.listener.XmppReceivePresenceListener;
import com.fenrorex.asmack.listener.XmppSendMessageListener;
import com.fenrorex.asmack.listener.XmppSendPresenceListener;
import com.fenrorex.asmack.model.ContactsGroupListBean;
import com.fenrorex.asmack.model.ContactsUserListBean;
import com.fenrorex.asmack.model.GroupBean;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.LoginRes;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.ASpUtil;
import com.fenrorex.asmack.utils.AUIUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import javax.security.sasl.SaslException;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;

public class AsmackWrapper {

    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored. It is
     * used for the logged-in flag and for opening the trust store file.
     */
    private final Context mContext;
    private static AsmackWrapper mInstance;
    /**
     * Null until initConnect runs, and set back to null by closeConnectServer; the other methods
     * read the current connection from this field.
     */
    private XMPPTCPConnection connection = null;

    private AsmackConfig mConfig;

    /**
     * One instance of each listener lives as long as the wrapper, so observers registered through
     * the observe methods carry over to each new connection. connectServer attaches the listeners
     * to a connection and closeConnectServer detaches them.
     */
    private XmppConnectListener mXmppConnectListener;
    private XmppSendMessageListener mXmppSendMessageListener;
    private XmppReceiveMessageListener mXmppReceiveMessageListener;
    private XmppSendPresenceListener mXmppSendPresenceListener;
    private XmppReceivePresenceListener mXmppReceivePresenceListener;

    private AsmackWrapper(Context context) {
        this.mContext = context;
        mXmppConnectListener = new XmppConnectListener();
        mXmppSendMessageListener = new XmppSendMessageListener();
        mXmppReceiveMessageListener = new XmppReceiveMessageListener();
        mXmppSendPresenceListener = new XmppSendPresenceListener();
        mXmppReceivePresenceListener = new XmppReceivePresenceListener();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing first callers from each building an instance.
     */
    public static AsmackWrapper getInstance(Context context) {
        if (AsmackWrapper.mInstance == null) {
            synchronized (AsmackWrapper.class) {
                if (AsmackWrapper.mInstance == null) {
                    AsmackWrapper.mInstance = new AsmackWrapper(context);
                }
            }
        }
        return mInstance;
    }

    private XMPPTCPConnection getConnection() {
        return connection;
    }

    public AsmackConfig getConfig() {
        return mConfig;
    }

    /**
     * Stores the settings and at once builds, but does not connect, a connection from them.
     */
    public void setConfig(AsmackConfig config) {
        this.mConfig = config;
        initConnect();
    }

    /**
     * Returns SUCCESS only when both connect and authentication complete. A failed connect maps to
     * AUTHERROR, and XMPP errors are mapped by their text. Any other exception, or a connection
     * that fails the authenticated/connected check, ends in SERVERERROR.
     */
    public LoginStateEnum login(String account, String psw) {
        // Dropping the old connection first leaves connection null, so the branch below always
        // builds and connects a fresh one.
        closeConnectServer();

        try {
            if (connection == null || !connection.isConnected()) {
                initConnect();
                boolean connectResult = connectServer();
                if (!connectResult) return LoginStateEnum.AUTHERROR;
            }
            ALogUtil.I("isAuthenticated = " + connection.isAuthenticated() + " isConnected = " + connection.isConnected());

            if (!connection.isAuthenticated() && connection.isConnected()) {
                // Authenticates with the resource from the config; errors thrown here are sorted
                // into LoginStateEnum values by the catch blocks.
                connection.login(account, psw, mConfig.getLoginResource());

                // Announces the user as available right after authentication.
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.available);
                connection.sendPacket(presence);
                // AsmackApi receives the connection only after authentication, so its calls below,
                // such as the profile search, run on a logged-in session.
                AsmackApi.setXmppConnection(connection);
                ASpUtil.setHasLogin(mContext, true);

                List<String> usernameList = new ArrayList<>();
                usernameList.add(account);

                // Looks up the logged-in account's profile. If no user comes back, nothing is
                // stored in AsmackConstance or ALoginResUtil, and reconnect later reads its
                // credentials from ALoginResUtil.
                UserInfoBean userInfoBean = AsmackApi.searchUser("3", usernameList);

                if (AEmptyUtils.isNotEmpty(userInfoBean) && AEmptyUtils.isNotEmpty(userInfoBean.getContent()) && userInfoBean.getContent().size() > 0) {
                    UserBean userBean = userInfoBean.getContent().get(0);

                    // The saved credentials and monoid are used by the contact fetch below and,
                    // through LoginRes, by the reconnect thread to log in again.
                    AsmackConstance.account = account;
                    AsmackConstance.psw = psw;
                    AsmackConstance.monoid = String.valueOf(userBean.getMonoid());

                    LoginRes loginRes = new LoginRes();

                    loginRes.monoid = userBean.getMonoid()+"";
                    loginRes.username = userBean.getUsername();
                    loginRes.sex = userBean.getSex();
                    loginRes.avatar = userBean.getAvatar();
                    loginRes.adr = userBean.getAdr();
                    loginRes.birthdate = userBean.getBirthdate();
                    loginRes.creationDate = userBean.getCreationDate();
                    loginRes.intro = userBean.getIntro();
                    loginRes.nickname = userBean.getNickname();
                    loginRes.account = account;
                    loginRes.psw = psw;
                    loginRes.loginResource = mConfig.getLoginResource();

                    ALoginResUtil.setLoginRes(loginRes);

                    EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                }

                // Contacts and groups are fetched on a pool thread, so login returns without
                // waiting for them. The task reads AsmackConstance.monoid, which keeps its
                // previous value if the profile lookup above found no user.
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ContactsUserListBean contactsUserListBean = AsmackApi.getContactsUserList(AsmackConstance.monoid);
                        if (contactsUserListBean != null && AEmptyUtils.isNotEmpty(contactsUserListBean.getContent())) {

                            List<UserBean> userBeanList = contactsUserListBean.getContent();
                            Log.d("size", "run: --->" + userBeanList.size());
                            for (UserBean userBean : userBeanList)
                                EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                        }

                        ContactsGroupListBean contactsGroupListBean = AsmackApi.getContactsGroupList(AsmackConstance.monoid);
                        if (contactsGroupListBean != null && AEmptyUtils.isNotEmpty(contactsGroupListBean.getContent())) {

                            List<GroupBean> groupBeanList = contactsGroupListBean.getContent();
                            for (GroupBean groupBean : groupBeanList)
                                EntityManager.getInstance(AUIUtils.getContext()).insertGroupList(groupBean);
                        }
                    }
                });

                AsmackApi.receiveOfflineMsgToggle();
                return LoginStateEnum.SUCCESS;
            }
        } catch (XMPPException e) {
            ALogUtil.E("login exception  " + e.toString());
            // Matching is by substring of the exception text, checked in this order. For example,
            // a message containing not-authorized gives AUTHERROR. XMPP errors that match none of
            // these fall through to SERVERERROR.
            if (e.toString().contains("not-user-found")) {
                return LoginStateEnum.ACCOUNTERROR;
            } else if (e.toString().contains("not-user-password")) {
                return LoginStateEnum.PSWERROR;
            } else if (e.toString().contains("not-authorized")) {
                return LoginStateEnum.AUTHERROR;
            } else if (e.toString().contains("sms-error-timout")) {
                return LoginStateEnum.SMSCODETIMEOUT;
            } else {
                e.printStackTrace();
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (SaslException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return LoginStateEnum.SERVERERROR;
    }

    /**
     * Detaches every listener before disconnecting. The finally block nulls the field even when
     * disconnect throws. With no connection, the call does nothing.
     */
    public void closeConnectServer() {
        if (connection != null) {
            try {
                connection.removeConnectionListener(mXmppConnectListener);
                connection.removePacketInterceptor(mXmppSendMessageListener);
                connection.removePacketListener(mXmppReceiveMessageListener);
                connection.removePacketInterceptor(mXmppSendPresenceListener);
                connection.removePacketListener(mXmppReceivePresenceListener);

                connection.disconnect();
            } catch (Exception e) {
                ALogUtil.E("zer,disconnection asmack --->" + e.getMessage());
                e.printStackTrace();
            } finally {
                connection = null;
            }
            ALogUtil.sf("xmpp close connection");
        }
    }

    /**
     * Ping interval handed to PingManager, and a reply timeout of 60 * 1000 = 60000 milliseconds
     * for packets that await a response.
     */
    private final int HEARTBEAT_INTERVAL = 30;
    private final long HEARTBEAT_TIMEOUT = 60 * 1000;

    /**
     * Connects the connection built by initConnect, so connection must be non-null; any failure
     * returns false instead of throwing. Keepalive and the listeners are set up only after a
     * successful connect. PacketTypeFilter splits Message from Presence traffic, with interceptors
     * seeing outgoing packets and packet listeners seeing incoming ones.
     */
    private boolean connectServer() {

        try {
            ALogUtil.I("IPAddress,xmpp SERVER_HOST = " + mConfig.getServerHost() + " SERVER_PORT = " + mConfig.getServerPort());

            connection.connect();

            connection.setPacketReplyTimeout(HEARTBEAT_TIMEOUT);
            PingManager pingManager = PingManager.getInstanceFor(connection);
            pingManager.setPingInterval(HEARTBEAT_INTERVAL);

            connection.addConnectionListener(mXmppConnectListener);

            connection.addPacketInterceptor(mXmppSendMessageListener, new PacketTypeFilter(Message.class));
            connection.addPacketListener(mXmppReceiveMessageListener, new PacketTypeFilter(Message.class));

            connection.addPacketInterceptor(mXmppSendPresenceListener, new PacketTypeFilter(Presence.class));
            connection.addPacketListener(mXmppReceivePresenceListener, new PacketTypeFilter(Presence.class));
            return true;
        } catch (XMPPException xe) {
            Log.e("xmpp", "connectServer: --xe--->" + xe.toString());
            xe.printStackTrace();
        } catch (Exception e) {
            Log.e("xmpp", "connectServer: ----e->" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a new unconnected connection on each call and stores it in the field. TLS is
     * required, and Smack's own reconnection and initial presence are enabled.
     */
    private void initConnect() {
        ConnectionConfiguration config = new ConnectionConfiguration(mConfig.getServerHost(), mConfig.getServerPort(), mConfig.getServerName());

        config.setDebuggerEnabled(true);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setReconnectionAllowed(true);
        config.setSendPresence(true);

        connection = new XMPPTCPConnection(config);
    }

    private Thread reconnectionThread;

    /**
     * True only when a connection exists but is down. After closeConnectServer nulls the field, no
     * reconnect is started and a running retry loop stops.
     */
    private boolean isReconnectionAllowed() {
        return connection != null && !connection.isConnected();
    }

    /**
     * Synchronized, and returns without starting anything while a thread started here is still
     * alive.
     */
    public synchronized void reconnect() {
        Log.d("xmpp", "reconnect: ---" + isReconnectionAllowed());
        if (isReconnectionAllowed()) {
            if (this.reconnectionThread != null && this.reconnectionThread.isAlive()) {
                return;
            }

            this.reconnectionThread = new Thread() {
                private int timeDelay() {
                    return 5;
                }

                // Each round waits timeDelay() seconds in one-second sleeps, rechecking the
                // connection after each one. It then tries to connect and to log in with the
                // stored LoginRes. With a delay of 5, a dropped connection is retried about every
                // 5 seconds until it is connected again or closed.
                public void run() {
                    while (isReconnectionAllowed()) {
                        int remainingSeconds = timeDelay();
                        while (isReconnectionAllowed() && remainingSeconds > 0) {
                            try {
                                Thread.sleep(1000);
                                remainingSeconds--;
                            } catch (InterruptedException e1) {
                                ALogUtil.W("Sleeping thread interrupted");
                            }
                        }

                        try {
                            if (isReconnectionAllowed()) {
                                // After a successful connect, the session logs in with the
                                // credentials saved by login and is handed back to AsmackApi, with
                                // offline message handling turned on again.
                                boolean reconnectResult = connectServer();
                                if (reconnectResult) {
                                    LoginRes loginRes = ALoginResUtil.getLoginRes();
                                    connection.login(loginRes.account, loginRes.psw, loginRes.loginResource);
                                    AsmackApi.setXmppConnection(connection);
                                    AsmackApi.receiveOfflineMsgToggle();
                                }
                                reconnectionThread.interrupt();
                                reconnectionThread = null;
                            }

                        } catch (Exception e) {
                            // A failed login or any other exception is only logged; the outer loop
                            // then waits and retries while the connection is still down.
                            ALogUtil.W("reconnect faile");
                        }
                    }
                }
            };

            this.reconnectionThread.setName("Smack Reconnection Manager");
            // Runs as a daemon, so the retry loop alone does not keep the process alive.
            this.reconnectionThread.setDaemon(true);
            this.reconnectionThread.start();
        }
    }

    /**
     * Builds a TLS context whose trust manager is loaded from the app-private file xmpptls.bks
     * with the given password. Errors from opening the file or building the context propagate to
     * the caller.
     */
    private SSLContext createSSLContext(Context context, String tlsPsw) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        MyX509TrustManager myX509TrustManager = new MyX509TrustManager(context.openFileInput("xmpptls.bks"), tlsPsw);

        sslContext.init(null, new TrustManager[]{myX509TrustManager}, new SecureRandom());

        return sslContext;
    }

    /**
     * Serializes the whole protocol object as JSON for the body. Without a live connection it
     * logs, shows a toast and drops the message. Send errors are only printed, so the caller gets
     * no failure signal. Empty messages, and message types other than the two handled, are
     * ignored.
     */
    public void sendMessage(MsgTypeEnum msgType, IMProtocal message) {
        ALogUtil.sf("zer,msg send");

        if (getConnection() == null || !getConnection().isConnected()) {
            ALogUtil.E("-----xmpp not connect------");
            AUIUtils.showToast("网络异常");
            return;
        }

        if (AEmptyUtils.isNotEmpty(message)) {
            if (msgType == MsgTypeEnum.TYPE_CHAT) {
                try {
                    ChatManager cm = ChatManager.getInstanceFor(getConnection());
                    // Each send creates a new Chat to the full address of the target user, with no
                    // message listener attached.
                    Chat newchat = cm.createChat(AsmackApi.getFullUsername(message.getToUser()), null);
                    newchat.sendMessage(JSON.toJSONString(message));
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

            } else if (msgType == MsgTypeEnum.TYPE_CHATGROUP) {
                try {
                    // From, to and the groupchat type are set on the message itself; the to
                    // address is the full room name built from the target id.
                    MultiUserChat mulChat = new MultiUserChat(getConnection(), AsmackApi.getFullRoomname(message.getToUser()));
                    Message msg = mulChat.createMessage();
                    msg.setBody(JSON.toJSONString(message));
                    msg.setFrom(AsmackApi.getFullUsername(message.getFromUser()));
                    msg.setTo(AsmackApi.getFullRoomname(message.getToUser()));
                    msg.setType(Message.Type.groupchat);
                    mulChat.sendMessage(msg);
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Routes the same way as the IMProtocal overload, but the body is the entity's content
     * unchanged and the target comes from its session id. This overload does not check the entity
     * for emptiness.
     */
    public void sendMessage(MsgTypeEnum msgType, ChatEntity message) {
        ALogUtil.sf("zer,msg send");

        if (getConnection() == null || !getConnection().isConnected()) {
            ALogUtil.E("-----xmpp not connect------");
            AUIUtils.showToast("网络异常");
            return;
        }

        if (msgType == MsgTypeEnum.TYPE_CHAT) {
            try {
                ChatManager cm = ChatManager.getInstanceFor(getConnection());
                Chat newchat = cm.createChat(AsmackApi.getFullUsername(message.getSessionId()), null);
                newchat.sendMessage(message.getContent());
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }

        } else if (msgType == MsgTypeEnum.TYPE_CHATGROUP) {
            try {
                MultiUserChat mulChat = new MultiUserChat(getConnection(), AsmackApi.getFullRoomname(message.getSessionId()));
                Message msg = mulChat.createMessage();
                msg.setBody(message.getContent());
                msg.setFrom(AsmackApi.getFullUsername(message.getFromAccount()));
                msg.setTo(AsmackApi.getFullRoomname(message.getSessionId()));
                msg.setType(Message.Type.groupchat);
                mulChat.sendMessage(msg);
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * true registers the observer and false removes it, on the listener attached for incoming
     * Message packets.
     */
    public void observeReceiveMessage(MessageObserver msgObserver, boolean addOrDelete) {
        if (addOrDelete) {
            mXmppReceiveMessageListener.addObserver(msgObserver);
        } else {
            mXmppReceiveMessageListener.deleteObserver(msgObserver);
        }
    }

    /**
     * Observers here go on the outgoing Message interceptor, so they see messages as they are
     * sent.
     */
    public void observeMsgStatus(MessageObserver msgObserver, boolean addOrDelete) {
        if (addOrDelete) {
            mXmppSendMessageListener.addObserver(msgObserver);
        } else {
            mXmppSendMessageListener.deleteObserver(msgObserver);
        }
    }

    /**
     * Observers go on the listener registered with addConnectionListener on each successfully
     * connected connection.
     */
    public void observerConnectSuccessful(MessageObserver msgObserver, boolean addOrDelete) {
        if (addOrDelete) {
            mXmppConnectListener.addObserver(msgObserver);
        } else {
            mXmppConnectListener.deleteObserver(msgObserver);
        }
    }
}
