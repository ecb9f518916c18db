/*
 * Implements SaleMarketDao against the sale_market table. An insertion adapter writes whole
 * SaleMarketDo rows, two reusable delete statements remove rows by channel type alone or by
 * channel type and id, and getLiveByChannel returns LiveData that re-reads the matching row
 * whenever sale_market is invalidated. Each write runs in its own transaction on the RoomDatabase
 * passed to the constructor, and the statements built in the constructor are shared by all calls.
 * The writes and the query first consult PatchProxy and skip their bodies when the redirect
 * handles the call.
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
import com.oblatia.ecobase.model.SaleMarketDo;

import java.util.Set;

public class SaleMarketDao_Impl implements SaleMarketDao {
    // Hot-patch redirect consulted by PatchProxy before each method body runs
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The database every statement runs against; it also supplies the transactions and the
     * invalidation tracker used by getLiveByChannel.
     */
    private final RoomDatabase db;

    /**
     * Holds one INSERT OR REPLACE statement that is rebound for each entity.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Shared statement: acquire hands out the compiled DELETE, which must be released after use so
     * the next caller can reuse it.
     */
    private final SharedSQLiteStatement deleteByChannelAndIdStatement;

    private final SharedSQLiteStatement deleteByChannelTypeStatement;

    public SaleMarketDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<SaleMarketDo>(database) {
            public static ChangeQuickRedirect patchRedirect;

            // nullif turns an _id of 0 into NULL, so SQLite's AUTOINCREMENT picks a new key: an
            // entity with _id 0 adds a row, while one with _id 7 replaces row 7 through OR
            // REPLACE.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `sale_market`(`_id`,`slogan_picture`,`index_top_text`,`special_top_text`,`banner_mask_picture`,`jsonStr`,`channel_type`,`channel_id`,`refresh`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column order in createQuery; nullable String
            // fields bind NULL explicitly.
            @Override
            public void bind(SupportSQLiteStatement stmt, SaleMarketDo value) {
                if (PatchProxy.proxy(new Object[]{stmt, value}, this, patchRedirect, false, 2686, new Class[]{SupportSQLiteStatement.class, SaleMarketDo.class}, Void.TYPE).isSupported) {
                    return;
                }
                stmt.bindLong(1, (long) value._id);
                if (value.slogan_picture == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.slogan_picture);
                }

                if (value.index_top_text == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.index_top_text);
                }

                if (value.special_top_text == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.special_top_text);
                }

                if (value.banner_mask_picture == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.banner_mask_picture);
                }

                if (value.jsonStr == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.jsonStr);
                }

                stmt.bindLong(7, (long) value.channel_type);
                stmt.bindLong(8, (long) value.channel_id);
                // The boolean refresh is stored as 1 or 0, and loadMarket turns it back with a !=
                // 0 test.
                stmt.bindLong(9, (long) (value.refresh ? 1 : 0));
            }
        };
        this.deleteByChannelAndIdStatement = new SharedSQLiteStatement(database) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public String createQuery() {
                return "DELETE  FROM sale_market WHERE channel_type = ? and channel_id = ?";
            }
        };
        this.deleteByChannelTypeStatement = new SharedSQLiteStatement(database) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public String createQuery() {
                return "DELETE  FROM sale_market WHERE channel_type = ?";
            }
        };
    }

    /**
     * Runs the insert in a transaction so the write commits as one unit; if insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls it back.
     */
    @Override
    public void insert(SaleMarketDo goodsDo) {
        if (PatchProxy.proxy(new Object[]{goodsDo}, this, patchRedirect, false, 2682, new Class[]{SaleMarketDo.class}, Void.TYPE).isSupported) {
            return;
        }
        this.db.beginTransaction();

        try {
            this.insertAdapter.insert(goodsDo);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * Both placeholders are rebound on each call, replacing the previous call's values; the
     * statement is released in finally, after the transaction ends, so an exception still returns
     * it.
     */
    @Override
    public void deleteByChannelAndId(int channelType, int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(channelType), new Integer(id)}, this, patchRedirect, false, 2683, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        SupportSQLiteStatement _stmt = this.deleteByChannelAndIdStatement.acquire();
        this.db.beginTransaction();

        try {
            _stmt.bindLong(1, (long) channelType);
            _stmt.bindLong(2, (long) id);
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByChannelAndIdStatement.release(_stmt);
        }

    }

    /**
     * Removes every row of one channel type regardless of channel_id; for example, channelType 2
     * clears rows (2,1) and (2,5) alike.
     */
    @Override
    public void deleteByChannelType(int channelType) {
        if (PatchProxy.proxy(new Object[]{new Integer(channelType)}, this, patchRedirect, false, 2684, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        SupportSQLiteStatement _stmt = this.deleteByChannelTypeStatement.acquire();
        this.db.beginTransaction();

        try {
            _stmt.bindLong(1, (long) channelType);
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByChannelTypeStatement.release(_stmt);
        }

    }

    /**
     * Returns LiveData of the first row matching both values, or null when none matches; the query
     * runs later, when the LiveData computes, not here.
     */
    @Override
    public LiveData<SaleMarketDo> getLiveByChannel(int channelType, int channelId) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(channelType), new Integer(channelId)}, this, patchRedirect, false, 2685, new Class[]{int.class, int.class}, LiveData.class);
        if (patchProxyResult.isSupported) {
            return (LiveData) patchProxyResult.result;
        } else {
            // The pooled query is acquired and bound once, then reused by every recomputation of
            // this LiveData.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sale_market WHERE channel_type = ? and channel_id = ?", 2);
            _statement.bindLong(1, (long) channelType);
            _statement.bindLong(2, (long) channelId);
            return (new ComputableLiveData() {
                public static ChangeQuickRedirect patchRedirect;
                private InvalidationTracker.Observer observer;

                @Override
                public Object compute() {
                    return loadMarket();
                }

                // Registers the table observer on the first run only, then queries; column indices
                // are looked up by name, so the column order of SELECT * does not matter.
                public SaleMarketDo loadMarket() {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2687, new Class[0], SaleMarketDo.class);
                    if (patchProxyResult.isSupported) {
                        return (SaleMarketDo) patchProxyResult.result;
                    } else {
                        if (this.observer == null) {
                            this.observer = new InvalidationTracker.Observer("sale_market") {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void onInvalidated(@NonNull Set<String> tables) {
                                    if (PatchProxy.proxy(new Object[]{tables}, this, patchRedirect, false, 2689, new Class[]{Set.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // invalidate marks this LiveData stale so compute runs again
                                    // and emits the fresh row.
                                    invalidate();
                                }
                            };
                            // Weak registration lets the tracker drop the observer once this
                            // LiveData is no longer referenced, instead of keeping it alive.
                            SaleMarketDao_Impl.this.db.getInvalidationTracker().addWeakObserver(this.observer);
                        }

                        SaleMarketDo _result = null;
                        Cursor _cursor = SaleMarketDao_Impl.this.db.query(_statement);

                        try {
                            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                            int _cursorIndexOfSloganPicture = _cursor.getColumnIndexOrThrow("slogan_picture");
                            int _cursorIndexOfIndexTopText = _cursor.getColumnIndexOrThrow("index_top_text");
                            int _cursorIndexOfSpecialTopText = _cursor.getColumnIndexOrThrow("special_top_text");
                            int _cursorIndexOfBannerMaskPicture = _cursor.getColumnIndexOrThrow("banner_mask_picture");
                            int _cursorIndexOfJsonStr = _cursor.getColumnIndexOrThrow("jsonStr");
                            int _cursorIndexOfChannelType = _cursor.getColumnIndexOrThrow("channel_type");
                            int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channel_id");
                            int _cursorIndexOfRefresh = _cursor.getColumnIndexOrThrow("refresh");
                            // Only the first row is read; further rows matching the same channel
                            // pair are ignored.
                            if (_cursor.moveToFirst()) {
                                String _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
                                int _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
                                int _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
                                // Three columns go through the constructor, and the rest are
                                // assigned afterwards.
                                _result = new SaleMarketDo(_tmpJsonStr, _tmpChannel_type, _tmpChannel_id);
                                _result._id = _cursor.getInt(_cursorIndexOfId);
                                _result.slogan_picture = _cursor.getString(_cursorIndexOfSloganPicture);
                                _result.index_top_text = _cursor.getString(_cursorIndexOfIndexTopText);
                                _result.special_top_text = _cursor.getString(_cursorIndexOfSpecialTopText);
                                _result.banner_mask_picture = _cursor.getString(_cursorIndexOfBannerMaskPicture);
                                boolean _tmpRefresh;
                                _tmpRefresh = _cursor.getInt(_cursorIndexOfRefresh) != 0;
                                _result.refresh = _tmpRefresh;
                            }

                            SaleMarketDo resultMarket = _result;
                            return resultMarket;
                        } finally {
                            // The cursor is closed on every path, including a missing-column
                            // exception from getColumnIndexOrThrow.
                            _cursor.close();
                        }
                    }
                }

                // Returns the pooled query when this LiveData object is garbage-collected, since
                // it stays bound for the object's whole life.
                @Override
                public void finalize() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2688, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    _statement.release();
                }
            }).getLiveData();
        }
    }
}
