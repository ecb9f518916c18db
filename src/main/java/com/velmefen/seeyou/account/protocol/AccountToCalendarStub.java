package com.velmefen.seeyou.account.protocol;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.common.CallBack;
import com.quavolix.calendar.model.BabyModel;
import com.oblatia.app.common.sync.OnSyncTaskListener;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;

/**
 * 协议桩：
 * 提供给account模块
 */
@ProtocolShadow("AccountToCalendar")
public interface AccountToCalendarStub {

    /**
     * 是否在 云启 绑定中
     *
     * @return
     */
    boolean getYunqiDirtyDialogIsClosed();

    /**
     * The answer comes back through the callback, not as a return value, so it may arrive after
     * this call has returned.
     */
    void isExistYunqiDirtyData(Callback callback);

    /**
     * 是否在 云启脏数据 弹窗的登录阶段
     *
     * @return
     */
    boolean getYunqiDirtyDialogWithLoginIsShow();

    /**
     * 显示 云启脏数据 弹窗的 首次登录 阶段
     *
     * @param context
     * @param callback
     */
    void showYunqiDirtyDialogWithLogin(Activity context, Callback callback);

    /**
     * 同步记录到服务器
     *
     * @param type     同步的类型  BabyEvent BabyEvent.ACTION_LOCAL_SYNC
     * @param listener
     */
    void doSyncRecordToServerTask(int type, OnSyncTaskListener listener);

    /**
     * @return 用户经期数据数量
     */
    int getRecordCount();

    /**
     * 重置同步数量
     *
     * @param context
     */
    void resetSyncCount(Context context);

    /**
     * 获取用户母婴信息列表 包含待添加
     * 多线程调用
     *
     * @param c
     */
    void loadBabyList(CallBack<List<BabyModel>> c);

    /**
     * Takes no context or user id, so it acts on whatever sync state the bound implementation
     * keeps.
     */
    void clearSyncCalendar();

    /**
     * 获取 当前登陆用户 的经期粗粒度日历数据 数据库名称
     *
     * @return
     */
    String getCurrentPeriodDbName(Context context);

    /**
     * 获取 当前登陆用户 的怀孕日历数据 数据库名称
     *
     * @return
     */
    String getCurrentPregnancyDbName(Context context);


    /**
     * 获取 当前登陆用户 的日历记录数据 数据库名称
     *
     * @return
     */
    String getCurrentRecordDbName();

    /** 获取 当前登陆用户 的降低用量 数据库名称
     *
     * @return
     */
    String getReducePlanDBName(Context context);

    /**
     * 当登录成功获取profile后调用
     */
    void onSyncSuccess();

    /**
     * 获取日历的身份字段 1：普通经期 2：准备怀孕 3：怀孕中 4：宝宝
     *
     * @return
     */
    int getIdentifyModelValue();

    /**
     * Gives the identity value that stands for the normal period identity, so callers can compare
     * getIdentifyModelValue against it instead of hard-coding a number.
     */
    int getIdentifyModelValue_NORMAL();

    String getSyncTimestamp();


}
