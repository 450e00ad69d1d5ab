/*
 * Holds the SQL that creates the app's local SQLite tables and a few static helpers run against
 * MainActivity.database. A chat is identified by a row in chatnode, which is looked up by its imie
 * text. Messages for that chat go into chatrevision, whose _id repeats the chatnode id on every
 * row rather than being unique. findChatNode and insertChatNode together give callers a
 * find-or-create step for that id, and styleResourceFor turns a stored theme name into a style
 * resource.
 */
package com.dalbefen.signalapp.netwifi;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalbefen.signalapp.MainActivity;
import com.dalbefen.signalapp.R;

public class ChatDatabase
{

    public static String defaultStatus="Some status for me";

    public static String createSignalUserTable="create table signaluser(_id integer primary key autoincrement, " +
            "username VARCHAR," +
            "detail TEXT," +
            "photo BLOB," +
            "IP VARCHAR," +
            "deviceID VARCHAR," +
            "thisuser integer," +
            "style VARCHAR," +
            "blocked BOOLEAN DEFAULT 0," +
            "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
            ");";


    /// Chat Database

    public static String createChatNodeTable="create table chatnode(_id integer primary key autoincrement, " +
            "data TEXT, " +
            "imie TEXT, " +
            "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
            ");";

    public static String createChatUserTable="create table chatuser(_id integer, " +
            "foreignUserId TEXT, " +
            "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
            ");";

    /**
     * timeStamp defaults to strftime('%s','now'), which is Unix seconds stored as a number, so
     * readers can take it with getLong and ORDER BY sorts it numerically.
     */
    public static String createChatRevisionTable="create table chatrevision(_id integer, " +
            "foreignUserId TEXT, " +
            "_msgtype VARCHAR," +
            "data TEXT, " +
            "timeStamp DEFAULT (strftime('%s','now'))" +
            ");";


    public static String createConnectionsTable="create table connections(imie VARCHAR, " +
            "foreignUserId TEXT, " +
            "ip TEXT, " +
            "isGOinteger," +
            "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
            ");";


    /**
     * Returns found=true with column 0 (_id) of the first matching row, or found=false with id 0
     * when no row matches; the cursor is closed in finally on both paths.
     */
    public static ChatNodeLookup findChatNode(String imie)
    {
        Cursor cc = MainActivity.database.rawQuery("Select * from chatnode where imie = ?", new String[]{imie});

        cc.moveToFirst();
        try {
        if(cc.getCount() > 0)
            return new ChatNodeLookup(true,cc.getInt(0));
        else
            return new ChatNodeLookup(false,0);
        } finally {
            cc.close();
        }
    }


    /**
     * Adds a chatnode row with data "1" and the given imie, and returns the new row id from
     * SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public static long insertChatNode(String imie)
    {

        ContentValues cv=new ContentValues();
        cv.put("data","1");
        cv.put("imie",imie);

        return MainActivity.database.insert("chatnode", null, cv);

    }

    /**
     * Maps a stored style name such as "R.style.AppTheme_Red" to its resource id; any name that
     * matches none of the six falls back to the blue theme.
     */
    public static int styleResourceFor(String name) {
        if(name.equals("R.style.AppTheme_Purple")) return R.style.AppTheme_Purple;
        if(name.equals("R.style.AppTheme_Blue")) return R.style.AppTheme_Blue;
        if(name.equals("R.style.AppTheme_Red")) return R.style.AppTheme_Red;
        if(name.equals("R.style.AppTheme_Pink")) return R.style.AppTheme_Pink;
        if(name.equals("R.style.AppTheme_Orange")) return R.style.AppTheme_Orange;
        if(name.equals("R.style.AppTheme_Green")) return R.style.AppTheme_Green;
        return R.style.AppTheme_Blue;
    }

}
