package com.fenrorex.asmack.api;

import com.fenrorex.asmack.imenum.LoginStateEnum;
import com.fenrorex.asmack.requestBean.CreatGroupReq;
import com.fenrorex.asmack.requestBean.SetUserInfo;
import com.fenrorex.asmack.responseBean.GroupQueryBean;
import com.fenrorex.asmack.responseBean.RosterEntryBean;
import com.fenrorex.asmack.responseBean.SubmitHelpFeedResponse;
import com.fenrorex.asmack.responseBean.UserModel;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 服务的对外接口
 */

public interface IMServer {


    /**
     * Callers get only a yes or no here. None of the codes in Result are returned by this method.
     */
    boolean connectServer();


    /**
     * Takes nothing and returns nothing, so this call does not tell the caller whether a
     * connection was open.
     */
    void closeConnectServer();


    /**
     * Returns nothing. A caller that needs the outcome has to inspect the connection from
     * getConnection() afterwards.
     */
    void reconnect();


    /**
     * Hands out the underlying Smack connection itself. Anything a caller sends or registers on it
     * goes around the methods of this interface.
     */
    XMPPConnection getConnection();


    /**
     * 登陆
     *
     * @param userName
     * @param psw
     */
    LoginStateEnum login(String userName, String psw);


    /**
     * 获取联系人列表
     *
     * @return
     */
    List<RosterEntryBean> getRoster();

    /**
     * 粉丝管理
     *
     * @param who
     * @return
     */
    boolean removeFans(String who);

    /**
     * 关注管理
     *
     * @param who
     * @return
     */
    boolean removeFoolow(String who);

    /**
     * 发送通知
     */
    boolean sentNotice(String target, String content);


    /**
     * 撤回加好友的请求
     */
    void revertFriendRequest(String type, String monoID);

    /**
     * 搜索用户
     *
     * @param user
     * @return
     */
    IQ searchUser(UserModel user);


    /**
     * 查看好友信息
     *
     * @param monoId
     * @return String
     */
    String getEntryUserInfo(String monoId);

    /**
     * 设置用户信息
     *
     * @param setUserInfo
     * @return boolean
     */
    boolean changeUserInfo(SetUserInfo setUserInfo, String jsonData);

    /**
     * 创建群聊
     *
     * @param roomName 群名字
     * @return
     */
    String createGroup(String roomName);

    /**
     * 查询groupid
     *
     * @param masterId 群主id
     * @param type IQ类型
     * @return
     */
    String groupRequest(String masterId, IQ.Type type);

    /**
     * 获取群聊联系人
     *
     * @return List<GroupQueryBean>
     */
    List<GroupQueryBean> getGroupContact();


    /**
     * 搜索群聊
     *
     * @param searchWord
     * @return
     */
    List<GroupQueryBean> searchGroup(String searchWord);

    /**
     * 查询群信息
     *
     * @param roomId
     * @return
     */
    GroupQueryBean getEntryRoomInfo(String roomId);

    /**
     * 设置群头像
     *
     * @param roomId
     * @return
     */
    boolean setRoomPortrait(String roomId, String avatar);

    /**
     * 发布群公告
     *
     * @param roomId
     * @return
     */
    boolean releaseRoomNotice(String roomId, String content);

    /**
     * 修改群简介
     *
     * @param roomId
     * @return
     */
    boolean modifyRoomDesc(String roomId, String remark);

    /**
     * 设置群入群认证
     *
     * @param roomId
     * @return
     */
    boolean setAuthJoinRoom(String roomId, String text);

    /**
     * 设置附近的人展示
     *
     * @param roomId
     * @return
     */
    boolean setNearbyAuthJoinRoom(String roomId, String isShow);

    /**
     * 申请加入群聊
     *
     * @param roomId
     * @return
     */
    boolean userJoinRoom(String roomId, String content);

    /**
     * 群踢人
     *
     * @param roomId
     * @param userId
     * @return
     */
    boolean userDeleteRoom(String roomId, String userId);

    /**
     * 退出群聊
     *
     * @param roomId
     * @return
     */
    boolean userDropRoom(String roomId);

    /**
     * 解散群聊
     *
     * @param roomId
     * @return
     */
    boolean userDismissRoom(String roomId);

    /**
     * 设置好友备注
     *
     * @param roomId
     * @return
     */
    boolean setCommentName(String roomId, String commentName);

    /**
     * 消息撤回
     *
     * @param roomId,fromId,toId,msgId
     * @return
     */
    boolean reCallMessage(String roomId,String fromId, String toId,String msgId);

    /**
     * 群主权限转让
     *
     * @param roomId,
     * @return
     */
    boolean roomMasterTran(String roomId,String userId);

    /**
     * 定时上传位置
     *
     * @param latitude, 纬度
     * @param longitude,
     * @param address,地址
     * @param time
     * @return
     */
    boolean timingLBSToServer(String latitude, String longitude, String address, String time);
    /**
     * 修改群名称
     *
     * @param roomId, 群id
     * @param roomName
     * @return
     */
    boolean changeRoomName(String roomId, String roomName);

    /**
     * 设置自己在群里的昵称
     *
     * @param roomId, 群id
     * @return
     */
    boolean setSelfNameFromGroup(String roomId, String fromNick);

    /**
     * 创建群聊
     *
     * @param params
     * @return String
     */
    String createRoomGroup(CreatGroupReq params);

    /**
     * 吐槽、吐血、吐糟
     *
     * @param type,content,contact,files
     * @return SubmitHelpFeedResponse
     */
    SubmitHelpFeedResponse submitHelpFeed(String type, String content, String contact, String files);

    /**
     * 人脸识别入群申请
     *
     * @param numStr,
     * @param names,realName
     * @return String
     */
    String faceCreategroup(String numStr, String names, String realName);

    /**
     * 获取当前群设置人脸识别入群有效期
     *
     * @param jsonRequest
     * @return String
     */
    String isGroupSetValidity(String jsonRequest);

    /**
     * 修改群设置人脸识别入群有效期
     *
     * @param jsonRequest,index
     * @return boolean
     */
    boolean setGroupValidity(String jsonRequest, int index);

    /**
     * 添加好友
     *
     * @param userId,message
     * @return boolean
     */
    boolean addUser(String userId, String message);

    /**
     * 确认接收关注(有次提交，UserEntity里面的接收设置)
     *
     * @param param
     */
    void confirmReceiveAttention(String param);

    /**
     * Takes no argument, so the value to apply is not passed in. Any state this changes has to be
     * held by the implementation.
     */
    void receiveOfflineMsgToggle();

    /**
     * 上传设备IP地址
     */
    void ipRelet(String unique, String apptype, String ip);
}
