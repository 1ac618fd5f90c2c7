/*
 * Stores an image chat message and downloads its picture into the local image directory. For an
 * incoming packet it first makes sure the sender is in the local user table. The message is saved
 * first with the remote address, and after a successful download it is saved again with the local
 * file path. Either outcome then refreshes the session list and notifies the listener that matches
 * the message direction.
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
import com.fenrorex.asmack.msgbean.ImageMessageBean;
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

/**
 * @desc 图片消息处理类
 */
public class ImageMessagePacket implements MessagePacket {
    /**
     * Each constructor sets only one of these two listeners. processPacket uses the receive
     * listener for incoming packets and the send listener otherwise, so an instance must be built
     * with the constructor that matches the direction it handles.
     */
    private XmppReceiveMessageListener mReceiveMessageListener;
    private XmppSendMessageListener mSendMessageListener;

    public ImageMessagePacket(XmppReceiveMessageListener receiveMessageListener) {
        this.mReceiveMessageListener = receiveMessageListener;
    }

    public ImageMessagePacket(XmppSendMessageListener sendMessageListener) {
        this.mSendMessageListener = sendMessageListener;
    }

    @Override
    public void processPacket(final IMProtocal imProtocal, final boolean isReceive) {
        if (isReceive) {
            //判断数据库是否有联系人的信息
            UserEntity user = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(imProtocal.getFromUser())).build().unique();
            if (user == null) {
                List<String> listAccount = new ArrayList<>();
                listAccount.add(imProtocal.getFromUser());
                // This lookup runs only when the sender is absent, and it returns its result
                // directly, so the call waits on the server. Only the first returned user is
                // stored; an empty or null reply leaves the table unchanged and the message is
                // still handled.
                UserInfoBean userInfoBean = AsmackApi.searchUser("3", listAccount);
                if (AEmptyUtils.isNotEmpty(userInfoBean) && userInfoBean.getContent().size() > 0) {
                    UserBean userBean = userInfoBean.getContent().get(0);
                    EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                }
            }
        }
        final ImageMessageBean imageMessageBean = JSON.parseObject(String.valueOf(imProtocal.getContent()), ImageMessageBean.class);
        //创建IMMessage去保存图片信息
        saveChatMessage(imProtocal, imageMessageBean);

        // The file name is the MD5 of the image address, so the same address always yields the
        // same file name. The callback runs after processPacket returns, which is why the packet
        // and the flag are final.
        OkHttpUtils.get().url(imageMessageBean.getImageUrl()).build().execute(new FileCallBack(ADownloadUtil.getImageDir(), ACommonUtil.md5(imageMessageBean.getImageUrl())) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ALogUtil.sf("zer,收到图片下载失败");
                // The message keeps its address; the session and the observers still hear of it.
                EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
                if (isReceive) {
                    mReceiveMessageListener.notifyObservers(imProtocal);
                } else {
                    mSendMessageListener.notifyObservers(imProtocal);
                }
            }

            @Override
            public void onResponse(File response, int id) {
                ALogUtil.sf("zer,收到图片下载成功" + response.getAbsolutePath());
                // The remote address is replaced with the local path and the bean is put back into
                // the packet, so the second save and the observers both see the local file.
                imageMessageBean.setImageUrl(response.getAbsolutePath());
                imProtocal.setContent(imageMessageBean);
                //更新IMMessage去保存图片信息
                saveChatMessage(imProtocal, imageMessageBean);
                //创建MessageListEntiry去保存图片信息
                EntityManager.getInstance(AUIUtils.getContext()).insertOrReplaceMsgList(imProtocal, isReceive);
                //通知观察者
                if (isReceive) {
                    mReceiveMessageListener.notifyObservers(imProtocal);
                } else {
                    mSendMessageListener.notifyObservers(imProtocal);
                }
            }
        });
    }

    /**
     * Builds a chat row from the packet metadata and the given bean, marked successful, with the
     * recipient as session id. It is called both before and after the download with the same
     * message id.
     */
    private void saveChatMessage(IMProtocal imProtocal, ImageMessageBean imageMessageBean) {
        IMMessages message = new IMMessages();
        message.setContent(JSON.toJSONString(imageMessageBean));
        message.setQuery(imProtocal.getQuery());
        message.setFromAccount(imProtocal.getFromUser());
        message.setMessageId(imProtocal.getMessageId());
        message.setMessageState(MsgStateEnum.SUCCESS.getValue());
        message.setMessageTime(imProtocal.getSendTime());
        message.setSessionId(imProtocal.getToUser());
        EntityManager.getInstance(AUIUtils.getContext()).insertChatMessage(message);
    }
}
