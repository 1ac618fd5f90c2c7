/*
 * Loads groups whose room type equals either of two given values, reading through the
 * GroupEntityDao from EntityManager.
 */
package com.fenrorex.asmack.db;

import android.content.Context;

import com.fenrorex.asmack.dao.GroupEntityDao;
import com.fenrorex.asmack.entity.GroupEntity;
import com.fenrorex.asmack.manager.EntityManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GroupEntityDb {

    public static List<GroupEntity> queryGroupListFromRoomtypes(Context context, Object roomType0, Object roomType1) {
        QueryBuilder<GroupEntity> qb = EntityManager.getInstance(context).getGroupEntityDao().queryBuilder();
        // The or() makes a row match when its RoomType equals either argument; passing the same
        // value twice acts as a single filter.
        qb.where(qb.or(GroupEntityDao.Properties.RoomType.eq(roomType0),
                GroupEntityDao.Properties.RoomType.eq(roomType1)));
        return qb.build().list();
    }

}
