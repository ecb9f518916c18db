/*
 * Keeps the community search history in SharedPreferences as one string of words joined by a
 * separator, newest first, and runs friend searches in a background network task.
 * saveSearchHistory moves a repeated word to the front, getSearchHistory splits the stored string
 * and returns at most ten words, and clearSearchHistory deletes the key. searchFriend reports
 * through a SearchFriendResultEvent, with an empty list when there is no network, no success or a
 * parse error.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.event.SearchFriendResultEvent;
import com.velmefen.seeyou.ui.activity.community.manager.SearchHttpManager;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索Controller
 */
public class SearchController extends CommunityBaseController
{
    private static volatile SearchController instance;

    private static final String PREFS_NAME = "search_community";
    private static final String KEY_HISTORY = "history";
    /**
     * Words are joined with this token; a saved word that itself contains it would come back as
     * several entries.
     */
    private static final String HISTORY_SEPARATOR = "--imspider--";
    /**
     * Caps only what getSearchHistory returns; saveSearchHistory keeps every word in storage.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    private SearchHttpManager searchHttpManager;

    public static SearchController getInstance()
    {
        if (instance == null)
        {
            synchronized (SearchController.class)
            {
                if (instance == null)
                {
                    instance = new SearchController();
                }
            }
        }
        return instance;
    }

    private SearchController()
    {
        super();
        searchHttpManager = new SearchHttpManager(QuavolixFramework.getContext());
    }

    /**
     * 获取缓存的历史搜索，最多10条
     * @param context
     * @return
     */
    public String[] getSearchHistory(Context context)
    {
        try
        {
            SharedPreferences details = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Null when nothing has been saved, which makes the method return null.
            String history = details.getString(KEY_HISTORY, null);
            String[] historys = null;
            if (history != null)
                historys = history.split(HISTORY_SEPARATOR);
            String[] data = null;
            if (historys != null)
            {
                // Keeps the first ten, which are the newest because saves insert at the front;
                // e.g. 13 stored words yield words 0 to 9.
                if (historys.length > MAX_HISTORY_SIZE)
                {
                    data = new String[MAX_HISTORY_SIZE];
                    for (int i = 0; i < MAX_HISTORY_SIZE; i++)
                    {
                        data[i] = historys[i];
                    }
                }
                else
                {
                    data = new String[historys.length];
                    for (int i = 0; i < historys.length; i++)
                    {
                        data[i] = historys[i];
                    }
                }
            }
            return data;
        }
        catch (Exception e)
        {
            // A read failure is logged and ends in null, the same result as an empty history.
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 删除历史记录
     * @param context
     */
    public void clearSearchHistory(Context context)
    {
        // commit() writes synchronously before returning.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_HISTORY).commit();
    }

    /**
     * 新增搜索记录，如果已存在，则把此记录拿到第一位
     * @param context
     * @param searchWord
     * @return
     */
    public String saveSearchHistory(Context context, String searchWord)
    {
        SharedPreferences details = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String history = details.getString(KEY_HISTORY, null);
        // Nothing stored yet: the word is saved alone, with no separator.
        if (history == null || history.equals(""))
        {
            history = searchWord;
        }
        else if (history.contains(HISTORY_SEPARATOR))
        {
            // Two or more words: split into a mutable list, drop an existing copy of the word, put
            // it at index 0 and rejoin; e.g. "b--imspider--a" plus "a" becomes "a--imspider--b".
            String[] historys = history.split(HISTORY_SEPARATOR);
            StringBuilder sBuilder = new StringBuilder();
            List<String> historyList = new ArrayList<String>(Arrays.asList(historys));

            if (historyList.indexOf(searchWord) != -1)
                historyList.remove(historyList.indexOf(searchWord));

            historyList.add(0, searchWord);

            for (int i = 0; i < historyList.size(); i++)
            {
                // A separator goes between words only, never after the last.
                if (i < historyList.size() - 1)
                    sBuilder.append(historyList.get(i) + HISTORY_SEPARATOR);
                else
                    sBuilder.append(historyList.get(i));
            }
            history = sBuilder.toString();
        }
        else if (!searchWord.equals(history))
        {
            // Exactly one stored word: the new word is prepended, unless it equals that word, in
            // which case the string is rewritten unchanged.
            history = searchWord + HISTORY_SEPARATOR + history;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HISTORY, history).commit();
        // Returns the whole joined string, not the ten-word list.
        return history;
    }

    public void searchFriend(final Context context, final String keyword,final int page,final int pageSize,final boolean loadMore)
    {
        submitNetworkTask("get-search-friend-result", new HttpRunnable() {

            @Override
            public void run() {
                // No network, or an unsuccessful result, still creates the result event, with an
                // empty list. A JSON parse error jumps to the catch block, which also posts the
                // result event with an empty list.
                List<SearchFriendModel> models = new ArrayList<SearchFriendModel>();
                try
                {
                    if (NetWorkStatusUtils.isNetworkAvailable(context))
                    {
                        // A null result would throw on isSuccess and land in the catch block.
                        HttpResult result = searchHttpManager.searchByKeyword(getHttpHelper(), keyword,page,pageSize);
                        if (result.isSuccess())
                        {
                            // The result is parsed as a JSON array, each element becoming one
                            // SearchFriendModel in order.
                            String jsonData = result.getResult().toString();
                            if (!StringUtils.isEmpty(jsonData))
                            {
                                JSONArray array = new JSONArray(jsonData);
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    SearchFriendModel model = new SearchFriendModel(jsonObject);
                                    models.add(model);
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new SearchFriendResultEvent(models,loadMore));
                } catch (Exception e)
                {
                    ThrowableExtension.printStackTrace(e);
                    // loadMore is passed back unchanged on both the normal and the error path.
                    EventBus.getDefault().post(new SearchFriendResultEvent(new ArrayList<SearchFriendModel>(),loadMore));
                }
            }
        });
    }


}
