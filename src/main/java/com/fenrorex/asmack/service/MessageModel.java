/*
 * Client-side wrapper that binds to XmppMessageService and forwards login, send and close calls
 * through the local binder, while registering itself as an IMessageCallback to receive the
 * service's packet events. Calls made before the binding is established find mMessageService null
 * and do nothing, and login then returns null. The on* methods here are empty or only log, so a
 * subclass overrides them to react to events and to the connect and disconnect hooks, and must
 * call onDestroy to unbind.
 */
package com.fenrorex.asmack.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.imenum.MsgTypeEnum;
import com.fenrorex.asmack.model.IMProtocal;

public class MessageModel implements IMessageCallback , IMessageModel {
    private final String TAG = getClass().getSimpleName();
    private XmppMessageService.MyMessageServie mMessageService;
    private final Context mContext;
    /**
     * True from a successful bind until the service connection is lost; protected so subclasses
     * can check it.
     */
    protected boolean isServiceOk;

    public MessageModel(Context context) {
        mContext = context;
        Intent service = new Intent(context, XmppMessageService.class);
        // Binding is asynchronous: the constructor returns before onServiceConnected runs, and
        // BIND_AUTO_CREATE starts the service if it is not running.
        context.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceOk = true;
            // The cast works because the service hands back its in-process Binder subclass.
            mMessageService = (XmppMessageService.MyMessageServie) service;
            // From here on, the service's dispatch loops call this object's on* methods.
            mMessageService.addMessageCallback(MessageModel.this);
            Log.d("zer", "onServiceConnected: ");
            MessageModel.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceOk = false;
            // Must run before mMessageService is cleared, because removeCallback does nothing when
            // the binder reference is null.
            removeCallback();
            mMessageService = null;
            Log.d("zer", "onServiceDisconnected: ");
            MessageModel.this.onServiceDisconnected();
        }
    };

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Unbinding does not trigger onServiceDisconnected, so the callback is removed here
        // explicitly while mMessageService is still set.
        mContext.unbindService(mConnection);
        removeCallback();
        mMessageService = null;
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void removeCallback() {
        if (null != mMessageService) {
            mMessageService.removeMessageCallback(this);
        }
    }

    @Override
    public void sendPacket(MsgTypeEnum msgTypeEnum, IMProtocal packet) {
        if (null != mMessageService) {
            mMessageService.sendPacket(msgTypeEnum, packet);
        }
    }

    @Override
    public LoginStateEnum login(String account, String password) {
        if (null != mMessageService) {
            return mMessageService.login(account, password);
        }
        // Null means not bound yet, which differs from every LoginStateEnum result, so callers
        // must check for it.
        return null;
    }

    @Override
    public void onSubscribe(int code, IMProtocal packet) {
        Log.d(TAG, "onSubscribe: ---------");
    }

    @Override
    public void onUnsubscribe(int code, IMProtocal packet) {
        Log.d(TAG, "onUnsubscribe: ----------");
    }

    @Override
    public void onUnsubscrible(int code, IMProtocal packet) {
        Log.d(TAG, "onUnsubscrible: ----------");
    }

    @Override
    public void onUserExitGroup(int code, IMProtocal packet) {
        Log.d(TAG, "onUserExitGroup: ----------");
    }

    @Override
    public void onChangeMyNameInGroup(int code, IMProtocal packet) {
        Log.d(TAG, "onChangeMyNameInGroup: ------------");
    }

    @Override
    public void onInviteUser(int code, IMProtocal packet) {

    }

    @Override
    public void onTransferMaster(int code, IMProtocal packet) {

    }

    @Override
    public void onSendMessage(int code, IMProtocal packet) {

    }

    @Override
    public void onRecerveMessage(int code, IMProtocal packet) {

    }

    @Override
    public void closeXmppConnect() {
        if(null != mMessageService){
            mMessageService.closeXmppConnect();
        }
    }
}
