/*
 * Stands in for aSmack's Android debugger, which no registry serves. The library turns Smack's
 * debugger on (ConnectionConfiguration.setDebuggerEnabled(true)); on Android aSmack writes the
 * stanzas to the log, while plain Smack 4.0.7 would open a Swing window, which a headless JVM
 * cannot. Surefire's argLine names this class in smack.debuggerClass: it writes what is sent and
 * received to android.util.Log (tag "SMACK"), which Robolectric keeps in ShadowLog.
 */
package org.jivesoftware.smackx.debugger.android;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ObservableWriter;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.WriterListener;

import java.io.Reader;
import java.io.Writer;

public class AndroidDebugger implements SmackDebugger {
    private final XMPPConnection connection;
    private Reader reader;
    private Writer writer;
    private final PacketListener packetListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            // the raw text is logged by the reader already
        }
    };

    public AndroidDebugger(XMPPConnection connection, Writer writer, Reader reader) {
        this.connection = connection;
        this.reader = newConnectionReader(reader);
        this.writer = newConnectionWriter(writer);
    }

    @Override
    public Reader newConnectionReader(Reader newReader) {
        ObservableReader observed = new ObservableReader(newReader);
        observed.addReaderListener(new ReaderListener() {
            @Override
            public void read(String text) {
                Log.d("SMACK", "RCV (" + connection.hashCode() + "): " + text);
            }
        });
        reader = observed;
        return observed;
    }

    @Override
    public Writer newConnectionWriter(Writer newWriter) {
        ObservableWriter observed = new ObservableWriter(newWriter);
        observed.addWriterListener(new WriterListener() {
            @Override
            public void write(String text) {
                Log.d("SMACK", "SENT (" + connection.hashCode() + "): " + text);
            }
        });
        writer = observed;
        return observed;
    }

    @Override
    public void userHasLogged(String user) {
        Log.d("SMACK", "User logged (" + connection.hashCode() + "): " + user);
    }

    @Override
    public Reader getReader() {
        return reader;
    }

    @Override
    public Writer getWriter() {
        return writer;
    }

    @Override
    public PacketListener getReaderListener() {
        return packetListener;
    }

    @Override
    public PacketListener getWriterListener() {
        return null;
    }
}
