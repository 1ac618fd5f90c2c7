/*
 * Keeps the local contact table in step with a follow action toward the packet's recipient. For an
 * incoming packet it fetches that user's profile from the server and stores it. For a packet the
 * local user sent, an existing row with the fans relation is changed to the friend relation.
 * Otherwise the profile is fetched and stored with the concert relation.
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

public class SubscriePacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal, boolean isReceive) {
        if (isReceive) {
            //通过服务请求该成员的联系人信息
            List<String> listAccount = new ArrayList<>();
            // Even for a received packet, the account looked up is the recipient and not the
            // sender.
            listAccount.add(imProtocal.getToUser());
            UserInfoBean userInfoBean = AsmackApi.searchUser("3", listAccount);
            if (AEmptyUtils.isNotEmpty(userInfoBean) && userInfoBean.getContent().size() > 0) {
                UserBean userBean = userInfoBean.getContent().get(0);
                EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
            }
        } else {
            UserEntity user = EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().queryBuilder().where(UserEntityDao.Properties.Monoid.eq(imProtocal.getToUser()),
                    UserEntityDao.Properties.Relationship.eq(AsmackConstance.USER_RELASHIP_FANS)).build().unique();
            if (user != null) {
                user.setRelationship(AsmackConstance.USER_RELASHIP_FRIEND);
                EntityManager.getInstance(AUIUtils.getContext()).getUserEntityDao().update(user);
            } else {
                //通过服务请求该成员的联系人信息
                List<String> listAccount = new ArrayList<>();
                listAccount.add(imProtocal.getToUser());
                UserInfoBean userInfoBean = AsmackApi.searchUser("3", listAccount);
                if (AEmptyUtils.isNotEmpty(userInfoBean) && userInfoBean.getContent().size() > 0) {
                    UserBean userBean = userInfoBean.getContent().get(0);
                    // The relation is set on the fetched bean before the insert, so the stored row
                    // starts with the concert relation.
                    userBean.setRelationship(AsmackConstance.USER_RELASHIP_CONCERT);
                    EntityManager.getInstance(AUIUtils.getContext()).insertUserInfo(userBean);
                }
            }
        }
    }
}
