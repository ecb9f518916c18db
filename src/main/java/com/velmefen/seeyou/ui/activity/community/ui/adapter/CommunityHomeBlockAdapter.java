/*
 * Fills a RecyclerView grid with block entrances plus one trailing cell that leads to the category
 * screen. Entry cells show a name and a network icon, and a tap opens the entrance's redirect URL
 * through QuavolixDilutions. The extra cell shows a skinned more icon. recommendMode only changes
 * which analytics event id a tap sends, and SpaceDecoration adds the gaps between grid columns.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.HomeEntranceModel;
import com.velmefen.seeyou.ui.activity.community.ui.TabCategoryActivity;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityHomeBlockAdapter extends RecyclerView.Adapter<CommunityHomeBlockAdapter.MyViewHolder> {
    /**
     * Set with setRecommendMode and read at click time, so a change applies to later taps without
     * rebinding.
     */
    private boolean recommendMode = false;
    private Activity activity;
    private List<HomeEntranceModel> entrances;
    /**
     * Built once in the constructor and shared by every icon load: 50dp square, animated, with a
     * placeholder color and tagged with the activity's hash code.
     */
    private ImageLoadParams imageParams;

    public CommunityHomeBlockAdapter(Activity activity, List<HomeEntranceModel> entrances) {
        super();
        this.activity = activity;
        this.entrances = entrances;
        imageParams = new ImageLoadParams();
        imageParams.anim = true;
        imageParams.width = DeviceUtils.dip2px(activity, 50);
        imageParams.height = DeviceUtils.dip2px(activity, 50);
        imageParams.placeholder = R.color.black_f;
        imageParams.tag = activity.hashCode();
    }

    public void setRecommendMode(boolean recommendMode) {
        this.recommendMode = recommendMode;
    }

    /**
     * Replaces the list reference and redraws every cell; passing null makes getItemCount return
     * 0.
     */
    public void setEntrances(List<HomeEntranceModel> entrances) {
        this.entrances = entrances;
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;
        private TextView nameText;
        private LoaderImageView iconView;

        private MyViewHolder(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.root_view);
            nameText = (TextView) itemView.findViewById(R.id.tv_block_name);
            iconView = (LoaderImageView) itemView.findViewById(R.id.iv_block_icon);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_community_home_block, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SkinManager.getInstance().applySkin(holder.nameText, R.color.black_a);
        // A position equal to the list size is the extra cell added by getItemCount. Example: 7
        // entrances give 8 cells, and position 7 is the more cell.
        if (position == entrances.size()) {
            SkinManager.getInstance().applySkin(holder.iconView, R.drawable.tata_btn_moregroup);
            holder.nameText.setText("更多圈");
        } else {
            HomeEntranceModel entrance = entrances.get(position);
            holder.nameText.setText(entrance.name);
            // Holders are recycled between the more cell, whose icon gets a skin drawable, and
            // entry cells, so the icon is removed from skin handling before a network image is
            // loaded into it.
            ViewFactory.from(activity).removeSkinView(holder.iconView);
            ImageLoader.getInstance().displayImage(activity, holder.iconView, entrance.icon, imageParams, null);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeBlockAdapter$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeBlockAdapter$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // Reads the position at click time rather than using the bound one; a negative
                // value means the holder no longer has an adapter position, and the tap is
                // ignored.
                int i = holder.getAdapterPosition();
                if (i < 0) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeBlockAdapter$1",
                            this, "onClick", null, "V");
                    return;
                }

                if (recommendMode) {
                    HashMap<String, String> para = new HashMap<>();
                    // Both modes report the one-based cell position as the source.
                    para.put("来源", String.valueOf(i + 1));
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-dbqz", para);
                } else {
                    Map<String, String> para = new HashMap<>();
                    para.put("来源", String.valueOf(i + 1));
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "mine-qz", para);
                }

                // Indexes at or beyond the list size belong to the more cell.
                if (i >= entrances.size()) {
                    // 甜甜圈更多模块入口
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-gdq");
                    TabCategoryActivity.enterActivity(activity);
                } else {
                    HashMap<String, String> para = new HashMap<>();
                    para.put("来源", "我的圈");
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-qz", para);
                    QuavolixDilutions.getInstance().handleUrl(entrances.get(i).redirect_url);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityHomeBlockAdapter$1",
                        this, "onClick", null, "V");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one for the more cell whenever the list is present.
        return entrances == null ? 0 : entrances.size() + 1;
    }

    /**
     * Works only with a GridLayoutManager, since it casts the layout manager to read the span
     * count.
     */
    public static class SpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Every cell except those in the last column gets a 10dp right gap. Example with 4
            // spans: positions 3 and 7 get no gap, and all others do.
            if (position % spanCount != spanCount - 1) {
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        QuavolixFramework.getContext().getResources().getDisplayMetrics());
            }
        }

    }
}
