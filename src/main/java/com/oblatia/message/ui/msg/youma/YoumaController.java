package com.oblatia.message.ui.msg.youma;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notice account's box (柚妈, the system notices): its stored messages page by page, oldest
 * first on screen, each posted as a {@link YoumaEvent}; opening a notice; the account's profile
 * through {@link YoumaManager}.
 */
public class YoumaController {

    /** Messages per page. */
    static final int PAGE_SIZE = 20;

    private static class Holder {
        static final YoumaController instance = new YoumaController();
    }

    public static YoumaController getInstance() {
        return Holder.instance;
    }

    private YoumaManager manager;

    private YoumaController() {
    }

    /** The account's profile requests. */
    public synchronized YoumaManager getYoumaManager() {
        if (manager == null) {
            manager = new YoumaManager(QuavolixFramework.getContext());
        }
        return manager;
    }

    private List<MessageAdapterModel> loadNotices() {
        List<MessageAdapterModel> models = new ArrayList<MessageAdapterModel>();
        for (MessageDO mdo : MessageController.getInstance().getMessageDBManager()
                .getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_SYSTEM_NOTIFY)) {
            models.add(new MessageAdapterModel(mdo));
        }
        return models;
    }

    /** The newest page of notices, oldest first. */
    public void loadMessages(Context context) {
        List<MessageAdapterModel> all = loadNotices();
        List<MessageAdapterModel> page = new ArrayList<MessageAdapterModel>(all.subList(0, Math.min(PAGE_SIZE, all.size())));
        Collections.reverse(page);
        EventBus.getDefault().post(new YoumaEvent(page, false));
    }

    /** The page of notices older than the one dated updatedDate (the oldest on screen), oldest first. */
    public void loadOlderMessages(Context context, String updatedDate) {
        List<MessageAdapterModel> all = loadNotices();
        int start = all.size();
        for (int i = 0; i < all.size(); i++) {
            if (updatedDate != null && updatedDate.equals(all.get(i).getUpdated_date())) {
                start = i + 1;
                break;
            }
        }
        List<MessageAdapterModel> page = new ArrayList<MessageAdapterModel>(
                all.subList(Math.min(start, all.size()), Math.min(start + PAGE_SIZE, all.size())));
        Collections.reverse(page);
        EventBus.getDefault().post(new YoumaEvent(page, true));
    }

    /** Opens the notice where it leads; with markRead it is read from now on. */
    public void openNotice(Activity activity, MessageAdapterModel model, boolean markRead) {
        if (markRead && model.getMessageDO().getUpdates() > 0) {
            List<MessageDO> read = new ArrayList<MessageDO>();
            read.add(model.getMessageDO());
            MessageController.getInstance().getMessageDBManager().markRead(read);
            EventBus.getDefault().post(new UpdateMessageEvent(model));
        }
        if (!TextUtils.isEmpty(model.getUri_push())) {
            QuavolixDilutions.getInstance().handleUri(model.getUri_push());
        }
    }

    /**
     * A notice's picture, as wide as the text column (width px); a notice without one hides the
     * view.
     */
    public void displayNotifyImage(Context context, String url, LoaderImageView view, int width) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageLoadParams params = new ImageLoadParams();
        params.width = width;
        ImageLoader.getInstance().displayImage(context, view, url, params, null);
    }
}
