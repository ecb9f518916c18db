/*
 * Builds the Room database for three sale tables (sale_market, sale_channel_type,
 * sale_channel_brand). createOpenHelper wires an anonymous RoomOpenHelper.Delegate, which creates,
 * drops and checks the schema, into the SQLite open helper taken from the configuration.
 * createInvalidationTracker watches the same three tables, and clearAllTables empties them. The
 * DAO getters lazily build one implementation per DAO and cache it in a volatile field. Every
 * method first asks PatchProxy with patchRedirect, and when the result reports isSupported its
 * value replaces the method body.
 */
package com.oblatia.ecomain.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Subclass of SaleDatabase that supplies the schema, the tracker and the DAO instances; the only
 * state it adds is the three cached DAOs below, while mDatabase and mCallbacks come from the
 * superclass.
 */
public class SaleDatabase_Impl extends SaleDatabase {
    // Hot-patch redirect consulted by PatchProxy before each method body runs
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Cached DAO, null until its getter first runs; volatile so that the unlocked null check in
     * the getter sees a fully built instance published by another thread.
     */
    private volatile SaleMarketDao saleMarketDaoInstance;

    /**
     * Same lazy, double-checked caching as saleMarketDaoInstance, filled by getSaleChannelTypeDao.
     */
    private volatile SaleChannelTypeDao saleChannelTypeDaoInstance;

    /**
     * Same caching again, filled by getChannelBrandDao.
     */
    private volatile ChannelBrandDao channelBrandDaoInstance;

    /**
     * Builds the SupportSQLiteOpenHelper for the file named in the configuration; nothing touches
     * the database here, because the delegate's methods run later inside RoomOpenHelper when the
     * file is created, opened or migrated.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // When isSupported is set, the redirect's return value is used and no helper is built
        // here.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{configuration}, this, patchRedirect, false, 2671, new Class[]{DatabaseConfiguration.class}, SupportSQLiteOpenHelper.class);
        if (patchProxyResult.isSupported) {
            return (SupportSQLiteOpenHelper) patchProxyResult.result;
        }
        // Version 1 is the schema version RoomOpenHelper compares with the file's stored version
        // to choose between createAllTables and a migration path that ends in validateMigration.
        android.arch.persistence.room.RoomOpenHelper.Delegate _openDelegate = new android.arch.persistence.room.RoomOpenHelper.Delegate(1) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{_db}, this, patchRedirect, false, 2677, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE);
                if(!patchProxyResult.isSupported) {
                    // Column lists here must match the expected TableInfo built in
                    // validateMigration column for column, including the NOT NULL flags; IF NOT
                    // EXISTS keeps a rerun from failing on a table that is already there.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `sale_market` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `slogan_picture` TEXT, `index_top_text` TEXT, `special_top_text` TEXT, `banner_mask_picture` TEXT, `jsonStr` TEXT, `channel_type` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `refresh` INTEGER NOT NULL)");
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `sale_channel_type` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `picture` TEXT, `picture_width` INTEGER NOT NULL, `picture_height` INTEGER NOT NULL, `channel_name` TEXT, `channel_name_color` TEXT, `top_picture` TEXT, `redirect_url` TEXT, `channel_type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `isSign` INTEGER NOT NULL, `style_type` INTEGER NOT NULL, `encrypt` TEXT)");
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `sale_channel_brand` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `has_more` INTEGER NOT NULL, `page` INTEGER NOT NULL, `total` INTEGER NOT NULL, `next_update_msg` TEXT, `history_descript` TEXT, `history_icon` TEXT, `update_msg` TEXT, `slogan_picture` TEXT, `footer_picture` TEXT, `list_style` INTEGER NOT NULL, `list_style_switch` INTEGER NOT NULL, `user_ab_rule_id` INTEGER NOT NULL, `switch_list_style_id` INTEGER NOT NULL, `default_style` INTEGER NOT NULL, `one_style` INTEGER NOT NULL, `two_style` INTEGER NOT NULL, `top_text` TEXT, `bottom_text` TEXT, `jsonStr` TEXT, `channel_type` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `encrypt` TEXT)");
                    // The master table records the schema identity hash, which RoomOpenHelper
                    // reads back on open and compares with the hash given to it at construction,
                    // so the string in the next statement must stay identical to the first hash
                    // passed to RoomOpenHelper below.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8980c58df58c4078393d0afe458926a8\")");
                }
            }

            // Drops only the three entity tables, not room_master_table; if createAllTables runs
            // afterwards, its INSERT OR REPLACE overwrites the existing identity row rather than
            // adding a second one.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{_db}, this, patchRedirect, false, 2678, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE);
                if(!patchProxyResult.isSupported) {
                    _db.execSQL("DROP TABLE IF EXISTS `sale_market`");
                    _db.execSQL("DROP TABLE IF EXISTS `sale_channel_type`");
                    _db.execSQL("DROP TABLE IF EXISTS `sale_channel_brand`");
                }
            }

            // The tables already exist when this runs; it only forwards the event to each
            // registered callback, in list order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{_db}, this, patchRedirect, false, 2679, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE);
                if(!patchProxyResult.isSupported) {
                    // A null callback list means there is nothing to notify.
                    if(SaleDatabase_Impl.this.mCallbacks != null) {
                        int _size = SaleDatabase_Impl.this.mCallbacks.size();

                        for(int _i = 0; _i < _size; ++_i) {
                            SaleDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                        }
                    }

                }
            }

            // Stores the open database in mDatabase, then sets up invalidation tracking on it, and
            // only then tells the callbacks, so a callback that works through this database finds
            // both already in place.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{_db}, this, patchRedirect, false, 2680, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE);
                if(!patchProxyResult.isSupported) {
                    SaleDatabase_Impl.this.mDatabase = _db;
                    SaleDatabase_Impl.this.internalInitInvalidationTracker(_db);
                    if(SaleDatabase_Impl.this.mCallbacks != null) {
                        int _size = SaleDatabase_Impl.this.mCallbacks.size();

                        for(int _i = 0; _i < _size; ++_i) {
                            SaleDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                        }
                    }

                }
            }

            // Rebuilds the expected shape of each table and compares it with what TableInfo.read
            // finds in the file. Tables are checked in the order sale_market, sale_channel_type,
            // sale_channel_brand, and the first mismatch throws IllegalStateException carrying
            // both descriptions, so later tables are never checked.
            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{_db}, this, patchRedirect, false, 2681, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE);
                if(!patchProxyResult.isSupported) {
                    HashMap _columnsSaleMarket = new HashMap(9);
                    // Column arguments are name, type affinity, NOT NULL flag and primary-key
                    // position; _id alone has position 1 and every other column 0, matching the
                    // single-column key in createAllTables.
                    _columnsSaleMarket.put("_id", new android.arch.persistence.room.util.TableInfo.Column("_id", "INTEGER", true, 1));
                    _columnsSaleMarket.put("slogan_picture", new android.arch.persistence.room.util.TableInfo.Column("slogan_picture", "TEXT", false, 0));
                    _columnsSaleMarket.put("index_top_text", new android.arch.persistence.room.util.TableInfo.Column("index_top_text", "TEXT", false, 0));
                    _columnsSaleMarket.put("special_top_text", new android.arch.persistence.room.util.TableInfo.Column("special_top_text", "TEXT", false, 0));
                    _columnsSaleMarket.put("banner_mask_picture", new android.arch.persistence.room.util.TableInfo.Column("banner_mask_picture", "TEXT", false, 0));
                    _columnsSaleMarket.put("jsonStr", new android.arch.persistence.room.util.TableInfo.Column("jsonStr", "TEXT", false, 0));
                    _columnsSaleMarket.put("channel_type", new android.arch.persistence.room.util.TableInfo.Column("channel_type", "INTEGER", true, 0));
                    _columnsSaleMarket.put("channel_id", new android.arch.persistence.room.util.TableInfo.Column("channel_id", "INTEGER", true, 0));
                    _columnsSaleMarket.put("refresh", new android.arch.persistence.room.util.TableInfo.Column("refresh", "INTEGER", true, 0));
                    // Expected foreign keys and indices are empty, so any index or foreign key
                    // present in the file makes the equals check fail.
                    HashSet _foreignKeysSaleMarket = new HashSet(0);
                    HashSet _indicesSaleMarket = new HashSet(0);
                    TableInfo _infoSaleMarket = new TableInfo("sale_market", _columnsSaleMarket, _foreignKeysSaleMarket, _indicesSaleMarket);
                    // Reads the table's live definition from the open file for the comparison that
                    // follows.
                    TableInfo _existingSaleMarket = TableInfo.read(_db, "sale_market");
                    if(!_infoSaleMarket.equals(_existingSaleMarket)) {
                        throw new IllegalStateException("Migration didn't properly handle sale_market(com.oblatia.ecobase.model.SaleMarketDo).\n Expected:\n" + _infoSaleMarket + "\n" + " Found:\n" + _existingSaleMarket);
                    } else {
                        // Reached only when sale_market matched; the 14 entries mirror the
                        // sale_channel_type CREATE statement.
                        HashMap _columnsSaleChannelType = new HashMap(14);
                        _columnsSaleChannelType.put("_id", new android.arch.persistence.room.util.TableInfo.Column("_id", "INTEGER", true, 1));
                        _columnsSaleChannelType.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("picture", new android.arch.persistence.room.util.TableInfo.Column("picture", "TEXT", false, 0));
                        _columnsSaleChannelType.put("picture_width", new android.arch.persistence.room.util.TableInfo.Column("picture_width", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("picture_height", new android.arch.persistence.room.util.TableInfo.Column("picture_height", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("channel_name", new android.arch.persistence.room.util.TableInfo.Column("channel_name", "TEXT", false, 0));
                        _columnsSaleChannelType.put("channel_name_color", new android.arch.persistence.room.util.TableInfo.Column("channel_name_color", "TEXT", false, 0));
                        _columnsSaleChannelType.put("top_picture", new android.arch.persistence.room.util.TableInfo.Column("top_picture", "TEXT", false, 0));
                        _columnsSaleChannelType.put("redirect_url", new android.arch.persistence.room.util.TableInfo.Column("redirect_url", "TEXT", false, 0));
                        _columnsSaleChannelType.put("channel_type", new android.arch.persistence.room.util.TableInfo.Column("channel_type", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("position", new android.arch.persistence.room.util.TableInfo.Column("position", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("isSign", new android.arch.persistence.room.util.TableInfo.Column("isSign", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("style_type", new android.arch.persistence.room.util.TableInfo.Column("style_type", "INTEGER", true, 0));
                        _columnsSaleChannelType.put("encrypt", new android.arch.persistence.room.util.TableInfo.Column("encrypt", "TEXT", false, 0));
                        HashSet _foreignKeysSaleChannelType = new HashSet(0);
                        HashSet _indicesSaleChannelType = new HashSet(0);
                        TableInfo _infoSaleChannelType = new TableInfo("sale_channel_type", _columnsSaleChannelType, _foreignKeysSaleChannelType, _indicesSaleChannelType);
                        TableInfo _existingSaleChannelType = TableInfo.read(_db, "sale_channel_type");
                        if(!_infoSaleChannelType.equals(_existingSaleChannelType)) {
                            throw new IllegalStateException("Migration didn't properly handle sale_channel_type(com.oblatia.ecobase.model.SaleChannelTypeDo).\n Expected:\n" + _infoSaleChannelType + "\n" + " Found:\n" + _existingSaleChannelType);
                        } else {
                            // 23 entries, one per column of sale_channel_brand; this map and the
                            // CREATE statement have to change together or the comparison fails.
                            HashMap _columnsSaleChannelBrand = new HashMap(23);
                            _columnsSaleChannelBrand.put("_id", new android.arch.persistence.room.util.TableInfo.Column("_id", "INTEGER", true, 1));
                            _columnsSaleChannelBrand.put("has_more", new android.arch.persistence.room.util.TableInfo.Column("has_more", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("page", new android.arch.persistence.room.util.TableInfo.Column("page", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("total", new android.arch.persistence.room.util.TableInfo.Column("total", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("next_update_msg", new android.arch.persistence.room.util.TableInfo.Column("next_update_msg", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("history_descript", new android.arch.persistence.room.util.TableInfo.Column("history_descript", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("history_icon", new android.arch.persistence.room.util.TableInfo.Column("history_icon", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("update_msg", new android.arch.persistence.room.util.TableInfo.Column("update_msg", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("slogan_picture", new android.arch.persistence.room.util.TableInfo.Column("slogan_picture", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("footer_picture", new android.arch.persistence.room.util.TableInfo.Column("footer_picture", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("list_style", new android.arch.persistence.room.util.TableInfo.Column("list_style", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("list_style_switch", new android.arch.persistence.room.util.TableInfo.Column("list_style_switch", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("user_ab_rule_id", new android.arch.persistence.room.util.TableInfo.Column("user_ab_rule_id", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("switch_list_style_id", new android.arch.persistence.room.util.TableInfo.Column("switch_list_style_id", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("default_style", new android.arch.persistence.room.util.TableInfo.Column("default_style", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("one_style", new android.arch.persistence.room.util.TableInfo.Column("one_style", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("two_style", new android.arch.persistence.room.util.TableInfo.Column("two_style", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("top_text", new android.arch.persistence.room.util.TableInfo.Column("top_text", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("bottom_text", new android.arch.persistence.room.util.TableInfo.Column("bottom_text", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("jsonStr", new android.arch.persistence.room.util.TableInfo.Column("jsonStr", "TEXT", false, 0));
                            _columnsSaleChannelBrand.put("channel_type", new android.arch.persistence.room.util.TableInfo.Column("channel_type", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("channel_id", new android.arch.persistence.room.util.TableInfo.Column("channel_id", "INTEGER", true, 0));
                            _columnsSaleChannelBrand.put("encrypt", new android.arch.persistence.room.util.TableInfo.Column("encrypt", "TEXT", false, 0));
                            HashSet _foreignKeysSaleChannelBrand = new HashSet(0);
                            HashSet _indicesSaleChannelBrand = new HashSet(0);
                            TableInfo _infoSaleChannelBrand = new TableInfo("sale_channel_brand", _columnsSaleChannelBrand, _foreignKeysSaleChannelBrand, _indicesSaleChannelBrand);
                            TableInfo _existingSaleChannelBrand = TableInfo.read(_db, "sale_channel_brand");
                            // There is no else branch: a match on the last table simply returns,
                            // which means validation passed.
                            if(!_infoSaleChannelBrand.equals(_existingSaleChannelBrand)) {
                                throw new IllegalStateException("Migration didn't properly handle sale_channel_brand(com.oblatia.ecobase.model.ChannelBrandListDo).\n Expected:\n" + _infoSaleChannelBrand + "\n" + " Found:\n" + _existingSaleChannelBrand);
                            }
                        }
                    }
                }
            }
        };
        // The first hash must equal the value written into room_master_table by createAllTables;
        // the second is an alternate hash that RoomOpenHelper also accepts when the stored one
        // differs.
        android.arch.persistence.room.RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, _openDelegate, "8980c58df58c4078393d0afe458926a8", "2d2055824b5c1cbcb22982359f0a7633");
        // The RoomOpenHelper becomes the SQLite callback, so the delegate methods above fire
        // through it; the file name comes from the configuration, and the factory in the
        // configuration decides which concrete helper is returned.
        android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Observers registered for a table name are resolved against this list, so it has to name the
     * same three tables that createAllTables creates, spelled identically.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2672, new Class[0], InvalidationTracker.class);
        return patchProxyResult.isSupported ? (InvalidationTracker) patchProxyResult.result : new InvalidationTracker(this, new String[]{"sale_market", "sale_channel_type", "sale_channel_brand"});
    }

    /**
     * Empties all three tables in one transaction, then reclaims file space; it refuses to run on
     * the main thread, as checked first.
     */
    @Override
    public void clearAllTables() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2673, new Class[0], Void.TYPE);
        if(!patchProxyResult.isSupported) {
            super.assertNotMainThread();
            SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

            try {
                // The three deletes share one transaction: if any of them throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back all of them.
                super.beginTransaction();
                _db.execSQL("DELETE FROM `sale_market`");
                _db.execSQL("DELETE FROM `sale_channel_type`");
                _db.execSQL("DELETE FROM `sale_channel_brand`");
                super.setTransactionSuccessful();
            } finally {
                // The cleanup sits in finally so the transaction is closed even after a failed
                // delete, and the checkpoint then runs either way.
                super.endTransaction();
                // A full WAL checkpoint writes the logged pages back into the main file; the
                // cursor is closed at once because only the side effect matters.
                _db.query("PRAGMA wal_checkpoint(FULL)").close();
                // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's
                // outer transaction is still open, for example when clearAllTables is called from
                // inside another transaction.
                if(!_db.inTransaction()) {
                    _db.execSQL("VACUUM");
                }

            }

        }
    }

    /**
     * Double-checked lazy initialisation: the unlocked read returns the cached DAO on the fast
     * path, and the locked re-check makes sure only one SaleMarketDao_Impl is built even if two
     * threads arrive while the field is still null.
     */
    @Override
    public SaleMarketDao getSaleMarketDao() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2674, new Class[0], SaleMarketDao.class);
        if (patchProxyResult.isSupported) {
            return (SaleMarketDao) patchProxyResult.result;
        } else {
            if (this.saleMarketDaoInstance != null) {
                return this.saleMarketDaoInstance;
            } else {
                // Locks on the database object itself, the same monitor the other two getters use,
                // so first calls to different getters also wait on each other.
                synchronized (this) {
                    if (this.saleMarketDaoInstance == null) {
                        this.saleMarketDaoInstance = new SaleMarketDao_Impl(this);
                    }

                    return this.saleMarketDaoInstance;
                }
            }
        }
    }

    /**
     * Same caching pattern as getSaleMarketDao, applied to saleChannelTypeDaoInstance.
     */
    @Override
    public SaleChannelTypeDao getSaleChannelTypeDao() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2675, new Class[0], SaleChannelTypeDao.class);
        if (patchProxyResult.isSupported) {
            return (SaleChannelTypeDao) patchProxyResult.result;
        } else {
            if (this.saleChannelTypeDaoInstance != null) {
                return this.saleChannelTypeDaoInstance;
            } else {
                synchronized (this) {
                    if (this.saleChannelTypeDaoInstance == null) {
                        this.saleChannelTypeDaoInstance = new SaleChannelTypeDao_Impl(this);
                    }

                    return this.saleChannelTypeDaoInstance;
                }
            }
        }
    }

    /**
     * Same caching pattern again, applied to channelBrandDaoInstance.
     */
    @Override
    public ChannelBrandDao getChannelBrandDao() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2676, new Class[0], ChannelBrandDao.class);
        if (patchProxyResult.isSupported) {
            return (ChannelBrandDao) patchProxyResult.result;
        } else {
            if (this.channelBrandDaoInstance != null) {
                return this.channelBrandDaoInstance;
            } else {
                synchronized (this) {
                    if (this.channelBrandDaoInstance == null) {
                        this.channelBrandDaoInstance = new ChannelBrandDao_Impl(this);
                    }

                    return this.channelBrandDaoInstance;
                }
            }
        }
    }
}
