/*
 * Handles the user's collected items: it fetches pages of collected entries from the server,
 * replaces their local copy through baseDAO, and deletes entries on the server. The network
 * methods build form parameters and call the inherited request helpers with an endpoint's URL and
 * method from API. They print and swallow HttpException, ParseException and IOException, returning
 * null in that case. Local storage keeps only the last saved list, because saving deletes every
 * stored row first.
 */
package com.oblatia.youzijie.user.manager.my;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.data.CollectDynamicEntityModel;
import com.oblatia.youzijie.user.data.MyCollectDo;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MyCollectManager extends PsUserManager {
    @Inject
    public MyCollectManager() {
    }

    /**
     * The three cursors are sent as strings exactly as given, and a null argument becomes the text
     * "null" through concatenation. The result is null when one of the caught exceptions occurs.
     */
    public HttpResult fetchCollectTopics(HttpHelper httpHelper, String lastTipStr, String laststr, String lastdStr) {
        HttpResult<List<CollectDynamicEntityModel>> result = null;
        Map<String, String> params = new HashMap<>();
        params.put("lasttip", "" + lastTipStr);
        params.put("lastf", "" + laststr);
        params.put("lastd", "" + lastdStr);
        try {
            result = (HttpResult<List<CollectDynamicEntityModel>>) requestListOfClass(
                    httpHelper,
                    API.GET_MYCOLLECT_TOPICS.getUrl(),
                    API.GET_MYCOLLECT_TOPICS.getMethod(),
                    new RequestParams(params),
                    CollectDynamicEntityModel.class);

        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MyCollectDo> loadCollects() {
        return baseDAO.queryAll(MyCollectDo.class);
    }

    /**
     * Each model is turned into a stored row with copyFrom; a null list throws before anything is
     * deleted.
     */
    public int saveCollects(List<CollectDynamicEntityModel> cls) {
        List<MyCollectDo> list = new ArrayList<>();
        for (CollectDynamicEntityModel cl : cls) {
            MyCollectDo myCollectDo = new MyCollectDo();
            myCollectDo.copyFrom(cl);
            list.add(myCollectDo);

        }
        // All stored rows are deleted first, so the table then holds only this list; the method
        // returns the result of insertAll.
        baseDAO.deleteAll(MyCollectDo.class);
        return baseDAO.insertAll(list);
    }

    /**
     * A null list returns an empty result without any request, and an empty list sends an empty id
     * string.
     */
    public HttpResult deleteCollects(HttpHelper httpHelper, List<CollectDynamicEntityModel> collects) {
        HttpResult<List<CollectDynamicEntityModel>> result = null;
        if (collects == null) {
            return new HttpResult<List<CollectDynamicEntityModel>>();
        }
        StringBuilder dydsb = new StringBuilder();
        int len = collects.size();
        // Joins the entries as type:cid separated by commas, with none after the last. For
        // example, types 1 and 2 with cids 10 and 20 give "1:10,2:20". Each entry's content must
        // be non-null.
        for (int i = 0; i < len; i++) {
            CollectDynamicEntityModel cl = collects.get(i);
            if (i == len - 1) {
                dydsb.append(cl.type).append(":").append(cl.content.cid);
            }else{
                dydsb.append(cl.type).append(":").append(cl.content.cid).append(",");
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("fuids", "" + dydsb.toString());
        try {
            result = request(
                    httpHelper,
                    API.GET_MYCOLLECT_TOPICS_DELETE.getUrl(),
                    API.GET_MYCOLLECT_TOPICS_DELETE.getMethod(),
                    new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
