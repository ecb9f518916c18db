/*
 * Declares a Room database over three entity types, exposes one DAO per entity, and hands out a
 * single shared instance stored in sale_main.db. getInstance locks on every call, builds the
 * database with the framework's context the first time, and returns that same object afterwards.
 * Room generates the concrete subclass and the DAO implementations, such as
 * SaleChannelTypeDao_Impl, from the annotation and the abstract getters.
 */
package com.oblatia.ecomain.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Room compares version 1 with the schema stored on disk; exportSchema false means no schema file
 * is written at build time.
 */
@Database(entities = {SaleMarketDo.class, SaleChannelTypeDo.class, ChannelBrandListDo.class}, exportSchema = false, version = 1)
public abstract class SaleDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "sale_main.db";
    public static ChangeQuickRedirect quickRedirect;
    private static final Object LOCK = new Object();
    // Repeats the annotation's entity list in the same order, so adding an entity means updating
    // both.
    public static final Class[] ENTITIES = {SaleMarketDo.class, SaleChannelTypeDo.class, ChannelBrandListDo.class};
    // Read and written only while holding LOCK.
    private static SaleDatabase instance;


    public abstract SaleMarketDao getSaleMarketDao();

    public abstract SaleChannelTypeDao getSaleChannelTypeDao();

    public abstract ChannelBrandDao getChannelBrandDao();

    public static SaleDatabase getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2669, new Class[0], SaleDatabase.class);
        if (proxy.isSupported) {
            return (SaleDatabase) proxy.result;
        }
        // Locking on every call means two threads calling for the first time cannot build two
        // databases.
        synchronized (LOCK) {
            if (instance == null) {
                // The migration is created but never registered with the builder
                new Migration(0, 1) {
                    public static ChangeQuickRedirect quickRedirect;

                    // Drops all three tables and then recreates them empty, so any rows stored
                    // before are discarded.
                    @Override
                    public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
                        if (!PatchProxy.proxy(new Object[]{supportSQLiteDatabase}, (Object) this, quickRedirect, false, 2670, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `sale_market`");
                            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `sale_channel_type`");
                            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `sale_channel_brand`");
                            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `sale_market` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `banner_data` TEXT, `category_data` TEXT, `shopwindow_data` TEXT, `h5_data` TEXT, `slogan_picture` TEXT, `index_top_text` TEXT, `special_top_text` TEXT, `banner_mask_picture` TEXT, `jsonStr` TEXT, `channel_type` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL)");
                            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `sale_channel_type` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `picture` TEXT, `picture_width` INTEGER NOT NULL, `picture_height` INTEGER NOT NULL, `channel_name` TEXT, `channel_name_color` TEXT, `top_picture` TEXT, `redirect_url` TEXT, `channel_type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `isSign` INTEGER NOT NULL, `style_type` INTEGER NOT NULL)");
                            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `sale_channel_brand` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `has_more` INTEGER NOT NULL, `page` INTEGER NOT NULL, `total` INTEGER NOT NULL, `next_update_msg` TEXT, `history_descript` TEXT, `history_icon` TEXT, `update_msg` TEXT, `slogan_picture` TEXT, `footer_picture` TEXT, `list_style` INTEGER NOT NULL, `list_style_switch` INTEGER NOT NULL, `user_ab_rule_id` INTEGER NOT NULL, `switch_list_style_id` INTEGER NOT NULL, `list_style_id` INTEGER NOT NULL, `top_text` TEXT, `bottom_text` TEXT, `jsonStr` TEXT, `channel_type` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL)");
                        }
                    }
                };
                // Room's build does not open the file; the database is opened on its first real
                // access, such as the first DAO query.
                instance = Room.databaseBuilder(QuavolixFramework.getContext(), SaleDatabase.class, DATABASE_NAME)
                        .build();

            }
            return instance;
        }
    }
}
