/*
 * Stores and reads sale channel entries in the sale_channel_type table through Room. The
 * constructor prepares two reusable statements: an insert-or-replace adapter used by insert and
 * insertAll, and a delete keyed on channel_type. Each write method runs one of these inside its
 * own transaction. queryByChannelType binds its argument once into a pooled query and returns
 * LiveData that reruns that query on a background thread whenever the invalidation tracker reports
 * a change to the table. Every method first hands its arguments to PatchProxy and, when the proxy
 * reports the call as supported, returns the proxy's result instead of running its own body.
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
import com.oblatia.ecobase.model.SaleChannelTypeDo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SaleChannelTypeDao_Impl implements SaleChannelTypeDao {
    /**
     * Null unless assigned from outside; every PatchProxy.proxy call in this class reads it to
     * decide whether a replacement body runs.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The same database is used for transactions, queries and invalidation tracking, so writes
     * made here trigger reruns of the LiveData built below.
     */
    private final RoomDatabase database;
    /**
     * Compiled once and reused by both insert and insertAll.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Reused across calls through acquire and release, so the DELETE is compiled only once.
     */
    private final SharedSQLiteStatement deleteStatement;

    public SaleChannelTypeDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;

        // 数据插入与替换
        this.insertionAdapter = new EntityInsertionAdapter<SaleChannelTypeDo>(roomDatabase) {
            public static ChangeQuickRedirect quickRedirect;

            // Binds fields in the column order given by createQuery, positions 1 to 14, so the two
            // must change together; each nullable String is bound with bindNull when it is null,
            // which stores SQL NULL.
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SaleChannelTypeDo saleChannelTypeDo) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteStatement, saleChannelTypeDo}, (Object) this, quickRedirect, false, 2665, new Class[]{SupportSQLiteStatement.class, SaleChannelTypeDo.class}, Void.TYPE).isSupported) {
                    return;
                }
                supportSQLiteStatement.bindLong(1, (long) saleChannelTypeDo._id);
                supportSQLiteStatement.bindLong(2, saleChannelTypeDo.id);
                if (saleChannelTypeDo.picture == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, saleChannelTypeDo.picture);
                }
                supportSQLiteStatement.bindLong(4, (long) saleChannelTypeDo.picture_width);
                supportSQLiteStatement.bindLong(5, (long) saleChannelTypeDo.picture_height);
                if (saleChannelTypeDo.channel_name == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, saleChannelTypeDo.channel_name);
                }
                if (saleChannelTypeDo.channel_name_color == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, saleChannelTypeDo.channel_name_color);
                }
                if (saleChannelTypeDo.top_picture == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, saleChannelTypeDo.top_picture);
                }
                if (saleChannelTypeDo.redirect_url == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, saleChannelTypeDo.redirect_url);
                }
                supportSQLiteStatement.bindLong(10, saleChannelTypeDo.channel_type);
                supportSQLiteStatement.bindLong(11, (long) saleChannelTypeDo.position);
                // Booleans are stored as 1 or 0; compute reads any nonzero value back as true.
                supportSQLiteStatement.bindLong(12, (long) (saleChannelTypeDo.isSign ? 1 : 0));
                supportSQLiteStatement.bindLong(13, (long) saleChannelTypeDo.style_type);
                if (saleChannelTypeDo.encrypt == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, saleChannelTypeDo.encrypt);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns a fresh key and a
                // new row is added. A nonzero _id such as 7 keeps its value, and INSERT OR REPLACE
                // overwrites the existing row 7 instead of failing.
                return "INSERT OR REPLACE INTO `sale_channel_type`(`_id`,`id`,`picture`,`picture_width`,`picture_height`,`channel_name`,`channel_name_color`,`top_picture`,`redirect_url`,`channel_type`,`position`,`isSign`,`style_type`,`encrypt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // 根据分类类型删除
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public String createQuery() {
                return "DELETE FROM sale_channel_type WHERE channel_type = ?";
            }
        };
    }

    /**
     * endTransaction in finally rolls the write back if the insert throws, because
     * setTransactionSuccessful is then never reached.
     */
    @Override
    public void insert(SaleChannelTypeDo saleChannelTypeDo) {
        if (PatchProxy.proxy(new Object[]{saleChannelTypeDo}, this, quickRedirect, false, 2661, new Class[]{SaleChannelTypeDo.class}, Void.TYPE).isSupported) {
            return;
        }
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert((Object) saleChannelTypeDo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The whole list is written in one transaction, so a failure partway through commits none of
     * the rows; an empty list commits nothing.
     */
    @Override
    public void insertAll(List<SaleChannelTypeDo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, quickRedirect, false, 2662, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert((Iterable) list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every row whose channel_type equals the argument; if no row matches, nothing changes
     * and no error is raised.
     */
    @Override
    public void deleteByChannelType(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 2663, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The statement is released in finally after endTransaction, so it returns to the shared
        // slot even when the delete throws.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.bindLong(1, (long) i);
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    /**
     * Returns LiveData rather than a list; the query runs only when the LiveData is observed, and
     * observers receive a new list after each change to the table.
     */
    @Override
    public LiveData<List<SaleChannelTypeDo>> queryByChannelType(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 2664, new Class[]{Integer.TYPE}, LiveData.class);
        if (proxy.isSupported) {
            return (LiveData) proxy.result;
        }
        // The argument is bound once here, so every rerun of compute uses the same channel_type.
        // The pooled query stays held until finalize releases it.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sale_channel_type WHERE channel_type = ?", 1);
        query.bindLong(1, (long) i);
        return new ComputableLiveData<List<SaleChannelTypeDo>>() {
            public static ChangeQuickRedirect quickRedirect;
            private InvalidationTracker.Observer observer;

            @Override
            public List<SaleChannelTypeDo> compute() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) this, quickRedirect, false, 2666, new Class[0], List.class);
                if (proxy.isSupported) {
                    return (List) proxy.result;
                }
                // Created and registered on the first compute only, so later reruns add no
                // duplicate observers. addWeakObserver holds it weakly, so the tracker alone does
                // not keep this LiveData alive.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("sale_channel_type") {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void onInvalidated(@NonNull Set<String> set) {
                            if (!PatchProxy.proxy(new Object[]{set}, (Object) this, quickRedirect, false, 2668, new Class[]{Set.class}, Void.TYPE).isSupported) {
                                // invalidate schedules compute again, so any write to
                                // sale_channel_type, including insert and deleteByChannelType
                                // above, pushes a fresh list.
                                invalidate();
                            }
                        }
                    };
                    SaleChannelTypeDao_Impl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor cursor = SaleChannelTypeDao_Impl.this.database.query(query);
                try {
                    // Indexes are looked up by name on each run; getColumnIndexOrThrow throws
                    // IllegalArgumentException if the result has no column of that name.
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("picture");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("picture_width");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("picture_height");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("channel_name");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("channel_name_color");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("top_picture");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("redirect_url");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("channel_type");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("position");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("isSign");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("style_type");
                    int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("encrypt");
                    // Sized from the row count; with no matching rows the loop never runs and an
                    // empty list, not null, is returned.
                    List<SaleChannelTypeDo> arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        SaleChannelTypeDo saleChannelTypeDo = new SaleChannelTypeDo();
                        saleChannelTypeDo._id = cursor.getInt(columnIndexOrThrow);
                        saleChannelTypeDo.id = cursor.getLong(columnIndexOrThrow2);
                        saleChannelTypeDo.picture = cursor.getString(columnIndexOrThrow3);
                        saleChannelTypeDo.picture_width = cursor.getInt(columnIndexOrThrow4);
                        saleChannelTypeDo.picture_height = cursor.getInt(columnIndexOrThrow5);
                        saleChannelTypeDo.channel_name = cursor.getString(columnIndexOrThrow6);
                        saleChannelTypeDo.channel_name_color = cursor.getString(columnIndexOrThrow7);
                        saleChannelTypeDo.top_picture = cursor.getString(columnIndexOrThrow8);
                        saleChannelTypeDo.redirect_url = cursor.getString(columnIndexOrThrow9);
                        saleChannelTypeDo.channel_type = cursor.getLong(columnIndexOrThrow10);
                        saleChannelTypeDo.position = cursor.getInt(columnIndexOrThrow11);
                        saleChannelTypeDo.isSign = cursor.getInt(columnIndexOrThrow12) != 0;
                        saleChannelTypeDo.style_type = cursor.getInt(columnIndexOrThrow13);
                        saleChannelTypeDo.encrypt = cursor.getString(columnIndexOrThrow14);
                        arrayList.add(saleChannelTypeDo);
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even when reading a column throws.
                    cursor.close();
                }
            }

            // Returns the query to the RoomSQLiteQuery pool once this computer is garbage
            // collected.
            @Override
            public void finalize() {
                if (!PatchProxy.proxy(new Object[0], (Object) this, quickRedirect, false, 2667, new Class[0], Void.TYPE).isSupported) {
                    query.release();
                }
            }
        }.getLiveData();
    }
}
