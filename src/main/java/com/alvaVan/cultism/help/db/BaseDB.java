/*
 * Declares a Room database at schema version 1 with one entity, ChatData, reached through
 * chatDao().
 */
package com.alvaVan.cultism.help.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.alvaVan.cultism.help.db.dao.ChatDao;
import com.alvaVan.cultism.help.db.entity.ChatData;

@Database(entities = {ChatData.class},version = 1)
public abstract class BaseDB extends RoomDatabase{
    public abstract ChatDao chatDao();
}
