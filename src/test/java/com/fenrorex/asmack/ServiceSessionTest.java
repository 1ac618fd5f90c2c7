/*
 * Runs the service-based messaging path end to end under Robolectric against an in-process
 * ImServer stub, with a fresh server and context for each test. Each test drives init and the
 * service lifecycle by hand, binds a MessageModel subclass, then logs in and sends. That subclass
 * turns every callback into a "name query content" string in the shared events queue, so tests
 * check callback order by polling it. Peer accounts opened through inbox are kept in peers so
 * tearDown can disconnect them; tearDown closes the model's session before stopping the server.
 */
package com.fenrorex.asmack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.service.MessageModel;
import com.fenrorex.asmack.service.XmppMessageService;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.ASpUtil;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/** The service engine: started by AsmackConfig.init, bound by MessageModel, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSessionTest {

    private ImServer server;
    private Application app;
    private MessageModel model;
    private XmppMessageService service;
    /**
     * Every peer connection opened by inbox, in opening order, so peers.get(0) is the first inbox
     * a test opened.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();
    /** "callback query content" of each callback, in order. */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = (Application) TestSupport.freshContext();
    }

    @After
    public void tearDown() {
        // model stays null if a test fails before startAndBind creates it; the guard keeps
        // tearDown from throwing before the peers and the server are stopped.
        if (model != null) {
            model.closeXmppConnect();
        }
        for (XMPPTCPConnection peer : peers) {
            // Each disconnect is guarded on its own so that one failing peer does not leave the
            // rest or the server running.
            try {
                peer.disconnect();
            } catch (Exception ignored) {
            }
        }
        server.stop();
    }

    /** The host's part as Android does it: start the service from init's intent, register its binder, bind. */
    private void startAndBind() throws Exception {
        TestSupport.config(TestSupport.port).init(app);
        // init is expected to have recorded a startService call; the shadow hands back that
        // intent, and the assertion checks that it names XmppMessageService.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(XmppMessageService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // same intent and takes it through create and startCommand (flags 0, start id 1).
        service = Robolectric.buildService(XmppMessageService.class, intent).create().startCommand(0, 1).get();
        IBinder binder = service.onBind(intent);
        // Registering the binder for this component makes a later bindService connect to it, which
        // is how the MessageModel constructor reaches onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppMessageService.class), binder);
        // A one-element array lets the anonymous subclass set a flag that the await below can
        // read.
        final boolean[] bound = {false};
        model = new MessageModel(app) {
            @Override
            public void onServiceConnected() {
                bound[0] = true;
            }

            // Only onRecerveMessage gets the recipient field appended; the receive test expects it
            // to read 10002, the sender, although the peer sent toUser 10001.
            private void on(String name, IMProtocal p) {
                events.add(name + " " + p.getQuery() + " " + p.getContent() + ("onRecerveMessage".equals(name) ? " " + p.getToUser() : ""));
            }

            @Override
            public void onSubscribe(int code, IMProtocal p) {
                on("onSubscribe", p);
            }

            @Override
            public void onUnsubscribe(int code, IMProtocal p) {
                on("onUnsubscribe", p);
            }

            @Override
            public void onUnsubscrible(int code, IMProtocal p) {
                on("onUnsubscrible", p);
            }

            @Override
            public void onUserExitGroup(int code, IMProtocal p) {
                on("onUserExitGroup", p);
            }

            @Override
            public void onChangeMyNameInGroup(int code, IMProtocal p) {
                on("onChangeMyNameInGroup", p);
            }

            @Override
            public void onInviteUser(int code, IMProtocal p) {
                on("onInviteUser", p);
            }

            @Override
            public void onTransferMaster(int code, IMProtocal p) {
                on("onTransferMaster", p);
            }

            @Override
            public void onSendMessage(int code, IMProtocal p) {
                on("onSendMessage", p);
            }

            @Override
            public void onRecerveMessage(int code, IMProtocal p) {
                on("onRecerveMessage", p);
            }
        };
        // Holds the test until onServiceConnected has fired, so no login runs before the model has
        // its binder.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bound[0];
            }
        });
    }

    /**
     * Logs a second account straight into the stub and collects every Message packet it receives,
     * in arrival order.
     */
    private PacketCollector inbox(String account, String psw) throws Exception {
        XMPPTCPConnection peer = TestSupport.peer(TestSupport.port, account, psw);
        peers.add(peer);
        return peer.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    private static IMProtocal packet(String query, String to, String text) {
        // Every packet is of kind "msg" from 10001, the monoid the login test expects for alice;
        // the query decides which callback the engine fires.
        IMProtocal p = new IMProtocal(query, "msg", "10001", text);
        p.setToUser(to);
        return p;
    }

    /** The body's content and the sender address of the next message in that inbox. */
    private static String next(PacketCollector inbox, long ms) {
        // nextResult waits up to ms milliseconds and yields null if nothing came; the body is read
        // as IMProtocal JSON, e.g. "hi bob from 10001@fenrorex/android".
        Message m = (Message) inbox.nextResult(ms);
        return m == null ? null : JSON.parseObject(m.getBody(), IMProtocal.class).getContent() + " from " + m.getFrom();
    }

    @Test
    public void initStartsTheServiceAndLoginOverTlsStoresTheLoginRes() throws Exception {
        startAndBind();
        // The log is cleared after binding, so the scan below sees only what the login produced.
        ShadowLog.clear();
        assertEquals(LoginStateEnum.SUCCESS, model.login("86~13800000001", "alice-pw"));
        assertEquals("10001", ALoginResUtil.getLoginRes().monoid);
        assertEquals("Alice", ASpUtil.getLoginRes(app).nickname);
        assertEquals("alice-pw", ASpUtil.getLoginRes(app).psw);
        assertTrue(ASpUtil.getHasLogin(app));
        // the room list is asked for the monoid this login stored (the server answers alice's rooms)
        boolean rooms = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Passes only when a single log line names both requestIQParent and the room Tea
            // House.
            rooms |= item.msg.contains("requestIQParent") && item.msg.contains("Tea House");
        }
        assertTrue(rooms);
    }

    @Test
    public void loginErrors() throws Exception {
        startAndBind();
        // An unknown account gives ACCOUNTERROR, while a known account with a bad password gives
        // PSWERROR.
        assertEquals(LoginStateEnum.ACCOUNTERROR, model.login("86~13900000009", "alice-pw"));
        assertEquals(LoginStateEnum.PSWERROR, model.login("86~13800000001", "wrong"));
        // started again with a port where nothing listens
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Binding port 0 and closing the socket leaves a local port with no listener.
        socket.close();
        shadowOf(app).clearStartedServices(); // the bind's own record
        TestSupport.config(socket.getLocalPort()).init(app);
        // Handing the new start intent to the running service (start id 2) switches it to the dead
        // port, so the next login cannot connect and reports AUTHERROR.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(LoginStateEnum.AUTHERROR, model.login("86~13800000001", "alice-pw"));
    }

    @Test
    public void sendReachesThePeerAndTheRoomAndReceiveNamesTheSender() throws Exception {
        startAndBind();
        PacketCollector bob = inbox("bob", "bob-pw");
        PacketCollector carol = inbox("carol", "carol-pw");
        model.login("86~13800000001", "alice-pw");

        // A chat to 10002 reaches bob as coming from 10001@fenrorex/android, the server name and
        // login resource set by TestSupport.config.
        model.sendPacket(MsgTypeEnum.TYPE_CHAT, packet("100", "10002", "hi bob"));
        assertEquals("hi bob from 10001@fenrorex/android", next(bob, 10000));
        // A group send to room 101 reaches both bob and carol from the room address, with alice's
        // monoid 10001 as her nickname.
        model.sendPacket(MsgTypeEnum.TYPE_CHATGROUP, packet("200", "101", "hi room"));
        assertEquals("hi room from 101@conference.fenrorex/10001", next(bob, 10000));
        assertEquals("hi room from 101@conference.fenrorex/10001", next(carol, 10000));
        // Polling without a wait counts on sendPacket having queued its callback before it
        // returned.
        assertEquals("onSendMessage 100 hi bob", events.poll());
        assertEquals("onSendMessage 200 hi room", events.poll());

        Message reply = new Message("10001@fenrorex", Message.Type.chat);
        IMProtocal p = packet("100", "10001", "hi alice");
        p.setFromUser("10002");
        reply.setBody(JSON.toJSONString(p));
        // peers.get(0) is bob's connection, and the packet names 10002 as its sender.
        peers.get(0).sendPacket(reply);
        assertEquals("onRecerveMessage 100 hi alice 10002", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void sendingCallbacksFollowTheQuery() throws Exception {
        startAndBind();
        model.login("86~13800000001", "alice-pw");
        // Ten sends of which only 104 fires no callback, which is why nine entries are expected;
        // 101 and 202 both land on onSendMessage.
        for (String query : new String[]{"107", "109", "111", "209", "214", "103", "205", "101", "202", "104"}) {
            model.sendPacket(MsgTypeEnum.TYPE_CHAT, packet(query, "10002", "q"));
        }
        // The queue is copied at once, with no wait, so this also counts on each callback firing
        // inside sendPacket.
        List<String> heard = new ArrayList<>(events);
        assertEquals(Arrays.asList("onSubscribe 107 q", "onUnsubscribe 109 q", "onUnsubscrible 111 q", "onUserExitGroup 209 q",
                "onChangeMyNameInGroup 214 q", "onInviteUser 103 q", "onTransferMaster 205 q", "onSendMessage 101 q",
                "onSendMessage 202 q"), heard);
    }

    /** The close runs on its own thread: waits until a send is dropped. */
    private void awaitSendsDropped() throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each attempt clears the queue and sends a probe; an empty queue afterwards means
                // the send fired no callback, i.e. the session is gone. Probes sent before then
                // may still reach a peer.
                events.clear();
                model.sendPacket(MsgTypeEnum.TYPE_CHAT, packet("100", "10002", "probe"));
                return events.isEmpty();
            }
        });
    }

    @Test
    public void destroyClosesTheSessionAndAStickyRestartComesWithoutAnIntent() throws Exception {
        startAndBind();
        model.login("86~13800000001", "alice-pw");
        // onDestroy is called directly; the session close it triggers is awaited through the
        // dropped probe below.
        service.onDestroy();
        awaitSendsDropped();

        // the system starts the sticky service again in a new process, with a null intent
        XmppMessageService again = Robolectric.buildService(XmppMessageService.class).create().get();
        // The restarted service gets a null intent and the retry flag, and it must still answer
        // START_STICKY without throwing.
        assertEquals(Service.START_STICKY, again.onStartCommand(null, Service.START_FLAG_RETRY, 1));
    }

    @Test
    public void closeDisconnectsAndSendingWhileNotConnectedDoesNothing() throws Exception {
        startAndBind();
        PacketCollector bob = inbox("bob", "bob-pw");
        // Sent before login, this must never reach bob; the drain loop below fails on anything
        // other than a probe.
        model.sendPacket(MsgTypeEnum.TYPE_CHAT, packet("100", "10002", "before login"));
        model.login("86~13800000001", "alice-pw");
        model.closeXmppConnect();
        awaitSendsDropped();
        // Drains bob's inbox until 500 ms pass with nothing, accepting only the probes sent while
        // the close was awaited.
        for (String got = next(bob, 500); got != null; got = next(bob, 500)) {
            assertTrue(got, got.startsWith("probe"));
        }
        // After the close, neither this send nor the incoming message below may show up in bob's
        // inbox or as a callback.
        model.sendPacket(MsgTypeEnum.TYPE_CHAT, packet("100", "10002", "after close"));
        Message toAlice = new Message("10001@fenrorex", Message.Type.chat);
        toAlice.setBody(JSON.toJSONString(packet("100", "10001", "are you there")));
        peers.get(0).sendPacket(toAlice);
        assertNull(next(bob, 500));
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }
}
