/*
 * Stores and reads ChannelBrandListDo rows in the sale_channel_brand table, where rows are
 * selected and deleted by the pair of channel_type and channel_id. insert binds all 23 columns
 * into an INSERT OR REPLACE and runs it inside a transaction. deleteByChannel removes the rows for
 * one pair through a shared, reusable statement. getChannelBrand returns LiveData built from the
 * first matching row, which is recomputed whenever Room's invalidation tracker reports that the
 * table changed. The column list in the insert SQL, the bind indices and the cursor column reads
 * must stay aligned with one another and with the entity's fields.
 */
package com.oblatia.ecomain.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.ChannelBrandListDo;

import java.util.Set;

public class ChannelBrandDao_Impl implements ChannelBrandDao {
    /**
     * Static hook passed to each PatchProxy.proxy call in this class; its value decides whether a
     * call is reported as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Compiled once per DAO and shared between calls. acquire hands the statement out and release
     * gives it back, so each use must release it in a finally block.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * Supplies transactions, raw queries and the invalidation tracker used by the LiveData query.
     */
    private final RoomDatabase database;

    /**
     * Binds one entity into the insert SQL and executes it; insert wraps each call in a
     * transaction.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public ChannelBrandDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<ChannelBrandListDo>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `sale_channel_brand`(`_id`,`has_more`,`page`,`total`,`next_update_msg`,`history_descript`,`history_icon`,`update_msg`,`slogan_picture`,`footer_picture`,`list_style`,`list_style_switch`,`user_ab_rule_id`,`switch_list_style_id`,`default_style`,`one_style`,`two_style`,`top_text`,`bottom_text`,`jsonStr`,`channel_type`,`channel_id`,`encrypt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChannelBrandListDo entity) {
                if (PatchProxy.proxy(new Object[]{statement, entity}, this, changeQuickRedirect, false, 2657, new Class[]{SupportSQLiteStatement.class, ChannelBrandListDo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Bind indices follow the column order of the SQL above, starting at 1 for _id.
                statement.bindLong(1, (long)entity._id);
                // SQLite has no boolean type, so has_more and list_style_switch are stored as 1
                // for true and 0 for false; this local is reused for both.
                long flag;
                if (entity.has_more) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(2, flag);
                statement.bindLong(3, (long)entity.page);
                statement.bindLong(4, (long)entity.total);
                // Each nullable String goes through bindNull when null, because
                // SQLiteStatement.bindString does not accept a null value.
                if (entity.next_update_msg == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.next_update_msg);
                }

                if (entity.history_descript == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.history_descript);
                }

                if (entity.history_icon == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.history_icon);
                }

                if (entity.update_msg == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.update_msg);
                }

                if (entity.slogan_picture == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.slogan_picture);
                }

                if (entity.footer_picture == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.footer_picture);
                }

                // list_style, user_ab_rule_id, switch_list_style_id and the channel keys are ints
                // widened to long and have no null state.
                statement.bindLong(11, (long)entity.list_style);
                if (entity.list_style_switch) {
                    flag = 1L;
                } else {
                    flag = 0L;
                }

                statement.bindLong(12, flag);
                statement.bindLong(13, (long)entity.user_ab_rule_id);
                statement.bindLong(14, (long)entity.switch_list_style_id);
                if (entity.default_style == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.default_style);
                }
                if (entity.one_style == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.one_style);
                }
                if (entity.two_style == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.two_style);
                }
                if (entity.top_text == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.top_text);
                }

                if (entity.bottom_text == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.bottom_text);
                }

                if (entity.jsonStr == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.jsonStr);
                }

                // Indices 21 and 22 hold the channel pair that both the delete and the select
                // queries filter on.
                statement.bindLong(21, (long)entity.channel_type);
                statement.bindLong(22, (long)entity.channel_id);
                if (entity.encrypt == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.encrypt);
                }

            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Removes every row with the given channel_type and channel_id, not just one, so a
                // pair holding duplicates is cleared in a single call.
                return "DELETE  FROM sale_channel_brand WHERE channel_type = ? and channel_id = ?";
            }
        };
    }

    @Override
    public void deleteByChannel(int channelType, int channelId) {
        if (PatchProxy.proxy(new Object[]{new Integer(channelType), new Integer(channelId)}, this, changeQuickRedirect, false, 2655, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The finally block always ends the transaction and releases the statement. If
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the delete back.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        long type = (long)channelType;

        try {
            statement.bindLong(1, type);
            statement.bindLong(2, (long)channelId);
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }

    }

    @Override
    public LiveData<ChannelBrandListDo> getChannelBrand(int channelType, int channelId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(channelType), new Integer(channelId)}, this, changeQuickRedirect, false, 2656, new Class[]{Integer.TYPE, Integer.TYPE}, LiveData.class);
        if (result.isSupported) {
            return (LiveData)result.result;
        } else {
            // Two placeholders match the capacity of 2 passed to RoomSQLiteQuery.acquire, which
            // takes a query object from Room's shared pool.
            String sql = "SELECT * FROM sale_channel_brand WHERE channel_type = ? and channel_id = ?";
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
            query.bindLong(1, (long)channelType);
            query.bindLong(2, (long)channelId);
            // ComputableLiveData calls compute on a background executor when the LiveData becomes
            // active or is invalidated, then posts the result. The same bound query object is
            // reused for every recomputation.
            return (new ComputableLiveData() {
                public static ChangeQuickRedirect changeQuickRedirect;
                private InvalidationTracker.Observer observer;

                @Override
                public Object compute() {
                    return this.queryEntity();
                }

                // The pooled query is released only when this object is finalized, because every
                // recomputation needs it still bound.
                @Override
                public void finalize() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2659, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    query.release();
                }

                public ChannelBrandListDo queryEntity() {
                    PatchProxyResult queryResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2658, new Class[0], ChannelBrandListDo.class);
                    if (queryResult.isSupported) {
                        return (ChannelBrandListDo)queryResult.result;
                    } else {
                        // The observer is created and registered only on the first computation.
                        // addWeakObserver holds it weakly, so this field is what keeps it
                        // reachable while this source is alive.
                        if (this.observer == null) {
                            // Re-runs the query whenever the table changes.
                            this.observer = new InvalidationTracker.Observer("sale_channel_brand") {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onInvalidated(@NonNull Set<String> tables) {
                                    if (PatchProxy.proxy(new Object[]{tables}, this, changeQuickRedirect, false, 2660, new Class[]{Set.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // invalidate marks the current value stale and schedules
                                    // compute to run again, which queries the table afresh.
                                    invalidate();
                                }
                            };
                            database.getInvalidationTracker().addWeakObserver(this.observer);
                        }

                        // Runs the bound select; the cursor is closed in the finally block whether
                        // mapping succeeds or throws.
                        Cursor cursor = database.query(query);
                        ChannelBrandListDo entity;
                        try {
                            // getColumnIndexOrThrow throws IllegalArgumentException when a column
                            // is missing from the result, so the table and the entity must stay in
                            // step. The lookups are repeated on every computation.
                            int idIndex = cursor.getColumnIndexOrThrow("_id");
                            int hasMoreIndex = cursor.getColumnIndexOrThrow("has_more");
                            int pageIndex = cursor.getColumnIndexOrThrow("page");
                            int totalIndex = cursor.getColumnIndexOrThrow("total");
                            int nextUpdateMsgIndex = cursor.getColumnIndexOrThrow("next_update_msg");
                            int historyDescriptIndex = cursor.getColumnIndexOrThrow("history_descript");
                            int historyIconIndex = cursor.getColumnIndexOrThrow("history_icon");
                            int updateMsgIndex = cursor.getColumnIndexOrThrow("update_msg");
                            int sloganPictureIndex = cursor.getColumnIndexOrThrow("slogan_picture");
                            int footerPictureIndex = cursor.getColumnIndexOrThrow("footer_picture");
                            int listStyleIndex = cursor.getColumnIndexOrThrow("list_style");
                            int listStyleSwitchIndex = cursor.getColumnIndexOrThrow("list_style_switch");
                            int userAbRuleIdIndex = cursor.getColumnIndexOrThrow("user_ab_rule_id");
                            int switchListStyleIdIndex = cursor.getColumnIndexOrThrow("switch_list_style_id");
                            int defaultStyleIndex = cursor.getColumnIndexOrThrow("default_style");
                            int oneStyleIndex = cursor.getColumnIndexOrThrow("one_style");
                            int twoStyleIndex = cursor.getColumnIndexOrThrow("two_style");
                            int topTextIndex = cursor.getColumnIndexOrThrow("top_text");
                            int bottomTextIndex = cursor.getColumnIndexOrThrow("bottom_text");
                            int jsonStrIndex = cursor.getColumnIndexOrThrow("jsonStr");
                            int channelTypeIndex = cursor.getColumnIndexOrThrow("channel_type");
                            int channelIdIndex = cursor.getColumnIndexOrThrow("channel_id");
                            int encryptIndex = cursor.getColumnIndexOrThrow("encrypt");
                            // Only the first row is read, and rows past it for the same pair are
                            // ignored. When no row matches, compute returns null and the LiveData
                            // emits null.
                            if (cursor.moveToFirst()) {
                                String jsonStr = cursor.getString(jsonStrIndex);
                                int type = cursor.getInt(channelTypeIndex);
                                int id = cursor.getInt(channelIdIndex);
                                // jsonStr and the channel pair go through the constructor, and
                                // every other column is assigned to a field afterwards.
                                entity = new ChannelBrandListDo(jsonStr, type, id);
                                entity._id = cursor.getInt(idIndex);
                                // Any nonzero stored value reads back as true, mirroring the 1 or
                                // 0 written in bind.
                                entity.has_more = cursor.getInt(hasMoreIndex) != 0;
                                entity.page = cursor.getInt(pageIndex);
                                entity.total = cursor.getInt(totalIndex);
                                entity.next_update_msg = cursor.getString(nextUpdateMsgIndex);
                                entity.history_descript = cursor.getString(historyDescriptIndex);
                                entity.history_icon = cursor.getString(historyIconIndex);
                                entity.update_msg = cursor.getString(updateMsgIndex);
                                entity.slogan_picture = cursor.getString(sloganPictureIndex);
                                entity.footer_picture = cursor.getString(footerPictureIndex);
                                entity.list_style = cursor.getInt(listStyleIndex);
                                entity.list_style_switch = cursor.getInt(listStyleSwitchIndex) != 0;
                                entity.user_ab_rule_id = cursor.getInt(userAbRuleIdIndex);
                                entity.switch_list_style_id = cursor.getInt(switchListStyleIdIndex);
                                entity.default_style = cursor.getString(defaultStyleIndex);
                                entity.one_style = cursor.getString(oneStyleIndex);
                                entity.two_style = cursor.getString(twoStyleIndex);
                                entity.top_text = cursor.getString(topTextIndex);
                                entity.bottom_text = cursor.getString(bottomTextIndex);
                                entity.encrypt = cursor.getString(encryptIndex);
                            } else {
                                entity = null;
                            }
                        } finally {
                            cursor.close();
                        }
                        return entity;
                    }
                }
            }).getLiveData();
        }
    }


    @Override
    public void insert(ChannelBrandListDo entity) {
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 2654, new Class[]{ChannelBrandListDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // setTransactionSuccessful is reached only if the adapter's insert returns normally.
        // Otherwise endTransaction rolls back, so a failed insert leaves the table unchanged.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }
}
