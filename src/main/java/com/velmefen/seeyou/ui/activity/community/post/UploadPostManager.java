/*
 * Schedules post uploads through three deques: waiting, running and finished. enqueue either
 * starts a runnable at once on ThreadPool or saves its draft and places it in the waiting deque.
 * finished moves a runnable into the finished deque and promotes the next waiting one. Each change
 * posts a DequeChangeEvent on EventBus so the UI can refresh. When a new batch starts on empty
 * queues, the compressed files of the earlier successful jobs are deleted and the finished list is
 * reset.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.velmefen.seeyou.ui.activity.community.event.DraftStatusChangeEvent;
import com.velmefen.seeyou.ui.activity.community.publish.DequeAllFinishEvent;
import com.velmefen.seeyou.ui.activity.community.publish.DequeChangeEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadPostManager {
    public static final String TAG = "UploadPostManager";
    /**
     * At most one upload runs at a time; both enqueue and promoteCalls compare runningWorks
     * against this limit.
     */
    private static final int MAX_CONCURRENT_UPLOADS = 1;
    private static UploadPostManager instance;
    /**
     * Waits in FIFO order; promoteCalls always takes from the head.
     */
    private Deque<BaseUploadDataRunable> readyWorks;
    private Deque<BaseUploadDataRunable> runningWorks;
    /**
     * Keeps both successful and failed runnables, so retryFinishedWorks and clearCompressFiles can
     * look at their status later.
     */
    private Deque<BaseUploadDataRunable> finishedWorks;

    /**
     * Uses equals on the runnable to avoid queueing the same object twice, which matters when
     * retryFinishedWorks moves failed ones back.
     */
    private void enqueueReady(BaseUploadDataRunable runnable) {
        if (!readyWorks.contains(runnable)) {
            readyWorks.add(runnable);
        }
    }

    /**
     * 此方法用来判断一次发布是否走完完整的流程，并且走到了任务交给线程池开始执行 之后，就开始清除之前的完成队列中的视频和图片的压缩文件
     */
    private void clearCompressFiles() {
        // 判断 finishedWorks
        if (finishedWorks.size() > 0) {
            LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager==执行checkClearCompressFile方法==finishWorks.size()大于0的场景===");
            ArrayList<String> deleteFilePaths = new ArrayList<>();

            // 添加 视频封面文件 以及 图片压缩文件
            for (BaseUploadDataRunable runnable : finishedWorks) {
                // Only successful entries are cleaned. Failed ones are skipped, so their files
                // stay on disk for a retry.
                if (runnable.uploadEntity.getPublishStatus() == BaseCommunityConstants.PUBLISH_STATUS_SUCCESS) {
                    // For video, only the cover is added here; compressed video files are removed
                    // in clearSameLocalIdRunable instead.
                    if (runnable.uploadEntity.getUploadType() == BaseCommunityConstants.UPLOAD_TYPE_VIDEO) {
                        // 视频封面文件
                        deleteFilePaths.add(runnable.uploadEntity.getVideoCoverPath());
                    } else {
                        // 图片压缩文件
                        List<String> compressPaths = runnable.uploadEntity.getCompressPaths();
                        if (compressPaths != null && compressPaths.size() > 0) {
                            deleteFilePaths.addAll(compressPaths);
                        }
                    }
                }
            }

            // 删除所有的文件
            if (deleteFilePaths.size() > 0) {
                // The deletion runs on a pool thread, so the files may still exist when enqueue
                // continues.
                PublishFileUtils.deleteFiles(deleteFilePaths);
            }
        }
    }

    /**
     * 判断当前列表中，是否已经存在了相同草稿id（localId），并且当前失败的，此处必须得过滤一下，
     * 因为每次点击发布，都是先把信息插入到数据库，然后再组装数据进行发布，所以，可能会导致，
     * 一次的草稿id相同，此处就必须去除之前的数据
     */
    private void clearSameLocalIdRunable(BaseUploadDataRunable runnable) {
        if (finishedWorks.size() > 0) {
            for (BaseUploadDataRunable uploadRunnable : finishedWorks) {
                // A localId of 0 or less never matches, so a draft that has not been saved yet
                // cannot remove another entry.
                if (runnable.uploadEntity.getLocalId() > 0 &&
                        runnable.uploadEntity.getLocalId() == uploadRunnable.uploadEntity.getLocalId() &&
                        uploadRunnable.uploadEntity.getPublishStatus() == BaseCommunityConstants.PUBLISH_STATUS_FAILED) {
                    // 从当前完成的队列中，删除视频的压缩文件
                    if (uploadRunnable.uploadEntity.getUploadType() == BaseCommunityConstants.UPLOAD_TYPE_VIDEO
                            && StringUtils.isNotEmpty(uploadRunnable.uploadEntity.getVideoCompressPath())) {
                        // 从磁盘中删除视频的压缩文件
                        PublishFileUtils.deleteFile(uploadRunnable.uploadEntity.getVideoCompressPath());
                    }
                    // The break is required because removing from the deque inside this for-each
                    // would otherwise throw on the next step; it also means only the first match
                    // is removed.
                    finishedWorks.remove(uploadRunnable);
                    LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager==执行到checkClearSameLocalIdRunable方法===从完成队列中删除失败的线程，跟刚添加进来的线程是同一个localId的==");
                    break;
                }
            }
        }
    }

    /**
     * 清空等待列表
     */
    private void clearReadyWorks() {
        if (readyWorks != null && readyWorks.size() > 0) {
            for (BaseUploadDataRunable uploadRunnable : readyWorks) {
                // Only sets the flag; whether a runnable stops because of it depends on the
                // runnable checking canceled.
                uploadRunnable.canceled = true;
            }
        }
        readyWorks.clear();
    }

    /**
     * 清空任务队列
     */
    private void clearRunningWorks() {
        if (runningWorks != null && runningWorks.size() > 0) {
            for (BaseUploadDataRunable uploadRunnable : runningWorks) {
                // These runnables were already handed to the executor, so clearing the deque does
                // not interrupt them; only the canceled flag reaches them.
                uploadRunnable.canceled = true;
            }
        }
        runningWorks.clear();
    }

    /**
     * 单例模式
     */
    public static UploadPostManager getInstance() {
        // Lazy and unsynchronized. The constructor is also public, so any other instance keeps its
        // own separate queues.
        if (instance == null) {
            instance = new UploadPostManager();

        }
        return instance;
    }

    public UploadPostManager() {
        readyWorks = new ArrayDeque<>();
        runningWorks = new ArrayDeque<>();
        finishedWorks = new ArrayDeque<>();
    }

    private void promoteCalls(boolean addWork) {
        LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager===promoteCalls方法===1111=======");
        // For example, with runningWorks at [A] nothing happens. With it empty and readyWorks at
        // [B, C], B moves to running and is submitted, and C waits.
        if (runningWorks.size() >= MAX_CONCURRENT_UPLOADS) {
            return; // Already running max capacity.
        }

        LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager===promoteCalls方法===runningWorks ===0=======");
        if (readyWorks.isEmpty()) {
            return;
        }

        LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager===promoteCalls方法===readyWorks 不为空=======");
        Iterator<BaseUploadDataRunable> i = readyWorks.iterator();
        if (i.hasNext()) {
            BaseUploadDataRunable call = i.next();
            i.remove();
            runningWorks.add(call);
            LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager===promoteCalls方法===存在任务==THREAD_POOL_EXECUTOR 去执行下一个任务=======");
            ThreadPool.getInstance().execute(call);
        }
    }

    private void sendDequeChangeEvent() {
        LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager==sendDequeChangeEvent 发送队列改变的事件=======");
        EventBus.getDefault().post(new DequeChangeEvent());
    }

    private void startWork() {
        startWorkInternal(false);
    }

    private void startWorkInternal(boolean addWork) {
        LogUtils.log(TAG, "startWork==");
        promoteCalls(addWork);
        sendDequeChangeEvent();
    }

    /**
     * 取消所有的发布任务
     */
    public void cancelAll() {
        clearReadyWorks();
        clearRunningWorks();
        finishedWorks.clear();
    }

    /**
     * 删除失败的任务，并且添加到等待队列中重新排队执行
     */
    public void retryFinishedWorks() {
        // Moves every failed runnable, in finished order, to the back of readyWorks. isBreak just
        // records that at least one was moved, and startWork then starts at most one of them.
        boolean isBreak = false;
        Iterator<BaseUploadDataRunable> i = finishedWorks.iterator();
        while (i.hasNext()) {
            BaseUploadDataRunable runnable = i.next();
            if (runnable.uploadEntity.getPublishStatus() == BaseCommunityConstants.PUBLISH_STATUS_FAILED) {
                i.remove();
                isBreak = true;
                enqueueReady(runnable);
            }
        }
        if (isBreak) {
            startWork();
        }
    }

    public void enqueue(final BaseUploadDataRunable runnable) {
        LogUtils.log(BaseCommunityConstants.LOG_TAG, "====执行到UploadPostManager的enqueue方法==");
        // Empty queues mean a new batch is starting, so leftovers from the previous one are
        // cleaned before this runnable is counted.
        if (runningWorks.size() == 0 && readyWorks.size() == 0) {
            // 如果运行队列以及等待队列都没有的话，那么先删除之前进程留下的数据
            LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager==在enqueue方法里判断到要清除上一个进程的数据==");
            clearCompressFiles();
            finishedWorks.clear();
        }
        // Removes a failed entry with the same draft id, so that one draft does not appear twice
        // in the finished list.
        clearSameLocalIdRunable(runnable);// 当前的场景是判断 runnable 是否在finish集合中有重复的

        if (runningWorks.size() < MAX_CONCURRENT_UPLOADS) {
            LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager==将线程添加到执行队列中===马上进行执行====");
            // Added to runningWorks before execute, so a quick finished() call can find it there.
            runningWorks.add(runnable);

            ThreadPool.getInstance().execute(runnable);
        } else {

            // Saves the draft asynchronously. On success the returned id becomes both columnId and
            // localId, so the runnable can sit in readyWorks before its localId is set. Errors are
            // ignored.
            ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).queryDraftId(runnable.uploadEntity.getTopicDraftModel(), new SingleObserver<Integer>() {

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(Integer id) {
                    LogUtils.log(BaseCommunityConstants.LOG_TAG, "=====加入等待队列的插入草稿成功并且返回草稿的id为=======" + id + "==将id更新到topicModel的值中===");
                    runnable.uploadEntity.getTopicDraftModel().columnId = id;
                    runnable.uploadEntity.setLocalId(id);
                    // 说明入库成功，发送一个状态刷新的事件
                    EventBus.getDefault().post(new DraftStatusChangeEvent());
                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
            // Only queued runnables get this flag; one started at once does not.
            runnable.uploadEntity.setIsNeedWaitOneSeconds(true);
            LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager==将线程添加到等待队列当中=======");
            // Unlike enqueueReady, this add does not check for duplicates.
            readyWorks.add(runnable);
        }
        // 发送队列改变的事件
        sendDequeChangeEvent();
    }

    public void finished(BaseUploadDataRunable runnable) {
        LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager===finished方法=执行到队列中有线程完成任务 finished=======");
        // The runnable moves to finished even if it was not found in runningWorks, for example
        // after cancelAll cleared that deque.
        if (runningWorks.contains(runnable)) {
            runningWorks.remove(runnable);
        }

        if (!finishedWorks.contains(runnable)) {
            finishedWorks.add(runnable);
        }

        // Only readyWorks is checked here, so DequeAllFinishEvent means nothing is waiting. With
        // the limit of one, nothing is running either.
        if (readyWorks.isEmpty()) {
            LogUtils.log(BaseCommunityConstants.LOG_TAG, "==UploadPostManager===finished方法====所有任务都执行完成=======");
            // 发送队列改变的事件
            sendDequeChangeEvent();
            EventBus.getDefault().post(new DequeAllFinishEvent());
        } else {
            promoteCalls(false);
            // 发送队列改变的事件
            sendDequeChangeEvent();
        }
    }

    /**
     * Returns the live deque, so changes made by a caller alter the manager's state.
     */
    public Deque<BaseUploadDataRunable> getFinishedWorks() {
        return finishedWorks;
    }

    public int getReadyWorksCount() {
        return readyWorks.size();
    }

    public Deque<BaseUploadDataRunable> getReadyWorks() {
        return readyWorks;
    }

    public Deque<BaseUploadDataRunable> getRunningWorks() {
        return runningWorks;
    }

    public int getRunningWorksCount() {
        return runningWorks.size();
    }

    public boolean isOnlyRunningLocalId(long localId) {
        // True only when exactly one job exists across all three deques; for example, running [A
        // with localId 5] plus a finished entry gives false even for 5.
        return runningWorks.size() == 1 && readyWorks.size() == 0 && finishedWorks.size() == 0
                && runningWorks.getFirst().uploadEntity.getLocalId() == localId;
    }

    public boolean hasReadyWorkWithContentId(String topicId) {
        if (StringUtils.isEmpty(topicId)) {
            return false;
        }
        if (readyWorks.size() > 0) {
            for (BaseUploadDataRunable uploadRunnable : readyWorks) {
                long id = uploadRunnable.uploadEntity.getContentId();
                // Compares the decimal string, so topicId "123" matches contentId 123 but "0123"
                // does not, and ids of 0 or less never match.
                if (id > 0 && String.valueOf(id).equals(topicId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRunningWorkWithContentId(String topicId) {
        if (StringUtils.isEmpty(topicId)) {
            return false;
        }
        if (runningWorks.size() > 0) {
            for (BaseUploadDataRunable uploadRunnable : runningWorks) {
                long id = uploadRunnable.uploadEntity.getContentId();
                if (id > 0 && String.valueOf(id).equals(topicId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks at waiting and running jobs only, not finished ones, and skips entries whose
     * uploadEntity is null.
     */
    public boolean hasWorkWithReferencedId(long referencedId) {
        for (BaseUploadDataRunable uploadRunnable : readyWorks) {
            if ((uploadRunnable.uploadEntity != null) && (uploadRunnable.uploadEntity.getReferencedId() == referencedId)) {
                return true;
            }
        }
        for (BaseUploadDataRunable uploadRunnable : runningWorks) {
            if ((uploadRunnable.uploadEntity != null) && (uploadRunnable.uploadEntity.getReferencedId() == referencedId)) {
                return true;
            }
        }
        return false;
    }
}
