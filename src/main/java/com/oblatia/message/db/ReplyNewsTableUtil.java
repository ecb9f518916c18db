/*
 * Stores and manages reply notifications for news comments in a local database, one set per
 * signed-in user. Incoming base64 push payloads pass through creatReplyNewsDetailsDo, which keeps
 * only news-reply messages and maps their JSON into a ReplyNewsDetailsDo. Both insertReplyNews and
 * the string form of updateIsRead start from that conversion. Every query, update and delete is
 * filtered by the current account id from getAccountId, so rows of other users are left alone.
 * Callers reach it through a lazily built singleton that holds one BaseDAO from MessageDaoFactory.
 */
package com.oblatia.message.db;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复通知表操作工具类
 */
public class ReplyNewsTableUtil {

    // 回复通知存储的最大值
    private static final int maxSize = 100;

    /**
     * DAO taken from MessageDaoFactory once, in the constructor, and used by every method below.
     */
    protected BaseDAO mBaseDAO;
    /**
     * 单例对象
     */
    private static volatile ReplyNewsTableUtil instance;

    /**
     * Private so that getInstance is the only way to build the single instance.
     */
    private ReplyNewsTableUtil() {
        mBaseDAO = MessageDaoFactory.getInstance().getBaseDao();
    }

    public static ReplyNewsTableUtil getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one. The volatile
        // field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (ReplyNewsTableUtil.class) {
                if (instance == null) {
                    instance = new ReplyNewsTableUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 插入消息
     */
    public void insertReplyNews(String dataBase64) {
        // Only payloads that convert to a record (message type MsgType.TYPE_NEWS_REPLY) are stored; anything
        // else is dropped without error.
        try {
            ReplyNewsDetailsDo replyNewsDetailsDo = creatReplyNewsDetailsDo(dataBase64);
            if (replyNewsDetailsDo != null) {
                // A stored record starts unread, carries the current user id and keeps the raw
                // payload in jsonStringBase64.
                mBaseDAO.insert(replyNewsDetailsDo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据新闻id查询对应得评论和回复
     */
    public List<ReplyNewsDetailsDo> selectDatas(int news_id) {
        // Reads only rows of the current user with the given news_id; maxSize (100) and the
        // updated_date column are handed to the selector along with these filters.
        List<ReplyNewsDetailsDo> dates = mBaseDAO.query(ReplyNewsDetailsDo.class, Selector.from(ReplyNewsDetailsDo.class)
                .a("userId", "=", getAccountId())
                .b("news_id", "=", news_id)
                .a("updated_date", true)
                .a(maxSize));
        // A null DAO result becomes an empty list, so callers can iterate without checking for
        // null.
        if (dates == null) {
            dates = new ArrayList<>();
        }
        return dates;
    }

    /**
     * 消息已读、未读  
     */
    public int updateIsRead(ReplyNewsDetailsDo model) {
        // The template has only isRead set to true, and "isRead" is the column named in the call,
        // so the other stored fields are not taken from this object.
        ReplyNewsDetailsDo replyNewsDetailsDo = new ReplyNewsDetailsDo();
        replyNewsDetailsDo.setRead(true);
        // Rows are matched by user, sub_review_id and review_id only; news_id is not part of this
        // filter.
        return mBaseDAO.update(replyNewsDetailsDo,
                WhereBuilder.create("userId", "=", getAccountId())
                        .and("sub_review_id", "=", model.getSub_review_id())
                        .and("review_id", "=", model.getReview_id()), "isRead");

    }

    /**
     * 用于把数据转化为do之后进行更新用的
     */
    public int updateIsRead(String dataBase64) {
        // Returns -1 when the payload is not a convertible news-reply record, and 0 when an
        // exception escapes the conversion or the update. Otherwise it returns whatever the
        // model-based updateIsRead returns.
        try {
            ReplyNewsDetailsDo replyNewsDetailsDo = creatReplyNewsDetailsDo(dataBase64);
            if (replyNewsDetailsDo == null) {
                return -1;
            } else {
                return updateIsRead(replyNewsDetailsDo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 更新news_id对应得所有数据设置为已读
     */
    public int updateIsRead(List<ReplyNewsDetailsDo> list) {
        final List<ReplyNewsDetailsDo> nowList = new ArrayList<>();
        int size = list.size();
        // An empty list returns -1 before list.get(0) could throw.
        if (size <= 0) {
            return -1;
        }
        // Only the first element's news_id is used, so every row of the user under that news_id is
        // marked read, including rows not in the list. For example, passing one item from news 7
        // marks all stored rows for news 7 read.
        int news_id = list.get(0).getNews_id();
        // Builds one read=true template per input item, so updateAll receives a list as long as
        // the input.
        for (int i = 0; i < size; i++) {
            ReplyNewsDetailsDo replyNewsDetailsDo = new ReplyNewsDetailsDo();
            replyNewsDetailsDo.setRead(true);
            nowList.add(replyNewsDetailsDo);
        }

        return mBaseDAO.updateAll(nowList,
                WhereBuilder.create("userId", "=", getAccountId())
                        .and("news_id", "=", news_id), "isRead");

    }

    /**
     * 根据新闻id删除所有数据
     */
    public int deleteData(int news_id) {
        // Deletes every row of the current user for this news id.
        return mBaseDAO.delete(ReplyNewsDetailsDo.class, WhereBuilder.create("news_id", "=", news_id)
        .and("userId", "=", getAccountId()));
    }

    /**
     * 根据sub_id删除回复
     */
    public int deleteSub(int news_id,int sub_review_id) {
        // Deletes the current user's rows under this news_id that carry the given sub_review_id.
        return mBaseDAO.delete(ReplyNewsDetailsDo.class, WhereBuilder.create("news_id", "=", news_id)
                .and("sub_review_id", "=", sub_review_id).and("userId", "=", getAccountId()));
    }

    /**
     * 根据review_id删除回复
     */
    public int deleteReview(int news_id,int review_id) {
        // Deletes the current user's rows under this news_id that carry the given review_id. This
        // can be several rows with different sub_review_id values.
        return mBaseDAO.delete(ReplyNewsDetailsDo.class, WhereBuilder.create("news_id", "=", news_id)
                .and("review_id", "=", review_id).and("userId", "=", getAccountId()));
    }

    private ReplyNewsDetailsDo creatReplyNewsDetailsDo(String dataBase64) throws JSONException {
        try {
            // MessageDO parses the string first, and here it is used only to check the type. The
            // payload is then decoded again below to get the full JSON.
            MessageDO messageDO = new MessageDO(dataBase64);
            if (messageDO.getType() == MsgType.TYPE_NEWS_REPLY) {
                String s = new String(Base64Str.decode(dataBase64));
                JSONObject commentData = new JSONObject(s);
                // getJSONObject throws JSONException when "message" is missing, so such a payload
                // ends in the catch below and yields null. When present, all fields are read from
                // the nested object.
                if (commentData.getJSONObject("message") != null) {
                    commentData = commentData.getJSONObject("message");
                }
                if (commentData != null) {
                    int review_id = StringUtil.getInt(commentData, "review_id");//评论id
                    int sub_review_id = StringUtil.getInt(commentData, "sub_review_id"); //回复id
                    int news_id = StringUtil.getInt(commentData, "news_id"); //文章id
                    String updated_date = StringUtil.getString(commentData, "updated_date"); //更新时间
                    // The avatar comes from the nested "publisher" object. A payload without one
                    // also throws and yields null.
                    String avatar = StringUtil.getString(commentData.getJSONObject("publisher"), "avatar"); //回复人头像
                    String top_review_avatar = StringUtil.getString(commentData, "top_review_avatar"); //原点评人头像
                    String nickname = StringUtil.getString(commentData, "nickname");//回复人名称
                    String review_content = StringUtil.getString(commentData, "review_content");//回复内容
                    String reference_content = StringUtil.getString(commentData, "reference_content"); //原点评内容,"楼中楼"
                    String nick_uid = StringUtil.getString(commentData, "nick_uid");//回复人id
                    String uri = StringUtil.getString(commentData, "uri");
                    String news_uri = StringUtil.getString(commentData, "news_uri");//文章uri

                    ReplyNewsDetailsDo replyNewsDetailsDo = new ReplyNewsDetailsDo();
                    replyNewsDetailsDo.setReview_id(review_id);
                    replyNewsDetailsDo.setSub_review_id(sub_review_id);
                    replyNewsDetailsDo.setNews_id(news_id);
                    replyNewsDetailsDo.setUpdated_date(TimeFormatUtil.a(updated_date));
                    replyNewsDetailsDo.setAvatar(avatar);
                    replyNewsDetailsDo.setTop_review_avatar(top_review_avatar);
                    replyNewsDetailsDo.setNickname(nickname);
                    replyNewsDetailsDo.setNick_uid(nick_uid);
                    replyNewsDetailsDo.setUri(uri);
                    replyNewsDetailsDo.setReview_content(review_content);
                    replyNewsDetailsDo.setReference_content(reference_content);
                    replyNewsDetailsDo.setRead(false);
                    replyNewsDetailsDo.setUserId(getAccountId());
                    replyNewsDetailsDo.setNews_uri(news_uri);
                    replyNewsDetailsDo.setJsonStringBase64(dataBase64);
                    return replyNewsDetailsDo;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            // Conversion errors are printed and reported as null, so callers treat a malformed
            // payload the same as a non-reply message.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Read on every call, so a change of signed-in user applies from the next operation onward.
     */
    private long getAccountId() {
        return FrameworkDocker.getInstance().getUserId();
    }
}
