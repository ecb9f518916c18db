/*
 * Builds the SQLite side of ApmDatabase. It creates the open helper whose callbacks create, drop,
 * open and validate the ApmBean table, and it sets up invalidation tracking on that table. It also
 * empties the table on request and hands out one lazily built ApmDao_Impl. RoomOpenHelper invokes
 * the callbacks as the database file is created, opened, migrated or validated.
 */
package com.oblatia.common.new_apm.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApmDatabase_Impl extends ApmDatabase {
    // volatile, so a DAO published by one thread is seen fully built by other threads in
    // getApmDao's unlocked check.
    private volatile ApmDao _apmDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) carries schema version 1, the same version declared on ApmDatabase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id uses AUTOINCREMENT, so SQLite never reuses the id of a deleted row; timestamp
                // and uid are NOT NULL and every other column is nullable. IF NOT EXISTS leaves an
                // existing table untouched.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ApmBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `timestamp` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `attributes` TEXT, `text1` TEXT, `text2` TEXT, `text3` TEXT, `text4` TEXT, `text5` TEXT, `text6` TEXT, `text7` TEXT, `text8` TEXT, `text9` TEXT, `text10` TEXT)");
                // room_master_table records the same hash string that is passed to RoomOpenHelper
                // below; INSERT OR REPLACE keeps a single row at that id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c9639c64f683d218d7f055a0adf7e973')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping the table is followed by onDestructiveMigration on each registered
                // callback, in list order.
                _db.execSQL("DROP TABLE IF EXISTS `ApmBean`");
                if (ApmDatabase_Impl.this.mCallbacks != null) {
                    int _size = ApmDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ApmDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Registered callbacks are only notified here; the table itself was made in
                // createAllTables.
                if (ApmDatabase_Impl.this.mCallbacks != null) {
                    int _size = ApmDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ApmDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored and invalidation tracking started before user
                // callbacks run, so those callbacks see a ready database.
                ApmDatabase_Impl.this.mDatabase = _db;
                ApmDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ApmDatabase_Impl.this.mCallbacks != null) {
                    int _size = ApmDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ApmDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsApmBean = new HashMap<String, TableInfo.Column>(15);
                // The arguments are name, SQL type, not-null flag, position in the primary key (1
                // for id, 0 otherwise) and default value (none).
                _columnsApmBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text1", new TableInfo.Column("text1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text2", new TableInfo.Column("text2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text3", new TableInfo.Column("text3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text4", new TableInfo.Column("text4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text5", new TableInfo.Column("text5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text6", new TableInfo.Column("text6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text7", new TableInfo.Column("text7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text8", new TableInfo.Column("text8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text9", new TableInfo.Column("text9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApmBean.put("text10", new TableInfo.Column("text10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApmBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApmBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApmBean = new TableInfo("ApmBean", _columnsApmBean, _foreignKeysApmBean, _indicesApmBean);
                // Reads the actual table from the file so its columns, foreign keys and indices
                // can be compared with the expected shape.
                final TableInfo _existingApmBean = TableInfo.read(_db, "ApmBean");
                // A mismatch returns false with both shapes in the message rather than throwing
                // here.
                if (!_infoApmBean.equals(_existingApmBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "ApmBean(com.oblatia.common.new_apm.db.ApmBean).\n"
                            + " Expected:\n" + _infoApmBean + "\n"
                            + " Found:\n" + _existingApmBean);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c9639c64f683d218d7f055a0adf7e973", "0b80d34529a52b383dc0f1302b8ae35f");
        // The helper uses the configured file name and this callback, and is produced by the
        // open-helper factory the configuration carries.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only ApmBean is tracked; the empty maps mean there are no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ApmBean");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ApmBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits or rolls back, a full WAL checkpoint writes pending pages
            // into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open; otherwise it rebuilds and shrinks the file.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ApmDao getApmDao() {
        // Fast path without locking once the DAO exists; the synchronized block re-checks, so two
        // threads racing here build only one ApmDao_Impl.
        if (_apmDao != null) {
            return _apmDao;
        } else {
            synchronized(this) {
                if(_apmDao == null) {
                    _apmDao = new ApmDao_Impl(this);
                }
                return _apmDao;
            }
        }
    }
}
