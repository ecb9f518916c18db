/*
 * Loads and submits question feedback through the injected FeedBackManagerNew and reports each
 * outcome as an EventBus event rather than a return value. getFeedback and postFeedback each queue
 * an HttpRunnable with submitTask. The runnable reads an EncryptDO envelope, decrypts its data
 * with HttpUtils.decrypt when mode is 1, and parses the resulting JSON with fastjson.
 * validateFeedback is a separate synchronous check that shows a toast on failure; postFeedback
 * does not call it. Every method first yields to a Robust patch held in the static redirectPatch.
 */
package com.oblatia.youzijie.user.controller.my;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.EncryptDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.HttpUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.QuestionReportDO;
import com.oblatia.youzijie.user.manager.my.FeedBackManagerNew;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * @desc: 问题反馈Controller
 */
public class FeedBackControllerNew extends PsUserController {

    /**
     * Supplied by the injector, so it is set only on instances the injector creates. The runnables
     * below read it on the worker thread.
     */
    @Inject
    FeedBackManagerNew feedBackManagerNew; // FeedBack Manager

    /**
     * 获取用户反馈内容
     */
    public void getFeedback(final String questionType, final String sourceId, final boolean flagFirst, final boolean flagSecond) {
        // If a patch is installed and accepts this call, the patch runs and the body below is
        // skipped.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{questionType, sourceId, new Boolean(flagFirst), new Boolean(flagSecond)}, this, redirectPatch, false, 865)) {
            PatchProxy.accessDispatchVoid(new Object[]{questionType, sourceId, new Boolean(flagFirst), new Boolean(flagSecond)}, this, redirectPatch, false, 865);
        } else {
            // The work runs later on a task thread, so getFeedback returns at once and the result
            // arrives only through GetFeedBackEvent.
            submitTask("get-feedback-new", new HttpRunnable() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void run() {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 863)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 863);
                    } else {
                        // Passes the helper from PsUserController along with the two ids,
                        // unchanged.
                        HttpResult result = feedBackManagerNew.fetchQuestionReport(getHttpHelper(), questionType, sourceId);
                        QuestionReportDO feedBack = null;
                        if (result != null) {
                            try {
                                // Assumes the result holds an EncryptDO. A failed cast, a failed
                                // decrypt or a failed parse all land in the catch below and leave
                                // feedBack null.
                                if (((EncryptDO) result.getResult()).error_code == 0) {
                                    // Mode 1 means data must be decrypted before parsing; any
                                    // other mode parses data directly as JSON.
                                    if (((EncryptDO) result.getResult()).mode == 1) {
                                        //解密
                                        String decrypt_result = HttpUtils.decrypt(((EncryptDO) result.getResult()).data);
                                        LogUtils.log("get-feedback-new decrypt result: ", decrypt_result);
                                        feedBack = JSON.parseObject(decrypt_result, QuestionReportDO.class);

                                    } else {
                                        feedBack = JSON.parseObject(((EncryptDO) result.getResult()).data, QuestionReportDO.class);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Posted even on failure, with feedBack left null, so subscribers must
                        // check for null. The two flags are echoed back unchanged, letting a
                        // subscriber tell calls apart. The post happens on the worker thread, so a
                        // UI subscriber needs EventBus's main-thread handler.
                        EventBus.getDefault().post(new GetFeedBackEvent(feedBack, flagFirst, flagSecond));
                    }
                }
            });
        }
    }


    /**
     * 提交反馈校验
     */
    public boolean validateFeedback(String content, String qq, String phone, int questionType) {
        // Checks are made in a fixed order, and the first failure shows its toast and returns
        // false. For example, with a valid QQ and phone but empty content, the result is the
        // "请输入反馈内容~" toast.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{content, qq, phone, new Integer(questionType)}, this, redirectPatch, false, 866)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{content, qq, phone, new Integer(questionType)}, this, redirectPatch, false, 866);
        } else if (-1 == questionType) {
            ToastUtils.show(AppEnv.context, "请选择您要反馈的问题类型哦~");
            return false;
        } else if (StringToolUtils.isEmpty(qq) || StringToolUtils.isEmpty(phone)) {
            ToastUtils.show(AppEnv.context, "为更好的解决你的问题，请填写两种联系方式哦~");
            return false;
        } else if (!StringToolUtils.isEmpty(phone) && !StringUtils.isPhone(phone)) {
            ToastUtils.show(AppEnv.context, "电话号码格式不正确~");
            return false;
        } else if (!StringToolUtils.isEmpty(qq) && !StringUtils.isQQ(qq)) {
            ToastUtils.show(AppEnv.context, "QQ格式不正确~");
            return false;
        } else if (StringToolUtils.isEmpty(content)) {
            ToastUtils.show(AppEnv.context, "请输入反馈内容~");
            return false;
        } else if (!NetWorkStatusUtil.isNetworkAvailable(AppEnv.context)) {
            ToastUtils.showResource(AppEnv.context, R.string.network_broken);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 提交用户反馈内容
     *
     * @param qq                用户qq
     * @param phone             用户phone
     * @param content           用户content
     * @param question_category 问题类型
     * @param images
     */
    public void postFeedback(final String qq, final String phone, final String content, final int question_category, final List<String> images) {
        // Submits one feedback report on a task thread and answers with a PostFeedBackEvent. The
        // images list is passed to the manager as given.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{qq, phone, content, new Integer(question_category), images}, this, redirectPatch, false, 867)) {
            PatchProxy.accessDispatchVoid(new Object[]{qq, phone, content, new Integer(question_category), images}, this, redirectPatch, false, 867);
        } else {
            submitTask("post-feedback-new", new HttpRunnable() {
                public static ChangeQuickRedirect redirectPatch;

                @Override
                public void run() {
                    if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 864)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 864);
                    } else {
                        // Sends qq, phone, content, category and images to the manager in that
                        // order.
                        HttpResult result = feedBackManagerNew.postQuestionReport(getHttpHelper(), qq, phone, content, question_category, images);
                        try {
                            // Success requires both isSuccess and error_code 0 in the EncryptDO
                            // envelope. Decryption follows the same mode rule as getFeedback.
                            if (result.isSuccess() && (result != null && ((EncryptDO) result.getResult()).error_code == 0)) {
                                QuestionReportDO.DataDO data = null;
                                if (((EncryptDO) result.getResult()).mode == 1) {
                                    //解密
                                    String decrypt_result = HttpUtils.decrypt(((EncryptDO) result.getResult()).data);
                                    LogUtils.log("post-feedback-new decrypt result: ", decrypt_result);
                                    data = JSON.parseObject(decrypt_result, QuestionReportDO.DataDO.class);
                                } else {
                                    data = JSON.parseObject(((EncryptDO) result.getResult()).data, QuestionReportDO.DataDO.class);
                                }

                                EventBus.getDefault().post(new PostFeedBackEvent(true, data, null));

                            } else {
                                // On failure, the error message is parsed as JSON into an ErrorDO.
                                // If anything in run throws, no event is posted at all.
                                ErrorDO errorDO = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
                                EventBus.getDefault().post(new PostFeedBackEvent(false, null, errorDO));
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * Posts an empty marker event only; whatever subscribes decides what to show.
     */
    public void openFeedBackPage() {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[0], this, redirectPatch, false, 868)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, redirectPatch, false, 868);
        } else {
            EventBus.getDefault().post(new EnterFeedBackActivityEvent());
        }
    }

    /**
     * Shared by every instance; while it is null, each method runs its own body.
     */
    public static ChangeQuickRedirect redirectPatch;

    /**
     * @desc: 进入反馈界面Event
     */
    public static class EnterFeedBackActivityEvent {

    }

    /**
     * @desc: 获取指定反馈Event
     */
    public static class GetFeedBackEvent {
        /**
         * Null whenever the fetch, decryption or parse failed.
         */
        public QuestionReportDO feedBack;

        /**
         * Both flags carry back exactly the values passed to getFeedback.
         */
        public boolean flagFirst;
        public boolean flagSecond;

        public GetFeedBackEvent(QuestionReportDO feedBack, boolean flagFirst, boolean flagSecond) {
            this.feedBack = feedBack;
            this.flagFirst = flagFirst;
            this.flagSecond = flagSecond;
        }
    }

    /**
     * @desc: 提交反馈Event
     */
    public static class PostFeedBackEvent {
        public boolean success;

        public ErrorDO error;


        public QuestionReportDO.DataDO data;

        /**
         * On success, data is set and error is null; on failure, data is null and error holds the
         * parsed ErrorDO.
         */
        public PostFeedBackEvent(boolean success, QuestionReportDO.DataDO data, ErrorDO error) {
            this.success = success;
            this.error = error;
            this.data = data;
        }
    }
}
