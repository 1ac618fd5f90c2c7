/*
 * Stands in for the IM server the library talks to: an Openfire server with the maker's own
 * plug-ins, which cannot be had. This is a small in-memory replacement for the tests and the
 * example. It speaks as much XMPP as Smack 4.0.7 uses here (STARTTLS with the self-signed key in
 * stubs/imserver/server.p12, SASL PLAIN, bind, session, ping, roster, presence and message routing,
 * an offline queue) and answers the maker's own IQs from State, which holds the accounts, follows,
 * rooms and queues. It listens on 127.0.0.1 only, for the domain "fenrorex".
 */
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ImServer {
    public static final String DOMAIN = "fenrorex";
    public static final String ROOMS = "conference." + DOMAIN;
    /** The TLS key, a PKCS12 file made once with keytool; read relative to the project folder. */
    static final File KEY_FILE = new File("stubs/imserver/server.p12");
    static final String KEY_PASSWORD = "imserver";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CLIENT = "jabber:client";
    private static final String TLS = "urn:ietf:params:xml:ns:xmpp-tls";
    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String SESSION = "urn:ietf:params:xml:ns:xmpp-session";
    private static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final String PING = "urn:xmpp:ping";
    private static final String ROSTER = "jabber:iq:roster";
    private static final String IQ_HANDLER = "com.fenrorex.openfire.iqhandler";
    private static final String SYS_IP = "com.fenrorex.openfire.sys.ip";
    private static final String HELP_FEEDBACK = "helpfeedback-temp";
    private static final String OFFLINE = "com.fenrorex.openfire.message.offlineMessageSend";

    private final State state;
    /** Every open connection; a bound one has its jid. */
    private final Set<Session> sessions = new HashSet<Session>();
    /** Each user's roster (owner monoid to item jid to the item), kept while the server runs. */
    private final Map<String, Map<String, Node>> rosters = new HashMap<String, Map<String, Node>>();
    private final AtomicInteger ids = new AtomicInteger();
    private ServerSocket serverSocket;
    private SSLContext tls;

    public ImServer(State state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at a free port and returns it; connections are served on daemon threads. */
    public int start() throws IOException {
        tls = tlsContext();
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Session session = new Session(listening.accept());
                        synchronized (ImServer.this) {
                            sessions.add(session);
                        }
                        Thread thread = new Thread(session, "imserver-session");
                        thread.setDaemon(true);
                        thread.start();
                    }
                } catch (IOException closed) {
                    // stop() closed the server socket
                }
            }
        }, "imserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /** Closes the server socket and every session. */
    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<Session>(sessions);
        }
        for (Session session : open) session.close();
    }

    private static SSLContext tlsContext() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(KEY_FILE);
            try {
                keys.load(in, KEY_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use the TLS key " + KEY_FILE.getAbsolutePath(), e);
        }
    }

    /** The bound sessions of a user. */
    private synchronized List<Session> sessionsOf(String monoid) {
        List<Session> found = new ArrayList<Session>();
        for (Session session : sessions) {
            if (session.jid != null && session.monoid.equals(monoid)) found.add(session);
        }
        return found;
    }

    private synchronized Map<String, Node> roster(String monoid) {
        Map<String, Node> roster = rosters.get(monoid);
        if (roster == null) rosters.put(monoid, roster = new LinkedHashMap<String, Node>());
        return roster;
    }

    /** One client connection, read on its own thread; other threads write to it through send. */
    private class Session implements Runnable {
        private Socket socket;
        private Reader in;
        private Writer out;
        private boolean secure;
        private boolean authenticated;
        private volatile String monoid;
        private volatile String jid;

        Session(Socket socket) throws IOException {
            open(socket);
        }

        private void open(Socket socket) throws IOException {
            this.socket = socket;
            in = new InputStreamReader(socket.getInputStream(), UTF8);
            out = new OutputStreamWriter(socket.getOutputStream(), UTF8);
        }

        @Override
        public void run() {
            try {
                while (stream()) {
                    // the stream restarts after STARTTLS and after SASL
                }
            } catch (Exception e) {
                // the client went away or sent what is not XML: the session ends
            } finally {
                close();
            }
        }

        /** Reads one stream from its header on; true when the client is to open a new one. */
        private boolean stream() throws Exception {
            XmlPullParser parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in);
            int event = parser.next();
            while (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) return false;
                event = parser.next();
            }
            String features = authenticated
                    ? "<bind xmlns='" + BIND + "'/><session xmlns='" + SESSION + "'/>"
                    : (secure ? "" : "<starttls xmlns='" + TLS + "'/>")
                    + "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>";
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='" + CLIENT + "'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='s"
                    + ids.incrementAndGet() + "' version='1.0'><stream:features>" + features + "</stream:features>");
            while (true) {
                event = parser.next();
                if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    send("</stream:stream>");
                    return false;
                }
                if (event != XmlPullParser.START_TAG) continue;
                Node stanza = Node.read(parser);
                if (authenticated) {
                    handle(stanza);
                } else if (TLS.equals(stanza.ns) && "starttls".equals(stanza.name) && !secure) {
                    send("<proceed xmlns='" + TLS + "'/>");
                    startTls();
                    return true;
                } else if (SASL.equals(stanza.ns) && "auth".equals(stanza.name) && authenticate(stanza)) {
                    return true;
                }
            }
        }

        private synchronized void startTls() throws IOException {
            SSLSocket secured = (SSLSocket) tls.getSocketFactory().createSocket(
                    socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
            secured.setUseClientMode(false);
            secured.startHandshake();
            open(secured);
            secure = true;
        }

        /** SASL PLAIN: authzid NUL authcid NUL password; the authcid may be "resource#account". */
        private boolean authenticate(Node auth) {
            String[] plain;
            try {
                plain = new String(Base64.getDecoder().decode(auth.text.toString().trim()), UTF8).split("\u0000", -1);
            } catch (IllegalArgumentException e) {
                plain = new String[0];
            }
            String condition = plain.length == 3 ? null : "malformed-request";
            if (condition == null) {
                try {
                    monoid = state.login(plain[1].substring(plain[1].indexOf('#') + 1), plain[2]);
                } catch (IllegalArgumentException e) {
                    condition = "not-user-found".equals(e.getMessage()) || "not-user-password".equals(e.getMessage())
                            ? e.getMessage() : "not-authorized";
                }
            }
            if (condition != null) {
                send("<failure xmlns='" + SASL + "'><" + condition + "/></failure>");
                return false;
            }
            authenticated = true;
            send("<success xmlns='" + SASL + "'/>");
            return true;
        }

        private void handle(Node stanza) {
            try {
                if ("iq".equals(stanza.name)) {
                    iq(stanza);
                } else if (jid == null) {
                    // messages and presences wait for the resource binding
                } else if ("message".equals(stanza.name)) {
                    message(stanza);
                } else if ("presence".equals(stanza.name)) {
                    presence(stanza);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                String type = stanza.attr("type");
                if ("iq".equals(stanza.name) && ("get".equals(type) || "set".equals(type))) {
                    send(error(stanza.attr("id"), "wait", "internal-server-error"));
                }
            }
        }

        private void iq(Node iq) {
            String type = iq.attr("type");
            String id = iq.attr("id");
            if (!"get".equals(type) && !"set".equals(type)) return; // results, e.g. to roster pushes
            Node query = iq.children.isEmpty() ? null : iq.children.get(0);
            String ns = query == null ? "" : query.ns;
            if (BIND.equals(ns) && "set".equals(type) && jid == null) {
                Node resource = query.child("resource");
                String name = resource == null ? "" : resource.text.toString().trim();
                jid = monoid + "@" + DOMAIN + "/" + (name.isEmpty() ? "r" + ids.incrementAndGet() : name);
                send(result(id) + "<bind xmlns='" + BIND + "'><jid>" + esc(jid) + "</jid></bind></iq>");
            } else if (SESSION.equals(ns) || PING.equals(ns)) {
                send(result(id) + "</iq>");
            } else if (ROSTER.equals(ns) && "get".equals(type)) {
                StringBuilder answer = new StringBuilder(result(id)).append("<query xmlns='" + ROSTER + "'>");
                synchronized (ImServer.this) {
                    for (Node item : roster(monoid).values()) answer.append(item.xml(ROSTER));
                }
                send(answer.append("</query></iq>"));
            } else if (ROSTER.equals(ns)) {
                rosterSet(id, query.child("item"));
            } else if (IQ_HANDLER.equals(ns)) {
                JSONObject request = json(query.text.toString());
                String answer = state.action(monoid, request.getString("query"), json(request.get("content")));
                send(result(id) + "<query>" + esc(answer) + "</query></iq>");
            } else if (SYS_IP.equals(ns) || HELP_FEEDBACK.equals(ns)) {
                JSONObject body = json(json(query.text.toString()).get("body"));
                String answer = SYS_IP.equals(ns) ? state.ipRelet(monoid, body) : state.helpFeedback(monoid, body);
                send(result(id) + "<" + query.name + " xmlns='" + ns + "'>" + esc(answer) + "</" + query.name + "></iq>");
            } else if (OFFLINE.equals(ns) && "set".equals(type)) {
                for (String stanza : state.drainOffline(monoid)) send(stanza);
                send(result(id) + "<query xmlns='" + OFFLINE + "'/></iq>");
            } else {
                send(error(id, "cancel", "feature-not-implemented"));
            }
        }

        /** Stores the item (or removes it), pushes it to the user's sessions, then answers. */
        private void rosterSet(String id, Node item) {
            if (item == null || item.attr("jid") == null) {
                send(error(id, "modify", "bad-request"));
                return;
            }
            String itemJid = bare(item.attr("jid"));
            item.attrs.put("jid", itemJid);
            item.attrs.remove("ask");
            synchronized (ImServer.this) {
                Map<String, Node> roster = roster(monoid);
                if ("remove".equals(item.attr("subscription"))) {
                    roster.remove(itemJid);
                } else {
                    Node old = roster.get(itemJid);
                    item.attrs.put("subscription", old == null ? "none" : old.attr("subscription"));
                    roster.put(itemJid, item);
                }
            }
            for (Session session : sessionsOf(monoid)) {
                session.send("<iq type='set' id='push" + ids.incrementAndGet() + "' to='" + esc(session.jid)
                        + "'><query xmlns='" + ROSTER + "'>" + item.xml(ROSTER) + "</query></iq>");
            }
            send(result(id) + "</iq>");
        }

        private void message(Node message) {
            String to = message.attr("to");
            String type = message.attr("type");
            if (to == null || "error".equals(type)) return;
            Long messageId = null;
            Node body = message.child("body");
            try {
                messageId = JSON.parseObject(body.text.toString()).getLong("messageId");
            } catch (RuntimeException notAnIMProtocal) {
                // no id to queue it under
            }
            if ("groupchat".equals(type)) {
                if (!ROOMS.equals(domain(to))) return;
                String room = local(to);
                message.attrs.put("from", room + "@" + ROOMS + "/" + monoid);
                for (String member : state.roomMembers(room)) {
                    if (!member.equals(monoid)) deliver(member, message, messageId);
                }
            } else if (DOMAIN.equals(domain(to))) {
                message.attrs.put("from", jid);
                deliver(local(to), message, messageId);
            }
        }

        /** To each session of the user, or into the user's offline queue when there is none. */
        private void deliver(String user, Node message, Long messageId) {
            message.attrs.put("to", user + "@" + DOMAIN);
            String xml = message.xml(CLIENT);
            List<Session> targets = sessionsOf(user);
            if (targets.isEmpty()) state.queueOffline(user, messageId, xml);
            for (Session session : targets) session.send(xml);
        }

        /** Routed only with a `to`, after updating who follows whom. */
        private void presence(Node presence) {
            String to = presence.attr("to");
            if (to == null || !DOMAIN.equals(domain(to))) return;
            String other = local(to);
            String type = presence.attr("type");
            if ("subscribed".equals(type)) {
                state.follow(other, monoid, true);
            } else if ("unsubscribe".equals(type)) {
                state.follow(monoid, other, false);
            } else if ("unsubscribed".equals(type)) {
                state.follow(other, monoid, false);
            }
            presence.attrs.put("from", monoid + "@" + DOMAIN);
            String xml = presence.xml(CLIENT);
            for (Session session : sessionsOf(other)) session.send(xml);
        }

        private String result(String id) {
            return "<iq type='result' id='" + esc(id) + "'" + (jid == null ? "" : " to='" + esc(jid) + "'") + ">";
        }

        private String error(String id, String type, String condition) {
            return "<iq type='error' id='" + esc(id) + "'" + (jid == null ? "" : " to='" + esc(jid) + "'")
                    + "><error type='" + type + "'><" + condition + " xmlns='" + STANZAS + "'/></error></iq>";
        }

        /** Writes at once; a failed write closes the connection, whose reader then ends. */
        synchronized void send(CharSequence xml) {
            try {
                out.write(xml.toString());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            synchronized (ImServer.this) {
                sessions.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A JSON object from an object, from text holding one, or else an empty one. */
    private static JSONObject json(Object value) {
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            try {
                JSONObject parsed = JSON.parseObject((String) value);
                if (parsed != null) return parsed;
            } catch (RuntimeException notAnObject) {
                // an empty object below
            }
        }
        return new JSONObject();
    }

    static String local(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? bare(jid) : jid.substring(0, at);
    }

    static String domain(String jid) {
        String bare = bare(jid);
        return bare.substring(bare.indexOf('@') + 1);
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String esc(String text) {
        if (text == null) return "";
        StringBuilder escaped = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /** A received element: name, namespace, attributes, child elements and text. */
    static final class Node {
        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();
        final StringBuilder text = new StringBuilder();

        private Node(String name, String ns) {
            this.name = name;
            this.ns = ns == null ? "" : ns;
        }

        /** Reads the element the parser stands at, up to and including its end tag. */
        static Node read(XmlPullParser parser) throws Exception {
            Node node = new Node(parser.getName(), parser.getNamespace());
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String prefix = parser.getAttributePrefix(i);
                node.attrs.put((prefix == null ? "" : prefix + ":") + parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) node.children.add(read(parser));
                else if (event == XmlPullParser.TEXT) node.text.append(parser.getText());
            }
            return node;
        }

        String attr(String name) {
            return attrs.get(name);
        }

        Node child(String name) {
            for (Node child : children) {
                if (child.name.equals(name)) return child;
            }
            return null;
        }

        /** The element as XML, with an xmlns where its namespace differs from its parent's. */
        String xml(String parentNs) {
            StringBuilder xml = new StringBuilder("<").append(name);
            if (!ns.equals(parentNs)) xml.append(" xmlns='").append(esc(ns)).append('\'');
            for (Map.Entry<String, String> attr : attrs.entrySet()) {
                if (attr.getValue() != null) xml.append(' ').append(attr.getKey()).append("='").append(esc(attr.getValue())).append('\'');
            }
            if (children.isEmpty() && text.length() == 0) return xml.append("/>").toString();
            xml.append('>').append(esc(text.toString()));
            for (Node child : children) xml.append(child.xml(ns));
            return xml.append("</").append(name).append('>').toString();
        }
    }
}
