/*
 * Mutable state for one code-push update, shared by both producer stages: the download sources,
 * target paths, expected MD5, old zip and cache paths, and the listeners to notify. The old paths
 * are kept only when the constructor's readXml is true. Otherwise they stay null, and the network
 * stage downloads the full package.
 */
package com.oblatia.framework.ui.codepush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 更新包任务实体
 *
 */
public class CodePushTaskBean {

    public String key;
    public String cacheRootDir;
    public int type;
    //差分包下载地址
    public String diffUrl;
    //全量下载地址
    public String fullUrl;
    //合成包路径
    public String patchPath;
    //合成包解压路径
    public String unzipDir;
    //合成包md5
    public String newMd5;
    //是否已启动
    public boolean started = false;
    //老的压缩包路径
    public String oldZipPath;
    //老的解压路径
    public String oldCachePath;
    //需要回调的地方
    public List<CodePushListener> listeners = new CopyOnWriteArrayList<>();
    //是否是全量包
    public boolean fullPackage = true;
    public boolean noCache = false;

    /**
     * The given listener is the first entry; more can be appended to the copy-on-write list even
     * while it is being iterated.
     */
    public CodePushTaskBean(int type, String key,String cacheRootDir, boolean readXml, String oldZipPath, String oldCachePath, CodePushListener listener) {
        this.type = type;
        this.key = key;
        this.cacheRootDir = cacheRootDir;
        if (readXml) {
            this.oldZipPath = oldZipPath;
            this.oldCachePath = oldCachePath;
        }
        listeners.add(listener);
    }
}
