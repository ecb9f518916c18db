package com.oblatia.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.push.XiaomiProcessor;
import com.oblatia.pushsdk.model.PushMsgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The local message table: every stored push of a user, one row per {@link MessageDO}. A message
 * whose sn is already stored for the same user is not added again (the same push can arrive
 * through the socket and through a vendor channel).
 */
public class MessageDBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "oblatia_message.db";
    private static final String TABLE = "message";

    public MessageDBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                + " name TEXT, push_type INTEGER, leap_type INTEGER, original_data TEXT, sn TEXT,"
                + " type INTEGER, icon TEXT, message_id TEXT, updates INTEGER, version_code INTEGER,"
                + " mine INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A push that the push SDK delivered (not a tap): stored and shown as its leap type says, the
     * way the vendor channels' pushes are.
     */
    public void onPushMessage(PushMsgModel model) {
        new XiaomiProcessor(QuavolixFramework.getContext(), model).execute();
    }

    public synchronized boolean addMessage(MessageDO mdo) {
        if (mdo == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (!TextUtils.isEmpty(mdo.getSn())) {
            Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE + " WHERE user_id = ? AND sn = ?",
                    new String[]{String.valueOf(mdo.getUserId()), mdo.getSn()});
            try {
                if (cursor.moveToFirst()) {
                    return false;
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("user_id", mdo.getUserId());
        values.put("name", mdo.getName());
        values.put("push_type", mdo.getPushType());
        values.put("leap_type", mdo.getLeapType());
        values.put("original_data", mdo.getOriginalData());
        values.put("sn", mdo.getSn());
        values.put("type", mdo.getType());
        values.put("icon", mdo.getIcon());
        values.put("message_id", mdo.getMessageId());
        values.put("updates", mdo.getUpdates());
        values.put("version_code", mdo.getVersionCode());
        values.put("mine", mdo.isMine() ? 1 : 0);
        long id = db.insert(TABLE, null, values);
        if (id < 0) {
            return false;
        }
        mdo.setId(id);
        return true;
    }

    /** The user's messages of one type, newest first. */
    public synchronized List<MessageDO> getMessageListByType(long userId, int type) {
        return query("user_id = ? AND type = ?", String.valueOf(userId), String.valueOf(type));
    }

    /** The user's unread messages of one type, newest first. */
    public synchronized List<MessageDO> getMessageListByTypeUnread(long userId, int type) {
        return query("user_id = ? AND type = ? AND updates > 0", String.valueOf(userId), String.valueOf(type));
    }

    /** How many of the user's messages are unread. */
    public synchronized int getUnreadCount(long userId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE
                + " WHERE user_id = ? AND updates > 0", new String[]{String.valueOf(userId)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** How many of the user's messages of these types are unread. */
    public synchronized int getUnreadCountByTypes(long userId, int[] types) {
        if (types == null || types.length == 0) {
            return 0;
        }
        StringBuilder marks = new StringBuilder();
        String[] args = new String[types.length + 1];
        args[0] = String.valueOf(userId);
        for (int i = 0; i < types.length; i++) {
            marks.append(i == 0 ? "?" : ", ?");
            args[i + 1] = String.valueOf(types[i]);
        }
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE
                + " WHERE user_id = ? AND updates > 0 AND type IN (" + marks + ")", args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Moves every message stored under one user to another. */
    public synchronized int updateUserId(long oldUserId, long newUserId) {
        ContentValues values = new ContentValues();
        values.put("user_id", newUserId);
        return getWritableDatabase().update(TABLE, values, "user_id = ?",
                new String[]{String.valueOf(oldUserId)});
    }

    /** Sets the unread count of the given stored messages (matched by user and row id) to 0. */
    public synchronized boolean markRead(List<MessageDO> messages) {
        SQLiteDatabase db = getWritableDatabase();
        int changed = 0;
        for (MessageDO mdo : messages) {
            ContentValues values = new ContentValues();
            values.put("updates", 0);
            changed += db.update(TABLE, values, "user_id = ? AND id = ?",
                    new String[]{String.valueOf(mdo.getUserId()), String.valueOf(mdo.getId())});
            mdo.setUpdates(0);
        }
        return changed > 0;
    }

    private MessageDO read(Cursor cursor) {
        MessageDO mdo = new MessageDO();
        mdo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        mdo.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")));
        mdo.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        mdo.setPushType(cursor.getInt(cursor.getColumnIndexOrThrow("push_type")));
        mdo.setLeapType(cursor.getInt(cursor.getColumnIndexOrThrow("leap_type")));
        mdo.setOriginalData(cursor.getString(cursor.getColumnIndexOrThrow("original_data")));
        mdo.setSn(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
        mdo.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        mdo.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
        mdo.setMessageId(cursor.getString(cursor.getColumnIndexOrThrow("message_id")));
        mdo.setUpdates(cursor.getInt(cursor.getColumnIndexOrThrow("updates")));
        mdo.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("version_code")));
        mdo.setMine(cursor.getInt(cursor.getColumnIndexOrThrow("mine")) == 1);
        return mdo;
    }

    /** All of the user's messages, newest first. */
    public synchronized List<MessageDO> getMessageList(long userId) {
        return query("user_id = ?", String.valueOf(userId));
    }

    /** The stored messages that match where (with its ? values), newest first. */
    private List<MessageDO> query(String where, String... args) {
        List<MessageDO> list = new ArrayList<MessageDO>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE
                + " WHERE " + where + " ORDER BY id DESC", args);
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the given stored messages (by row id); true when any row went. */
    public synchronized boolean deleteMessageList(List<MessageDO> messages) {
        SQLiteDatabase db = getWritableDatabase();
        int deleted = 0;
        for (MessageDO mdo : messages) {
            deleted += db.delete(TABLE, "id = ?", new String[]{String.valueOf(mdo.getId())});
        }
        return deleted > 0;
    }

    /** Writes back a stored message's data and unread count (by row id). */
    public synchronized boolean updateMessage(MessageDO mdo) {
        ContentValues values = new ContentValues();
        values.put("original_data", mdo.getOriginalData());
        values.put("updates", mdo.getUpdates());
        return getWritableDatabase().update(TABLE, values, "id = ?",
                new String[]{String.valueOf(mdo.getId())}) > 0;
    }
}
