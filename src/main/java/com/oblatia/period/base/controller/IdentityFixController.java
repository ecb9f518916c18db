/*
 * Decides, once per instance, whether the locally chosen identity must be replaced by the one from
 * the network. Three calls feed its state, in any order: setMode gives both identities and the
 * baby list, recordCalendarFix counts calendar-flow results, and enableDialog allows UI. Each of
 * them then reruns checkFixNeeded under the instance lock. Nothing happens until dialogs are
 * allowed and at least two calendar results have come in. If the calendar flow was not needed and
 * the identities differ, it either syncs config to the server or tells the user and switches to
 * the network identity.
 */
package com.oblatia.period.base.controller;

import com.quavolix.calendar.model.BabyModel;
import com.oblatia.app.common.dialog_activity.XiuAlertDialogActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.protocol.AccountToPeriodBaseProtocol;
import com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 身份校正流程：本地身份与网络身份不一致时，同步服务器或弹框提示并切换到网络身份
 * 身份值：0 经期，1 怀孕，2 备孕，3 育儿，10 亲友
 */
public class IdentityFixController {
    private IdentityFixController() {
    }

    private static class Holder {
        static IdentityFixController instance = new IdentityFixController();
    }

    public static IdentityFixController getInstance() {
        return IdentityFixController.Holder.instance;
    }

    /**
     * 本地模式
     */
    private int localMode = -1;

    /**
     * 网络模式
     */
    private int netMode = -1;

    /**
     * 日历流程标志：-1 初始值，0 不需要日历流程，1 需要日历流程（置为1后不再改变）
     */
    private int calendarFixFlag = -1;

    /**
     * 标记是否已经校正
     */
    private boolean fixed = false;
    /**
     * 是否可以显示弹框
     */
    private boolean canShowDialog;

    /**
     * 业务模块标识
     */
    private String modeTag;

    /**
     * 日历流程记录次数
     */
    private int calendarFixCount = 0;

    /**
     * 宝宝列表
     */
    private List<BabyModel> babyList;

    private void log(String msg) {
        LogUtils.i("IdentityFixController", msg);
    }

    /**
     * 检查是否需要校正身份，弹出切换提示时返回 true
     */
    private boolean checkFixNeeded() {
        synchronized (this) {
            if (!fixed) {
                // Once dialogs are allowed, two calendar results are in and a local mode is known,
                // the decision becomes final. The switch check below still runs in this same call,
                // but later calls skip everything.
                if (canShowDialog && calendarFixFlag >= 0 && calendarFixCount >= 2) {
                    // 已经进行设置防止进入其他流程
                    if (localMode != -1) {
                        fixed = true;
                    }
                }

                // A flag of 1 means the calendar flow is needed, so only the "not needed" case
                // reaches the switch logic.
                if (calendarFixFlag == 0
                        && calendarFixCount >= 2
                        && canShowDialog) {
                    if (localMode != netMode && localMode != -1 && netMode != -1) {
                        // For example, local 0 and network 1 syncs config without a dialog. Local
                        // 0 and network 3 also syncs when the baby list is null or empty, but
                        // shows the dialog when the list is not empty. A true return tells callers
                        // a dialog was shown.
                        if (netMode == 1) {//1:怀孕模式，直接同步服务器
                            ProtocolInterpreter.getDefault().create(AccountToPeriodBaseProtocol.class).syncUserConfig2Server();
                        } else if (netMode == 3) {//3:育儿模式
                            if (babyList == null || babyList.size() == 0) {
                                ProtocolInterpreter.getDefault().create(AccountToPeriodBaseProtocol.class).syncUserConfig2Server();
                            } else {
                                showSwitchDialog();
                                return true;
                            }
                        } else {//其他身份需要提示用户切换
                            showSwitchDialog();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 提示用户并切换为网络身份
     */
    private void showSwitchDialog() {
        // The dialog ignores touches outside it, and the identity is changed only in onOk.
        XiuAlertDialogActivity.showOneButtonDialogWithUnableOutsideTouch(QuavolixFramework.getContext(), null, "你在其他设备上已更新了身份，将为你自动切换", "我知道了", Integer.MIN_VALUE, new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol.class).setIdentifyModelValue(netMode, 10);
                //身份名称
                String modeName = "经期";
                if (netMode == 1) {//1:怀孕模式
                    modeName = "怀孕";
                } else if (netMode == 2) {//2:备孕模式
                    modeName = "备孕";
                } else if (netMode == 3) {//3:育儿模式
                    modeName = "育儿";
                } else if (netMode == 10) {//10:亲友模式
                    modeName = "亲友";
                }
                // For parenting mode, the baby's birthday is fetched on a background task and
                // compared with today. A gap of 100 days or fewer shows a congratulation dialog,
                // and a longer gap shows a toast. A result that is not a Calendar leaves the count
                // at 0, which also shows the dialog.
                if (netMode == 3) {
                    //育儿模式：宝宝出生100天内弹框提示，否则toast提示
                    ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                        @Override
                        public Object onExcute() {
                            return ProtocolInterpreter.getDefault().create(CalendarToPeriodBaseProtocol.class).getBabyBirthDay();
                        }

                        @Override
                        public void onFinish(Object result) {
                            int daysBetween = 0;
                            if (result instanceof Calendar) {
                                Calendar end = Calendar.getInstance();
                                Calendar start = (Calendar) result;
                                daysBetween = daysBetween(start, end);
                            }
                            if (daysBetween <= 100) {
                                XiuAlertDialogActivity.showOneButtonDialog(QuavolixFramework.getContext(), null, "恭喜，宝宝出生了，已为你切换到育儿模式", "我知道了", Integer.MIN_VALUE, null);
                            } else {
                                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "宝宝已出生，为你切换育儿模式");
                            }
                        }
                    });
                } else {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "已切换至" + modeName + "模式");
                }
            }

            @Override
            public void onCancle() {

            }
        });
    }

    /**
     * 获取两个日期之间的天数
     */
    private int daysBetween(Calendar before, Calendar after) {
        // A null date stands for now.
        if (before == null) {
            before = Calendar.getInstance();
        }
        if (after == null) {
            after = Calendar.getInstance();
        }
        // Across years, before takes after's hour, minute and second, and the millisecond gap is
        // divided by one day and rounded, so an hour gained or lost to daylight saving still
        // yields whole days; for example, Dec 31 to Jan 2 gives 2. Within one year the day-of-year
        // difference is used, so Mar 1 to Mar 11 gives 10. A before date later than after gives a
        // negative count.
        if (after.get(Calendar.YEAR) != before.get(Calendar.YEAR)) {
            Calendar copyBefore = (Calendar) before.clone();
            copyBefore.set(Calendar.HOUR_OF_DAY, after.get(Calendar.HOUR_OF_DAY));
            copyBefore.set(Calendar.MINUTE, after.get(Calendar.MINUTE));
            copyBefore.set(Calendar.SECOND, after.get(Calendar.SECOND));
            return Math.round((after.getTimeInMillis() - copyBefore.getTimeInMillis()) / 1000L / 86400.0F);
        } else {
            return after.get(Calendar.DAY_OF_YEAR) - before.get(Calendar.DAY_OF_YEAR);
        }
    }

    /**
     * 设置是否可以显示弹框
     */
    public boolean enableDialog() {
        // The flag is never cleared, so dialogs stay allowed for the life of the instance.
        this.canShowDialog = true;
        log("setCanShowDialog");
        return checkFixNeeded();
    }

    /**
     * 设置模式
     */
    public boolean setMode(int localMode, int netMode, String modeTag, List<BabyModel> babyList) {
        this.localMode = localMode;
        this.netMode = netMode;
        this.modeTag = modeTag;
        this.babyList = babyList;
        // A null tag is stored as an empty string.
        if (modeTag == null) {
            this.modeTag = "";
        }
        log("setMode localMode =" + this.localMode + " netMode=" + this.netMode);
        return checkFixNeeded();
    }

    /**
     * 记录是否需要日历流程
     */
    public boolean recordCalendarFix(boolean need) {
        // Once set to 1 the flag stays 1. Each call still increments the count, so the second call
        // can trigger the check.
        if (calendarFixFlag != 1) {
            if (need) {
                calendarFixFlag = 1;
            } else {
                calendarFixFlag = 0;
            }
        }
        calendarFixCount++;
        log("calendarFixCount = " + calendarFixCount);
        return checkFixNeeded();
    }
}
