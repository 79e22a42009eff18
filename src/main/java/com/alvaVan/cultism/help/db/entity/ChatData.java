package com.alvaVan.cultism.help.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "chat_table", indices = {@Index(value = "chat_lastId")})
public class ChatData {

    // With autoGenerate, Room treats an id of 0 as unset on insert and lets SQLite assign the next
    // key.
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name="chat_lastId")
    public String chatLastId;
    @ColumnInfo(name="chat_content")
    public String chatContent;

    public int getId() {return id;}
    public void setId(int id) {this.id = id;}

    public String getChatLastId() {return chatLastId;}
    public void setChatLastId(String chatLastId) {this.chatLastId = chatLastId;}

    public String getChatContent() {return chatContent;}
    public void setChatContent(String chatContent) {this.chatContent = chatContent;}
}
