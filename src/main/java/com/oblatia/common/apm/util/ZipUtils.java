/*
 * Reads, extracts and builds zip archives with java.util.zip. Entry names are moved between two
 * byte views: names are turned from GB2312 bytes into ISO-8859-1 characters when read or written,
 * and extraction turns the whole output path back the other way. Both extract methods resolve each
 * output path canonically and refuse any that lands outside the target directory, and they close
 * the ZipFile in a finally block. Compression walks directories recursively, joining entry names
 * with the platform separator.
 */
package com.oblatia.common.apm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 描述：Zip文件解压缩
 */
public class ZipUtils {
    /**
     * A new array of this size is allocated for each extracted entry and each zipped file, and the
     * same size is used for the buffered streams.
     */
    private static final int BUFFER_SIZE = 1024 * 1024; // 1M Byte

    /**
     * 返回zip文件中的所有条目
     */
    public static Enumeration<?> getZipEntries(File zipFile) throws ZipException, IOException {
        ZipFile zFile = new ZipFile(zipFile);
        return zFile.entries();
    }

    /**
     * 返回Zip文件中的所有文件名  列表
     */
    public static ArrayList<String> listEntryNames(File zipFile) throws ZipException, IOException {
        ArrayList<String> list = new ArrayList<String>();
        Enumeration<?> entries = getZipEntries(zipFile);
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            // Names are listed in the converted form from getEntryName, not as raw entry names.
            list.add(getEntryName(entry));
        }
        return list;
    }

    /**
     * 返回ZIP文件条目的注释
     */
    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException {
        if (entry.getComment() == null) {
            return null;
        }
        // Encoding as GB2312 and decoding as ISO-8859-1 gives one character per byte, so the
        // result is as long as the GB2312 byte count; ASCII text comes out unchanged.
        return new String(entry.getComment().getBytes("GB2312"), "8859_1");
    }

    /**
     * 返回ZIP文件条目的名字
     */
    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
        return new String(entry.getName().getBytes("GB2312"), "8859_1");
    }

    /**
     * 判断文件是否位于指定目录内
     */
    private static boolean isInsideDir(String destPath, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so an entry named "../x" resolves
        // outside base and fails the check.
        String base = new File(destPath + File.separator).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator in prefix stops a sibling directory such as /data/out2 from
        // matching a base of /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * 解压文件到指定路径下
     */
    public static void extractZip(File zipFile, String destPath) throws ZipException, IOException {
        File pathFile = new File(destPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        ZipFile zFile = new ZipFile(zipFile);
        try {
        Enumeration<?> entries = zFile.entries();
        while (entries.hasMoreElements()) {
            // 处理ZIP文件中的每一个条目
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            // 获得当前条目的一个输入流
            InputStream in = zFile.getInputStream(entry);
            // 设置当前文件的完整路径
            String filePath = destPath + File.separator + entry.getName();
            // The whole path, destPath included, is read back from ISO-8859-1 bytes as GB2312, the
            // reverse of the conversion in addFileToZip, so names written there come back as their
            // original characters; ASCII paths are unchanged.
            filePath = new String(filePath.getBytes("8859_1"), "GB2312");
            File file = new File(filePath);
            // The check runs before anything is created for this entry, so an escaping entry stops
            // the extraction with ZipException, while entries written before it stay on disk.
            if (!isInsideDir(destPath, file)) {
                in.close();
                throw new ZipException("Entry outside target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                in.close();
                file.mkdirs();
                continue;
            }
            // 判断给定的路径是否存在
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) { // 判断目录是否存在
                    parent.mkdirs();
                }
                file.createNewFile(); // 创建文件
            }
            // Opening the stream truncates a file already at this path, so extraction overwrites
            // existing files.
            FileOutputStream out = new FileOutputStream(file);
            int b = 0;
            byte[] by = new byte[BUFFER_SIZE];
            try {
                while ((b = in.read(by)) > 0) {
                    out.write(by, 0, b);
                }
            } finally {
                // Both streams of this entry are closed even when a read or write fails.
                in.close();
                out.close();
            }
        }
        } finally {
            zFile.close();
        }
    }

    /**
     * 提取名字中带有keyword的zip文件条目
     */
    public static ArrayList<File> extractEntriesContaining(File zipFile, String destPath, String keyword) throws ZipException, IOException {
        ArrayList<File> list = new ArrayList<File>();
        File pathFile = new File(destPath);
        // mkdir creates only destPath itself, so its parent must already exist; deeper directories
        // are created per file below.
        if (!pathFile.exists())
            pathFile.mkdir();
        ZipFile zFile = new ZipFile(zipFile);
        try {
        Enumeration<?> entries = zFile.entries();
        while (entries.hasMoreElements()) {
            // 处理ZIP文件中的每一个条目
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            // The keyword is matched against the raw entry name, before the GB2312 conversion of
            // the output path; a null keyword makes contains throw NullPointerException.
            if (entry.getName().contains(keyword))//存在该关键字
            {
                // 获得当前条目的一个输入流
                InputStream in = zFile.getInputStream(entry);
                // 设置当前文件的完整路径
                String filePath = destPath + File.separator + entry.getName();
                filePath = new String(filePath.getBytes("8859_1"), "GB2312");
                File file = new File(filePath);
                if (!isInsideDir(destPath, file)) {
                    in.close();
                    throw new ZipException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    in.close();
                    file.mkdirs();
                    continue;
                }
                // 判断给定的路径是否存在
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    if (!parent.exists()) { // 判断目录是否存在
                        parent.mkdirs();
                    }
                    file.createNewFile(); // 创建文件
                }
                FileOutputStream out = new FileOutputStream(file);
                int b = 0;
                byte[] by = new byte[BUFFER_SIZE];
                while ((b = in.read(by)) > 0)
                    out.write(by, 0, b);
                in.close();
                out.close();
                // Only written files are returned; directory entries are created but never listed.
                list.add(file);
            }
        }
        } finally {
            zFile.close();
        }
        return list;
    }

    /**
     * 将文件（目录则递归其中所有文件）添加到zip输出流中
     */
    private static void addFileToZip(File file, ZipOutputStream zos, String dir) throws FileNotFoundException, IOException {
        // At the top level dir is empty, so no separator is added; zipping a folder "logs" holding
        // "a.txt" gives the entry "logs/a.txt" on a system whose separator is "/".
        String entryName = dir
                + (dir.trim().length() == 0 ? "" : File.separator)
                + new String(file.getName().getBytes("GB2312"), "8859_1");
        // Only the file name is converted, with the GB2312 to ISO-8859-1 pair of getEntryName,
        // which extraction reverses; dir is already converted.

        if (!file.isDirectory()) {
            int count;
            byte data[] = new byte[BUFFER_SIZE];

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);

            ZipEntry entry = new ZipEntry(entryName);

            // ZipOutputStream takes data only between putNextEntry and closeEntry, so this order
            // is required for each file.
            zos.putNextEntry(entry);

            while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                zos.write(data, 0, count);
            }
            in.close();

            zos.flush();
            zos.closeEntry();
        } else {

            // The current entry name becomes the prefix for the children, so nested paths build
            // up; a directory with no files adds no entry at all.
            File[] files = file.listFiles();
            for (File f : files) {
                addFileToZip(f, zos, entryName);
            }
        }
    }

    /**
     * 将文件集合压缩到指定的zip文件中
     */
    public static void zipFiles(Collection<File> cogenFiles, File zippedFile) throws IOException {

        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                zippedFile), BUFFER_SIZE));

        for (File f : cogenFiles) {
            addFileToZip(f, zos, "");
        }
        // Closing finishes the archive by writing its central directory; until then the file is
        // not a complete zip.
        zos.close();
    }

    public static void zipFilesWithComment(Collection<File> cogenFiles, File zippedFile, String comment) throws IOException {

        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                zippedFile), BUFFER_SIZE));

        for (File f : cogenFiles) {
            addFileToZip(f, zos, "");
        }

        // The archive comment is written in the end record, so it must be set before close.
        zos.setComment(comment);

        zos.close();
    }
}
