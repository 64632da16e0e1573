/*
 * Opens a separate SQLite database for each account, named IM_Data_<account>.db, at schema version
 * 2. A fresh database gets the contact, group and chat tables in onCreate. onCreate then runs the
 * upgrade steps from version 1, so a fresh database ends with the same history table that an
 * upgraded one has.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ImDatabaseHelper extends SQLiteOpenHelper
{
    public ImDatabaseHelper(final Context context, final String userAccount)
    {
        super(context, (new StringBuffer("IM_Data_")).append(userAccount).append(".db").toString(), null, 2);
    }

    public final void onCreate(final SQLiteDatabase db)
    {
        String sql = (new StringBuffer("CREATE TABLE [ContactTable] (")).append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ").append("[name] TEXT,").append("[unit] TEXT,").append("[userid] TEXT,").append("[token] TEXT,").append("[headurl] TEXT,").append("[info] TEXT)").toString();
        db.execSQL(sql);
        sql = (new StringBuffer("CREATE TABLE [GroupTable] (")).append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ").append("[groupname] TEXT,").append("[groupid] TEXT,").append("[membernum] INTEGER,").append("[groupurl] TEXT,").append("[groupinfo] TEXT)").toString();
        db.execSQL(sql);
        sql = (new StringBuffer("CREATE TABLE [ChatTable] (")).append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ").append("[name] TEXT,").append("[unit] TEXT,").append("[userid] TEXT,").append("[msgtype] TEXT,").append("[recentname] TEXT,").append("[recentmsg] TEXT,").append("[msgtime] LONG,").append("[unreadnum] INTEGER,").append("[headurl] TEXT,").append("[recenturl] TEXT)").toString();
        db.execSQL(sql);
        // Reusing onUpgrade keeps fresh and upgraded databases alike, so a schema step added to
        // onUpgrade reaches both paths.
        onUpgrade(db, 1, 2);
    }

    public final void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Visits every version from oldVersion through newVersion inclusive. Going from 1 to 2
        // runs case 1, which creates HistoryTable, and then finds no case for 2.
        for (; oldVersion <= newVersion; oldVersion++){
            switch (oldVersion)
            {
            case 1:
                String sql = (new StringBuffer("CREATE TABLE [HistoryTable] (")).append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ").append("[type] INTEGER,").append("[chattype] INTEGER,").append("[historyid] TEXT,").append("[otherid] TEXT,").append("[selfid] TEXT,").append("[chatname] TEXT,").append("[chatcontent] TEXT,").append("[chatcontenttype] INTEGER,").append("[chatsmallurl] TEXT,").append("[chatOriginalurl] TEXT,").append("[chatmiddleurl] TEXT,").append("[chattime] LONG)").toString();
                db.execSQL(sql);
                break;
            }
        }

    }
}
