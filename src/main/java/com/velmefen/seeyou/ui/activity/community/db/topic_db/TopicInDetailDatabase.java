/*
 * Caches opened topic details in SQLite, with one row for each user and topic holding the topic as
 * fastjson text. saveTopic writes the row and replaces any existing one, getTopic reads and parses
 * it, and updateFollowup combines the two to change the follow flag. Every read and write is keyed
 * to the current user's id from BeanManager, so one user never sees another user's topics. The
 * public data methods are synchronized on the helper.
 */
package com.velmefen.seeyou.ui.activity.community.db.topic_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.util.List;

/**
 * The topic details the current user has opened, kept as JSON per user and topic, so that a topic
 * shows from the cache and its follow state can be changed offline.
 */
public class TopicInDetailDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "community_topic_in_detail.db";
    private static final String TABLE = "topic_in_detail";

    private final Context context;

    public TopicInDetailDatabase(Context context) {
        super(context, DB_NAME, null, 1);
        // Keeps the application context, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per user and topic, so a second save of the
        // same topic replaces the first.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER NOT NULL, topic_id INTEGER NOT NULL, "
                + "topic TEXT, PRIMARY KEY (user_id, topic_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every cached topic.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * A string, because the selection arguments below take strings.
     */
    private String userId() {
        return String.valueOf(BeanManager.getInstance().getUserId(context));
    }

    public synchronized void saveTopic(TopicModel topic) {
        if (topic == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", BeanManager.getInstance().getUserId(context));
        // topic.id is a string and is stored as an integer through StringUtils.toInt.
        values.put("topic_id", StringUtils.toInt(topic.id));
        values.put("topic", JSON.toJSONString(topic));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized TopicModel getTopic(int topicId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"topic"}, "user_id = ? AND topic_id = ?",
                new String[]{userId(), String.valueOf(topicId)}, null, null, null);
        try {
            // Returns null when no row exists for this user and topic.
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), TopicModel.class) : null;
        } finally {
            // The cursor is closed even if parsing throws.
            cursor.close();
        }
    }

    public synchronized void deleteTopic(int topicId) {
        getWritableDatabase().delete(TABLE, "user_id = ? AND topic_id = ?", new String[]{userId(), String.valueOf(topicId)});
    }

    /** Sets the cached topic's follow state; false when the topic is not cached. */
    public synchronized boolean updateFollowup(boolean isFollowup, int topicId) {
        // The read and the write happen under the same lock, so no other synchronized call can
        // slip in between them.
        TopicModel topic = getTopic(topicId);
        if (topic == null) {
            return false;
        }
        topic.is_followup = isFollowup ? 1 : 0;
        saveTopic(topic);
        return true;
    }

    public void updateFollowupStatus(boolean isFollowup, int topicId) {
        updateFollowup(isFollowup, topicId);
    }

    public void cancelFollowups(List<String> topicIds) {
        if (topicIds == null) {
            return;
        }
        // Topics that are not cached are skipped, because updateFollowup then returns false.
        for (String topicId : topicIds) {
            updateFollowup(false, StringUtils.toInt(topicId));
        }
    }

    public synchronized void realClose() {
        close();
    }
}
