/*
 * Binds hot-topic items into list rows through BaseQuickAdapter, which calls convert once per row
 * to show the item's keyword and icon. A click first asks AnnaReceiver.onMethodEnter whether to
 * intercept. If not intercepted, it logs the holder's position, sends analytics through
 * trackItemClick and opens the item's redirect URI with QuavolixDilutions, passing
 * enterFromFirstPage as 2.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.ui.CommunityFeedFragment;
import com.velmefen.seeyou.ui.activity.community.ui.data.HotTopicItemEntity;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsConfig;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotTopicRecycleViewAdapter extends BaseQuickAdapter<HotTopicItemEntity.Item, BaseViewHolder> {

    public HotTopicRecycleViewAdapter(List<HotTopicItemEntity.Item> data) {
        super(R.layout.first_page_hot_topic_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final HotTopicItemEntity.Item item) {
        // The item is stored as the row view's tag, so code that holds only the view can read the
        // item bound to it.
        holder.itemView.setTag(item);
        holder.setText(R.id.search_hot_word_tv, item.getKeyword());

        ImageLoadParams params = new ImageLoadParams();
        // The placeholder colour is shown in the icon view until the image from the item's icon
        // URL is displayed.
        params.placeholder = R.color.black_f;

        com.oblatia.sdk.common.image.ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), (com.oblatia.sdk.common.image.LoaderImageView) holder.getView(R.id.icon), item.getIcon(), params, null);

        // A new listener is set on every bind and closes over this holder and item. After
        // recycling, a click reports the holder's current adapter position and the item most
        // recently bound.
        holder.setOnClickListener(R.id.root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When onMethodEnter returns true, onIntercept is called and the click returns
                // before logging, tracking or navigation. onMethodExit is reached only on the
                // normal path.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.HotTopicRecycleViewAdapter$1",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.HotTopicRecycleViewAdapter$1",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                LogUtils.log("====position=" + holder.getAdapterPosition());

                trackItemClick(holder, item);

                String dilutionUrl = item.getRedirectUri();
                Map<String, String> extMap = new HashMap<String, String>();
                extMap.put("from_source", CommunityFeedFragment.class.getSimpleName());
                Map<String, Object> m = new HashMap<>();
                m.put("enterFromFirstPage", 2);
                // open receives m, which carries enterFromFirstPage as 2, together with a null
                // DilutionsConfig.
                QuavolixDilutions.getInstance().open(dilutionUrl, m, (DilutionsConfig) null);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.HotTopicRecycleViewAdapter$1",
                        this, "onClick", null, "V");
            }
        });

        TextView textView = (TextView)holder.getView(R.id.search_hot_word_tv);
    }

    /**
     * Adapter position 3, the fourth row, sends the click event kp-ryhtgd with no extra fields.
     * Every other row sends kp-ryht with 来源 set to its one-based position, so position 0 reports
     * "1". Both branches then send the same /bi_information map: action 2, entrance 2, the item's
     * position field as floor, and its redirect URI.
     */
    private void trackItemClick(BaseViewHolder holder, HotTopicItemEntity.Item item) {
        if (holder.getAdapterPosition() == 3) {
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "kp-ryhtgd");
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("action", 2);
            hashMap.put("floor", item.position);
            hashMap.put("redirect_url", item.getRedirectUri());
            hashMap.put("entrance", 2);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", hashMap);
        } else {
            // For a detached holder, getAdapterPosition returns RecyclerView.NO_POSITION (-1), so
            // this becomes 0.
            int i = holder.getAdapterPosition() + 1;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("来源", String.valueOf(i));
            AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "kp-ryht", hashMap);
            HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
            hashMap2.put("action", 2);
            hashMap2.put("floor", item.position);
            hashMap2.put("redirect_url", item.getRedirectUri());
            hashMap2.put("entrance", 2);
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", hashMap2);
        }
    }
}
