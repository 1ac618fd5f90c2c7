/*
 * Turns each incoming chat message into an app event. The body is parsed as JSON into an
 * IMProtocal, and its query field picks the MessagePacket subclass that processes it. Text, image,
 * audio and card messages also play a sound, and when the app is in the background a notification
 * is posted as well. Selected query types are then handed to registered MessageObservers. The
 * SoundPool and both sound ids are created once in the constructor and reused for every message.
 */
package com.fenrorex.asmack.listener;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.R;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.imenum.MsgQueryEnum;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.packets.AgreeApplyNotiMessagePacket;
import com.fenrorex.asmack.packets.ApplyAddGroupMessagePacket;
import com.fenrorex.asmack.packets.AudioMessagePacket;
import com.fenrorex.asmack.packets.ConflictMessagePacket;
import com.fenrorex.asmack.packets.DissolveGroupMessagePakcet;
import com.fenrorex.asmack.packets.GroupMasterTranMessagePacket;
import com.fenrorex.asmack.packets.GroupMenonameChangeMessagePacket;
import com.fenrorex.asmack.packets.GroupNotiMessagePacket;
import com.fenrorex.asmack.packets.GuideGroupOverdueMessagePacket;
import com.fenrorex.asmack.packets.ImageMessagePacket;
import com.fenrorex.asmack.packets.MemberOutGroupMessagePacket;
import com.fenrorex.asmack.packets.MessagePacket;
import com.fenrorex.asmack.packets.OutMemberMessagePacket;
import com.fenrorex.asmack.packets.OutMemberNotiPacket;
import com.fenrorex.asmack.packets.RefuseApplyNotiMessagePacket;
import com.fenrorex.asmack.packets.RepealMessagePacket;
import com.fenrorex.asmack.packets.RoommasterClosePushPacket;
import com.fenrorex.asmack.packets.RoommasterOpenPushPacket;
import com.fenrorex.asmack.packets.SubscriePacket;
import com.fenrorex.asmack.packets.TextMessagePacket;
import com.fenrorex.asmack.packets.TipsMessagePacket;
import com.fenrorex.asmack.packets.UnSubscriblePacket;
import com.fenrorex.asmack.packets.UnSubsribedPacket;
import com.fenrorex.asmack.packets.UpdateRoomNamePacket;
import com.fenrorex.asmack.packets.VcardMessagePacket;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.AUIUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * xmpp接收消息listener
 */

public class XmppReceiveMessageListener implements PacketListener
{

    /**
     * Created with at most two simultaneous streams on the music audio stream.
     */
    private final SoundPool mSoundPool;
    private final int mForegroundSound;
    private final int mBackgroundSound;

    public XmppReceiveMessageListener()
    {
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // The ids returned by load are kept so that each message plays without reloading.
        // SoundPool loads in the background, so a message that arrives very early may find its
        // sound not yet ready.
        mForegroundSound = mSoundPool.load(AUIUtils.getContext(), R.raw.forward, 1);
        mBackgroundSound = mSoundPool.load(AUIUtils.getContext(), R.raw.background, 1);
    }

    @Override
    public void processPacket(Packet packet) throws SmackException.NotConnectedException
    {
        // Set only for the types that observers must hear about; the packet is processed whether
        // or not it is set.
        boolean isNeedNoti = false;
        // The cast relies on only Message packets reaching this listener; any other Packet throws
        // ClassCastException.
        Message message = (Message) packet;
        ALogUtil.I("dev,xmppchat come----->" + message.getBody() + " from:" + message.getFrom());
        String bodyJson = message.getBody();
        // A null or empty body is ignored entirely: nothing is parsed, played, processed or
        // notified.
        if (AEmptyUtils.isNotEmpty(bodyJson))
        {
            IMProtocal imProtocal = JSON.parseObject(bodyJson, IMProtocal.class);
            if (message.getFrom() != null)
            {
                // Keeps the local part of the sender JID, e.g. "u1@host/res" gives "u1", as
                // toUser. Several branches below overwrite it with NOTI_SESSIONID.
                String from = message.getFrom().split("@")[0];
                imProtocal.setToUser(from);
            }
            MessagePacket msgPacket = null;
            // getQuery is tested branch by branch and the chain stops at the first match, so a
            // null query throws NullPointerException. Paired enum values send the one-to-one and
            // the group variant of a message to the same packet class.
            if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_TEXT.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_TEXT.getQuery()))
            {
                // The sound plays before the packet is processed.
                playMessageSound();
                msgPacket = new TextMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_IMAGE.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_IMAGE.getQuery()))
            {
                playMessageSound();
                // Image and audio packets are the only ones given this listener. Unlike text, they
                // do not set isNeedNoti here.
                msgPacket = new ImageMessagePacket(this);
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_AUDIO.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_AUDIO.getQuery()))
            {
                playMessageSound();
                msgPacket = new AudioMessagePacket(this);
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_VCARD.getQuery()))
            {
                playMessageSound();
                msgPacket = new VcardMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.NEW_MEMBER_JOIN.getQuery()))
            {
                msgPacket = new TipsMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOMMASTER_TRAN.getQuery()))
            {
                msgPacket = new GroupMasterTranMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOM_APPLY.getQuery()))
            {
                // The target is redirected to the notification session before processPacket reads
                // imProtocal, so the packet sees the changed toUser.
                imProtocal.setToUser(AsmackConstance.NOTI_SESSIONID);
                msgPacket = new ApplyAddGroupMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOM_DISSOLVE.getQuery()))
            {
                imProtocal.setToUser(AsmackConstance.NOTI_SESSIONID);
                msgPacket = new DissolveGroupMessagePakcet();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOMMASTER_AGREE_APPLY.getQuery()))
            {
                msgPacket = new AgreeApplyNotiMessagePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOM_REFUSE.getQuery()))
            {
                imProtocal.setToUser(AsmackConstance.NOTI_SESSIONID);
                msgPacket = new RefuseApplyNotiMessagePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOM_OUT.getQuery()))
            {
                msgPacket = new OutMemberMessagePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_MEMBER_OUT.getQuery()))
            {
                imProtocal.setToUser(AsmackConstance.NOTI_SESSIONID);
                msgPacket = new OutMemberNotiPacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_MEMBER_OUT.getQuery()))
            {
                msgPacket = new MemberOutGroupMessagePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.CHAT_MSG_RECALL.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.CHATGROUP_MSG_RECALL.getQuery()))
            {
                msgPacket = new RepealMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.SUBSCRIBE.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.SUBSCRIBED.getQuery()))
            {
                msgPacket = new SubscriePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.UNSUBSCRIBE.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.UNSUBSCRIBED.getQuery()))
            {
                msgPacket = new UnSubsribedPacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.UNSUBSCRIBLE.getQuery()) || imProtocal.getQuery().equals(MsgQueryEnum.UNSUBSCRIBLED.getQuery()))
            {
                msgPacket = new UnSubscriblePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOMNAME_MODIFY.getQuery()))
            {
                msgPacket = new UpdateRoomNamePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.GROUP_NOTICE.getQuery()))
            {
                msgPacket = new GroupNotiMessagePacket();
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOMMASTER_OPEN_PUSH.getQuery()))
            {
                msgPacket = new RoommasterOpenPushPacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.ROOMMASTER_CLOSE_PUSH.getQuery()))
            {
                msgPacket = new RoommasterClosePushPacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.GUIDE_GROUP_OVERDUE_PUSH.getQuery()))
            {
                msgPacket = new GuideGroupOverdueMessagePacket();
                isNeedNoti = true;
            } else if (imProtocal.getQuery().equals(MsgQueryEnum.GROUP_MINE_NICKNAME_CHANGE.getQuery()))
            {
                msgPacket = new GroupMenonameChangeMessagePacket();
            }else if (imProtocal.getQuery().equals(MsgQueryEnum.CONFLICT.getQuery())) {
                msgPacket = new ConflictMessagePacket();
                isNeedNoti = true;
            }
            // An unknown query leaves msgPacket null and isNeedNoti false, so the message is
            // logged and then dropped.
            if (msgPacket != null)
            {
                // The second argument is true for every incoming message.
                msgPacket.processPacket(imProtocal, true);
            }
            if (isNeedNoti)
            {
                // Observers run after processPacket, so they see any changes the packet made to
                // imProtocal.
                notifyObservers(imProtocal);
            }
        }
    }

    /**
     * Chooses the sound by whether this app's process is in the foreground. The background path
     * also calls showNotification.
     */
    private void playMessageSound()
    {
        //判断处于前台还是后台
        if (isRunningInBackground())
        {
            handleBackground();
        } else
        {
            handleForeground();
        }
    }

    private void handleBackground()
    {
        // Plays at full volume on both channels, priority 1, no loop (0) and normal rate (1.0).
        mSoundPool.play(mBackgroundSound, 1.0f, 1.0f, 1, 0, 1.0f);
        // The notification is shown only on this background path, after the sound starts.
        showNotification();
    }

    private void handleForeground()
    {
        mSoundPool.play(mForegroundSound, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    /**
     * 获取包名通过手机是否处于后台
     *
     * @return true 后台
     * false 前台
     */
    private boolean isRunningInBackground()
    {
        // Android lists only the caller's own tasks and processes, so the importance of this
        // app's process tells whether it is in the foreground.
        boolean isBackground = true;
        //获取activitymanager
        ActivityManager am = (ActivityManager) AUIUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        //获取本应用的进程
        ActivityManager.RunningAppProcessInfo ownProcess = null;
        // A null result leaves ownProcess null, which counts as background below.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null)
        {
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                if (process.pid == android.os.Process.myPid())
                {
                    ownProcess = process;
                }
            }
        }
        // Any lower importance, or no entry, counts as background.
        if (ownProcess != null && ownProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        {//判断自己是不是在前台
            //前台运行
            ALogUtil.D("progress : 前台运行");
            isBackground = false;
        } else
        {
            //后台运行
            ALogUtil.D("progress : 后台运行");
            isBackground = true;
        }
        return isBackground;
    }


    private void showNotification()
    {
        NotificationManager manager = (NotificationManager) AUIUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        manager.notify(0, getNotification());
    }

    private Notification getNotification()
    {
        // The notification carries only ticker text, the current time and auto-cancel, so tapping
        // it dismisses it.
        Notification.Builder builder = new Notification.Builder(AUIUtils.getContext());
        builder.setTicker("你有一条新的消息");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        return builder.build();
    }




    /**
     * Same registration rules as the connection listener: null is rejected, equal observers are
     * added once, and add and remove are synchronized on this listener.
     */
    private List<MessageObserver> observers =new CopyOnWriteArrayList<>();
    public synchronized void addObserver(MessageObserver o){
        if(o == null){
            throw new NullPointerException();
        }
        if(!observers.contains(o)){
            observers.add(o);
        }
    }

    public synchronized void deleteObserver(MessageObserver o){
        observers.remove(o);
    }


    /**
     * Not synchronized: it walks a snapshot of the list, so an add or remove meanwhile is safe.
     * Every observer receives the same IMProtocal instance, in insertion order.
     */
    public void notifyObservers(IMProtocal imProtocal){
        for (MessageObserver o:observers){
            o.onEvent(imProtocal);
        }
    }

}
