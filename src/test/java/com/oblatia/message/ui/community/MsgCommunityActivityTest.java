package com.oblatia.message.ui.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgCommunityActivityTest {

    private static void store(MessageDBManager db, long userId, String sn, int circle, String name, String... titles) {
        StringBuilder items = new StringBuilder();
        for (String title : titles) {
            items.append(items.length() == 0 ? "" : ",").append("{\"title\":\"").append(title)
                    .append("\",\"uri\":\"oblatia:///circles/forum\"}");
        }
        String json = "{\"sn\":\"" + sn + "\",\"message\":{\"content\":\"" + titles[0] + "\",\"updated_date\":\"2026-3-1 10:00:00\","
                + "\"publisher\":{\"id\":" + circle + ",\"screen_name\":\"" + name + "\"},\"items\":[" + items + "]}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(sn);
        mdo.setType(MsgType.TYPE_COMMUNITY);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theBoxListsOneRowACircleAndACircleShowsItsBroadcastsAsCards() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        store(db, userId, "c-1", 7, "Moms of May", "Sleep tips", "Night feeds");
        store(db, userId, "c-2", 7, "Moms of May", "First steps");
        store(db, userId, "c-3", 9, "Twins", "Double strollers");

        MsgCommunityActivity box = Robolectric.buildActivity(MsgCommunityActivity.class,
                MsgCommunityActivity.getIntent(app, "Circles")).setup().get();
        ListView list = (ListView) box.findViewById(R.id.msg_community_listv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.title_tv)).getText().toString();

        // a row opens its circle's page
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgCommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("communtityName"));

        MsgCommunityDetailActivity page = Robolectric.buildActivity(MsgCommunityDetailActivity.class,
                MsgCommunityDetailActivity.getIntent(app, 7, "Moms of May")).setup().get();
        RecyclerView cards = ((PtrRecyclerViewFrameLayout) page.findViewById(R.id.msg_community_detail_ptrV)).getRecyclerView();
        MsgCommunityDetailAdapter adapter = (MsgCommunityDetailAdapter) cards.getAdapter();
        assertEquals(2, adapter.getDataSize());
        // the first entry of a broadcast makes its card, the others its grid
        assertEquals("Sleep tips", adapter.getItem(0).getTitle());
        com.quavolix.pullrefresh.BasePtrViewHold holder = adapter.onCreateViewHolder(cards, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        LinearGrid grid = (LinearGrid) holder.itemView.findViewById(R.id.msg_community_item_LG);
        assertEquals(1, grid.getChildCount());
    }

    @After
    public void emptyTheBox() {
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        db.deleteMessageList(db.getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_COMMUNITY));
    }
}
