/*
 * Stores an audio chat message and downloads its audio file, for both received and sent messages.
 * A received message first ensures the sender's profile is in the local user table. The message is
 * saved to chat history right away with its remote address, then fetched with OkHttp into a file
 * named by the URL's MD5. The session list and the listener are updated only from the download
 * callback, on success or failure, and on success the stored content is rewritten to point at the
 * local file.
 */
package com.fenrorex.asmack.packets;

import com.alibaba.fastjson.JSON;
import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.imenum.MsgStateEnum;
import com.fenrorex.asmack.listener.XmppReceiveMessageListener;
import com.fenrorex.asmack.listener.XmppSendMessageListener;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMMessages;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.msgbean.AudioMessageBean;
import com.fenrorex.asmack.utils.ACommonUtil;
import com.fenrorex.asmack.utils.ADownloadUtil;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.ALogUtil;
import com.fenrorex.asmack.utils.AUIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AudioMessagePacket implements MessagePacket {

    /**
     * Only one of the two listener fields is set, by whichever constructor ran. processPacket uses
     * the receive listener when isReceive is true and the send listener otherwise, so an instance
     * must be built with the listener that matches the direction it will handle.
     */
    private XmppReceiveMessageListener mReceiveMessageListener;
    private XmppSendMessageListener mSendMessageListener;

    public AudioMessagePacket ( XmppReceiveMessageListener listener ) {
        mReceiveMessageListener = listener;
    }

    public AudioMessagePacket ( XmppSendMessageListener listener ) {
        mSendMessageListener = listener;
    }

    @Override
    public void processPacket ( final IMProtocal imProtocal , final boolean isReceive ) {
        if (isReceive) {
            // greenDAO's unique() returns null when no row matches, which triggers the server
            // lookup below; an existing row is not refreshed.
            UserEntity userEntity = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(imProtocal.getFromUser())).build().unique();
            if(userEntity == null){
                List<String> list = new ArrayList<>();
                list.add(imProtocal.getFromUser());
                UserInfoBean userInfoBean = AsmackApi.searchUser("3", list);
                if (AEmptyUtils.isNotEmpty(userInfoBean)) {
                    if (userInfoBean.getContent().size() > 0) {
                        UserBean userBean = userInfoBean.getContent().get(0);
                        EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                    }
                }
            }
        }
        final AudioMessageBean audioMessageBean = JSON.parseObject(String.valueOf(imProtocal.getContent()), AudioMessageBean.class);
        //缓存聊天记录到本地数据库
        saveChatMessage(imProtocal,isReceive,audioMessageBean);
        // Naming the file by the URL's MD5 gives the same path each time the same URL is fetched,
        // so a repeat download writes to the same file.
        OkHttpUtils.get().url(audioMessageBean.getAudioUrl()).build().execute(new FileCallBack(ADownloadUtil.getImageDir(), ACommonUtil.md5(audioMessageBean.getAudioUrl())) {

            @Override
            public void onError ( Call call , Exception e , int id ) {
                ALogUtil.sf("zer,收到音频下载失败");
                // The message keeps its address; the session and the observers still hear of it.
                EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
                if(isReceive){
                    mReceiveMessageListener.notifyObservers(imProtocal);
                }else {
                    mSendMessageListener.notifyObservers(imProtocal);
                }
            }

            @Override
            public void onResponse ( File response , int id ) {
                ALogUtil.sf("zer,收到图片下载成功" + response.getAbsolutePath());
                audioMessageBean.setAudioUrl(response.getAbsolutePath());
                imProtocal.setContent(audioMessageBean);
                // Saves again with the same messageId, now carrying the local path; how the
                // duplicate id is handled is left to insertChatMessage.
                saveChatMessage(imProtocal,isReceive,audioMessageBean);
                EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
                if(isReceive){
                    mReceiveMessageListener.notifyObservers(imProtocal);
                }else {
                    mSendMessageListener.notifyObservers(imProtocal);
                }

            }
        });

    }

    /**
     * Builds the chat-history row from the packet. A received message is stored UNREAD and a sent
     * one SUCCESS, with the session keyed by toUser.
     */
    private void saveChatMessage(IMProtocal imProtocal, boolean isReceive, AudioMessageBean audioMessageBean) {
        IMMessages im = new IMMessages();
        im.setContent(JSON.toJSONString(audioMessageBean));
        im.setQuery(imProtocal.getQuery());
        im.setFromAccount(imProtocal.getFromUser());
        im.setMessageId(imProtocal.getMessageId());
        im.setMessageTime(imProtocal.getSendTime());
        im.setSessionId(imProtocal.getToUser());
        if (isReceive) {
            im.setMessageState(MsgStateEnum.UNREAD.getValue());
        } else {
            im.setMessageState(MsgStateEnum.SUCCESS.getValue());
        }
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(im);
    }
}
