/*
 * Keeps the upload records as one list in FastPersistenceDAO under a fixed store name. A change
 * reads the whole list, edits it in memory and writes all of it back. Every change runs under one
 * static lock, and so does every read, since each goes through queryAll. Because the lock is
 * static, all instances share it, and two changes can't drop each other's edits.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.io.FastPersistenceDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * The files that are to be uploaded again at the next start when their upload fails, kept on the
 * device. A record is known by its local path; status 0 waits, 1 is being uploaded.
 */
public class ImageUploaderDBManager {

    private static final String STORE_NAME = "image_uploader_unupload";
    private static final Object LOCK = new Object();

    private final Context context;

    public ImageUploaderDBManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Every kept record. */
    public List<UnUploadPicModel> queryAll() {
        synchronized (LOCK) {
            List<UnUploadPicModel> list = FastPersistenceDAO.getList(context, STORE_NAME, UnUploadPicModel.class);
            // An empty store gives an empty list, so callers can edit it and write it back.
            return list == null ? new ArrayList<UnUploadPicModel>() : list;
        }
    }

    /** The records that wait for upload (status 0). */
    public List<UnUploadPicModel> queryList() {
        List<UnUploadPicModel> waiting = new ArrayList<>();
        for (UnUploadPicModel model : queryAll()) {
            if (model.status == 0) {
                waiting.add(model);
            }
        }
        return waiting;
    }

    /** Adds the models, or replaces the records of the same paths. */
    public void save(List<UnUploadPicModel> models) {
        if (models == null) {
            return;
        }
        synchronized (LOCK) {
            // queryAll takes LOCK again; Java locks are reentrant, so holding it twice here is
            // fine.
            List<UnUploadPicModel> all = queryAll();
            for (UnUploadPicModel model : models) {
                if (model == null) {
                    continue;
                }
                int index = indexOf(all, model.getStrFilePathName());
                // Replacing keeps the record's place in the list. Two models with the same path in
                // one call leave only the later one, because the first is already in all when the
                // second is looked up.
                if (index >= 0) {
                    all.set(index, model);
                } else {
                    all.add(model);
                }
            }
            write(all);
        }
    }

    public void insertAll(List<UnUploadPicModel> models) {
        save(models);
    }

    public void delete(UnUploadPicModel model) {
        if (model == null) {
            return;
        }
        synchronized (LOCK) {
            List<UnUploadPicModel> all = queryAll();
            int index = indexOf(all, model.getStrFilePathName());
            // Nothing is written when no record has the path.
            if (index >= 0) {
                all.remove(index);
                write(all);
            }
        }
    }

    public void deleteAll() {
        synchronized (LOCK) {
            write(new ArrayList<UnUploadPicModel>());
        }
    }

    private void write(List<UnUploadPicModel> all) {
        FastPersistenceDAO.save(context, all, STORE_NAME);
    }

    private static int indexOf(List<UnUploadPicModel> all, String path) {
        for (int i = 0; i < all.size(); i++) {
            String p = all.get(i).getStrFilePathName();
            // Paths compare by equals, and a null path matches only another null path; the first
            // match wins.
            if (p == null ? path == null : p.equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
