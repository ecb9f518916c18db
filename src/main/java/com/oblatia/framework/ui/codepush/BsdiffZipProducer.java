/*
 * Second stage of a code-push update: turns the downloaded file into the new zip at
 * taskBean.patchPath, checks its MD5 against taskBean.newMd5, and asks ZipManager to unpack it
 * into taskBean.unzipDir. For a patch, PatchUtil merges the old zip with the download on the
 * calling thread. For a full package, the download is renamed into place on a TaskManager task.
 * The unpack result comes back later as a ZipEvent on the main thread, where success stores the
 * new MD5 and the old paths through CodePushUtil and reports unzipDir. The instance is subscribed
 * to the event bus from construction until cancel.
 */
package com.oblatia.framework.ui.codepush;

import com.quavolix.meetyoupatch.PatchUtil;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.zip.ZipEvent;
import com.oblatia.framework.ui.zip.ZipManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bsdiff 合并压缩包 + 解压到指定目录
 *
 */
public class BsdiffZipProducer extends AbstractProducer {

    private static final String TAG = "CodePushPlatform";
    protected boolean cancelled = false;
    private CodePushTaskBean taskBean;
    private String oldZipPath;
    private String newZipPath;

    public BsdiffZipProducer(CodePushTaskBean taskBean, ProducerListener listener) {
        registerEventBus();
        this.taskBean = taskBean;
        mProducerListener = listener;
        this.oldZipPath = taskBean.oldZipPath;
        this.newZipPath = taskBean.patchPath;
    }

    /**
     * True when the MD5 computed for the file equals the expected string per StringUtils.isSame.
     */
    private boolean checkMd5(File destFile,String md5){
        return StringUtils.isSame(md5, MD5Utils.getFileMd5(destFile));
    }

    /**
     * Stops event delivery and drops the listener reference; a runnable already submitted to
     * TaskManager still runs.
     */
    @Override
    public void cancel() {
        unregisterEventBus();
        cancelled = true;
        mProducerListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZipEvent(ZipEvent event) {
        // Events whose output is another directory belong to other tasks and are ignored.
        // Success needs a successful event whose output equals unzipDir; other events for this
        // task take the failure branch and clear the stored MD5.
        if (event.out != null && !StringUtils.isSame(event.out.getAbsolutePath(), taskBean.unzipDir)) {
            return;
        }
        if (event.success && StringUtils.isSame(event.out.getAbsolutePath(), taskBean.unzipDir)) {
            LogUtils.i(TAG,"解压完成:" + taskBean.unzipDir+",newMd5:"+taskBean.newMd5);
            // Saved only after a successful unpack, so the stored MD5 and old paths describe the
            // package now in unzipDir.
            CodePushUtil.setMd5(taskBean.key,taskBean.newMd5);
            CodePushUtil.setOldCachePath(taskBean.key,taskBean.oldCachePath);
            CodePushUtil.setOldZipPath(taskBean.key,taskBean.oldZipPath);
            onProduceFinish(taskBean.unzipDir);
        } else {
            // After this, CodePushUtil.getMd5 returns "" for this key.
            CodePushUtil.setMd5(taskBean.key,"");
            onProduceException(new Exception("Zip解压失败"));
        }
    }

    @Override
    public void produce(Object data) {
        final File downloaded = (File) data;

        // fullPackage was set by BsdiffNetworkProducer according to which URL it downloaded.
        if (!taskBean.fullPackage) {
            // 合并压缩包
            final File oldFile = new File(oldZipPath);

            // Reports the failure to the listener and returns.
            if (!oldFile.exists() || downloaded == null || !downloaded.exists()) {
                // 如果不存在，或者新文件有异常，说明原文件丢了，该情况比较极端。。
                LogUtils.i("Zip","文件没下载成功或者原文件丢失了");
                onProduceException(new Exception("文件没下载成功或者原文件丢失了"));
                return;
            }

            LogUtils.i(TAG,"正在合并压缩包:" + oldFile.getAbsolutePath() + " + " + downloaded.getAbsolutePath());
            LogUtils.i(TAG,"生成压缩包==>" + newZipPath);
            // Writes the merged zip to newZipPath from the old zip and the downloaded patch; the
            // patch file is deleted right after.
            PatchUtil.patch(oldFile.getAbsolutePath(), newZipPath, downloaded.getAbsolutePath());
            CodePushUtil.deleteRecursively(downloaded.getAbsolutePath());
            TaskManager.getInstance().submitLocal("opt_zip", new Runnable() {
                @Override
                public void run() {
                    File newFile = new File(newZipPath);
                    // Checked on the merged file, so a bad patch or a wrong base zip stops here,
                    // before unzipping.
                    if (!checkMd5(newFile,taskBean.newMd5)){
                        onProduceException(new Exception("合并包md5校验失败"));
                        return;
                    }
                    LogUtils.i(TAG,"正在解压zip包==>" + newZipPath);
                    // Unpacking completes asynchronously, and its outcome arrives through
                    // onZipEvent.
                    ZipManager.getInstance().unZip(mSource, newFile, taskBean.unzipDir);
                }
            });

        } else {

            TaskManager.getInstance().submitLocal("opt_zip", new Runnable() {
                @Override
                public void run() {
                    // The full download is moved to patchPath, so both branches verify and unzip
                    // the same path.
                    File file = new File(newZipPath);
                    // 重命名
                    downloaded.renameTo(file);
                    if (!checkMd5(file,taskBean.newMd5)){
                        onProduceException(new Exception("全量包md5校验失败"));
                        return;
                    }
                    LogUtils.i(TAG,"正在解压zip包==>" + newZipPath);
                    ZipManager.getInstance().unZip(mSource, file, taskBean.unzipDir);
                }
            });

        }
    }
}
