/*
 * Deletes local files for the publisher, either one at a time on the caller's thread or as a batch
 * on the shared ThreadPool.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.oblatia.sdk.core.FileUtils;

import java.util.ArrayList;

/**
 * 发布器中关于文件删除的相关辅助方法
 */
public class PublishFileUtils {
    /**
     * 在线程池中删除一些文件
     */
    public static void deleteFiles(final ArrayList<String> paths) {
        // Returns at once while the loop runs later on a pool thread, so the caller should not
        // change the list after this call.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    deleteFile(path);
                }
            }
        });
    }

    /**
     * 删除一个文件
     */
    public static void deleteFile(String path) {
        // Any exception is caught and dropped, so one failed path does not stop the loop in
        // deleteFiles.
        try {
            FileUtils.deleteFile(path);
        } catch (Exception e) {
        }
    }
}
