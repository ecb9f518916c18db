/*
 * Static helpers that turn entity objects into ContentValues, build the order-and-limit part of a
 * query from a Selector, and build content URIs for an entity. Both ContentValues builders take
 * each key's declared field type from TableUtils and cast the already extracted value to the
 * matching boxed type before putting it. Keys whose field type is not handled are logged and left
 * out.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentValues;
import android.net.Uri;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.SqlInfoBuilder;
import com.oblatia.sdk.common.database.table.KeyValue;
import com.oblatia.sdk.common.database.table.Table;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

/**
 * DB工具类
 * 
 * 
 */
public class DbUtils {

	/**
	 * 创建ContentValues
	 * 
	 * @param entity
	 * @param columns
	 * @param keyValues
	 * @return
	 */
	public static ContentValues buildContentValues(Object entity,
                                                   HashSet<String> columns, List<KeyValue> keyValues) {
		// A null columns set includes every key value; otherwise only keys in the set are copied.
		// Each value must already have the boxed type matching its field, or the cast throws.
		ContentValues result = new ContentValues();

		Class<?> entityType = entity.getClass();
		for (KeyValue keyValue : keyValues) {
			if (columns == null || columns.contains(keyValue.key)) {
				Field field = TableUtils.getColumn(entityType, keyValue.key).getColumnField();
				Object value = keyValue.value;
				Class<?> columnType = field.getType();
				if (columnType == String.class) {
					result.put(keyValue.key, (String) value);
				} else if (columnType == long.class
						|| columnType == Long.class) {
					result.put(keyValue.key, (Long) value);
				} else if (columnType == double.class
						|| columnType == Double.class) {
					result.put(keyValue.key, (Double) value);
				} else if (columnType == int.class
						|| columnType == Integer.class) {
					result.put(keyValue.key, (Integer) value);
				} else if (columnType == boolean.class
						|| columnType == Boolean.class) {
					// Boolean fields are stored as Integer, so their key value must already be an
					// Integer, for example 1 or 0.
					result.put(keyValue.key, (Integer) value);
				} else if (columnType == byte.class
						|| columnType == Byte.class) {
					result.put(keyValue.key, (Byte) value);
				} else if (columnType == float.class
						|| columnType == Float.class) {
					result.put(keyValue.key, (Float) value);
				} else if (columnType == short.class
						|| columnType == Short.class) {
					result.put(keyValue.key, (Short) value);
				} else {
					LogUtils.debug("\u6ca1\u6709\u5bf9\u5e94\u7684\u7c7b\u578b");
				}
			}
		}

		return result;
	}

	/**
	 * 从实体创建ContentValues
	 * 
	 * @param entity
	 * @param isUpdate
	 * @return
	 */
	public static ContentValues toContentValues(Object entity,
                                                boolean isUpdate) {
		Class<?> entityType = entity.getClass();
		// The key values come from SqlInfoBuilder for the whole entity; the primary key check
		// below is what narrows them for updates.
		List<KeyValue> keyValueList = SqlInfoBuilder.getKeyValueList(entity);
		
		ContentValues result = new ContentValues();
		// The try wraps the whole loop, so the first exception stops it and the values put so far
		// are returned.
		try {
			for (KeyValue keyValue : keyValueList) {
				// 如果是修改主键不更新主键
				if (isUpdate
						&& keyValue.key.equals(Table.get(entityType).id.getColumnName()))
					continue;
				Field field = TableUtils.getColumn(entityType, keyValue.key).getColumnField();
				Object value = keyValue.value;
				Class<?> columnType = field.getType();
				if (columnType == String.class) {
					result.put(keyValue.key, (String) value);
				} else if (columnType == long.class
						|| columnType == Long.class) {
					result.put(keyValue.key, (Long) value);
				} else if (columnType == double.class
						|| columnType == Double.class) {
					result.put(keyValue.key, (Double) value);
				} else if (columnType == int.class
						|| columnType == Integer.class) {
					result.put(keyValue.key, (Integer) value);
				} else if (columnType == boolean.class
						|| columnType == Boolean.class) {
					result.put(keyValue.key, (Integer) value);
				} else if (columnType == byte.class
						|| columnType == Byte.class) {
					result.put(keyValue.key, (Byte) value);
				} else if (columnType == float.class
						|| columnType == Float.class) {
					result.put(keyValue.key, (Float) value);
				} else if (columnType == short.class
						|| columnType == Short.class) {
					result.put(keyValue.key, (Short) value);
				} else {
					LogUtils.debug("\u6ca1\u6709\u5bf9\u5e94\u7684\u7c7b\u578b");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 创建order与limit语句
	 * 
	 * @param entityType
	 * @param selector
	 * @return
	 */
	public static String buildOrderAndLimit(Class<?> entityType,
                                               Selector selector) {
		// The result starts with the order terms and never contains the ORDER BY keyword itself.
		List<Selector.OrderBy> orderByList = selector.getOrderByList();
		int limit = selector.getLimit();
		int offset = selector.getOffset();

		StringBuilder result = new StringBuilder();

		if (orderByList != null) {
			for (int i = 0; i < orderByList.size(); i++) {
				Selector.OrderBy orderBy = orderByList.get(i);
				result.append(orderBy.toString());

				// A comma goes only between terms, so two terms give "t1,t2"; a non-null but empty
				// list leaves the order part empty.
				if (i < orderByList.size() - 1) {
					result.append(",");
				}
			}
		} else {
			// Without an order list, rows are ordered by the primary key column ascending.
			Table table = Table.get(entityType);
			result.append(table.id.getColumnName());
			result.append(" ASC");
		}

		// limit
		if (limit > 0) {
			result.append(" LIMIT ").append(limit);
			if (offset > 0) {
				result.append(" OFFSET ").append(offset);
			}
		}
		return result.toString();
	}

	/**
	 * 构建Uri
	 * 
	 * @param entity
	 * @param flag
	 * @param id
	 * @return
	 */
	public static Uri buildUri(Object entity, int flag, String id) {
		String table = TableUtils.getTableName(entity.getClass());
		String dbName = TableUtils.getDbName(entity.getClass());
		// Only FLAG_PRIMARY selects the primary URI; any other flag value gives the secondary URI.
		if (flag == BaseContentResolver.FLAG_PRIMARY) {
			return UriHelper.buildPrimaryUri(table, dbName, id);
		} else {
			return UriHelper.buildSecondaryUri(table, dbName, id);
		}
	}

}
