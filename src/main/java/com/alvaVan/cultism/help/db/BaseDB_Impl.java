/*
 * Concrete Room database behind BaseDB. It builds the SQLite open helper that creates, validates
 * and drops the chat_table schema, sets up change tracking for that table, wipes the table on
 * request, and hands out one shared ChatDao. Room calls createOpenHelper and
 * createInvalidationTracker while it builds the database. The delegate's onOpen then records the
 * opened database and starts the tracker before user callbacks run. The identity string passed to
 * RoomOpenHelper is the same one createAllTables stores in room_master_table.
 */
package com.alvaVan.cultism.help.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alvaVan.cultism.help.db.dao.ChatDao;
import com.alvaVan.cultism.help.db.dao.ChatDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BaseDB_Impl extends BaseDB {
    /**
     * Lazily created DAO; volatile so the unlocked first check in chatDao() sees a fully built
     * instance published by another thread.
     */
    private volatile ChatDao _chatDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate version 1 matches the @Database version on BaseDB; a stored database at another
        // version sends RoomOpenHelper down its migration path.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column types and nullability here must agree with validateMigration below: id is
                // the table's only NOT NULL column and is assigned automatically when inserted as
                // NULL.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `chat_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_lastId` TEXT, `chat_content` TEXT)");
                // Non-unique index on the column that ChatDao filters by in queryChatDataByLastId;
                // its name is repeated in validateMigration.
                supportSQLiteDatabase.execSQL("CREATE  INDEX `index_chat_table_chat_lastId` ON `chat_table` (`chat_lastId`)");
                // Keeps the identity string in a single fixed row of room_master_table so later
                // opens can compare against it.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"00e73f5187fe87279d93cfbdf3e0fd38\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only chat_table is dropped; room_master_table is left in place.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `chat_table`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The callback list may be null, in which case no user callbacks run.
                if (BaseDB_Impl.this.mCallbacks != null) {
                    int size = BaseDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        BaseDB_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Storing the database and starting the invalidation tracker come before user
                // onOpen callbacks, so those callbacks run against an initialised database.
                BaseDB_Impl.this.mDatabase = supportSQLiteDatabase;
                BaseDB_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (BaseDB_Impl.this.mCallbacks != null) {
                    int size = BaseDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        BaseDB_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs before migration steps and removes FTS sync triggers from the database.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected shape of chat_table, reads the real table and compares the
                // two; any difference in a column, type, nullability, key position or index makes
                // the open fail.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(3);
                // Arguments are name, affinity, NOT NULL flag and primary key position; id is key
                // column 1, while 0 marks the other columns as outside the key.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap.put("chat_lastId", new TableInfo.Column("chat_lastId", "TEXT", false, 0));
                hashMap.put("chat_content", new TableInfo.Column("chat_content", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet<>(1);
                // Non-unique index, matching the CREATE INDEX in createAllTables.
                hashSet2.add(new TableInfo.Index("index_chat_table_chat_lastId", false, Arrays.asList("chat_lastId")));
                TableInfo tableInfo = new TableInfo("chat_table", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "chat_table");
                // Example: if a migration left chat_content as INTEGER, the read column differs,
                // equals fails and the message prints both the expected and the found shape.
                if (!tableInfo.equals(read)) {
                    throw new IllegalStateException("Migration didn't properly handle chat_table(com.alvaVan.cultism.help.db.entity.ChatData).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
            }
        }, "00e73f5187fe87279d93cfbdf3e0fd38", "59834b9a95503f57d9b85271d1587798");
        // Registers the RoomOpenHelper as the SQLite callback, so its create, open and migration
        // hooks run when the factory's helper opens the file named in the configuration.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Empty maps mean no shadow tables and no views, so only chat_table is observed for
        // changes.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "chat_table");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, because the delete, checkpoint and VACUUM below all block on
        // disk.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `chat_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, even if the delete threw: a full WAL checkpoint
            // writes the log back into the main file.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while an outer transaction is still open, because SQLite rejects
            // it inside a transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ChatDao chatDao() {
        ChatDao chatDao;
        // Double-checked locking: the fast path returns without locking once the DAO exists, and
        // the re-check inside synchronized makes two racing first callers share one ChatDao_Impl.
        if (this._chatDao != null) {
            return this._chatDao;
        }
        synchronized (this) {
            if (this._chatDao == null) {
                this._chatDao = new ChatDao_Impl(this);
            }
            chatDao = this._chatDao;
        }
        return chatDao;
    }
}
