/*
 * Tests the local database layer through ChatEntityDb, GroupEntityDb, UserEntityDb and
 * EntityManager, plus the stored login record, broadcast, log-level and enum helpers, each on a
 * fresh context from setUp. The message and protocal helpers reuse the message id as its time, so
 * newest-first order and id order agree. Several tests call detachAll before reading back, so the
 * read goes to the stored row rather than an object kept from the earlier write. Inserting an id
 * or monoid again updates the existing row, and the tests count rows to show that.
 */
package com.fenrorex.asmack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.db.ChatEntityDb;
import com.fenrorex.asmack.db.GroupEntityDb;
import com.fenrorex.asmack.db.UserEntityDb;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.entity.MessageListEntiry;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.imenum.NotiStateEnum;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.GroupBean;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.LoginRes;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.utils.ABroatcastsUtil;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.ALoginResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local store and the utilities, and the store rules that message handling rests on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private Context context;
    /**
     * The EntityManager for this context; its DAOs are used to count and load rows directly,
     * beside the static Db helpers.
     */
    private EntityManager store;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.freshContext();
        store = EntityManager.getInstance(context);
    }

    private static IMMessages message(long messageId, String session, String content) {
        IMMessages m = new IMMessages();
        m.setMessageId(messageId);
        m.setSessionId(session);
        m.setFromAccount("1001");
        m.setQuery(MsgQueryEnum.CHAT_TEXT.getQuery());
        m.setContent(content);
        m.setMessageState(MsgStateEnum.SENDING.getValue());
        // The time equals the id, so message 25 is the newest of the 25 inserted.
        m.setMessageTime(messageId);
        return m;
    }

    @Test
    public void chatEntityDbPagesQueriesAndDeletes() {
        for (long i = 1; i <= 25; i++) {
            // Session 1002 gets ids 1 to 25 with contents m1 to m25; session 1003 gets a single
            // row with id 100.
            ChatEntityDb.insertMessage(context, message(i, "1002", "m" + i));
        }
        ChatEntityDb.insertMessage(context, message(100, "1003", "other"));
        // the same message id again only marks it sent
        ChatEntityDb.insertMessage(context, message(25, "1002", "again"));

        // The first page holds the 20 newest, id 25 first; it keeps content m25 but now has state
        // SUCCESS from the repeated insert of id 25.
        List<ChatEntity> first = ChatEntityDb.getHistoryMessage(context, "1002");
        assertEquals(20, first.size());
        assertEquals(Long.valueOf(25), first.get(0).getMessageId());
        assertEquals("m25", first.get(0).getContent());
        assertEquals(MsgStateEnum.SUCCESS.getValue(), first.get(0).getMessageState());
        // Paging from the last row of the first page leaves 25 - 20 = 5 rows, starting at message
        // 5.
        List<ChatEntity> next = ChatEntityDb.getHistoryMessage(context, "1002", first.get(19).getId());
        assertEquals(5, next.size());
        assertEquals(Long.valueOf(5), next.get(0).getMessageId());

        // 25 + 1 rows: the repeated id 25 added none.
        assertEquals(26, store.getChatEntityDao().count());
        assertEquals(25, ChatEntityDb.queryListMessageFromSessionId(context, "1002").size());
        // Message 7 exists only in session 1002, so the lookup under 1003 finds nothing.
        assertNull(ChatEntityDb.queryUniqueMessageFromSessionIdAndMessageId(context, "1003", 7L));
        ChatEntity seven = ChatEntityDb.queryUniqueMessageFromMessageId(context, 7L);
        seven.setContent("edited");
        ChatEntityDb.updateMessage(context, seven);
        // Detaching makes the next query read the update back from the table.
        store.getChatEntityDao().detachAll();
        assertEquals("edited", ChatEntityDb.queryUniqueMessageFromSessionIdAndMessageId(context, "1002", 7L).getContent());

        ChatEntityDb.deleteMessageFromMessageId(context, 7L);
        assertNull(ChatEntityDb.queryUniqueMessageFromMessageId(context, 7L));
        // Deleting session 1002 leaves only the row of session 1003.
        ChatEntityDb.deleteMessageFromSessionId(context, "1002");
        assertEquals(1, store.getChatEntityDao().count());
    }

    @Test
    public void groupAndUserQueries() {
        store.getGroupEntityDao().insert(new GroupEntity(null, 1L, "1", "1001", null, "a", null, 0, 1, "1", null));
        store.getGroupEntityDao().insert(new GroupEntity(null, 2L, "2", "1002", null, "b", null, 0, 1, "1", null));
        store.getGroupEntityDao().insert(new GroupEntity(null, 3L, "3", "1002", null, "c", null, 0, 2, "1", null));
        // The pair "1","2" matches two of the three rooms and "3","3" matches one, so either
        // argument can match.
        assertEquals(2, GroupEntityDb.queryGroupListFromRoomtypes(context, "1", "2").size());
        assertEquals(1, GroupEntityDb.queryGroupListFromRoomtypes(context, "3", "3").size());

        // Monoids 1001 and 1003 share relationship "3", so that query finds two and "5" finds
        // none.
        store.insertUserInfo(user(1001, "3"));
        store.insertUserInfo(user(1002, "1"));
        store.insertUserInfo(user(1003, "3"));
        assertEquals(2, UserEntityDb.queryUserListFromRelation(context, "3").size());
        assertEquals(0, UserEntityDb.queryUserListFromRelation(context, "5").size());
    }

    private static UserBean user(long monoid, String relationship) {
        // Builds the user from JSON, as the server's answer would be parsed; monoid 1001 gives
        // username u1001.
        return JSON.parseObject("{\"monoid\":" + monoid + ",\"username\":\"u" + monoid + "\",\"relationship\":\""
                + relationship + "\",\"memoname\":\"memo\"}", UserBean.class);
    }

    @Test
    public void insertUserInfoReplacesTheRowOfTheSameMonoid() {
        store.insertUserInfo(user(1001, "5"));
        // The same monoid twice leaves one row with the later relationship "3" and the memo name
        // still set.
        store.insertUserInfo(user(1001, "3"));
        List<UserEntity> rows = store.getUserEntityDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("3", rows.get(0).getRelationship());
        assertEquals("memo", rows.get(0).getMemoname());
    }

    @Test
    public void insertChatMessageUpdatesAnExistingMessageId() {
        store.insertChatMessage(message(9, "1002", "first"));
        IMMessages again = message(9, "1002", "second");
        // The second insert of id 9 carries state FAIL and must overwrite content and state rather
        // than add a row.
        again.setMessageState(MsgStateEnum.FAIL.getValue());
        store.insertChatMessage(again);
        List<ChatEntity> rows = store.getChatEntityDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).getContent());
        assertEquals(MsgStateEnum.FAIL.getValue(), rows.get(0).getMessageState());
    }

    private static IMProtocal protocal(long messageId, String session, String text) {
        IMProtocal p = new IMProtocal(MsgQueryEnum.CHAT_TEXT.getQuery(), "text", "1001", text);
        p.setMessageId(messageId);
        p.setToUser(session);
        // The send time equals the id, as in message above.
        p.setSendTime(messageId);
        return p;
    }

    @Test
    public void messageListKeepsOneRowPerSessionAndCountsUnread() {
        store.insertOrReplaceMsgList(protocal(1, "1002", "a"), true);
        // With true each insert counts as unread, so 1002 reaches "2" and 1003 gets its own row,
        // two rows in all.
        store.insertOrReplaceMsgList(protocal(2, "1002", "b"), true);
        store.insertOrReplaceMsgList(protocal(3, "1003", "c"), true);
        List<MessageListEntiry> rows = store.getMessageListEntiryDao().loadAll();
        assertEquals(2, rows.size());
        // The 1002 row loads under key 2, the id of its newest message, and later under 4, so each
        // replace re-keys the row by the newest message id.
        MessageListEntiry session = store.getMessageListEntiryDao().load(2L);
        assertEquals("2", session.getUnReadMsgCount());
        // The newest message is stored JSON-encoded, so the text b comes back as "\"b\"" with the
        // quotes.
        assertEquals("\"b\"", session.getNewestMsg());

        // Passing false resets the unread count to "0" and still leaves two rows.
        store.insertOrReplaceMsgList(protocal(4, "1002", "d"), false);
        store.getMessageListEntiryDao().detachAll();
        assertEquals("0", store.getMessageListEntiryDao().load(4L).getUnReadMsgCount());
        assertEquals(2, store.getMessageListEntiryDao().count());
    }

    @Test
    public void insertGroupListStoresTheRoomAndEachMemberOnce() {
        // Room 42 with two members; the second has no room nickname.
        String json = "{\"roomid\":\"42\",\"roomname\":\"trip\",\"type\":\"1\",\"roommaster\":\"1001\",\"validityday\":3,"
                + "\"roomclassify\":2,\"memberfriends\":[{\"monoid\":\"1001\",\"roomnickname\":\"a\"},{\"monoid\":\"1002\"}]}";
        store.insertGroupList(JSON.parseObject(json, GroupBean.class));
        // The same room under a new name must update the one room row and not add rooms or
        // members.
        GroupBean renamed = JSON.parseObject(json.replace("trip", "walk"), GroupBean.class);
        store.insertGroupList(renamed);

        List<GroupEntity> rooms = store.getGroupEntityDao().loadAll();
        assertEquals(1, rooms.size());
        assertEquals("walk", rooms.get(0).getRoomName());
        assertEquals(2, rooms.get(0).getRoomClassify());
        assertEquals(2, rooms.get(0).getGroupMembers().size());
        // Two member rows in all after two inserts of a two-member room: each member is stored
        // once.
        assertEquals(2, store.getGroupMemberEntityDao().count());
    }

    @Test
    public void loginRecordSurvivesARestart() throws Exception {
        LoginRes res = new LoginRes();
        res.monoid = "1001";
        res.account = "86~13800000001";
        res.psw = "secret";
        res.loginResource = "android";
        ALoginResUtil.setLoginRes(res);
        TestSupport.freshContext(); // a new process: only SharedPreferences remain
        // The record is read back after the context is replaced; all four fields set above survive
        // the new process.
        LoginRes read = ALoginResUtil.getLoginRes();
        assertEquals("1001", read.monoid);
        assertEquals("86~13800000001", read.account);
        assertEquals("secret", read.psw);
        assertEquals("android", read.loginResource);
        // The nickname was never set, so it reads back as null.
        assertNull(read.nickname);
    }

    @Test
    public void broadcastsCarryTheActionAndTheExtra() {
        ABroatcastsUtil.sendBoastcasts("a.b.PLAIN", context);
        // The extra is sent under key tag with value type, as the assertion on the second intent
        // checks.
        ABroatcastsUtil.sendBoastcasts("a.b.EXTRA", context, "tag", "type");
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("a.b.PLAIN", sent.get(0).getAction());
        assertEquals("a.b.EXTRA", sent.get(1).getAction());
        assertEquals("type", sent.get(1).getStringExtra("tag"));
    }

    @Test
    public void logLevelGatesEachCall() {
        ShadowLog.clear();
        ALogUtil.setLevel(ALogUtil.LEVEL_INFO);
        ALogUtil.V("v");
        ALogUtil.D("d");
        ALogUtil.I("i");
        ALogUtil.W("w");
        ALogUtil.E("e");
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("APP_LOG".equals(item.tag)) {
                levels.add(item.type);
            }
        }
        assertEquals(Arrays.asList(Log.VERBOSE, Log.DEBUG, Log.INFO), levels);
        // The level is set through a static call, so it is put back to LEVEL_ALL for the tests
        // that follow.
        ALogUtil.setLevel(ALogUtil.LEVEL_ALL);
    }

    @Test
    public void enumLookupsAndFallbacks() {
        assertEquals(MsgQueryEnum.ROOM_DISSOLVE, MsgQueryEnum.typeOfQuery("303"));
        // An unknown query gives null, while unknown values fall back: state 99 to SENDING and
        // type -1 to TYPE_CHAT.
        assertNull(MsgQueryEnum.typeOfQuery("999"));
        assertEquals(MsgStateEnum.REFUSE, MsgStateEnum.statusOfValue(8));
        assertEquals(MsgStateEnum.SENDING, MsgStateEnum.statusOfValue(99));
        assertEquals(MsgTypeEnum.TYPE_CHATGROUP, MsgTypeEnum.typeOfValue(102));
        assertEquals(MsgTypeEnum.TYPE_CHAT, MsgTypeEnum.typeOfValue(-1));
        assertEquals(NotiStateEnum.REFUSE, NotiStateEnum.typeOfValue(1002));
        // Checked by identity: value 0 must map to the AGREE constant itself.
        assertTrue(NotiStateEnum.AGREE == NotiStateEnum.typeOfValue(0));
    }
}
