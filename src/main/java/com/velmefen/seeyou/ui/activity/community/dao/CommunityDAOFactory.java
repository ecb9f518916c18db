/*
 * Opens the community.db database once per process and hands out DAOs for it. The lazily created
 * singleton's constructor names the database, sets version 7 and asks DbManager to create tables
 * and run upgrades. getInstance must therefore run before getBaseDAO can find the database by
 * name.
 */
package com.velmefen.seeyou.ui.activity.community.dao;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DbManager;
import com.oblatia.sdk.common.database.DbUpgradeHelper;
import com.oblatia.sdk.common.database.DefaultBaseDAO;

/**
 * 社区数据库（community.db）的配置与DAO创建
 */
public class CommunityDAOFactory {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed factory
	 * to other threads.
	 */
	private static volatile CommunityDAOFactory instance;
	private static final String dbName = "community.db";

	private DaoConfig daoConfig = new DaoConfig(QuavolixFramework.getContext()) {
		public String getAuthority() {
			return null;
		}

		@Override
		public Class<?>[] getTableClasses() {
			Class<?>[] baseClasses = new Class<?>[] {
			};
			return baseClasses;
		}

		@Override
		public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
			DbUpgradeHelper.upgrade(db);
		}
	};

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

	private CommunityDAOFactory() {
		daoConfig.setDbName(dbName);
		daoConfig.setDbVersion(7);
		DbManager.getInstance(daoConfig).createTablesAndUpgrade();
	}

	public BaseDAO getBaseDAO() {
		// Each call builds a new DefaultBaseDAO over the database looked up by name.
		return new DefaultBaseDAO(DbManager.getInstance(dbName).getDatabase());
	}
}
