/*
 * Keeps one open SQLite database per database name, cached in a static map, and routes SQL
 * execution, queries, table creation and dropping, and version upgrades through it. getInstance
 * opens the database the first time a name is requested and afterwards only swaps in the newer
 * config, while close removes the cache entry and closes the handle. With transactional set,
 * transactions are real SQLite transactions; otherwise beginTransaction takes a per-manager
 * ReentrantLock that endTransaction releases, so the two calls must be paired on the same thread.
 * tableExists caches a positive answer on the shared Table metadata, and createTable and dropTable
 * rely on it.
 */
package com.oblatia.sdk.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.SqlInfo;
import com.oblatia.sdk.common.database.sqlite.SqlInfoBuilder;
import com.oblatia.sdk.common.database.table.Table;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.core.IOUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DbManager {
	/**
	 * Keyed by DaoConfig.getDbName(); filled by getInstance(DaoConfig) and emptied by close().
	 */
	private static HashMap<String, DbManager> instances = new HashMap<String, DbManager>(); // 缓存已创建的DbManager

	private DaoConfig daoConfig;
	private SQLiteDatabase database;
	private boolean debug = false;

	private boolean transactional = false;
	private Lock lock = new ReentrantLock();
	/**
	 * Set true when beginTransaction takes the lock; after each unlock it becomes whether the
	 * thread still holds the lock at a deeper reentrant level.
	 */
	private volatile boolean locked = false;

	private DbManager() {
	}

	/**
	 * 获得DbManager
	 *
	 * @param daoConfig
	 * @return
	 */
	public static DbManager getInstance(DaoConfig daoConfig) {
		if (daoConfig == null) {
			throw new IllegalArgumentException("daoConfig may not be null");
		}

		DbManager dao;
		synchronized (DbManager.class) {
			// On a cache hit the already open database handle is kept and only the config is
			// replaced, so a different dbDir in the new config has no effect.
			dao = instances.get(daoConfig.getDbName());
			if (dao == null) {
				dao = new DbManager();
				dao.database = openDatabase(daoConfig);
				dao.daoConfig = daoConfig;
				instances.put(daoConfig.getDbName(), dao);
			} else {
				dao.daoConfig = daoConfig;
			}
		}

		return dao;
	}

	/**
	 * 打印sql信息
	 *
	 * @param sql
	 */
	private void logSql(String sql) {
		if (debug) LogUtils.debug("sql-->" + sql);
	}

	/**
	 * 查找Instance
	 *
	 * @param dbName
	 * @return
	 */
	/** The manager already opened for dbName, or null. */
	public static DbManager getInstance(String dbName) {
		return findInstance(dbName);
	}

	public static DbManager findInstance(String dbName) {
		return instances.get(dbName);
	}

	/**
	 * 打开数据库
	 *
	 * @param daoConfig
	 * @return
	 */
	private static SQLiteDatabase openDatabase(DaoConfig daoConfig) {
		// Uses dbDir when it is non-empty and exists or can be created, otherwise the context's
		// private database location; if opening throws, null is returned and the manager's SQL
		// methods then do nothing and its queries return null.
		String dbPath = daoConfig.getDbDir();
		SQLiteDatabase result = null;
		try {
			if (!TextUtils.isEmpty(dbPath)) {
				File dir = new File(dbPath);
				if (dir.exists() || dir.mkdirs()) {
					result = SQLiteDatabase.openOrCreateDatabase(new File(dbPath, daoConfig.getDbName()), null);
				} else {
					result = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), 0, null);
				}
			} else {
				result = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 开启事务
	 */
	public void beginTransaction() {
		// In lock mode a thread that calls this twice holds the lock twice and needs two
		// endTransaction calls to release it.
		if (transactional && database != null) {
			database.beginTransaction();
		} else {
			lock.lock();
			locked = true;
		}
	}

	/**
	 * 关闭数据
	 */
	public void close() {
		// Acts only while the name is still cached, so a second close is a no-op; needs daoConfig
		// to be set, as getInstance(DaoConfig) always does.
		String dbName = daoConfig.getDbName();
		if (instances.containsKey(dbName) && database != null) {
			instances.remove(dbName);
			database.close();
		}
	}

	/**
	 * 设置是否事务
	 *
	 * @param isTransaction
	 * @return
	 */
	public DbManager setTransactional(boolean isTransaction) {
		transactional = isTransaction;
		return this;
	}

	/**
	 * 设置是否debug
	 *
	 * @param debug
	 * @return
	 */
	public DbManager setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/**
	 * 创建表
	 *
	 * @param entityType
	 * @throws Exception
	 */
	public void createTable(Class<?> entityType) throws Exception {
		// Same steps as createTableIfAbsent: the CREATE statement comes from the entity class,
		// then any extra SQL TableUtils supplies for the entity runs right after it.
		if (!tableExists(entityType)) {
			SqlInfo sqlInfo = SqlInfoBuilder.buildCreateTableSqlInfo(entityType);
			execSqlInfo(sqlInfo);

			String execAfterTableCreate = TableUtils.getExecAfterTableCreate(entityType);
			if (!TextUtils.isEmpty(execAfterTableCreate)) {
				execSql(execAfterTableCreate);
			}
		}
	}

	public void createTableIfAbsent(Class<?> entityType) throws Exception {
		if (!tableExists(entityType)) {
			SqlInfo sqlInfo = SqlInfoBuilder.buildCreateTableSqlInfo(entityType);
			execSqlInfo(sqlInfo);

			String execAfterTableCreate = TableUtils.getExecAfterTableCreate(entityType);
			if (!TextUtils.isEmpty(execAfterTableCreate)) {
				execSql(execAfterTableCreate);
			}
		}
	}

	/**
	 * 删除所有表(谨慎调用)
	 *
	 * @throws Exception
	 */
	public void dropAllTables() throws Exception {
		// sqlite_sequence is SQLite's internal AUTOINCREMENT bookkeeping table and cannot be
		// dropped, so it is excluded.
		Cursor cursor = rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Each table is dropped independently; a failure is printed and the loop
					// continues, and removeByName clears cached metadata so a later tableExists
					// queries the database again.
					try {
						String tableName = cursor.getString(0);
						execSql("DROP TABLE " + tableName);
						Table.removeByName(tableName);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				throw new Exception(e);
			} finally {
				IOUtils.closeQuietly(cursor);
			}
		}
	}

	/**
	 * 删除数据表
	 *
	 * @param entityType
	 * @throws Exception
	 */
	public void dropTable(Class<?> entityType) throws Exception {
		if (!tableExists(entityType)) {
			return;
		}
		String sql = "DROP TABLE " + TableUtils.getTableName(entityType);

		execSql(sql);
		// Clears cached metadata, including the checked-database flag, so recreating the table is
		// not skipped.
		Table.removeByType(entityType);
	}

	/**
	 * 结束事务
	 */
	public void endTransaction() {
		if (transactional && database != null) {
			database.endTransaction();
		}
		// The lock is released once per call only if the calling thread holds it, so
		// endTransaction after a SQLite-transaction begin does not unlock.
		if (((ReentrantLock) lock).isHeldByCurrentThread()) {
			lock.unlock();
			locked = ((ReentrantLock) lock).isHeldByCurrentThread();
		}
	}

	/**
	 * 执行sql语句
	 *
	 * @param sqlInfo
	 * @throws Exception
	 */
	public void execSqlInfo(SqlInfo sqlInfo) throws Exception {
		logSql(sqlInfo.getSql());
		try {
			if (database != null) {
				// Bind args present means a parameterised statement; otherwise the SQL runs as
				// plain text.
				if (sqlInfo.getBindArgs() != null) {
					database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
				} else {
					database.execSQL(sqlInfo.getSql());
				}
			}
		} catch (Throwable e) {
			throw new Exception(e);
		}
	}

	/**
	 * 执行sql
	 *
	 * @param sql
	 * @throws Exception
	 */
	public void execSql(String sql) throws Exception {
		logSql(sql);
		try {
			if (database != null) {
				database.execSQL(sql);
			}
		} catch (Throwable e) {
			throw new Exception(e);
		}
	}

	/**
	 * 根据SQL查询
	 *
	 * @param sqlInfo
	 * @return
	 * @throws Exception
	 */
	public Cursor rawQueryBySqlInfo(
			SqlInfo sqlInfo) throws Exception {
		logSql(sqlInfo.getSql());
		try {
			if (database != null) {
				// Android rawQuery only accepts String bind arguments, hence the string array.
				return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
			}

			// A failed open leaves database null; callers must handle a null cursor.
			return null;
		} catch (Throwable e) {
			throw new Exception(e);
		}
	}

	/**
	 * 直接sql查询
	 *
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public Cursor rawQuery(String sql) throws Exception {
		logSql(sql);
		try {
			if (database != null) {
				return database.rawQuery(sql, null);
			}
			return null;
		} catch (Throwable e) {
			throw new Exception(e);
		}
	}

	public DaoConfig getDaoConfig() {
		return daoConfig;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 创建表，及数据库版本升级时创建表
	 */
	public DbManager createTablesAndUpgrade() {
		// Each class that TableUtils accepts as an entity gets its table created; one class's
		// failure is logged and the rest still run. Then if the stored version is lower than the
		// configured one, upgrade runs before the new version is written: stored 1 and configured
		// 3 calls upgrade(this, 1, 3) and sets 3, while stored 3 does nothing. If upgrade throws,
		// the version is not updated.
		Class<?>[] tables = daoConfig.getTableClasses();
		if (tables != null && tables.length > 0) {
			for (int i = 0; i < tables.length; i++) {
				try {
					if(TableUtils.isTableEntity(tables[i])) createTableIfAbsent(tables[i]);
				} catch (Exception e) {
					LogUtils.debug("create table ex " + e.getLocalizedMessage());
				}
			}
		} else {
			LogUtils.debug("there is no table need create ??!!!!!!");
		}
		if (database != null) {
			int oldVersion = database.getVersion();
			int newVersion = daoConfig.getDbVersion();
			if (oldVersion < newVersion) {
				daoConfig.upgrade(this, oldVersion, newVersion);
				database.setVersion(newVersion);
			}
		}
		return this;
	}

	/**
	 * 设置事务标志
	 */
	public void setTransactionSuccessful() {
		if (transactional && database != null) {
			database.setTransactionSuccessful();
		}
	}

	/**
	 * 判断表是否存在
	 *
	 * @param entityType
	 * @return
	 * @throws Exception
	 */
	public boolean tableExists(Class<?> entityType) throws Exception {
		Table table = Table.get(entityType);
		// Only a positive result is cached; a missing table is re-queried on every call.
		if (table.isCheckedDatabase()) {
			return true;
		}
		// The table name is placed directly into the SQL text, not bound as an argument.
		java.lang.String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='" + table.tableName + "'";
		Cursor cursor = rawQuery(sql);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						table.setCheckedDatabase(true);
						return true;
					}
				}
			} catch (Throwable e) {
				throw new Exception(e);
			} finally {
				IOUtils.closeQuietly(cursor);
			}
		}
		return false;
	}
}
