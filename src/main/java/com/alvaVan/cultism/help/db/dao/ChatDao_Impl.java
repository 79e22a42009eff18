/*
 * Runs the chat_table operations declared by ChatDao against a RoomDatabase. The constructor
 * prepares one adapter per statement shape: replace-insert, abort-insert, delete by id, update by
 * id, and a shared delete-all. Each write method wraps its adapter call in a single transaction,
 * so a multi-row call either commits every row or rolls all of them back. Read methods take a
 * pooled RoomSQLiteQuery, bind parameters, map each cursor row to a new ChatData by column name,
 * and close the cursor and release the query whether mapping succeeds or throws. Every method
 * first checks that it is not inside a suspending transaction.
 */
package com.alvaVan.cultism.help.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvaVan.cultism.help.db.entity.ChatData;

import java.util.ArrayList;
import java.util.List;

public final class ChatDao_Impl implements ChatDao {
    /**
     * Database used for every transaction and query here; the adapters below are bound to it as
     * well.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<ChatData> __deletionAdapterOfChatData;
    /**
     * REPLACE-strategy insert used only by insertChatData; the _1 adapter uses ABORT for the other
     * two insert methods.
     */
    private final EntityInsertionAdapter<ChatData> __insertionAdapterOfChatData;
    private final EntityInsertionAdapter<ChatData> __insertionAdapterOfChatData_1;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Update adapter whose statement both sets the columns and matches the row by id.
     */
    private final EntityDeletionOrUpdateAdapter<ChatData> __updateAdapterOfChatData;

    public ChatDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfChatData = new EntityInsertionAdapter<ChatData>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT
                // id; for example, a new ChatData with id 0 gets a fresh id, while id 5 overwrites
                // row 5 under OR REPLACE.
                return "INSERT OR REPLACE INTO `chat_table`(`id`,`chat_lastId`,`chat_content`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ChatData chatData) {
                // Bind order follows the column list in createQuery: 1 id, 2 chat_lastId, 3
                // chat_content; null strings go through bindNull rather than bindString.
                supportSQLiteStatement.bindLong(1, chatData.id);
                if (chatData.chatLastId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, chatData.chatLastId);
                }
                if (chatData.chatContent == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, chatData.chatContent);
                }
            }
        };
        this.__insertionAdapterOfChatData_1 = new EntityInsertionAdapter<ChatData>(roomDatabase) {
            @Override
            public String createQuery() {
                // Same binding as the REPLACE adapter, but with OR ABORT: an id that already
                // exists throws, and the caller's transaction then undoes the rows already
                // inserted in that call.
                return "INSERT OR ABORT INTO `chat_table`(`id`,`chat_lastId`,`chat_content`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ChatData chatData) {
                supportSQLiteStatement.bindLong(1, chatData.id);
                if (chatData.chatLastId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, chatData.chatLastId);
                }
                if (chatData.chatContent == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, chatData.chatContent);
                }
            }
        };
        this.__deletionAdapterOfChatData = new EntityDeletionOrUpdateAdapter<ChatData>(roomDatabase) {
            @Override
            public String createQuery() {
                // Rows are matched only by id, so the other fields of the passed ChatData are
                // ignored; an id with no row deletes nothing.
                return "DELETE FROM `chat_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ChatData chatData) {
                supportSQLiteStatement.bindLong(1, chatData.id);
            }
        };
        this.__updateAdapterOfChatData = new EntityDeletionOrUpdateAdapter<ChatData>(roomDatabase) {
            @Override
            public String createQuery() {
                // Parameter 4 is the WHERE id; parameters 1 and 4 bind the same id, so the row
                // keeps its key.
                return "UPDATE OR REPLACE `chat_table` SET `id` = ?,`chat_lastId` = ?,`chat_content` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ChatData chatData) {
                supportSQLiteStatement.bindLong(1, chatData.id);
                if (chatData.chatLastId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, chatData.chatLastId);
                }
                if (chatData.chatContent == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, chatData.chatContent);
                }
                supportSQLiteStatement.bindLong(4, chatData.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // One compiled statement, reused across deleteAll calls through acquire and
                // release.
                return "DELETE FROM CHAT_TABLE";
            }
        };
    }

    @Override
    public void insertChatData(ChatData... chatDataArr) {
        // Guards against use inside a suspending transaction; every other method starts with the
        // same check.
        this.__db.assertNotSuspendingTransaction();
        // Begin, mark successful, then end in finally: if any row throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of this call.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfChatData.insert(chatDataArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertBothChatDatas(ChatData chatData, ChatData chatData2) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Both rows go through the ABORT adapter in one transaction, so a conflict on the
            // second row also undoes the first.
            this.__insertionAdapterOfChatData_1.insert(chatData);
            this.__insertionAdapterOfChatData_1.insert(chatData2);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertChatDataAndRelated(ChatData chatData, List<ChatData> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfChatData_1.insert(chatData);
            // An empty list inserts nothing beyond chatData, and the transaction still commits.
            this.__insertionAdapterOfChatData_1.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteChatDatas(ChatData... chatDataArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the delete once per entity; the affected-row count it returns is discarded
            // because this method returns void.
            this.__deletionAdapterOfChatData.handleMultiple(chatDataArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int updateChatDatas(ChatData... chatDataArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple sums the affected rows over all entities; example: updating ids 3 and
            // 99 when only 3 exists returns 1.
            int handleMultiple = this.__updateAdapterOfChatData.handleMultiple(chatDataArr) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it goes
        // back to the shared slot even if the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public List<ChatData> queryAllChatDatas() {
        // Taken from a shared pool with 0 bind arguments; both exit paths below call release() to
        // return it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CHAT_TABLE ORDER BY id DESC LIMIT 10", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false);
        try {
            // Columns are found by name, so the order of SELECT * columns does not matter; a
            // missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chat_lastId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "chat_content");
            // Initial capacity comes from the row count, which LIMIT 10 caps at 10.
            ArrayList<ChatData> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ChatData chatData = new ChatData();
                // The TEXT columns are nullable, and getString yields null for a stored NULL.
                chatData.id = query.getInt(columnIndexOrThrow);
                chatData.chatLastId = query.getString(columnIndexOrThrow2);
                chatData.chatContent = query.getString(columnIndexOrThrow3);
                arrayList.add(chatData);
            }
            query.close();
            acquire.release();
            return arrayList;
        } catch (Throwable th) {
            query.close();
            acquire.release();
            throw th;
        }
    }

    @Override
    public List<ChatData> queryChatDataByLastId(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM  CHAT_TABLE WHERE chat_lastId == ?", 1);
        // A null lastId binds NULL, and since chat_lastId == NULL is never true in SQL, the result
        // is an empty list rather than the rows whose chat_lastId is null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chat_lastId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "chat_content");
            ArrayList<ChatData> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ChatData chatData = new ChatData();
                chatData.id = query.getInt(columnIndexOrThrow);
                chatData.chatLastId = query.getString(columnIndexOrThrow2);
                chatData.chatContent = query.getString(columnIndexOrThrow3);
                arrayList.add(chatData);
            }
            query.close();
            acquire.release();
            return arrayList;
        } catch (Throwable th) {
            query.close();
            acquire.release();
            throw th;
        }
    }

    @Override
    public ChatData queryChatDataById(int i) {
        ChatData chatData;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM  CHAT_TABLE WHERE id == ?", 1);
        acquire.bindLong(1, i);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chat_lastId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "chat_content");
            // Only the first row is read; id is the primary key, so at most one row can match.
            if (query.moveToFirst()) {
                chatData = new ChatData();
                chatData.id = query.getInt(columnIndexOrThrow);
                chatData.chatLastId = query.getString(columnIndexOrThrow2);
                chatData.chatContent = query.getString(columnIndexOrThrow3);
            } else {
                // No match returns null rather than throwing.
                chatData = null;
            }
            return chatData;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
