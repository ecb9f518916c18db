/*
 * Fetches a list of QuestionWithCategoryDO from the server and keeps a local copy through baseDAO.
 * fetchQuestions returns null when an HttpException, ParseException or IOException is caught and
 * printed. saveQuestions replaces every stored row with the given list and loadQuestions reads
 * them all back, so a fetched list must be saved before it can be loaded.
 */
package com.oblatia.youzijie.user.manager.my;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.data.QuestionWithCategoryDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class QuestionManager extends PsUserManager {
    @Inject
    public QuestionManager() {
    }

    public HttpResult<List<QuestionWithCategoryDO>> fetchQuestions(HttpHelper httpHelper) {
        HttpResult<List<QuestionWithCategoryDO>> result = null;
        Map<String, String> params = new HashMap<>();
        try {
            // No parameters are sent, and the response body is parsed as a list of
            // QuestionWithCategoryDO.
            result = requestListOfClass(
                    httpHelper,
                    API.CHECK_NEW_VERSION.getUrl(),
                    API.CHECK_NEW_VERSION.getMethod(),
                    new RequestParams(params),
                    QuestionWithCategoryDO.class);

        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<QuestionWithCategoryDO> loadQuestions() {
        // No condition is added to the selector, so the query covers the whole table.
        List<QuestionWithCategoryDO> list = baseDAO.query(QuestionWithCategoryDO.class, Selector.from(QuestionWithCategoryDO.class));
        return list;
    }

    public int saveQuestions(List<QuestionWithCategoryDO> list) {
        // Deleting first means the table holds only this list's rows afterwards; the method
        // returns the result of insertAll.
        baseDAO.deleteAll(QuestionWithCategoryDO.class);
        return baseDAO.insertAll(list);
    }
}
