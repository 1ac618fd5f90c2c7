/*
 * Lists users by relationship value, using one equality query on the UserEntityDao obtained from
 * EntityManager.
 */
package com.fenrorex.asmack.db;

import android.content.Context;

import com.fenrorex.asmack.dao.UserEntityDao;
import com.fenrorex.asmack.entity.UserEntity;
import com.fenrorex.asmack.manager.EntityManager;

import java.util.List;

public class UserEntityDb {

    public static List<UserEntity> queryUserListFromRelation(Context context, Object userRelation) {
        return EntityManager.getInstance(context).getUserEntityDao().queryBuilder()
                .where(UserEntityDao.Properties.Relationship.eq(userRelation))
                .build()
                .list();
    }

}
