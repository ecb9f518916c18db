package com.oblatia.message.ui.msg.youzijie;

import android.text.TextUtils;

import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MessageYouzijieItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop account's box (柚子街, and the tabloid of the pregnancy app): its stored messages page by
 * page, oldest first on screen. Each message shows as a time row (uitype 1) and its card with the
 * account's avatar (uitype 5); the rows of a page are posted as a {@link YouzijieEvent}.
 */
public class YouzijieController {

    private static class Holder {
        static final YouzijieController instance = new YouzijieController();
    }

    public static YouzijieController getInstance() {
        return Holder.instance;
    }

    private YouzijieController() {
    }

    /**
     * Posts the pageSize messages of that type that are older than the one dated updatedDate (the
     * oldest on screen), or the newest ones when updatedDate is empty.
     */
    public void loadMessages(int pageSize, String updatedDate, int type) {
        boolean loadMore = !TextUtils.isEmpty(updatedDate);
        MessageController controller = MessageController.getInstance();
        List<MessageDO> all = controller.getMessageDBManager().getMessageListByType(controller.getCurrentUserId(), type);
        int start = 0;
        if (loadMore) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (updatedDate.equals(new MessageAdapterModel(all.get(i)).getUpdated_date())) {
                    start = i + 1;
                    break;
                }
            }
        }
        List<MessageDO> page = all.subList(Math.min(start, all.size()), Math.min(start + pageSize, all.size()));
        List<MessageYouzijieItem> items = new ArrayList<MessageYouzijieItem>();
        for (int i = page.size() - 1; i >= 0; i--) {
            addRows(page.get(i), items);
        }
        EventBus.getDefault().post(new YouzijieEvent(items, loadMore));
    }

    private void addRows(MessageDO mdo, List<MessageYouzijieItem> items) {
        MessageAdapterModel model = new MessageAdapterModel(mdo);
        MessageYouzijieItem time = new MessageYouzijieItem();
        time.setUitype(1);
        time.setUpdated_date(model.getUpdated_date());
        items.add(time);

        MessageYouzijieItem card = new MessageYouzijieItem();
        card.setUitype(5);
        card.setTitle(model.getTitle());
        card.setUri(model.getUri_push());
        card.setIcon(model.getImage());
        card.setAvatar(mdo.getIcon());
        card.setSn(mdo.getSn());
        card.setType(mdo.getType());
        card.setUserId((int) mdo.getUserId());
        card.setUpdated_date(model.getUpdated_date());
        items.add(card);
    }
}
