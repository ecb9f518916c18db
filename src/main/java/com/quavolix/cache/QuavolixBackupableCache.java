/*
 * A file cache that keeps a second copy named with a "_bk" suffix in the app files directory. save
 * writes the main file and then the copy, and restore falls back to the copy when the main read
 * yields no data.
 */
package com.quavolix.cache;

import android.content.Context;

import java.io.File;

/**
 * 会备份的CacheProxy，调用save()方法时，会生成备份，调用restore()后如果没有读到数据则会读取备份内容
 */
public class QuavolixBackupableCache extends QuavolixFileCache {

	public QuavolixBackupableCache(Context context, String path, String name) {
		super(context, path, name);
	}

	public QuavolixBackupableCache(Context context, String name) {
		super(context, name);
	}

	/**
	 * 删除缓存数据
	 */
	@Override
	public boolean delete() {
		if (mContext == null)
			return false;

		super.delete();
		// The result reports only whether the backup copy was removed, not the main file.
		return mContext.deleteFile(getName() + "_bk");
	}

	// 备份文件，放在应用的 files 目录下
	File getBackupFile() {
		// The copy always sits in getFilesDir, even when the main file uses a custom path.
		File file = new File(mContext.getFilesDir(), getName() + "_bk");
		return file;
	}

	/**
	 * 读取缓存数据
	 */
	@Override
	public synchronized boolean restore() {
		if (mContext == null)
			return false;

		// The result of the main read is ignored; an empty size() decides whether to use the
		// backup.
		super.restore();
		try {
			// 如果主文件没有读到数据，则读取备份文件，并保存为主文件
			if (size() == 0) {
				File f = getBackupFile();
				if (f.exists()) {
					read(f);
					// Saving after reading the backup rewrites both the main file and the copy.
					save();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存，会同时生成备份文件
	 */
	@Override
	public synchronized boolean save() {
		if (mContext == null)
			return false;

		super.save();

		try {
			write(getBackupFile());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
