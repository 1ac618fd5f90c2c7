/*
 * Runs AsmackApi requests against an ImServer that TestSupport starts, after AsmackWrapper logs
 * alice (monoid 10001) in. Each test checks a request's effect by reading it back with another
 * request, by what a second XMPP peer receives, or by what the client logs. setUp gives each test
 * a fresh context, a fresh server and a successful login, and tearDown undoes all three, so no
 * state carries over between tests. The helpers relations, room and members reduce the server's
 * answers to maps and lists that the assertions compare as strings. The last tests cover requests
 * the server refuses and requests made after the connection is set to null.
 */
package com.fenrorex.asmack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.listener.MessageObserver;
import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.model.BaseBean;
import com.fenrorex.asmack.model.GroupBean;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.SingleGroupInfoBean;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.model.UserInfoResp;
import com.fenrorex.asmack.requestBean.SetUserInfo;
import com.fenrorex.asmack.responseBean.SubmitHelpFeedResponse;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import imserver.ImServer;

/** AsmackApi's requests after an AsmackWrapper login as alice, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Started again in setUp for each test and stopped in tearDown, so server-side changes never
     * leak into the next test.
     */
    private ImServer server;
    private AsmackWrapper wrapper;
    /**
     * Second XMPP connection for a remote user. Only tests that need one set it, so it stays null
     * elsewhere.
     */
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        Context context = TestSupport.freshContext();
        server = TestSupport.startServer();
        wrapper = AsmackWrapper.getInstance(context);
        wrapper.setConfig(TestSupport.config(TestSupport.port));
        // Every AsmackApi call in the tests depends on this login. The assertion stops the test
        // here when the login fails, instead of letting it fail later on a null answer.
        assertEquals(LoginStateEnum.SUCCESS, wrapper.login("alice", "alice-pw"));
    }

    @After
    public void tearDown() throws Exception {
        // Only followChangesWhoFollowsWhom and addressesMatchWhatThePeerReceives open a peer, so
        // in the other tests peer is still null here.
        if (peer != null) {
            peer.disconnect();
        }
        wrapper.closeConnectServer();
        server.stop();
    }

    /** Each contact's relationship to alice, by monoid. */
    private static Map<Long, String> relations() {
        // The LinkedHashMap keeps the order in which the server lists the contacts. Its toString
        // is then a stable string, such as {10002=3, 10003=2, 10004=1}, that the tests compare
        // directly.
        Map<Long, String> out = new LinkedHashMap<>();
        // Without a connection getContactsUserList returns null, as
        // refusedMissingAndUnconnectedRequests shows. This helper is therefore only called while
        // alice is connected.
        for (UserBean u : AsmackApi.getContactsUserList("10001").getContent()) {
            out.put(u.getMonoid(), u.getRelationship());
        }
        return out;
    }

    private static GroupBean room(String roomid) {
        // Fails the test unless the answer code is 8000. It then parses the body's content field
        // into a GroupBean.
        BaseBean answer = AsmackApi.getSingleGroupInfo(roomid);
        assertEquals(8000, answer.getCode());
        return JSON.parseObject(answer.getBody().toString(), SingleGroupInfoBean.class).getContent();
    }

    private static List<String> members(GroupBean room) {
        // Collects member monoids in the order the server lists them. The assertions depend on
        // that order: room 102 lists 10003 before 10001.
        List<String> out = new ArrayList<>();
        for (GroupBean.MemberfriendsBean m : room.getMemberfriends()) {
            out.add(m.getMonoid());
        }
        return out;
    }

    private static String content(String body) {
        // Many requests answer with a JSON string whose content field echoes the value that
        // changed, such as the new phone number or the removed member's monoid.
        return JSON.parseObject(body).getString("content");
    }

    @Test
    public void followChangesWhoFollowsWhom() throws Exception {
        // carol must be online before addUser runs, so that her presence collector catches the
        // subscribe request.
        peer = TestSupport.peer(TestSupport.port, "carol", "carol-pw");
        PacketCollector heard = peer.createPacketCollector(new PacketTypeFilter(Presence.class));
        assertTrue(AsmackApi.addUser("10003", "Carol"));
        // nextResult waits at most 5000 ms and gives null on timeout, in which case the next line
        // fails.
        Presence ask = (Presence) heard.nextResult(5000);
        assertEquals(Presence.Type.subscribe, ask.getType());
        assertEquals("10001@fenrorex", ask.getFrom());
        Presence granted = new Presence(Presence.Type.subscribed);
        // A subscribed presence addressed back to the asker completes the follow from carol's
        // side.
        granted.setTo(ask.getFrom());
        peer.sendPacket(granted);
        // These three requests change bob's and dave's relationships. The final map checks their
        // effect together with carol's.
        AsmackApi.confirmReceiveAttention("10004");
        assertTrue(AsmackApi.removeFans("10002"));
        assertTrue(AsmackApi.removeFoolow("10004"));
        // carol's relationship changes only after her subscribed presence is handled. The test
        // therefore polls until 10003 reads 3 before it compares the whole map.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(relations().get(10003L));
            }
        });
        // bob no longer follows alice, alice follows carol back, dave follows alice who no longer follows him
        assertEquals("{10002=1, 10003=3, 10004=2}", relations().toString());
    }

    @Test
    public void searchFindsUsersWithTheirRelationship() {
        // The search terms may be usernames or phone numbers. The unmatched term is dropped, which
        // leaves bob's row first and dave's second.
        List<UserBean> found = AsmackApi.searchUser("3", Arrays.asList("bob", "13800000004", "nobody")).getContent();
        assertEquals(2, found.size());
        assertEquals(10002, found.get(0).getMonoid());
        assertEquals("3", found.get(0).getRelationship());
        assertEquals("dave", found.get(1).getUsername());
        assertEquals("1", found.get(1).getRelationship());
        // carol follows alice; the second form names the requester itself
        assertEquals("2", AsmackApi.searchUser("3", Collections.singletonList("carol"), "10001").getContent().get(0).getRelationship());
        // Looks carol up by country code and phone number. The relationship returned matches the
        // one in her contact row.
        UserInfoResp.ContentBean carol = AsmackApi.searchUserInfo("852", "55510003").getContent();
        assertEquals(10003, carol.getMonoid());
        assertEquals("Carol", carol.getNickname());
        assertEquals("2", carol.getRelationship());
    }

    @Test
    public void contactsAndMemoname() {
        // The relationships alice starts with in every test: bob 3, carol 2, dave 1.
        assertEquals("{10002=3, 10003=2, 10004=1}", relations().toString());
        List<GroupBean> rooms = AsmackApi.getContactsGroupList("10001").getContent();
        // alice is in two rooms: Tea House of type 1, and carol's room 102 of type 2, whose
        // members list carol before alice.
        assertEquals(2, rooms.size());
        assertEquals("Tea House", rooms.get(0).getRoomname());
        assertEquals("1", rooms.get(0).getType());
        assertEquals("102", rooms.get(1).getRoomid());
        assertEquals("2", rooms.get(1).getType());
        assertEquals(Arrays.asList("10003", "10001"), members(rooms.get(1)));

        // The new memo name is read back through the contact list, where bob comes first.
        assertEquals("Bobby", content(AsmackApi.setFriendMemoname("10002", "Bobby")));
        UserBean bob = AsmackApi.getContactsUserList("10001").getContent().get(0);
        assertEquals(10002, bob.getMonoid());
        assertEquals("Bobby", bob.getMemoname());
    }

    @Test
    public void accountProfilePhoneAndWebLogin() {
        SetUserInfo info = new SetUserInfo();
        info.setNickname("Ally");
        info.setIntro("busy");
        // The address is not set in info, yet it reads back as Shanghai below. The update
        // therefore leaves unset fields as they were stored.
        assertNotNull(AsmackApi.updateLoginUserInfo(info));
        assertEquals("13900000009", content(AsmackApi.updatePhone("13900000009")));
        // Searching for the new phone number finds alice herself, who comes back with relationship
        // 4.
        UserBean me = AsmackApi.searchUser("3", Collections.singletonList("13900000009")).getContent().get(0);
        assertEquals(10001, me.getMonoid());
        assertEquals("4", me.getRelationship());
        assertEquals("Ally", me.getNickname());
        assertEquals("busy", me.getIntro());
        assertEquals("Shanghai", me.getAdr());
        // With alice's password the web login echoes its uuid. With bob's password it answers
        // null, as the refusal test checks.
        assertEquals("web-uuid", content(AsmackApi.authLoginPsw("web-uuid", "alice-pw")));
    }

    @Test
    public void roomsCreateAddFindAndGuide() {
        // Rooms 101 and 102 exist from the start, so the first room created in a test is 103.
        String roomid = AsmackApi.createGroup("Hike", 1, 0, "");
        assertEquals("103", roomid);
        // alice comes first as the creator, followed by the added members in the order given.
        assertNotNull(AsmackApi.addUserToGroup(roomid, Arrays.asList("10002", "10004")));
        GroupBean hike = room(roomid);
        assertEquals("Hike", hike.getRoomname());
        assertEquals("10001", hike.getRoommaster());
        assertEquals("1", hike.getType());
        // Creating room 103 must leave room 102's type unchanged.
        assertEquals("2", room("102").getType());
        assertEquals(Arrays.asList("10001", "10002", "10004"), members(hike));

        // The prefix "Hi" matches Hike only; Tea House does not match, and the guide room is
        // created afterwards.
        List<GroupBean> found = AsmackApi.searchMulGroup("Hi").getContent();
        assertEquals(1, found.size());
        assertEquals(roomid, found.get(0).getRoomid());
        // carol's guide room 102 has run out; a new guide room of alice's is valid
        String guide = AsmackApi.createGroup("Guide", 2, 0, "");
        BaseBean valid = AsmackApi.queryValidGuideGroup("10001");
        assertEquals(8000, valid.getCode());
        // This answer's content is a JSON array of rooms. It is parsed with parseArray instead of
        // SingleGroupInfoBean, which holds a single room.
        List<GroupBean> validRooms = JSON.parseArray(JSON.parseObject(valid.getBody().toString()).getString("content"), GroupBean.class);
        assertEquals(1, validRooms.size());
        assertEquals(guide, validRooms.get(0).getRoomid());
    }

    @Test
    public void roomSettingsAreReadBack() {
        // Each of these calls is only checked for a non-null answer. All the values are read back
        // together from one room lookup below.
        assertNotNull(AsmackApi.updateGroupNickname("101", "Tea Garden"));
        assertNotNull(AsmackApi.updateSelfNicknameFromGroup("101", "Boss"));
        assertNotNull(AsmackApi.releaseGroupNoti("101", "Tea & cake <5pm>"));
        assertNotNull(AsmackApi.updateGroupDesc("101", "green tea only"));
        assertNotNull(AsmackApi.setAuthJoinGroup("101", "1"));
        assertNotNull(AsmackApi.setNearAuthJoinGroup("101", "1"));
        GroupBean tea = room("101");
        assertEquals("Tea Garden", tea.getRoomname());
        // alice is the first member of room 101 and gets the nickname Boss. The second member has
        // no nickname.
        assertEquals("Boss", tea.getMemberfriends().get(0).getRoomnickname());
        assertNull(tea.getMemberfriends().get(1).getRoomnickname());
        // The notice comes back with its ampersand and angle brackets unchanged.
        assertEquals("Tea & cake <5pm>", tea.getSubject());
        assertEquals("green tea only", tea.getRoomdescription());
        assertEquals("1", tea.getCanverif());
        assertEquals("1", tea.getCannearby());
    }

    @Test
    public void membershipOutTransferLeaveAndDissolve() {
        // The order matters. carol is put out while alice is still master, then bob becomes
        // master, then alice leaves, which leaves bob as the only member.
        assertEquals("10003", content(AsmackApi.groupMasterOutUser("101", "10003")));
        assertEquals("10002", content(AsmackApi.transferGroup("101", "10002")));
        assertNotNull(AsmackApi.userOutGroup("101"));
        GroupBean tea = room("101");
        assertEquals("10002", tea.getRoommaster());
        assertEquals(Collections.singletonList("10002"), members(tea));

        String roomid = AsmackApi.createGroup("Short", 1, 0, "");
        // dissoveGroup echoes the roomid. After that, the room lookup answers 9002 instead of
        // 8000.
        assertEquals(roomid, content(AsmackApi.dissoveGroup(roomid)));
        assertEquals(9002, AsmackApi.getSingleGroupInfo(roomid).getCode());
    }

    @Test
    public void languagesPerFriendAndPerRoom() {
        assertNotNull(AsmackApi.setSingleChatLanguage("10001", "10002", "en"));
        assertNotNull(AsmackApi.setGroupChatLanguage("10001", "101", "ja"));
        assertEquals("en", AsmackApi.getSingleChatLanguage("10001", "10002"));
        assertEquals("ja", AsmackApi.getGroupChatLanguage("10001", "101"));
        // A friend with no language set reads back as null, not as an empty string.
        assertNull(AsmackApi.getSingleChatLanguage("10001", "10003"));
    }

    @Test
    public void feedbackIsStored() {
        assertEquals("1", content(AsmackApi.submitFeed("10001", "it crashed", "alice@example.com")));
        // The help feedback comes back as an object whose fields echo the request. Its id is
        // expected to be 2.
        SubmitHelpFeedResponse help = AsmackApi.submitHelpFeed("10001", "how do I leave a room", "shot.png", "2");
        assertEquals(2, help.id);
        assertEquals("10001", help.userName);
        assertEquals("how do I leave a room", help.content);
        assertNotNull(help.createTime);
    }

    @Test
    public void eachRequestCancelsItsCollector() throws Exception {
        // Reads AsmackApi's private static mConnection through reflection, with get(null) because
        // the field is static. It then reads the Smack connection's own collectors collection.
        Field api = AsmackApi.class.getDeclaredField("mConnection");
        api.setAccessible(true);
        Field field = XMPPConnection.class.getDeclaredField("collectors");
        field.setAccessible(true);
        final Collection<?> collectors = (Collection<?>) field.get(api.get(null));
        // Three requests of different kinds. The collection can only drain if each of them leaves
        // no collector behind.
        AsmackApi.getContactsUserList("10001");
        AsmackApi.submitHelpFeed("10001", "how do I leave a room", "shot.png", "2");
        AsmackApi.ipRelet("device-1", "android", "192.168.1.9");
        // the login's own requests, still running on their thread, end the same way
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collectors.isEmpty();
            }
        });
    }

    @Test
    public void locationAndIpLease() {
        // Reports alice's position. Room 101's member locations then list alice first, with the
        // same longitude, latitude and place.
        assertTrue(AsmackApi.timingLBSToServer("121.47", "31.23", "Shanghai"));
        JSONObject at = JSON.parseObject(AsmackApi.getRoomMemberLocation("101")).getJSONArray("content").getJSONObject(0);
        assertEquals("10001", at.getString("monoid"));
        assertEquals("121.47", at.getString("lng"));
        assertEquals("31.23", at.getString("lat"));
        assertEquals("Shanghai", at.getString("location"));

        // the lease has no read-back request: the client only logs the server's answer
        ShadowLog.clear();
        // ShadowLog captures android.util.Log output. The entry starting with "zer,ip relet" holds
        // the server's JSON answer.
        AsmackApi.ipRelet("device-1", "android", "192.168.1.9");
        String logged = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("zer,ip relet")) {
                logged = item.msg;
                break;
            }
        }
        // Passing logged as the assertion message shows the entry that was found whenever one of
        // the checks fails.
        assertTrue(logged, logged.contains("\"code\":8000"));
        assertTrue(logged, logged.contains("\"ip\":\"192.168.1.9\""));
        assertTrue(logged, logged.contains("\"unique\":\"device-1\""));
    }

    private static IMProtocal text(long messageId, String to, String text) {
        // A CHAT_TEXT protocol sent from 10001. The messageId is also used as the send time, so
        // the ids order the messages in time.
        IMProtocal p = new IMProtocal(MsgQueryEnum.CHAT_TEXT.getQuery(), "text", "10001", text);
        p.setMessageId(messageId);
        p.setToUser(to);
        p.setSendTime(messageId);
        return p;
    }

    @Test
    public void offlineMessagesWaitAndOneIsWithdrawn() throws Exception {
        // Synchronized, because the observer may add entries from another thread while the test
        // polls the list.
        final List<Long> heard = Collections.synchronizedList(new ArrayList<Long>());
        wrapper.observeReceiveMessage(new MessageObserver<IMProtocal>() {
            @Override
            public void onEvent(IMProtocal p) {
                heard.add(p.getMessageId());
            }
        }, true);
        // dave is offline: the withdrawn one is sent first, so it would arrive before the other
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, text(701, "10004", "oops"));
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, text(702, "10004", "hello dave"));
        AsmackApi.repealMessage("701", "10004"); // waits for the answer, so both messages are queued by now

        // Logging in as dave on the same wrapper delivers his queued messages to the observer
        // registered above.
        assertEquals(LoginStateEnum.SUCCESS, wrapper.login("dave", "dave-pw"));
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains(702L);
            }
        });
        // Only 702 may arrive. The withdrawn 701 must not be delivered at all, not even before
        // 702.
        assertEquals(Collections.singletonList(702L), heard);
    }

    @Test
    public void addressesMatchWhatThePeerReceives() throws Exception {
        peer = TestSupport.peer(TestSupport.port, "bob", "bob-pw");
        PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        // Both messages reach bob: the chat directly, and the group message through room 101,
        // where bob is a member. One collector therefore gets both, in order.
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHAT, text(801, "10002", "hi"));
        Message chat = (Message) got.nextResult(5000);
        wrapper.sendMessage(MsgTypeEnum.TYPE_CHATGROUP, text(802, "101", "hi all"));
        Message group = (Message) got.nextResult(5000);

        // getFullUsername adds the server part to the monoid, and getUsername reduces a full
        // sender address back to 10001.
        assertEquals(AsmackApi.getFullUsername("10002"), chat.getTo());
        assertEquals("10001", AsmackApi.getUsername(chat.getFrom()));
        // A group message arrives from the room address followed by a slash and the sender.
        // getRoomName and getRoomUserName split that into 101 and 10001.
        assertEquals(AsmackApi.getFullRoomname("101") + "/10001", group.getFrom());
        assertEquals("101", AsmackApi.getRoomName(group.getFrom()));
        assertEquals("10001", AsmackApi.getRoomUserName(group.getFrom()));
    }

    @Test
    public void refusedMissingAndUnconnectedRequests() throws Exception {
        // alice is a member of carol's room 102, not its master
        assertNull(AsmackApi.dissoveGroup("102"));
        assertNull(AsmackApi.groupMasterOutUser("102", "10003"));
        assertEquals(Arrays.asList("10003", "10001"), members(room("102")));
        assertNull(AsmackApi.authLoginPsw("web-uuid", "bob-pw"));
        // An unknown phone number answers null rather than an empty content.
        assertNull(AsmackApi.searchUserInfo("86", "19999999999"));

        // With the connection set to null, every request below returns null or false.
        AsmackApi.setXmppConnection(null);
        assertNull(AsmackApi.setFriendMemoname("10002", "Bobby"));
        assertFalse(AsmackApi.addUser("10003", "Carol"));
        assertFalse(AsmackApi.removeFans("10002"));
        assertFalse(AsmackApi.timingLBSToServer("1", "2", "nowhere"));
        assertNull(AsmackApi.getContactsUserList("10001"));
        // nothing was sent: a new login sees the old state
        assertEquals(LoginStateEnum.SUCCESS, wrapper.login("alice", "alice-pw"));
        assertEquals("{10002=3, 10003=2, 10004=1}", relations().toString());
        assertNull(AsmackApi.getContactsUserList("10001").getContent().get(0).getMemoname());
        // The location list has no lng, because timingLBSToServer was never sent.
        assertFalse(AsmackApi.getRoomMemberLocation("101").contains("lng"));
    }
}
