/*
 * A singleton that sets up the "community.db" database. On first use it sets the name and version
 * 2, then creates tables and runs upgrades. After that it hands out DefaultBaseDAO objects that
 * wrap the same database, each time one is asked for.
 */
package com.velmefen.seeyou.ui.activity.community.db;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DbUpgradeHelper;
import com.oblatia.sdk.common.database.DefaultBaseDAO;

public class CommunityDAOFactory {

    /**
     * dao工厂的单例
     */
    private static volatile CommunityDAOFactory instance;

    /**
     * dao的配置信息
     */
    private DaoConfig daoConfig = new DaoConfig(BeanManager.getInstance().getContext()) {
        @Override
        public Class<?>[] getTableClasses() {
            // The list of table classes is empty, so createTablesAndUpgrade has no entity tables
            // to create from this config.
            return new Class[]{};
        }

        @Override
        public String getDbPath() {
            return null;
        }

        @Override
        public void onUpgrade(DbManager daoManager, int oldVersion, int newVersion) {
            // Every version change, whatever oldVersion and newVersion are, is handed to
            // DbUpgradeHelper.upgrade.
            DbUpgradeHelper.upgrade(daoManager);
        }
    };

    private static final String DB_NAME = "community.db";

    /**
     * Name and version are set before DbManager.getInstance(daoConfig) reads the config, so the
     * manager opens "community.db" at version 2.
     */
    private CommunityDAOFactory() {
        daoConfig.setDbName(DB_NAME);
        daoConfig.setDbVersion(2);
        DbManager.getInstance(daoConfig).createTablesAndUpgrade();
    }

    public static CommunityDAOFactory getInstance() {
        if (instance == null) {
            synchronized (CommunityDAOFactory.class) {
                if (instance == null) {
                    instance = new CommunityDAOFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 创建一个 dao 用来处理社区的读写操作
     */
    public BaseDAO createDao() {
        // createDao can only be reached through getInstance, so the constructor has already set up
        // DB_NAME before this lookup by name. Each call returns a new DefaultBaseDAO over that
        // database.
        return new DefaultBaseDAO(DbManager.getInstance(DB_NAME).getDatabase());

    }

}
