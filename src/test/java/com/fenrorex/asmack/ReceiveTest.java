/*
 * Tests AsmackWrapper's receive and send paths: remote peers send messages over an ImServer, and
 * the test checks what ends up in EntityManager's tables, the shared preferences, the
 * notifications and the observers. setUp logs alice in and registers an observer that puts each
 * received IMProtocal into heard. It then waits until the login's background load has stored five
 * room members, so every test starts from the same stored contacts and rooms. Peers send JSON
 * IMProtocal bodies, as chat to alice or as groupchat to a room. The tests then poll the store
 * until the receiving thread has written its rows. Each query helper first detaches the DAO's
 * cached entities, so every read reloads rows that another thread may have changed.
 */
package com.fenrorex.asmack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.dao.ChatEntityDao;
import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.dao.GroupMemberEntityDao;
import com.fenrorex.asmack.dao.MessageListEntiryDao;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.GroupMemberEntity;
import com.fenrorex.asmack.entity.MessageListEntiry;
import com.fenrorex.asmack.entity.NotiListEntity;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.listener.MessageObserver;
import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.utils.ACommonUtil;
import com.fenrorex.asmack.utils.ADownloadUtil;
import com.fenrorex.asmack.utils.ASpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import imserver.ImServer;

/**
 * Receiving and sending messages through AsmackWrapper: alice is logged in with
 * the library, other users are remote peers sending IMProtocal bodies as chat or groupchat.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    /**
     * ME is alice's full address. ROOM and GUIDE_ROOM are the conference addresses of rooms 101
     * and 102.
     */
    private static final String ME = "10001@fenrorex", ROOM = "101@conference.fenrorex",
            GUIDE_ROOM = "102@conference.fenrorex";

    private Context context;
    private ImServer server;
    private AsmackWrapper wrapper;
    private EntityManager store;
    /**
     * Every peer opened through peer() is recorded here, so that tearDown can disconnect each one.
     */
    private final List<XMPPTCPConnection> peers = new ArrayList<>();
    /**
     * A thread-safe queue, because the observer adds from the receiving thread while the tests
     * poll its size and iterate over it.
     */
    private final LinkedBlockingQueue<IMProtocal> heard = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        context = TestSupport.freshContext();
        server = TestSupport.startServer();
        wrapper = AsmackWrapper.getInstance(context);
        wrapper.setConfig(TestSupport.config(TestSupport.port));
        assertEquals(LoginStateEnum.SUCCESS, wrapper.login("alice", "alice-pw"));
        store = EntityManager.getInstance(context);
        wrapper.observeReceiveMessage(new MessageObserver<IMProtocal>() {
            @Override
            public void onEvent(IMProtocal event) {
                // Runs for every message that reaches the observers. Some queries never get here,
                // and several tests assert that.
                heard.add(event);
            }
        }, true);
        // the contacts, then the rooms 101 and 102 with their 3 + 2 members, come on a thread of their own
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rooms 101 and 102 have 3 and 2 members. A count of 5 means the background load
                // has finished.
                return store.getGroupMemberEntityDao().count() == 5;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
        wrapper.closeConnectServer();
        server.stop();
    }

    private XMPPTCPConnection peer(String name) throws Exception {
        XMPPTCPConnection peer = TestSupport.peer(TestSupport.port, name, name + "-pw");
        peers.add(peer);
        return peer;
    }

    /** The peer sends an IMProtocal as chat to a user or as groupchat to a room. */
    private static void send(XMPPTCPConnection peer, String to, String query, long id, Object content) throws Exception {
        // The sender field is the peer's monoid, taken from the part of its user address before
        // the @.
        IMProtocal p = new IMProtocal(query, "message", peer.getUser().split("@")[0], content);
        p.setMessageId(id);
        // The id also serves as the send time, so messages order by id.
        p.setSendTime(id);
        // Any address containing "conference" is treated as a room and sent as groupchat; any
        // other address is sent as chat.
        Message m = new Message(to, to.contains("conference") ? Message.Type.groupchat : Message.Type.chat);
        m.setBody(JSON.toJSONString(p));
        peer.sendPacket(m);
    }

    /** Alice sends through AsmackWrapper.sendMessage. */
    private void sendAsAlice(String query, String to, long id, Object content) {
        IMProtocal p = new IMProtocal(query, "message", "10001", content);
        p.setToUser(to);
        p.setMessageId(id);
        p.setSendTime(id);
        // Unlike send, this goes through the wrapper. alice's own send path therefore updates the
        // store and notifies the status observers.
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, p);
    }

    private static void presence(XMPPTCPConnection peer, Presence.Type type) throws Exception {
        Presence p = new Presence(type);
        p.setTo(ME);
        peer.sendPacket(p);
    }

    private static JSONObject obj(String... keysAndValues) {
        // JSONObject(true) keeps insertion order. The arguments alternate key and value, so an odd
        // count throws on the missing value.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The queries the observers heard, sorted (peers' messages interleave), once they heard n events. */
    private List<String> heardQueries(final int n) throws Exception {
        // Waits for at least n events. More may still arrive later, so tests that need an exact
        // count check the size separately.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() >= n;
            }
        });
        List<String> queries = new ArrayList<>();
        for (IMProtocal p : heard) {
            queries.add(p.getQuery());
        }
        Collections.sort(queries);
        return queries;
    }

    private ChatEntity chat(long messageId) {
        // Without detachAll, the query could return a cached entity that the receiving thread has
        // since rewritten.
        store.getChatEntityDao().detachAll();
        // unique() gives null when no row has this messageId. Callers use that to check that a row
        // is absent.
        return store.getChatEntityDao().queryBuilder().where(ChatEntityDao.Properties.MessageId.eq(messageId)).unique();
    }

    private ChatEntity awaitChat(final long messageId, final String query) throws Exception {
        // Polls until the row both exists and has the expected query. A recall (104) rewrites an
        // existing row's query rather than adding a new row.
        return TestSupport.await(new Callable<ChatEntity>() {
            @Override
            public ChatEntity call() {
                ChatEntity c = chat(messageId);
                return c != null && c.getQuery().equals(query) ? c : null;
            }
        });
    }

    private MessageListEntiry list(String session) {
        store.getMessageListEntiryDao().detachAll();
        return store.getMessageListEntiryDao().queryBuilder().where(MessageListEntiryDao.Properties.SessionId.eq(session)).unique();
    }

    private UserEntity user(long monoid) {
        store.getUserEntityDao().detachAll();
        return store.getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(monoid)).unique();
    }

    private void awaitRelationship(final long monoid, final String relationship) throws Exception {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relationship.equals(user(monoid).getRelationship());
            }
        });
    }

    /**
     * Takes Object so that tests can pass either a Long literal or the String roomid that
     * createGroup returns.
     */
    private GroupEntity room(Object roomid) {
        store.getGroupEntityDao().detachAll();
        return store.getGroupEntityDao().queryBuilder().where(GroupEntityDao.Properties.Roomid.eq(roomid)).unique();
    }

    private GroupMemberEntity member(long roomid, long monoid) {
        store.getGroupMemberEntityDao().detachAll();
        return store.getGroupMemberEntityDao().queryBuilder().where(GroupMemberEntityDao.Properties.Roomid.eq(roomid),
                GroupMemberEntityDao.Properties.Monoid.eq(monoid)).unique();
    }

    private static String tip(ChatEntity c) {
        // Tip messages carry their display text in the sourceDate field of their content.
        return JSON.parseObject(c.getContent()).getString("sourceDate");
    }

    @Test
    public void receivedImageAndAudioAreDownloadedAndStoredWithTheLocalPath() throws Exception {
        // A local HTTP server on a free port answers each path with "file " followed by the path.
        // A downloaded file's bytes therefore show which address it came from.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("file " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            XMPPTCPConnection bob = peer("bob"), carol = peer("carol");
            send(bob, ME, "101", 1, obj("imageUrl", "no address")); // cannot be fetched
            send(bob, ME, "101", 2, obj("imageUrl", base + "/a.png"));
            send(carol, ROOM, "202", 3, obj("audioUrl", base + "/b.amr", "duration", "3"));
            // Waits for all three messages, and with them the two downloads that succeed.
            heardQueries(3);

            // Downloads are saved in the image directory under the md5 of their URL; audio is
            // saved there too.
            File image = new File(ADownloadUtil.getImageDir(), ACommonUtil.md5(base + "/a.png"));
            File audio = new File(ADownloadUtil.getImageDir(), ACommonUtil.md5(base + "/b.amr"));
            assertEquals("file /a.png", new String(Files.readAllBytes(image.toPath()), "UTF-8"));
            assertEquals("file /b.amr", new String(Files.readAllBytes(audio.toPath()), "UTF-8"));
            assertEquals(image.getAbsolutePath(), JSON.parseObject(chat(2).getContent()).getString("imageUrl"));
            assertEquals("10002", chat(2).getSessionId());
            assertEquals(audio.getAbsolutePath(), JSON.parseObject(chat(3).getContent()).getString("audioUrl"));
            assertEquals("101", chat(3).getSessionId());
            // A received group message is stored as unread and becomes room 101's newest list
            // entry.
            assertEquals(MsgStateEnum.UNREAD.getValue(), chat(3).getMessageState());
            assertEquals(chat(3).getContent(), list("101").getNewestMsg());
            // the observers hear each message as stored, with its local file, or with its address
            // when the download failed
            assertEquals(3, heard.size());
            for (IMProtocal p : heard) {
                // Each observed content must equal its stored row exactly, including the rewritten
                // local paths.
                assertEquals(chat(p.getMessageId()).getContent(), JSON.toJSONString(p.getContent()));
            }
            assertEquals("no address", JSON.parseObject(chat(1).getContent()).getString("imageUrl"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void groupEventsChangeRoomsMembersAndTips() throws Exception {
        XMPPTCPConnection bob = peer("bob"), carol = peer("carol"), dave = peer("dave");
        send(dave, ROOM, "204", 1, obj("inviter", "10002"));
        send(dave, ROOM, "204", 2, obj()); // joined without an inviter, and again: one member row
        send(carol, GUIDE_ROOM, "205", 3, obj("monoid", "10001"));
        send(bob, ROOM, "214", 4, obj("groupMemoname", "Bobby"));
        send(bob, ROOM, "206", 5, obj("roomname", "Coffee"));
        send(carol, GUIDE_ROOM, "213", 6, obj());
        // Only five events arrive: the 214 message sets bob's room nickname without reaching the
        // observers.
        assertEquals(Arrays.asList("204", "204", "205", "206", "213"), heardQueries(5));

        assertEquals("\"Bob\"邀请\"Dave\"加入了群聊", tip(chat(1)));
        assertEquals("\"Dave\"已加入群聊", tip(chat(2)));
        assertEquals("Dave", member(101, 10004).getNickname());
        // Room 101 started with 3 members. dave's two joins add a single row, giving 4.
        assertEquals(4, room(101L).getGroupMembers().size());
        assertEquals("1", room(102L).getRoomType()); // alice is the new master
        assertEquals("Coffee", room(101L).getRoomName());
        assertEquals("Bobby", member(101, 10002).getRoomnickname());
        assertEquals(1, room(102L).getRoomClassify()); // no longer a guide room
        // The rename's message is stored under the room's session, not under the sender's.
        assertEquals("101", chat(5).getSessionId());

        send(carol, ROOM, "209", 7, obj("roomid", "101", "monoid", "10003")); // carol leaves
        send(bob, ROOM, "210", 8, obj("roomid", "101", "monoid", "10004")); // dave is put out
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member(101, 10003) == null && member(101, 10004) == null;
            }
        });
        assertNotNull(member(101, 10002));
        // Leaving and being put out change the member rows but reach no observer, so heard stays
        // at 5.
        assertEquals(5, heard.size());
    }

    @Test
    public void groupEventsForRoomsNotStoredHereAreStillSaved() throws Exception {
        store.getGroupEntityDao().deleteAll(); // as after a reinstall, before the rooms are loaded again
        XMPPTCPConnection bob = peer("bob"), carol = peer("carol"), dave = peer("dave");
        send(dave, ROOM, "204", 1, obj("inviter", "10002"));
        send(carol, GUIDE_ROOM, "205", 2, obj("monoid", "10001"));
        send(bob, ROOM, "206", 3, obj("roomname", "Coffee"));
        send(carol, GUIDE_ROOM, "213", 4, obj());
        assertEquals(Arrays.asList("204", "205", "206", "213"), heardQueries(4));
        // The inviter's name comes out empty here, whereas groupEventsChangeRoomsMembersAndTips
        // shows it as Bob.
        assertEquals("\"\"邀请\"Dave\"加入了群聊", tip(chat(1)));
        assertEquals("102", chat(2).getSessionId());
        assertEquals("101", chat(3).getSessionId());
        assertEquals("102", chat(4).getSessionId());
        // The events save their messages but create no room rows.
        assertEquals(0, store.getGroupEntityDao().count());
    }

    @Test
    public void vcardAndAgreedApplyFetchTheRoomAndTheJoinIsSentToIt() throws Exception {
        // Trip is created with alice alone, and Walk gets bob added, so bob can watch Walk's
        // groupchat.
        String trip = AsmackApi.createGroup("Trip", 1, 0, "");
        String walk = AsmackApi.createGroup("Walk", 1, 0, "");
        assertNotNull(AsmackApi.addUserToGroup(walk, Collections.singletonList("10002")));
        XMPPTCPConnection bob = peer("bob");
        PacketCollector toBob = bob.createPacketCollector(new PacketTypeFilter(Message.class));
        send(bob, ME, "103", 1, obj("roomid", "999")); // no such room: only the message is kept
        send(bob, ME, "103", 2, obj("roomid", trip));
        send(bob, ME, "106", 3, obj("roomid", walk, "inviter", "10002"));

        // After the 106 message for Walk, alice joins the room and sends a 204 join message into
        // it. bob receives that message as a member.
        Message join = (Message) toBob.nextResult(10000);
        assertEquals(walk + "@conference.fenrorex/10001", join.getFrom());
        IMProtocal sent = JSON.parseObject(join.getBody(), IMProtocal.class);
        assertEquals("204", sent.getQuery());
        assertEquals("10002", JSON.parseObject(sent.getContent().toString()).getString("inviter"));
        // The join message is stored under its own id with a welcome tip built from the room name.
        assertEquals("欢迎加入\"Walk\"，快来打个招呼吧", tip(awaitChat(sent.getMessageId(), "204")));
        assertEquals("Walk", room(walk).getRoomName());
        // Walk's room row and its two members, alice and bob, are stored.
        assertEquals(2, room(walk).getGroupMembers().size());

        assertEquals("Trip", room(trip).getRoomName());
        assertEquals(1, room(trip).getGroupMembers().size());
        assertNull(room(999L));
        assertEquals(trip, JSON.parseObject(chat(2).getContent()).getString("roomid"));
        assertEquals("999", JSON.parseObject(chat(1).getContent()).getString("roomid"));
        // Only the two 103 messages reach the observers; the 106 message does not.
        assertEquals(Arrays.asList("103", "103"), heardQueries(2));
    }

    @Test
    public void noticesGoToSession0001AndPushesOnlyToObservers() throws Exception {
        XMPPTCPConnection bob = peer("bob"), carol = peer("carol"), dave = peer("dave");
        bob.sendPacket(new Message(ME, Message.Type.chat)); // no body: ignored
        send(bob, ME, "302", 1, obj("roomid", "101")); // no such query: no effect
        send(carol, GUIDE_ROOM, "200", 2, obj("sourceDate", "tour at nine"));
        send(dave, ME, "300", 3, obj("roomid", "101", "reason", "let me in"));
        send(bob, ME, "301", 4, obj("roomid", "101"));
        send(carol, ME, "303", 5, obj("roomid", "102"));
        send(bob, ME, "105", 6, obj("roomid", "101", "monoid", "10001"));
        send(bob, ROOM, "207", 7, obj("roomid", "101", "noticeStr", "Meet at five"));
        send(bob, ROOM, "211", 8, obj("roomid", "101"));
        send(bob, ROOM, "212", 9, obj("roomid", "101"));
        // Six queries reach the observers; 301 and 207 do not.
        assertEquals(Arrays.asList("105", "200", "211", "212", "300", "303"), heardQueries(6));

        // The notices are stored under message ids 3 to 6, in the order 300, 301, 303 and 105 were
        // sent, each with its own state.
        int[] states = {MsgStateEnum.APPLY.getValue(), MsgStateEnum.REFUSE.getValue(), MsgStateEnum.AGREE.getValue(),
                MsgStateEnum.SUCCESS.getValue()};
        assertEquals(4, store.getNotiListEntityDao().count());
        for (int i = 0; i < 4; i++) {
            NotiListEntity noti = store.getNotiListEntityDao().load(3L + i);
            assertEquals(states[i], noti.getNotiState());
        }
        assertEquals("10004", store.getNotiListEntityDao().load(3L).getFromAccount());
        MessageListEntiry notices = list("0001");
        // Session 0001's unread count is kept as a string and counts the four notices.
        assertEquals("4", notices.getUnReadMsgCount());
        assertEquals(1, store.getMessageListEntiryDao().count()); // room 102's row went with the room
        assertEquals("100", room(102L).getRoomType()); // dissolved
        assertEquals("101", room(101L).getRoomType()); // alice was put out
        assertNull(member(101, 10001));
        // Of the nine messages sent, only one remains as a chat row.
        assertEquals(1, store.getChatEntityDao().count());
        // The room notice is stored in the asmack_sp preferences under room_notice_101, prefixed
        // with "unread/".
        assertEquals("unread/Meet at five",
                context.getSharedPreferences("asmack_sp", Context.MODE_PRIVATE).getString("room_notice_101", null));
    }

    @Test
    public void followMessagesUpdateRelationshipsWhenSentAndWhenReceived() throws Exception {
        final List<String> sent = new ArrayList<>();
        wrapper.observeMsgStatus(new MessageObserver<IMProtocal>() {
            @Override
            public void onEvent(IMProtocal event) {
                sent.add(event.getQuery() + ">" + event.getToUser());
            }
        }, true);
        // login stored bob "3" (each follows the other), carol "2" (follows alice), dave "1" (alice follows)
        sendAsAlice("107", "10003", 1, obj());
        sendAsAlice("109", "10004", 2, obj());
        sendAsAlice("111", "10002", 3, obj());
        // The status observer hears each sent message together with its recipient, in the order
        // they were sent.
        assertEquals(Arrays.asList("107>10003", "109>10004", "111>10002"), sent);
        // Sending changes the local rows at once: carol from 2 to 3, dave from 1 to 5, bob from 3
        // to 1.
        assertEquals("3", user(10003).getRelationship());
        assertEquals("5", user(10004).getRelationship());
        assertEquals("1", user(10002).getRelationship());

        // received, each refreshes the sender's row from the server, which has not changed
        send(peer("carol"), ME, "107", 4, obj());
        send(peer("dave"), ME, "109", 5, obj());
        send(peer("bob"), ME, "111", 6, obj());
        awaitRelationship(10003, "2");
        awaitRelationship(10004, "1");
        awaitRelationship(10002, "3");
    }

    @Test
    public void recallChangesTheMessageAndTheListShowsTheNewest() throws Exception {
        XMPPTCPConnection bob = peer("bob");
        send(bob, ME, "100", 1, obj("sourceDate", "first"));
        sendAsAlice("100", "10002", 2, obj("sourceDate", "reply"));
        send(bob, ME, "100", 3, obj("sourceDate", "second"));
        // Waits for message 3 so that the recall with the same id finds its row.
        awaitChat(3, "100");
        // The recall reuses id 3: a recall names the message it replaces.
        send(bob, ME, "104", 3, obj());
        ChatEntity recalled = awaitChat(3, "104");
        // the list row is written after the message
        MessageListEntiry row = TestSupport.await(new Callable<MessageListEntiry>() {
            @Override
            public MessageListEntiry call() {
                MessageListEntiry r = list("10002");
                return "104".equals(r.getQuery()) ? r : null;
            }
        });
        assertEquals(recalled.getContent(), row.getNewestMsg());
        // The earlier message 1 is left as it was.
        assertEquals("100", chat(1).getQuery());
        assertEquals(Arrays.asList("100", "100", "104"), heardQueries(3));

        // alice recalls her own reply: only that message changes
        sendAsAlice("104", "10002", 2, obj());
        assertEquals("104", chat(2).getQuery());
        // After alice recalls message 2, the list row still points at message 3, the newest one.
        assertEquals(Long.valueOf(3), list("10002").getMessageId());

        // a recall of a message not stored here, and one in a session with no list row, are heard
        send(bob, ME, "104", 9, obj());
        store.getMessageListEntiryDao().deleteAll();
        send(bob, ME, "104", 1, obj());
        assertEquals(Arrays.asList("100", "100", "104", "104", "104"), heardQueries(5));
        // Message 1 is still rewritten, although its session has no list row.
        assertEquals("104", chat(1).getQuery());
        // A recall of an id that was never stored creates no row.
        assertNull(chat(9));
    }

    @Test
    public void conflictClosesTheConnectionAndClearsHasLogin() throws Exception {
        assertTrue(ASpUtil.getHasLogin(context));
        // Confirms that requests are answered before the 113 message arrives.
        assertNotNull(AsmackApi.getContactsUserList("10001"));
        send(peer("bob"), ME, "113", 1, obj());
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ASpUtil.getHasLogin(context);
            }
        });
        // The 113 message still reaches the observers before the connection is gone.
        assertEquals(Arrays.asList("113"), heardQueries(1));
        assertNull(AsmackApi.getContactsUserList("10001")); // no connection: no answer
    }

    @Test
    public void followRequestIsConfirmedAndUnsubscribeRefreshesTheUser() throws Exception {
        XMPPTCPConnection dave = peer("dave");
        PacketCollector toDave = dave.createPacketCollector(new PacketTypeFilter(Presence.class));
        // dave starts at 1, the relationship for someone alice follows.
        assertEquals("1", user(10004).getRelationship());
        presence(dave, Presence.Type.subscribe);
        // The wrapper answers dave's subscribe with a subscribed presence from alice's address.
        Presence answer = (Presence) toDave.nextResult(10000);
        assertNotNull(answer);
        assertEquals(Presence.Type.subscribed, answer.getType());
        assertEquals(ME, answer.getFrom());
        awaitRelationship(10004, "3");
        presence(dave, Presence.Type.unsubscribe);
        awaitRelationship(10004, "1");
        presence(dave, Presence.Type.unsubscribed);
        // Each presence type moves dave's row to another value: 3, then 1, then 5.
        awaitRelationship(10004, "5");

        // logged out: presences are left alone
        ASpUtil.setHasLogin(context, false);
        presence(dave, Presence.Type.subscribe);
        // A chat message is still stored. Waiting for it gives the earlier subscribe time to be
        // handled before the relationship is checked.
        send(dave, ME, "100", 1, obj("sourceDate", "after"));
        awaitChat(1, "100");
        assertEquals("5", user(10004).getRelationship());
    }

    @Test
    public void messageWhileAnotherAppIsOnTopPostsANotification() throws Exception {
        XMPPTCPConnection bob = peer("bob");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        send(bob, ME, "100", 1, obj("sourceDate", "on top"));
        awaitChat(1, "100");
        // Before the top package is changed, a stored message posts no notification.
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());

        // Once another app's package is on top, the next stored message posts a notification.
        TestSupport.setTopPackage("com.other.app");
        send(bob, ME, "100", 2, obj("sourceDate", "away"));
        awaitChat(2, "100");
        List<Notification> notifications = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's ticker is the fixed new-message text, not the message's own content.
        assertEquals("你有一条新的消息", notifications.get(0).tickerText.toString());
    }
}
