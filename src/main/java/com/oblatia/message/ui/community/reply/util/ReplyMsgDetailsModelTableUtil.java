/*
 * Stores and reads forum reply notifications for the current account in a local table, through a
 * DAO that the constructor gets from the community message protocol. Incoming JSON is turned into
 * a model by parseModel, marked unread, stamped with the account id and then inserted. Reads,
 * read-marking, deletes and trimming all filter on that account id and a topic id. Topic lists are
 * ordered newest first by updated_date and kept to PAGE_LIMIT rows per topic.
 */
package com.oblatia.message.ui.community.reply.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.model.ReplyMsgDetailsModel;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.summer.ICommunityMessage;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 论坛回复消息工具类
 *
 */
public class ReplyMsgDetailsModelTableUtil {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ReplyMsgDetailsModelTableUtil instance = null;
    protected BaseDAO dao;

    //详情界面消息的最大存储数
    private static final int PAGE_LIMIT = 100;

    private ReplyMsgDetailsModelTableUtil() {
        // The DAO comes from the community message protocol implementation, so every query in this
        // class runs against that module's database.
        dao = ProtocolInterpreter.getDefault().create(ICommunityMessage.class).getCommunityDAO();
    }

    public static ReplyMsgDetailsModelTableUtil getInstance() {
        if (instance == null) {
            synchronized (ReplyMsgDetailsModelTableUtil.class) {
                // The second check inside the lock means that when two threads both pass the first
                // null check, only one object is created.
                if (instance == null) {
                    instance = new ReplyMsgDetailsModelTableUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at most PAGE_LIMIT rows for this account and topic, newest updated_date first. A
     * null result from the DAO becomes an empty list, so callers never get null.
     */
    public List<ReplyMsgDetailsModel> getByTopicId(int topicId) {
        List<ReplyMsgDetailsModel> list = dao.query(ReplyMsgDetailsModel.class,
                Selector.from(ReplyMsgDetailsModel.class)
                        .where("accountId", "=", Integer.valueOf(getAccountId()))
                        .and("topic_id", "=", Integer.valueOf(topicId))
                        .orderBy("updated_date", true)//更新时间 逆序
                        .limit(PAGE_LIMIT));
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Parses the JSON text, builds an unread model for the current account and inserts it. The
     * model is returned only when insert reports a positive result. Any exception is logged and
     * gives null, including invalid JSON and a missing publisher object in parseModel.
     */
    public ReplyMsgDetailsModel saveFromJson(String data) {
        ReplyMsgDetailsModel model;
        try {
            JSONObject jsonObject = new JSONObject(data);
            model = parseModel(jsonObject);
            int retsultIndex = insert(model);
            if (retsultIndex > 0) {
                return model;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns -1 for a null model without touching the DAO, otherwise whatever dao.insert reports.
     */
    public int insert(ReplyMsgDetailsModel model) {
        if (model != null) {
            return dao.insert(model);
        }
        return -1;
    }

    /**
     * Only the topic id of the given model is used. The empty model carries just the read flag,
     * and naming the isRead column limits the update to that field, so every row of this account
     * and topic is marked read.
     */
    public int markRead(ReplyMsgDetailsModel model) {
        ReplyMsgDetailsModel m = new ReplyMsgDetailsModel();
        m.setRead(true);
        return dao.update(m, WhereBuilder.create("accountId", "=", Integer.valueOf(getAccountId()))
                .and("topic_id", "=", Integer.valueOf(model.getTopic_id())), "isRead");
    }

    /**
     * 标记json对应的消息为已读
     */
    public int markReadByJson(String data) {
        // The message JSON is parsed back into a model only to learn its topic and review ids.
        // Unsupported types or bad input give null, and the method then returns -1.
        ReplyMsgDetailsModel m = findByMessageJson(data);
        if (m == null) {
            return -1;
        }

        ReplyMsgDetailsModel model = new ReplyMsgDetailsModel();
        model.setRead(true);
        // Narrows the update to one review within the topic, unlike markRead, which covers the
        // whole topic.
        return dao.update(model, WhereBuilder.create("accountId", "=", Integer.valueOf(getAccountId()))
                .and("topic_id", "=", Integer.valueOf(m.getTopic_id()))
                .and("review_id", "=", Integer.valueOf(m.getReview_id())), "isRead");
    }

    public int markAllRead(List<ReplyMsgDetailsModel> list) {
        List<ReplyMsgDetailsModel> models = new ArrayList<>();
        int size = list.size();
        // An empty list returns -1 before any update. The topic comes from the first element only,
        // and the where clause covers every row of that topic for this account.
        if (size <= 0) {
            return -1;
        }
        int topicId = list.get(0).getTopic_id();

        // One read-flag model is built per list entry, and updateAll writes only the isRead
        // column.
        for (int i = 0; i < size; i++) {
            ReplyMsgDetailsModel m = new ReplyMsgDetailsModel();
            m.setRead(true);
            models.add(m);
        }

        return dao.updateAll(models, WhereBuilder.create("accountId", "=", Integer.valueOf(getAccountId()))
                .and("topic_id", "=", Integer.valueOf(topicId)), "isRead");
    }

    public int delete(ReplyMsgDetailsModel model) {
        return dao.delete(model);
    }

    /**
     * 根据topic_id 删除详情推送消息
     */
    public int deleteByTopicId(int topicId) {
        // Removes every row of the topic for the current account, with no count limit.
        return dao.delete(ReplyMsgDetailsModel.class, WhereBuilder.create("topic_id", "=", Integer.valueOf(topicId))
                .and("accountId", "=", Integer.valueOf(getAccountId())));
    }

    /**
     * 根据topicid 删除多余消息（只保留前XX条最新消息）
     */
    public int trimByTopicId(int topicId) {
        // Unlike getByTopicId there is no limit here, so the whole topic is loaded newest first to
        // find the rows beyond PAGE_LIMIT.
        List<ReplyMsgDetailsModel> list = dao.query(ReplyMsgDetailsModel.class,
                Selector.from(ReplyMsgDetailsModel.class)
                        .where("accountId", "=", Integer.valueOf(getAccountId()))
                        .and("topic_id", "=", Integer.valueOf(topicId))
                        .orderBy("updated_date", true));

        if (list == null) {
            return -1;
        }

        int size = list.size();
        // For example, 130 rows give subList(100, 130), which deletes the 30 oldest. With 100 or
        // fewer rows nothing is deleted and 0 is returned.
        if (size > PAGE_LIMIT) {
            List<ReplyMsgDetailsModel> deletes = list.subList(PAGE_LIMIT, size);
            return dao.deleteAll(deletes);
        }
        return 0;
    }

    private ReplyMsgDetailsModel findByMessageJson(String json) {
        try {
            // MessageDO reads the raw string only for its type, and only topic and comment
            // messages are handled. The same string is then Base64-decoded into JSON whose message
            // object holds the reply fields.
            MessageDO messageDO = new MessageDO(json);
            int type = messageDO.getType();
            if (type == MsgType.TYPE_TOPIC || type == MsgType.TYPE_COMMENT) {
                String content = new String(Base64Str.decode(json));
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject != null) {
                    JSONObject msgObject = jsonObject.optJSONObject("message");
                    if (msgObject != null) {
                        return parseModel(msgObject);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    private ReplyMsgDetailsModel parseModel(JSONObject jsonObject) {
        // The opt getters read missing numeric keys as 0 and missing strings as empty.
        int type = jsonObject.optInt("type");
        int topic_id = jsonObject.optInt("topic_id");
        int review_id = jsonObject.optInt("review_id");
        int forum_id = jsonObject.optInt("forum_id");
        String content = jsonObject.optString("content");
        String uri = jsonObject.optString("uri");
        String referenced_content = jsonObject.optString("referenced_content");
        String updated_date = jsonObject.optString("updated_date");
        // The flag arrives as an integer, and only the value 1 counts as anonymous.
        boolean is_anonymous = jsonObject.optInt("is_anonymous") == 1;
        int parent_referenced_id = jsonObject.optInt("parent_referenced_id");

        // optJSONObject gives null when publisher is absent, so the next line throws. saveFromJson
        // and findByMessageJson catch that and return null.
        JSONObject publisherObject = jsonObject.optJSONObject("publisher");
        int uid = publisherObject.optInt("id");
        String screen_name = publisherObject.optString("screen_name");
        String avatar = publisherObject.optString("avatar");

        ReplyMsgDetailsModel model = new ReplyMsgDetailsModel();
        model.setType(type);
        model.setTopic_id(topic_id);
        model.setReview_id(review_id);
        model.setForum_id(forum_id);
        model.setContent(content);
        model.setUri(uri);
        model.setReferenced_content(referenced_content);
        // The server date string is converted by TimeFormatUtil before it is stored, and the
        // queries in this class order by the updated_date column.
        model.setUpdated_date(TimeFormatUtil.formatLocalDateString(updated_date));
        model.setUid(uid);
        model.setScreen_name(screen_name);
        model.setAvatar(avatar);
        // New rows always start unread and tagged with the current account, which every query and
        // update here filters on.
        model.setRead(false);
        model.setAccountId(getAccountId());

        model.setIs_anonymous(is_anonymous);
        model.setParent_referenced_id(parent_referenced_id);
        return model;
    }

    private int getAccountId() {
        // The user id is turned into a Long and narrowed with intValue, which keeps only the low
        // 32 bits when an id is beyond int range.
        return Long.valueOf(FrameworkDocker.getInstance().getUserId()).intValue();
    }

}
