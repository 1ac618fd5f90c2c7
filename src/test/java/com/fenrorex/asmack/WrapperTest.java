/*
 * Tests drive AsmackWrapper against the in-memory ImServer stub, with other users played by plain
 * Smack connections. setUp starts the stub first, because TestSupport.port only gets its value
 * there, then resets the library's static singletons before asking EntityManager and AsmackWrapper
 * for instances, so each test gets new ones bound to this test's context. Messages are IMProtocal
 * objects sent as JSON in a Message body. The wrapper's observers feed BlockingQueues that tests
 * poll with timeouts, because events arrive on other threads. tearDown closes peers, the wrapper,
 * the stub and any HTTP server, in that order.
 */
package com.fenrorex.asmack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.dao.ChatEntityDao;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.listener.MessageObserver;
import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.msgbean.AudioMessageBean;
import com.fenrorex.asmack.msgbean.ImageMessageBean;
import com.fenrorex.asmack.utils.ACommonUtil;
import com.fenrorex.asmack.utils.ADownloadUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/** The AsmackWrapper engine against the stub, other users played by plain Smack peers. */
@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

    private ImServer server;
    /**
     * Only the image and audio test creates this HTTP server, so tearDown checks it for null.
     */
    private HttpServer files;
    private Context context;
    private AsmackWrapper wrapper;
    private EntityManager store;
    /**
     * Every peer made through peer() is recorded here so tearDown can disconnect it.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // This must run before config(TestSupport.port), since startServer is what sets the port.
        server = TestSupport.startServer();
        // Clearing the singletons before the getInstance calls below makes them build new
        // instances instead of returning the previous test's wrapper and store.
        context = TestSupport.freshContext();
        store = EntityManager.getInstance(context);
        wrapper = AsmackWrapper.getInstance(context);
        wrapper.setConfig(TestSupport.config(TestSupport.port));
    }

    @After
    public void tearDown() throws Exception {
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
        // The wrapper is closed only after its peers, and before the stub whose sockets it uses.
        wrapper.closeConnectServer();
        server.stop();
        if (files != null) {
            files.stop(0);
        }
    }

    /**
     * A collector holds only messages that arrive after it is created, so tests open the inbox
     * before the wrapper sends.
     */
    private PacketCollector inbox(XMPPTCPConnection peer) {
        return peer.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    private XMPPTCPConnection peer(String account) throws Exception {
        // Passwords take the form account + "-pw", the same form the login calls use, e.g. "bob"
        // logs in with "bob-pw" under resource "peer".
        XMPPTCPConnection peer = TestSupport.peer(TestSupport.port, account, account + "-pw");
        peers.add(peer);
        return peer;
    }

    /**
     * Builds an IMProtocal with a query code, the type "msg", the sender and the content, then
     * sets the recipient and the messageId. For example, packet("100", "10002", "10001", "one",
     * 11) is a chat from 10002 to 10001 with id 11.
     */
    private static IMProtocal packet(String query, String from, String to, Object content, long id) {
        IMProtocal p = new IMProtocal(query, "msg", from, content);
        p.setToUser(to);
        p.setMessageId(id);
        return p;
    }

    /**
     * The stub reads messageId from this JSON body, which it needs in order to queue a message for
     * a user who is offline.
     */
    private static void send(XMPPTCPConnection peer, String to, Message.Type type, IMProtocal p) throws Exception {
        Message m = new Message(to, type);
        m.setBody(JSON.toJSONString(p));
        peer.sendPacket(m);
    }

    /**
     * Each event goes into the queue, so the test thread can wait for it with poll and a timeout.
     */
    private static MessageObserver<Object> into(final BlockingQueue<Object> queue) {
        return new MessageObserver<Object>() {
            @Override
            public void onEvent(Object event) {
                queue.add(event);
            }
        };
    }

    /**
     * Waits up to 10 s and returns null if nothing arrives. Otherwise it returns the content with
     * the full sender jid, e.g. "hi bob from 10001@fenrorex/android", where the resource comes
     * from loginResource in the config.
     */
    private static String body(PacketCollector inbox) {
        Message m = (Message) inbox.nextResult(10000);
        return m == null ? null : JSON.parseObject(m.getBody(), IMProtocal.class).getContent() + " from " + m.getFrom();
    }

    /** The contacts and rooms load on ThreadPoolFactory's pool; the last rows written are the members of room 102. */
    private void awaitContactsAndRooms() throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count 5 is the 3 members of room 101 plus the 2 of the other room, as the
                // login test asserts.
                return store.getGroupMemberEntityDao().count() == 5;
            }
        });
    }

    /** The wrapper's own connection. */
    private XMPPTCPConnection connection() throws Exception {
        // Reads the wrapper's private field by reflection, because the tests need the socket and
        // the TLS state of the live connection.
        Field connection = AsmackWrapper.class.getDeclaredField("connection");
        connection.setAccessible(true);
        return (XMPPTCPConnection) connection.get(wrapper);
    }

    private List<ChatEntity> chats(String session) {
        // Sorted by messageId, so index 1 is the later of two messages.
        return store.getChatEntityDao().queryBuilder().where(ChatEntityDao.Properties.SessionId.eq(session))
                .orderAsc(ChatEntityDao.Properties.MessageId).list();
    }

    @Test
    public void loginStoresTheOwnUserTheContactsAndTheRooms() throws Exception {
        // login returns its state directly, but contacts and rooms go on loading afterwards, hence
        // the wait below.
        assertEquals(LoginStateEnum.SUCCESS, wrapper.login("alice", "alice-pw"));
        assertTrue(connection().isSecureConnection()); // over TLS
        awaitContactsAndRooms();
        Map<Long, String> users = new HashMap<>();
        for (UserEntity u : store.getUserEntityDao().loadAll()) {
            users.put(u.getMonoid(), u.getUsername() + " " + u.getRelationship());
        }
        // The user's own row is removed first, so the rest of the map can be compared exactly with
        // the three contacts.
        assertEquals("alice 4", users.remove(10001L));
        Map<Long, String> contacts = new HashMap<>();
        contacts.put(10002L, "bob 3");
        contacts.put(10003L, "carol 2");
        contacts.put(10004L, "dave 1");
        assertEquals(contacts, users);
        List<GroupEntity> rooms = store.getGroupEntityDao().loadAll();
        assertEquals(2, rooms.size());
        // loadAll has no fixed order, so the rooms are told apart by room id.
        GroupEntity tea = rooms.get(0).getRoomid() == 101L ? rooms.get(0) : rooms.get(1);
        GroupEntity guide = rooms.get(0) == tea ? rooms.get(1) : rooms.get(0);
        assertArrayEquals(new Object[]{"Tea House", "1", 1, 3}, new Object[]{tea.getRoomName(), tea.getRoomType(),
                tea.getRoomClassify(), tea.getGroupMembers().size()});
        assertArrayEquals(new Object[]{"Old Town Tour", "2", 2, 2}, new Object[]{guide.getRoomName(), guide.getRoomType(),
                guide.getRoomClassify(), guide.getGroupMembers().size()});
    }

    @Test
    public void sentMessagesAreDeliveredAndTheTextIsStored() throws Exception {
        PacketCollector bob = inbox(peer("bob"));
        PacketCollector carol = inbox(peer("carol"));
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        wrapper.observeMsgStatus(into(heard), true);
        // not connected yet: a toast, nothing sent
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, packet("100", "10001", "10002", "too early", 1));
        // The toast is posted to the main looper and only shows once the looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // A send that fails while offline reports nothing to the status observer.
        assertEquals(0, heard.size());

        wrapper.login("alice", "alice-pw");
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, packet("100", "10001", "10002", "hi bob", 2));
        // A direct chat arrives from the wrapper's full jid.
        assertEquals("hi bob from 10001@fenrorex/android", body(bob));
        // The ChatEntity form of sendMessage carries the packet already serialised as JSON.
        ChatEntity entity = new ChatEntity(null, "200", "10001", 3L, 0, 3L, "101",
                JSON.toJSONString(packet("200", "10001", "101", "hi room", 3)));
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHATGROUP, entity);
        // The stub rewrites a room message's sender to room@conference/sender-monoid and delivers
        // it to every member except the sender, so bob and carol each get one copy.
        assertEquals("hi room from 101@conference.fenrorex/10001", body(bob));
        assertEquals("hi room from 101@conference.fenrorex/10001", body(carol));

        List<ChatEntity> sent = chats("10002");
        assertEquals(1, sent.size());
        // Content is stored as JSON, so a string keeps its quotes.
        assertEquals("\"hi bob\"", sent.get(0).getContent());
        assertEquals("0", store.getMessageListEntiryDao().load(2L).getUnReadMsgCount());
        // The status observer sees the sent packets in the order they were sent.
        assertEquals("hi bob", ((IMProtocal) heard.poll()).getContent());
        assertEquals("hi room", ((IMProtocal) heard.poll()).getContent());
    }

    private static HttpHandler serve(final String text) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = text.getBytes("UTF-8");
                // The exact length is given so the client reads a fixed-size body.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        };
    }

    @Test
    public void sentImageAndAudioReachTheObserversWithTheDownloadedFile() throws Exception {
        // Port 0 lets the system choose a free port, which base then reads back.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/photo.png", serve("png bytes"));
        files.createContext("/voice.amr", serve("amr bytes"));
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        wrapper.observeMsgStatus(into(heard), true);
        wrapper.login("alice", "alice-pw");

        ImageMessageBean image = new ImageMessageBean();
        image.setImageUrl(base + "/photo.png");
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, packet("101", "10001", "10002", image, 4));
        AudioMessageBean audio = new AudioMessageBean();
        audio.setAudioUrl(base + "/voice.amr");
        audio.setDuration(3);
        // Audio goes to room 101 as a group message, and the image is a direct chat, so the test
        // covers both send paths.
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHATGROUP, packet("202", "10001", "101", audio, 5));

        Map<String, String> got = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            IMProtocal p = (IMProtocal) heard.poll(10, TimeUnit.SECONDS);
            Object content = p.getContent();
            String path = content instanceof ImageMessageBean ? ((ImageMessageBean) content).getImageUrl()
                    : ((AudioMessageBean) content).getAudioUrl();
            // Once downloaded, the URL in the content holds a local path, so the key pairs the
            // query with that path and the value is the file's text.
            got.put(p.getQuery() + " " + path, new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        }
        Map<String, String> expected = new HashMap<>();
        // Both the image and the audio are expected under getImageDir, each named by the MD5 of
        // its URL.
        expected.put("101 " + new File(ADownloadUtil.getImageDir(), ACommonUtil.md5(base + "/photo.png")), "png bytes");
        expected.put("202 " + new File(ADownloadUtil.getImageDir(), ACommonUtil.md5(base + "/voice.amr")), "amr bytes");
        assertEquals(expected, got);
    }

    @Test
    public void receivedTextsAreStoredCountedAndObserved() throws Exception {
        wrapper.login("alice", "alice-pw");
        awaitContactsAndRooms();
        // With the users table empty, the assertion at the end checks that both senders were
        // stored again.
        store.getUserEntityDao().deleteAll(); // the senders are then looked up on the server
        final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        wrapper.observeReceiveMessage(into(heard), true);
        XMPPTCPConnection bob = peer("bob");
        // Sent to the bare jid, which the stub delivers to every bound session of 10001.
        send(bob, "10001@fenrorex", Message.Type.chat, packet("100", "10002", "10001", "one", 11));
        send(bob, "10001@fenrorex", Message.Type.chat, packet("100", "10002", "10001", "two", 12));
        // The stub delivers a room message to every member except the sender, so alice receives
        // carol's message.
        send(peer("carol"), "101@conference.fenrorex", Message.Type.groupchat, packet("200", "10003", "101", "all", 13));
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            IMProtocal p = (IMProtocal) heard.poll(10, TimeUnit.SECONDS);
            // The observed toUser is the conversation's id: 10002 for bob's chats and 101 for the
            // room, not the 10001 the peers set.
            events.add(p.getToUser() + " " + p.getContent());
        }
        Collections.sort(events); // bob's and carol's messages come through different sessions
        assertEquals("[10002 one, 10002 two, 101 all]", events.toString());

        assertEquals(2, chats("10002").size());
        assertEquals("\"two\"", chats("10002").get(1).getContent());
        assertEquals("10003", chats("101").get(0).getFromAccount());
        // detachAll drops the DAO's cached entities, so load reads the unread counts as they now
        // stand in the database.
        store.getMessageListEntiryDao().detachAll();
        // Here each message-list row is loaded by the id of the latest message in its
        // conversation: 12 for bob's two messages, 13 for the room.
        assertEquals("2", store.getMessageListEntiryDao().load(12L).getUnReadMsgCount());
        assertEquals("1", store.getMessageListEntiryDao().load(13L).getUnReadMsgCount());
        List<String> senders = new ArrayList<>();
        for (UserEntity u : store.getUserEntityDao().queryBuilder().orderAsc(UserEntityDao.Properties.Monoid).list()) {
            senders.add(u.getMonoid() + " " + u.getUsername());
        }
        assertEquals("[10002 bob, 10003 carol]", senders.toString());
    }

    @Test
    public void reconnectionIsHeardAndCloseAndReconnectRestoreTheSession() throws Exception {
        wrapper.login("alice", "alice-pw");
        BlockingQueue<Object> connects = new LinkedBlockingQueue<>();
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        wrapper.observerConnectSuccessful(into(connects), true);
        wrapper.observeReceiveMessage(into(heard), true);

        // a connection error: reads on the client's socket time out (closing a TLS socket only ends the
        // stream, which Smack 4.0.7 leaves to the 30 s ping); a ping wakes the reader, and Smack
        // reconnects after 5-15 s. First the login's loading ends: Smack 4.0.7 stalls its shutdown when
        // the socket closes under a write
        awaitContactsAndRooms();
        // The socket is a private field of Smack's connection, reached by reflection.
        XMPPTCPConnection loggedIn = connection();
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(loggedIn)).setSoTimeout(1);
        PingManager.getInstanceFor(loggedIn).pingMyServer();
        // The connection observer reports this string once Smack has logged in again.
        assertEquals("reconnectionSuccessful", connects.poll(30, TimeUnit.SECONDS));

        wrapper.closeConnectServer();
        // closed: either form of send shows the offline notice
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, packet("100", "10001", "10002", "closed", 22));
        // The ChatEntity form of the send takes the same offline path.
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, new ChatEntity(null, "100", "10001", 23L, 0, 23L, "10002", "closed"));
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // Alice has no bound session, so the stub puts this message in its offline queue under id
        // 21.
        send(peer("bob"), "10001@fenrorex", Message.Type.chat, packet("100", "10002", "10001", "while away", 21));
        // Half a second with no event shows that the closed wrapper hears nothing.
        assertNull(heard.poll(500, TimeUnit.MILLISECONDS));
        // configured again, the session comes back with the stored login and fetches what waited
        wrapper.setConfig(TestSupport.config(TestSupport.port));
        wrapper.reconnect();
        // The stub hands out queued messages only in answer to its offline IQ, so this event shows
        // the restored session asked for them.
        assertEquals("while away", ((IMProtocal) heard.poll(30, TimeUnit.SECONDS)).getContent());
    }
}
