/*
 * Handles an unsubscribe notice for the user in toUser. On receipt it only refreshes that user's
 * profile from the server into the local table; when sending it changes the stored relationship,
 * so a row held as USER_RELASHIP_FANS becomes USER_RELASHIP_STRANGER and otherwise the user's row
 * is set to USER_RELASHIP_CONCERT. No chat message or conversation list entry is written.
 */
package com.fenrorex.asmack.packets;

import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.config.AsmackConstance;
import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.manager.EntityManager;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.model.UserBean;
import com.fenrorex.asmack.model.UserInfoBean;
import com.fenrorex.asmack.utils.AEmptyUtils;
import com.fenrorex.asmack.utils.AUIUtils;

import java.util.ArrayList;
import java.util.List;

public class UnSubscriblePacket implements MessagePacket {

    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        if (isReceive) {
            //查询用户信息接口
            List<String> users = new ArrayList<>();
            // The profile fetched is the recipient's, not the sender's as in TextMessagePacket.
            users.add(imProtocal.getToUser());
            UserInfoBean userInfoBean = AsmackApi.searchUser("3", users);
            if (AEmptyUtils.isNotEmpty(userInfoBean)) {
                if (userInfoBean.getContent().size() > 0) {
                    UserBean userBean = userInfoBean.getContent().get(0);
                    EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                }
            }
        } else {
            // The query must match both the user id and USER_RELASHIP_FANS, so a row with any
            // other relationship falls to the else branch.
            UserEntity findUserInfo = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(imProtocal.getToUser()), UserEntityDao.Properties.Relationship.eq(AsmackConstance.USER_RELASHIP_FANS)).build().unique();
            if (findUserInfo != null) {//如果有数据，是对方删除自己，否则是自己删除对方
                findUserInfo.setRelationship(AsmackConstance.USER_RELASHIP_STRANGER);
                EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().update(findUserInfo);
            } else {
                // Example: a stored row for toUser held as USER_RELASHIP_STRANGER misses the first
                // query and is updated here to USER_RELASHIP_CONCERT.
                UserEntity userEntity = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(imProtocal.getToUser())).build().unique();
                userEntity.setRelationship(AsmackConstance.USER_RELASHIP_CONCERT);
                EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().update(userEntity);
            }
        }
    }
}
