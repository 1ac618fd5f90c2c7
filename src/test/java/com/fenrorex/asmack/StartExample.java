package com.fenrorex.asmack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fenrorex.asmack.config.AsmackConfig;
import com.fenrorex.asmack.db.ChatEntityDb;
import com.fenrorex.asmack.entity.ChatEntity;
import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.service.MessageModel;
import com.fenrorex.asmack.service.XmppMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import imserver.ImServer;
import imserver.State;

/**
 * The start, as an app does it (not part of the default test run): mvn -q test -Dtest=StartExample.
 * Alice logs in through the service engine and sends a text to Bob, who is logged in through
 * AsmackWrapper in the same process; it prints both login states and what Bob's side stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void aliceTextsBob() throws Exception {
        // the server's replacement on 127.0.0.1, at a free port
        ImServer server = new ImServer(State.load(new File("stubs/imserver/accounts.json")));
        int port = server.start();
        final Application app = RuntimeEnvironment.getApplication();
        TestSupport.setTopPackage(app.getPackageName()); // as Android reports it: this app on top

        // the library's start: sets the context and starts XmppMessageService with the config
        AsmackConfig config = AsmackConfig.build().serverHost("127.0.0.1").serverPort(port)
                .serverName("fenrorex").loginResource("android");
        config.init(app);

        // the host's part: create the service from that intent and hand its binder to bindService
        Intent intent = shadowOf(app).getNextStartedService();
        XmppMessageService service = Robolectric.buildService(XmppMessageService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, XmppMessageService.class), service.onBind(intent));

        MessageModel alice = new MessageModel(app) {
            @Override
            public void onSendMessage(int code, IMProtocal packet) {
                System.out.println("alice sent:  " + packet.getContent());
            }
        };
        shadowOf(Looper.getMainLooper()).idle(); // the binding reaches onServiceConnected
        LoginStateEnum aliceState = alice.login("86~13800000001", "alice-pw");

        AsmackWrapper bob = AsmackWrapper.getInstance(app);
        bob.setConfig(config);
        LoginStateEnum bobState = bob.login("bob", "bob-pw");
        System.out.println("alice login (XmppMessageService): " + aliceState);
        System.out.println("bob login (AsmackWrapper):        " + bobState);

        final IMProtocal text = new IMProtocal(MsgQueryEnum.CHAT_TEXT.getQuery(), "text", "10001", "Tea at four?");
        text.setToUser("10002");
        alice.sendPacket(MsgTypeEnum.TYPE_CHAT, text);

        ChatEntity stored = TestSupport.await(new Callable<ChatEntity>() {
            @Override
            public ChatEntity call() {
                return ChatEntityDb.queryUniqueMessageFromMessageId(app, text.getMessageId());
            }
        });
        System.out.println("bob stored:  " + stored.getContent() + " (from " + stored.getFromAccount()
                + ", session " + stored.getSessionId() + ")");

        alice.closeXmppConnect();
        bob.closeConnectServer();
        server.stop();
    }
}
