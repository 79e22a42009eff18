/*
 * Room DAO contract for chat_table rows: inserts, deletes, updates, a full wipe and three reads.
 * ChatDao_Impl runs the SQL and conflict handling that each annotation fixes.
 */
package com.alvaVan.cultism.help.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.alvaVan.cultism.help.db.entity.ChatData;

import java.util.List;

@Dao
public interface ChatDao {
    /**
     * REPLACE overwrites a row whose id already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChatData(ChatData ... data);

    /**
     * Default ABORT: a duplicate id fails and undoes both rows.
     */
    @Insert
    void insertBothChatDatas(ChatData first,ChatData second);

    @Insert
    void insertChatDataAndRelated(ChatData chatData,List<ChatData> relatedList);

    @Delete
    void deleteChatDatas(ChatData ... data);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateChatDatas(ChatData ...data);

    @Query("DELETE FROM CHAT_TABLE")
    void deleteAll();

    /**
     * At most the 10 highest ids, newest first.
     */
    @Query("SELECT * FROM CHAT_TABLE ORDER BY id DESC LIMIT 10")
    List<ChatData> queryAllChatDatas();

    @Query("SELECT * FROM  CHAT_TABLE WHERE chat_lastId == :lastId")
    List<ChatData> queryChatDataByLastId(String lastId);

    @Query("SELECT * FROM  CHAT_TABLE WHERE id == :id")
    ChatData queryChatDataById(int id);
}
