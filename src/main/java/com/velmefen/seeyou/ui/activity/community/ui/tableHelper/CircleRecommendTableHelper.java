/*
 * Fills a table with recommended circles, one cell per BlockModel. Each cell shows a round icon,
 * the name, a join button and today's update count. Tapping the join button asks BlockController
 * to join, tapping the cell opens the circle's page, and both log analytics events. Empty trailing
 * cells get the base class's blank filler, because createEmptyView returns null.
 */
package com.velmefen.seeyou.ui.activity.community.ui.tableHelper;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class CircleRecommendTableHelper extends BaseTableLayoutHelper<BlockModel> {

    protected Context context;
    private int imageSize;
    public CircleRecommendTableHelper(Context context,TableLayout tableLayout,int column){
        super(context,tableLayout,column);
        this.context = context;
        // 50 dp converted to pixels, used as both the width and the height of the round icon
        // request.
        imageSize = DeviceUtils.dp2px(context,50);
    }

    @Override
    public View createItemView(final BlockModel model, int itemWidth, int itemHeight) {
        View circularItemView = LayoutInflater.from(context).inflate(R.layout.cirlce_recommend_item,null);
        LoaderImageView icon = (LoaderImageView) circularItemView.findViewById(R.id.ivHeadPic);
        final TextView name = (TextView) circularItemView.findViewById(R.id.tv_name);
        final TextView followView = (TextView) circularItemView.findViewById(R.id.tv_follow);
        TextView updateView = (TextView) circularItemView.findViewById(R.id.tv_update);

        SkinManager.getInstance().setTextColor(name, R.color.black_at);

        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.fadeIn = false;
        loadParams.placeholder = R.color.black_f;
        loadParams.tag = context != null ? Integer.valueOf(context.hashCode()) : null;
        loadParams.height = imageSize;
        loadParams.width = imageSize;
        loadParams.isCircle = true;

        ImageLoader.getInstance().displayImage(context, icon, model.icon2, loadParams, null);
        name.setText(Html.fromHtml(model.getHomeName()));

        // The button's text also serves as its state. The click handler below compares against the
        // not-joined label, so tapping a joined circle's button does nothing.
        if (model.is_joined) {
            followView.setTextColor(SkinManager.getInstance().getColor(R.color.black_d));
            followView.setText("已加入");
            SkinManager.getInstance().setBackground(followView,R.drawable.apk_follow_selector_for_recommend_pressed);
        } else {
            followView.setTextColor(SkinManager.getInstance().getColor(R.color.white_a));
            followView.setText("加入");
            SkinManager.getInstance().setBackground(followView,R.drawable.apk_follow_selector);

        }

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(followView.getText().equals("加入")){
                    AnalysisClickAgent.onEvent(context, "ytj-jq");
                    // The context must be an Activity here, because it is cast for the join call.
                    BlockController.getInstance().joinBlock((Activity) context,model.getHomeName(),model.id);
                }
            }
        });

        circularItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation uses the application context, while the join path above needs the
                // Activity itself.
                CommunityBlockActivity.enterActivity(context.getApplicationContext(),model.id,model.newest_topic_id);
                HashMap<String, Object> map = new HashMap<>();
                map.put("来源", "推荐圈子");
                AnalysisClickAgent.onEventWithParams(context.getApplicationContext(), "ttq-qz",map);
            }
        });

        // Counts above 10000 are shown in units of ten thousand with integer division, so 25000
        // shows 今日:2w. Exactly 10000 falls to the next branch and shows 今日:10000. Zero or less
        // hides the label.
        if(model.total_updates> 10000){
            updateView.setText("今日:"+model.total_updates/10000 + "w");
        }else if(model.total_updates>0) {
            updateView.setVisibility(View.VISIBLE);
            updateView.setText("今日:"+model.total_updates);
        }else {
            updateView.setVisibility(View.GONE);
        }
        return circularItemView;
    }

    @Override
    public View createEmptyView(int width, int height) {
        return null;
    }



}
