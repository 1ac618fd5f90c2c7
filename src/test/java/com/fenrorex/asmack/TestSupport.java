package com.fenrorex.asmack;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.AsmackConfig;
import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.manager.DbManager;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.asmack.utils.AUIUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.concurrent.Callable;

import imserver.ImServer;
import imserver.State;

/**
 * What the tests share: the server's replacement, the host's part (context, running tasks) and a
 * fresh process state for each test (the library keeps static singletons).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the library's static singletons, then hands the library this test's context. */
    public static Context freshContext() throws Exception {
        for (Class<?> cls : new Class<?>[]{AsmackApi.class, AsmackWrapper.class, DbManager.class,
                EntityManager.class, ALoginResUtil.class}) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        AUIUtils.setContext(app);
        setTopPackage(app.getPackageName());
        return app;
    }

    /**
     * What Android lists to this app with that package on top: only the app's own task, whatever
     * is on top, and its own process, in the foreground only when the package is this app's.
     */
    public static void setTopPackage(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), app.getPackageName() + ".MainActivity");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = packageName.equals(app.getPackageName())
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** The port of the server that startServer started last. */
    public static int port;

    /** Starts the server's replacement on 127.0.0.1 with the accounts file beside it. */
    public static ImServer startServer() throws Exception {
        ImServer server = new ImServer(State.load(new File("stubs/imserver/accounts.json")));
        port = server.start();
        return server;
    }

    public static AsmackConfig config(int port) {
        return AsmackConfig.build().serverHost("127.0.0.1").serverPort(port).serverName("fenrorex")
                .loginResource("android");
    }

    /** A remote peer: a plain Smack connection of another user, not the library. */
    public static XMPPTCPConnection peer(int port, String account, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", port, "fenrorex");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(account, password, "peer");
        return connection;
    }

    /** Polls until the condition gives a non-null, non-false value (10 s at most), running the main looper meanwhile. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }
}
