/*
 * Base for the task and thread stores: each instance builds its own DBOpenHelper, subclasses open
 * and close the database per call, and close() releases the helper.
 */
package com.oblatia.sdk.common.download.interfaces;

import android.content.Context;

import com.oblatia.sdk.common.download.daos.DBOpenHelper;
import com.oblatia.sdk.common.download.entities.DLInfo;

public abstract class DAO {
	protected DBOpenHelper dbHelper;

	public DAO(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	public void close() {
		dbHelper.close();
	}

	public abstract void deleteByUrl(String baseUrl);

	public abstract void insert(DLInfo dlInfo);

	public abstract DLInfo query(String baseUrl);

	public abstract void update(DLInfo dlInfo);

}
