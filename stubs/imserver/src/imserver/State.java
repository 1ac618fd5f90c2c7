/*
 * Keeps every account, follow pair, room, language choice, location, lease, feedback entry and
 * queued offline stanza in memory, seeded by load, which also raises lastRoomId to the largest
 * seed room id so that rooms created later get the next number. Every public instance method is
 * synchronized on the State. action passes the action name to act: returned content becomes a code
 * 8000 answer, and a thrown Fail becomes an answer with its code and message. login reports
 * failures by throwing IllegalArgumentException instead. Offline stanzas are appended by
 * queueOffline, dropped one by one by messageId in setwithdrawofflinemessage, and removed all at
 * once by drainOffline.
 */
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the IM server's data and for the actions of its plug-ins (the maker's Openfire
 * plug-ins cannot be had): a small in-memory replacement written from the library's requests
 * (api/AsmackApi). It starts from accounts.json (users, who follows whom, seed rooms) and computes
 * every answer from its state and the request; answers are BaseBean JSON {"code":..,"body":..}.
 */
public class State {
    static final int DONE = 8000, REFUSED = 9000, MISSING = 9002;
    static final long DAY = 24L * 3600 * 1000;
    // setcreateroom: chattype 2 makes a guide room (roomclassify 2) valid GUIDE_DAYS days from its creation; any other chattype a common room (1, no validity); speciesid and groupid are not kept.
    static final int GUIDE_DAYS = 7;
    static final String[] PROFILE = {"nickname", "avatar", "sex", "birthdate", "adr", "intro"};

    private final Map<String, JSONObject> users = new LinkedHashMap<>(); // monoid -> account record
    private final Set<String> follows = new HashSet<>();                // "a>b": a follows b
    private final Map<String, String> memos = new HashMap<>();          // "a>b" -> a's memo name for b
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, String> langs = new HashMap<>();          // "m>friend" or "m#roomid" -> lang
    private final Map<String, JSONObject> locations = new HashMap<>();  // monoid -> last location
    private final Map<String, JSONObject> leases = new HashMap<>();     // monoid -> ip lease
    private final Map<String, String> authorized = new HashMap<>();     // uuid -> monoid
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, List<Object[]>> offline = new HashMap<>(); // monoid -> {messageId, stanza}
    private long lastRoomId = 100;

    static class Room {
        String id, name, master, image, description, subject, canverif = "0", cannearby = "0";
        int classify = 1, validityday;
        long created = System.currentTimeMillis();
        final Map<String, String> members = new LinkedHashMap<>(); // monoid -> roomnickname
    }

    /** An answer other than 8000. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    public static State load(File accountsJson) {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(accountsJson.toPath()), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + accountsJson, e);
        }
        State s = new State();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            s.users.put(u.getString("monoid"), u);
        }
        JSONArray follows = seed.getJSONArray("follows");
        for (int i = 0; follows != null && i < follows.size(); i++) {
            s.follows.add(follows.getJSONArray(i).getString(0) + ">" + follows.getJSONArray(i).getString(1));
        }
        JSONArray rooms = seed.getJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            JSONObject j = rooms.getJSONObject(i);
            Room r = new Room();
            r.id = j.getString("roomid");
            r.name = j.getString("roomname");
            r.master = j.getString("roommaster");
            r.image = j.getString("roomimage");
            r.description = j.getString("roomdescription");
            r.subject = j.getString("subject");
            r.classify = j.containsKey("roomclassify") ? j.getIntValue("roomclassify") : 1;
            r.validityday = j.getIntValue("validityday");
            if (j.getString("created") != null) {
                try {
                    r.created = format().parse(j.getString("created")).getTime();
                } catch (ParseException e) {
                    throw new IllegalStateException("bad created date of room " + r.id, e);
                }
            }
            for (Object m : j.getJSONArray("members")) {
                r.members.put(String.valueOf(m), null);
            }
            s.rooms.put(r.id, r);
            s.lastRoomId = Math.max(s.lastRoomId, Long.parseLong(r.id));
        }
        return s;
    }

    public synchronized String login(String account, String password) {
        JSONObject u = find(account);
        if (u == null) {
            throw new IllegalArgumentException("not-user-found");
        }
        if (!u.getString("password").equals(password)) {
            throw new IllegalArgumentException("not-user-password");
        }
        return u.getString("monoid");
    }

    public synchronized List<String> roomMembers(String roomid) {
        Room r = roomid == null ? null : rooms.get(roomid);
        return r == null ? new ArrayList<String>() : new ArrayList<>(r.members.keySet());
    }

    public synchronized void follow(String follower, String followed, boolean on) {
        if (on) {
            follows.add(follower + ">" + followed);
        } else {
            follows.remove(follower + ">" + followed);
        }
    }

    public synchronized void queueOffline(String monoid, Long messageId, String stanzaXml) {
        List<Object[]> q = offline.get(monoid);
        if (q == null) {
            offline.put(monoid, q = new ArrayList<>());
        }
        q.add(new Object[]{messageId, stanzaXml});
    }

    public synchronized List<String> drainOffline(String monoid) {
        List<String> out = new ArrayList<>();
        List<Object[]> q = offline.remove(monoid);
        for (int i = 0; q != null && i < q.size(); i++) {
            out.add((String) q.get(i)[1]);
        }
        return out;
    }

    public synchronized String ipRelet(String requesterMonoid, JSONObject body) {
        JSONObject req = inner(body);
        JSONObject me = find(requesterMonoid);
        if (me == null) {
            return answer(MISSING, content("no such user"));
        }
        JSONObject lease = new JSONObject();
        lease.put("unique", req.getString("unique"));
        lease.put("apptype", req.getString("apptype"));
        lease.put("ip", req.getString("ip"));
        lease.put("createTime", format().format(new Date()));
        leases.put(me.getString("monoid"), lease);
        return answer(DONE, content(lease));
    }

    public synchronized String helpFeedback(String requesterMonoid, JSONObject body) {
        JSONObject req = inner(body);
        String name = req.getString("username") != null ? req.getString("username") : requesterMonoid;
        return answer(DONE, storeFeedback(name, req.getString("content"), req.getString("contact")));
    }

    public synchronized String action(String requesterMonoid, String action, JSONObject content) {
        JSONObject c = content == null ? new JSONObject() : content;
        JSONObject me = find(requesterMonoid);
        String my = me == null ? requesterMonoid : me.getString("monoid");
        try {
            return answer(DONE, content(act(me, my, action == null ? "" : action, c)));
        } catch (Fail f) {
            return answer(f.code, content(f.getMessage()));
        }
    }

    /** The content of a done answer: a JSONArray, a JSONObject or the text of what was set. */
    private Object act(JSONObject me, String my, String action, JSONObject c) {
        Room r;
        switch (action) {
            case "getsearchpeople": {
                if (!"3".equals(c.getString("key"))) {
                    throw new Fail(REFUSED, "unknown search key");
                }
                JSONArray out = new JSONArray();
                JSONArray keys = c.getJSONArray("users");
                for (int i = 0; keys != null && i < keys.size(); i++) {
                    JSONObject u = find(keys.getString(i));
                    if (u != null) {
                        out.add(userJson(u, my));
                    }
                }
                return out;
            }
            case "getintlsearchpeople":
                for (JSONObject u : users.values()) {
                    if (area(c.getString("prefix")).equals(area(u.getString("areaCode")))
                            && u.getString("phone").equals(c.getString("userKey"))) {
                        return userJson(u, my);
                    }
                }
                throw new Fail(MISSING, "no such user");
            case "getaddresslist": {
                need(me);
                JSONArray out = new JSONArray();
                for (String m : users.keySet()) {
                    if (!m.equals(my) && (follows.contains(my + ">" + m) || follows.contains(m + ">" + my))) {
                        out.add(userJson(users.get(m), my));
                    }
                }
                return out;
            }
            case "getmuclist": {
                need(me);
                JSONArray out = new JSONArray();
                for (Room x : rooms.values()) {
                    if (x.members.containsKey(my)) {
                        out.add(roomJson(x, my));
                    }
                }
                return out;
            }
            case "getquerymuc": {
                String key = c.getString("key") == null ? "" : c.getString("key");
                JSONArray out = new JSONArray();
                for (Room x : rooms.values()) {
                    if (x.name != null && x.name.contains(key)) {
                        out.add(roomJson(x, my));
                    }
                }
                return out;
            }
            case "getmucinfo":
                return roomJson(room(c), my);
            case "getvalidityroom": {
                String m = user(c.getString("monoid")).getString("monoid");
                JSONArray out = new JSONArray();
                long now = System.currentTimeMillis();
                for (Room x : rooms.values()) {
                    if (x.members.containsKey(m) && x.classify == 2 && x.created + x.validityday * DAY > now) {
                        out.add(roomJson(x, my));
                    }
                }
                return out;
            }
            case "getloginpassword":
                if (!need(me).getString("password").equals(c.getString("psw"))) {
                    throw new Fail(REFUSED, "wrong password");
                }
                authorized.put(c.getString("uuid"), my);
                return c.getString("uuid");
            case "setphone":
                user(c.getString("monoid")).put("phone", c.getString("phone"));
                return c.getString("phone");
            case "setuserinfo": {
                need(me);
                JSONObject set = new JSONObject(true);
                for (String f : PROFILE) {
                    if (c.getString(f) != null) {
                        me.put(f, c.getString(f));
                        set.put(f, c.getString(f));
                    }
                }
                return set.toJSONString();
            }
            case "setfriendmemoname":
                need(me);
                memos.put(my + ">" + user(c.getString("monoid")).getString("monoid"), c.getString("memoname"));
                return c.getString("memoname");
            case "setcreateroom":
                need(me);
                r = new Room();
                r.id = String.valueOf(++lastRoomId);
                r.name = c.getString("roomnickname");
                r.master = my;
                r.classify = c.getIntValue("chattype") == 2 ? 2 : 1;
                r.validityday = r.classify == 2 ? GUIDE_DAYS : 0;
                r.members.put(my, null);
                rooms.put(r.id, r);
                return JSON.toJSONString(Collections.singletonMap("roomid", r.id));
            case "setaddmember": {
                r = room(c);
                JSONArray add = c.getJSONArray("monoid");
                StringBuilder added = new StringBuilder();
                for (int i = 0; add != null && i < add.size(); i++) {
                    user(add.getString(i));
                }
                for (int i = 0; add != null && i < add.size(); i++) {
                    if (!r.members.containsKey(add.getString(i))) {
                        r.members.put(add.getString(i), null);
                    }
                    added.append(i == 0 ? "" : ",").append(add.getString(i));
                }
                return added.toString();
            }
            case "setautobackmuc":
                r = room(c);
                r.members.remove(my);
                return r.id;
            case "setmasterbackmuc":
                r = master(room(c), my);
                if (!r.members.containsKey(c.getString("monoid"))) {
                    throw new Fail(MISSING, "no such member");
                }
                r.members.remove(c.getString("monoid"));
                return c.getString("monoid");
            case "setdestroyroom":
                rooms.remove(master(room(c), my).id);
                return c.getString("roomid");
            case "settransfermaster":
                r = master(room(c), my);
                if (!r.members.containsKey(c.getString("monoid"))) {
                    throw new Fail(REFUSED, "not a member");
                }
                r.master = c.getString("monoid");
                return r.master;
            case "setroomname":
                room(c).name = c.getString("roomnickname");
                return c.getString("roomnickname");
            case "setmemucnickname":
                r = room(c);
                if (!r.members.containsKey(my)) {
                    throw new Fail(MISSING, "not a member");
                }
                r.members.put(my, c.getString("roomnickname"));
                return c.getString("roomnickname");
            case "setsubject":
                room(c).subject = c.getString("subject");
                return c.getString("subject");
            case "setdescription":
                room(c).description = c.getString("subject");
                return c.getString("subject");
            case "setcanverif":
                room(c).canverif = c.getString("value");
                return c.getString("value");
            case "setcannearby":
                room(c).cannearby = c.getString("value");
                return c.getString("value");
            case "setrelationlang":
                langs.put(relationKey(c), c.getString("lang"));
                return c.getString("lang");
            case "getrelationlang":
                return lang(langs.get(relationKey(c)));
            case "setroomlang":
                langs.put(roomKey(c), c.getString("lang"));
                return c.getString("lang");
            case "getroomlang":
                return lang(langs.get(roomKey(c)));
            case "sethelpfeedback": {
                String name = c.getString("monoId") != null ? c.getString("monoId") : my;
                return storeFeedback(name, c.getString("content"), c.getString("contact")).getString("id");
            }
            case "setlbslocation": {
                String m = user(c.getString("monoId")).getString("monoid");
                JSONObject at = new JSONObject(true);
                at.put("monoid", m);
                at.put("lng", c.getString("lng"));
                at.put("lat", c.getString("lat"));
                at.put("location", c.getString("location"));
                locations.put(m, at);
                return c.getString("location");
            }
            case "getroommemberslbs": {
                JSONArray out = new JSONArray();
                for (String m : room(c).members.keySet()) {
                    if (locations.containsKey(m)) {
                        out.add(locations.get(m));
                    }
                }
                return out;
            }
            case "setwithdrawofflinemessage": {
                List<Object[]> q = offline.get(user(c.getString("tomonoid")).getString("monoid"));
                for (Iterator<Object[]> it = q == null ? null : q.iterator(); it != null && it.hasNext(); ) {
                    if (String.valueOf(it.next()[0]).equals(c.getString("messageId"))) {
                        it.remove();
                    }
                }
                return c.getString("messageId");
            }
            default:
                throw new Fail(REFUSED, "unknown action " + action);
        }
    }

    /** A user as the client's UserBean, seen by viewer. */
    private JSONObject userJson(JSONObject u, String viewer) {
        String m = u.getString("monoid");
        JSONObject j = new JSONObject(true);
        j.put("monoid", Long.parseLong(m));
        for (String f : new String[]{"username", "nickname", "avatar", "birthdate", "adr", "intro"}) {
            j.put(f, u.getString(f));
        }
        boolean out = follows.contains(viewer + ">" + m), in = follows.contains(m + ">" + viewer);
        j.put("relationship", m.equals(viewer) ? "4" : out && in ? "3" : out ? "1" : in ? "2" : "5");
        j.put("creationDate", u.getString("creationDate"));
        j.put("sex", u.getString("sex"));
        j.put("memoname", memos.get(viewer + ">" + m));
        return j;
    }

    /** A room as the client's GroupBean, seen by viewer. */
    private JSONObject roomJson(Room r, String viewer) {
        JSONObject j = new JSONObject(true);
        j.put("roomid", r.id);
        j.put("roomname", r.name);
        j.put("roommaster", r.master);
        j.put("roomimage", r.image);
        j.put("roomdescription", r.description);
        j.put("subject", r.subject);
        j.put("validityday", r.validityday);
        j.put("roomclassify", r.classify);
        if (r.classify == 2) {
            long left = r.created + r.validityday * DAY - System.currentTimeMillis();
            j.put("remainingtime", String.valueOf(left <= 0 ? 0 : (left + DAY - 1) / DAY));
        }
        j.put("canverif", r.canverif);
        j.put("cannearby", r.cannearby);
        j.put("membercount", String.valueOf(r.members.size()));
        j.put("type", r.master.equals(viewer) ? "1" : "2");
        JSONArray members = new JSONArray();
        for (Map.Entry<String, String> e : r.members.entrySet()) {
            JSONObject u = users.get(e.getKey()), m = new JSONObject(true);
            m.put("monoid", e.getKey());
            for (String f : new String[]{"username", "nickname", "avatar", "intro", "sex"}) {
                m.put(f, u == null ? null : u.getString(f));
            }
            m.put("roomnickname", e.getValue());
            members.add(m);
        }
        j.put("memberfriends", members);
        return j;
    }

    private JSONObject storeFeedback(String userName, String text, String contact) {
        JSONObject f = new JSONObject(true);
        f.put("id", feedback.size() + 1);
        f.put("userName", userName);
        f.put("content", text);
        f.put("contact", contact);
        f.put("createTime", format().format(new Date()));
        f.put("statusInfo", "received");
        feedback.add(f);
        return f;
    }

    /** An account "area~phone" by area code and phone; any other by username, phone or monoid. */
    private JSONObject find(String account) {
        if (account == null) {
            return null;
        }
        int t = account.indexOf('~');
        for (JSONObject u : users.values()) {
            if (t >= 0 ? area(account.substring(0, t)).equals(area(u.getString("areaCode")))
                    && account.substring(t + 1).equals(u.getString("phone"))
                    : account.equals(u.getString("username")) || account.equals(u.getString("phone"))
                    || account.equals(u.getString("monoid"))) {
                return u;
            }
        }
        return null;
    }

    /** "0086", "+86" and "86" are one area code. */
    private static String area(String code) {
        return code == null ? "" : code.replaceFirst("^[+0]+", "");
    }

    private JSONObject user(String monoid) {
        JSONObject u = monoid == null ? null : users.get(monoid);
        if (u == null) {
            throw new Fail(MISSING, "no such user " + monoid);
        }
        return u;
    }

    private static JSONObject need(JSONObject requester) {
        if (requester == null) {
            throw new Fail(MISSING, "no such user");
        }
        return requester;
    }

    private Room room(JSONObject c) {
        Room r = c.getString("roomid") == null ? null : rooms.get(c.getString("roomid"));
        if (r == null) {
            throw new Fail(MISSING, "no such room " + c.getString("roomid"));
        }
        return r;
    }

    private static Room master(Room r, String requester) {
        if (!r.master.equals(requester)) {
            throw new Fail(REFUSED, "not the room's master");
        }
        return r;
    }

    private String relationKey(JSONObject c) {
        return user(c.getString("memonoid")).getString("monoid") + ">" + user(c.getString("friendmonoid")).getString("monoid");
    }

    private String roomKey(JSONObject c) {
        return user(c.getString("memonoid")).getString("monoid") + "#" + room(c).id;
    }

    private static JSONObject lang(String lang) {
        JSONObject j = new JSONObject();
        j.put("lang", lang);
        return j;
    }

    /** The IQ's UserModel, or its body itself. */
    private static JSONObject inner(JSONObject body) {
        JSONObject j = body == null ? new JSONObject() : body;
        return j.get("body") instanceof JSONObject ? j.getJSONObject("body") : j;
    }

    private static JSONObject content(Object content) {
        JSONObject j = new JSONObject();
        j.put("content", content);
        return j;
    }

    private static String answer(int code, JSONObject body) {
        JSONObject j = new JSONObject(true);
        j.put("code", code);
        j.put("body", body);
        return j.toJSONString();
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
