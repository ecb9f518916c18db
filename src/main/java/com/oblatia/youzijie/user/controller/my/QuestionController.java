/*
 * Provides the question list grouped by category, from the local store and from the server, as
 * GetQuestionHomeEvent on the default EventBus. loadQuestionsFromDatabase posts the stored list
 * once. requestQuestions first posts the stored list and then fetches from the server. It posts
 * that result as a second event, null if the fetch failed, and saves it only on success. A
 * subscriber therefore sees stored data first and then either fresh data or null.
 */
package com.oblatia.youzijie.user.controller.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.QuestionWithCategoryDO;
import com.oblatia.youzijie.user.manager.my.QuestionManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class QuestionController extends PsUserController {

    /**
     * When set, methods whose index PatchProxy supports are redirected through PatchProxy; each
     * anonymous runnable checks its own field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    QuestionManager questionManager;

    public void loadQuestionsFromDatabase( ) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 913)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 913);
            return;
        }

        submitTask("query-question-with-category-list-from-database", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 911)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 911);
                    return;
                }

                List<QuestionWithCategoryDO> questionWithCategoryList = questionManager.loadQuestions();
                EventBus.getDefault().post(new GetQuestionHomeEvent(questionWithCategoryList));
            }
        });
    }

    public void requestQuestions( ) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 914)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 914);
            return;
        }

        submitTask("req-question-with-category", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 912)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 912);
                    return;
                }

                // The stored list is posted before the network request is made, so subscribers get
                // it without waiting on the fetch.
                List<QuestionWithCategoryDO> questionWithCategoryList = questionManager.loadQuestions();
                EventBus.getDefault().post(new GetQuestionHomeEvent(questionWithCategoryList));

                HttpResult<List<QuestionWithCategoryDO>> result = questionManager.fetchQuestions(getHttpHelper());
                List<QuestionWithCategoryDO> questionList = null;
                if(result!=null && result.isSuccess()){
                    questionList = result.getResult();
                }
                // Also posted when the fetch failed, carrying null, so in that case subscribers
                // receive null right after the stored list.
                EventBus.getDefault().post(new GetQuestionHomeEvent(questionList));
                // Saved after posting and only on success, so a failed fetch leaves the store as
                // it was.
                if(questionList!=null){
                    questionManager.saveQuestions(questionList);
                }
            }
        });
    }

    /**
     * questions may be null, for example after a failed fetch in requestQuestions.
     */
    public static class GetQuestionHomeEvent {
        public List<QuestionWithCategoryDO> questions;

        public GetQuestionHomeEvent(List<QuestionWithCategoryDO> questionList) {
            this.questions = questionList;
        }
    }
}
