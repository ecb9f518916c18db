/*
 * A comparator that places directories before regular files and sorts items of the same kind by
 * name, ignoring case. FileHelper.getFileListByDirPath uses it to order listings.
 */
package com.qiyukf.unicorn.util;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排序
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        // Only the identical object short-circuits here; two distinct File objects for one path
        // fall through to the name comparison and also give 0.
        if (file1 == file2) {
            return 0;
        } else {
            if (file1.isDirectory() && file2.isFile()) {
                // 优先列出文件夹
                return -1;
            } else if (file1.isFile() && file2.isDirectory()) {
                // 优先列出文件夹
                return 1;
            } else {
                // 同为文件夹或者文件， 实现按字母排序（忽略大小写）
                return file1.getName().compareToIgnoreCase(file2.getName());
            }
        }
    }
}
